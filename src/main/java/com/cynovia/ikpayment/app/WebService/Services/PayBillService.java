/*
 * Builds the PayBill request from the app credentials, the registration code saved in shared
 * preferences and the caller's PayBillRequest, posts it with ksoap2 and passes the reply body to
 * ScanSoapObject. pay stores the request in a field before calling out, and ScanSoapObject reads
 * that field for the bill amount and type in the History row, so ScanSoapObject depends on pay
 * having run first on the same instance. Both methods report failure as an ErrorModel with code
 * -10: pay uses the no-connection text and ScanSoapObject the incorrect-response text, so the
 * message tells whether the call or the reply failed.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.History;
import com.cynovia.ikpayment.app.Model.RequestModel.PayBillRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.PayBillResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.WebService.Base.BaseService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Sends the PayBill SOAP request, maps the reply to a PayBillResponse and saves a History row for
 * both success and server-reported failure. Any transport or parsing exception becomes an error
 * response instead of being thrown, unless the server has already confirmed the payment.
 */
public class PayBillService extends BaseService {

    /**
     * Serves as both the request element name and the suffix of the SOAP action, so the action is
     * SOAP_ACTION_PART_ONE followed by "PayBill".
     */
    private String METHOD_NAME = "PayBill";
    private Context context;
    /**
     * Holds the request of the latest pay call, and ScanSoapObject reads its bill amount and bill
     * type from here; overlapping pay calls on one instance would share this field.
     */
    private PayBillRequest payBillRequest;

    //region soap config & Request fields

    public PayBillService(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        // Only keeps the context, which later supplies shared preferences, string resources and
        // the database handler.
        this.context = context;
    }

    //endregion
    //region soap components

    public PayBillResponse pay(PayBillRequest payBillRequest) throws BadPaddingException, IllegalBlockSizeException {//region AddRequest

        // Must be set before ScanSoapObject runs, because that method builds the history row from
        // this field rather than from its argument.
        this.payBillRequest = payBillRequest;
        //region SOAP Action
        String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;
        //endregion
        //region SoapObject
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        //endregion
        //region Add Soap object to request
        //region userName
        PropertyInfo propInfo = new PropertyInfo();
        // Every field is sent typed as String, and the properties go into the request in the order
        // they are added: userName, password, registrationCode, cardNumber, pin2, billId,
        // paymentId.
        propInfo.setType(String.class);
        propInfo.setName("userName");
        propInfo.setValue(Invariants.appUserName);
        request.addProperty(propInfo);
        //endregion
        //region password
        propInfo = new PropertyInfo();
        propInfo.setType(String.class);
        propInfo.setName("password");
        propInfo.setValue(Invariants.appPassword);
        request.addProperty(propInfo);
        //endregion
        //region registrationCode
        String registerationCode = context.getSharedPreferences("PutSharedPrePreference",
                Context.MODE_PRIVATE).getString("RegistrationCode", null);

        // The code is read from private preferences under "RegistrationCode"; when none was stored
        // it is null and is still added as a property.
        propInfo = new PropertyInfo();
        propInfo.setType(String.class);
        propInfo.setName("registrationCode");
        propInfo.setValue(registerationCode);
        request.addProperty(propInfo);
        //endregion
        //region cardNumber
        propInfo = new PropertyInfo();
        propInfo.setType(String.class);
        propInfo.setName("cardNumber");
        // When the selected card is the localized wallet label, the wallet's fixed name is sent
        // instead of a card number. getCardNumber must not be null, since this runs before the try
        // and a null would throw out of pay.
        if(payBillRequest.getCardNumber().equals(Invariants.fa_wallet_name))
            propInfo.setValue(Invariants.wallet_name);
        else
            propInfo.setValue(payBillRequest.getCardNumber());

        request.addProperty(propInfo);
        //endregion
        //region pin
        propInfo = new PropertyInfo();
        propInfo.setType(String.class);
        propInfo.setName("pin2");
        // The PIN is encrypted with the inherited encryption object; this runs outside the try, so
        // its BadPaddingException and IllegalBlockSizeException reach the caller instead of
        // becoming an error response.
        propInfo.setValue(encryption.encryptInByte1(payBillRequest.getPin2().getBytes()));
        request.addProperty(propInfo);
        //endregion

        //region billId
        propInfo = new PropertyInfo();
        propInfo.setType(String.class);
        propInfo.setName("billId");
        propInfo.setValue(payBillRequest.getBillId());
        request.addProperty(propInfo);
        //endregion
        //region paymentId
        propInfo = new PropertyInfo();
        propInfo.setType(String.class);
        propInfo.setName("paymentId");
        // The request's payId is sent under the name paymentId.
        propInfo.setValue(payBillRequest.getPayId());
        request.addProperty(propInfo);
        //endregion

        //endregion
        //region SoapSerializationEnvelope and call Web Service
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // Sets ksoap2's .NET compatibility flag, which changes how the envelope writes the
        // request's namespace.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        // Debug mode keeps the raw reply in responseDump so that it can be logged below.
        androidHttpTransport.debug = true;

        PayBillResponse paymentResponse;
        try {
            // This call blocks on network I/O, so pay has to be called off Android's main thread.
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //get Response
            Log.d("TAG", "HTTP RESPONSE:\n" + androidHttpTransport.responseDump);
            //endregion

            SoapObject response = (SoapObject) envelope.bodyIn;
            //endregion
            //region ScanSoapObject
            paymentResponse = ScanSoapObject(response);
        } catch (Exception e) {
            // Reached on transport errors, on a body that is not a SoapObject (the cast above) and
            // on anything ScanSoapObject lets escape; all of these become code -10 with the
            // no-connection text.
            e.printStackTrace();
            paymentResponse = new PayBillResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.no_connection_to_server));
            paymentResponse.setErrorModel(errorModel);
        }
        //endregion
        return paymentResponse;

    }
    //endregion

    private PayBillResponse ScanSoapObject(SoapObject result) throws SQLException {//region
        // Stays null when the body has no properties or Code is null, so pay can return null and
        // callers must check for it.
        PayBillResponse paymentResponse = null;
        // The server's code once read. 0 means the bill is paid, whatever fails after it.
        int resultCode = -1;

        try {
            if (result.getPropertyCount() > 0) {
                SoapObject payBillResult = (SoapObject) result.getProperty("PayBillResult");
                SoapPrimitive code = (SoapPrimitive) payBillResult.getProperty("Code");
                if (code != null) {
                    // A non-numeric Code throws here before resultCode changes, so the catch
                    // yields the incorrect-response error. Example: "0" takes the success branch,
                    // while "12" takes the failure branch with error code 12.
                    resultCode = Integer.parseInt(code.toString());
                    if (resultCode == 0) {
                        SoapPrimitive description = (SoapPrimitive) payBillResult.getProperty("Description");
                        SoapPrimitive additionalData = (SoapPrimitive) payBillResult.getProperty("AdditionalData");
                        SoapPrimitive date = (SoapPrimitive) payBillResult.getProperty("PersianDateTime");

                        paymentResponse = new PayBillResponse();
                        paymentResponse.setCode(Integer.parseInt(code.toString()));
                        paymentResponse.setMessage(description.toString());
                        // On success the server's AdditionalData serves as the track code, and it
                        // is also kept in the history row.
                        paymentResponse.setTrackCode(additionalData.toString());
                        paymentResponse.setErrorModel(null);

                        History history = new History();
                        history.setTitle(context.getResources().getString(R.string.pay_bill));
                        history.setErrorCode(code.toString());
                        history.setDescription(description.toString());
                        history.setAdditionalData(additionalData.toString());
                        history.setDate(date.toString());
                        // The amount comes from the stored request, not from the reply.
                        history.setMoreInfo1(context.getResources().getString(R.string.bill_amount) + " : " + payBillRequest.getBillAmount());

                        // A bill type that isn't numeric throws here, before the history is saved.
                        // The catch below still returns the successful result.
                        switch (Integer.parseInt(payBillRequest.getBillType())) {
                            // Types 1 to 6 map to the bill1 to bill6 labels and type 9 maps to
                            // bill7; any other number, for example 7 or 8, falls to default and
                            // shows the bill1 label.
                            case 1:
                                history.setMoreInfo2(context.getResources().getString(R.string.bill_type) + " : " + context.getResources().getString(R.string.bill1));
                                break;
                            case 2:
                                history.setMoreInfo2(context.getResources().getString(R.string.bill_type) + " : " + context.getResources().getString(R.string.bill2));
                                break;
                            case 3:
                                history.setMoreInfo2(context.getResources().getString(R.string.bill_type) + " : " + context.getResources().getString(R.string.bill3));
                                break;
                            case 4:
                                history.setMoreInfo2(context.getResources().getString(R.string.bill_type) + " : " + context.getResources().getString(R.string.bill4));
                                break;
                            case 5:
                                history.setMoreInfo2(context.getResources().getString(R.string.bill_type) + " : " + context.getResources().getString(R.string.bill5));
                                break;
                            case 6:
                                history.setMoreInfo2(context.getResources().getString(R.string.bill_type) + " : " + context.getResources().getString(R.string.bill6));
                                break;
                            case 9:
                                history.setMoreInfo2(context.getResources().getString(R.string.bill_type) + " : " + context.getResources().getString(R.string.bill7));
                                break;
                            default:
                                history.setMoreInfo2(context.getResources().getString(R.string.bill_type) + " : " + context.getResources().getString(R.string.bill1));
                                break;
                        }
                        // If saving fails, the catch below still returns the success response.
                        DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
                        dataBaseHandler.saveHistory(history);
                    } else {
                        // Only the ErrorModel carries the server's code, while the response's own
                        // code and track code stay unset.
                        paymentResponse = new PayBillResponse();

                        ErrorModel errorModel = new ErrorModel();
                        errorModel.setCode(Integer.parseInt(code.toString()));
                        // A missing Description or PersianDateTime throws, and because resultCode
                        // is not 0 here the catch replaces the server's error with the generic
                        // one. Example: code 12 with no Description ends as -10, not 12.
                        SoapPrimitive description = (SoapPrimitive) payBillResult.getProperty("Description");
                        SoapPrimitive date = (SoapPrimitive) payBillResult.getProperty("PersianDateTime");
                        errorModel.setMessage(description.toString());
                        paymentResponse.setErrorModel(errorModel);

                        // Unlike the success row, the failure row has no additional data and no
                        // amount or type lines.
                        History history = new History();
                        history.setTitle(context.getResources().getString(R.string.pay_bill));
                        history.setErrorCode(code.toString());
                        history.setDescription(description.toString());
                        history.setDate(date.toString());
                        DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
                        dataBaseHandler.saveHistory(history);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A bill the server confirmed stays paid though its reply lacks a field or its history
            // row can't be built or saved, so the user doesn't pay it again.
            if (resultCode == 0)
                return paymentResponse != null ? paymentResponse : new PayBillResponse();
            // Reached for any failure while resultCode is still -1 or holds a non-zero server
            // code.
            paymentResponse = new PayBillResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
            paymentResponse.setErrorModel(errorModel);
        }
        // Returns the success or failure response built above, the -10 error from the catch, or
        // null in the cases noted at the declaration.
        return paymentResponse;
    }
    //endregion
}
