/*
 * Sends the PayMobilePhoneBill SOAP call, maps the reply to a PayMobilePhoneBillResponse and
 * records a History row locally both for code 0 and for any other server code. payMobileBill takes
 * no arguments: the card, PIN and type come from Invariants.payMobilePhoneBillRequest, the phone
 * number from Invariants.mobilePhoneNumberToPayTheBill and the amount from the AdditionalData of
 * Invariants.getMobilePhoneBillResponse, so all of them must be set before the call, and
 * ScanSoapObject reads the same statics again for the history row. Call failures and unreadable
 * replies become an ErrorModel with code -10 and the no-connection or incorrect-response text,
 * except after the server returned code 0, when the success object is kept.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.History;
import com.cynovia.ikpayment.app.Model.RequestModel.PayMobilePhoneBillResponse;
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
 * Unlike PayBillService it holds no request field, because the whole request lives in Invariants
 * statics.
 */
public class PayMobilePhoneBillService extends BaseService {

    /**
     * Names the request element and ends the SOAP action; the reply itself is read from
     * "PayMobilePhoneBillResult".
     */
    private String METHOD_NAME = "PayMobilePhoneBill";
    private Context context;

    //region soap config & Request fields

    public PayMobilePhoneBillService(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        // Keeps only the context, which is used for string resources and the database handler.
        this.context = context;
    }

    //endregion
    //region soap components

    public PayMobilePhoneBillResponse payMobileBill() throws BadPaddingException, IllegalBlockSizeException {//region AddRequest

        //region SOAP Action
        String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;
        //endregion
        //region SoapObject
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        //endregion
        //region Add Soap object to request
        //region userName
        PropertyInfo propInfo = new PropertyInfo();
        // Each field is sent as a String, in the order added: userName, password,
        // registrationCode, cardNumber, pin2, phoneNumber, type, amount.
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
        //region Invariants.registrationCode
        propInfo = new PropertyInfo();
        propInfo.setType(String.class);
        propInfo.setName("registrationCode");
        // Taken from the static Invariants.registrationCode rather than from shared preferences as
        // in PayBillService.
        propInfo.setValue(Invariants.registrationCode);
        request.addProperty(propInfo);
        //endregion
        //region cardNumber
        propInfo = new PropertyInfo();
        propInfo.setType(String.class);
        propInfo.setName("cardNumber");
        // Invariants.payMobilePhoneBillRequest and its card number must be non-null here, since a
        // null would throw out of payMobileBill before the try. The localized wallet label is
        // swapped for the wallet's fixed name.
        if(Invariants.payMobilePhoneBillRequest.getCardNumber().equals(Invariants.fa_wallet_name))
            propInfo.setValue(Invariants.wallet_name);
        else
            propInfo.setValue(Invariants.payMobilePhoneBillRequest.getCardNumber());

        request.addProperty(propInfo);
        //endregion
        //region pin2
        propInfo = new PropertyInfo();
        propInfo.setType(String.class);
        propInfo.setName("pin2");
        // PIN2 encryption runs outside the try, so its padding and block-size exceptions reach the
        // caller.
        propInfo.setValue(encryption.encryptInByte1(Invariants.payMobilePhoneBillRequest.getPIN2().getBytes()));
        request.addProperty(propInfo);
        //endregion
        //region phoneNumber
        propInfo = new PropertyInfo();
        propInfo.setType(String.class);
        propInfo.setName("phoneNumber");
        // The phone number is sent from its own static field, not from the request object.
        propInfo.setValue(Invariants.mobilePhoneNumberToPayTheBill);
        request.addProperty(propInfo);
        //endregion
        //region type
        propInfo = new PropertyInfo();
        propInfo.setType(String.class);
        propInfo.setName("type");
        propInfo.setValue(Invariants.payMobilePhoneBillRequest.getType());
        request.addProperty(propInfo);
        //endregion
        //region amount
        propInfo = new PropertyInfo();
        propInfo.setType(String.class);
        propInfo.setName("amount");
        // The amount is the AdditionalData of the earlier bill inquiry held in
        // Invariants.getMobilePhoneBillResponse, which must be set first; the history row reads
        // the same value again.
        propInfo.setValue(Invariants.getMobilePhoneBillResponse.getAdditionalData());
        request.addProperty(propInfo);
        //endregion

        //endregion
        //region SoapSerializationEnvelope and call Web Service
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        // Debug mode keeps the raw reply in responseDump for the log line below.
        androidHttpTransport.debug = true;

        PayMobilePhoneBillResponse payMobilePhoneBillResponse;
        try {
            // This call blocks on the network, so payMobileBill must run off the main thread.
            androidHttpTransport.call(SOAP_ACTION, envelope);
            //get Response
            Log.d("TAG", "HTTP RESPONSE:\n" + androidHttpTransport.responseDump);
            //endregion

            SoapObject response = (SoapObject) envelope.bodyIn;
            //endregion
            //region ScanSoapObject
            payMobilePhoneBillResponse = ScanSoapObject(response);
        } catch (Exception e) {
            // Transport errors, a body that is not a SoapObject and anything ScanSoapObject throws
            // all become code -10 with the no-connection text.
            e.printStackTrace();
            payMobilePhoneBillResponse = new PayMobilePhoneBillResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.no_connection_to_server));
            payMobilePhoneBillResponse.setErrorModel(errorModel);
        }
        //endregion
        return payMobilePhoneBillResponse;

    }
    //endregion

    private PayMobilePhoneBillResponse ScanSoapObject(SoapObject result) throws SQLException {//region
        // Left null for an empty body or a null Code, in which case the method returns null.
        PayMobilePhoneBillResponse payMobilePhoneBillResponse = null;
        // The server's code once read. 0 means the bill is paid, whatever fails after it.
        int resultCode = -1;

        try {
            if (result.getPropertyCount() > 0) {
                SoapObject payMobilePhoneBillResult = (SoapObject) result.getProperty("PayMobilePhoneBillResult");
                SoapPrimitive code = (SoapPrimitive) payMobilePhoneBillResult.getProperty("Code");
                if (code != null) {
                    // A non-numeric Code throws before resultCode is set, which gives the
                    // incorrect-response error; "0" means success and any other number is a server
                    // error.
                    resultCode = Integer.parseInt(code.toString());
                    if (resultCode == 0) {
                        SoapPrimitive description = (SoapPrimitive) payMobilePhoneBillResult.getProperty("Description");
                        SoapPrimitive additionalData = (SoapPrimitive) payMobilePhoneBillResult.getProperty("AdditionalData");
                        SoapPrimitive date = (SoapPrimitive) payMobilePhoneBillResult.getProperty("PersianDateTime");


                        payMobilePhoneBillResponse = new PayMobilePhoneBillResponse();
                        payMobilePhoneBillResponse.setCode(Integer.parseInt(code.toString()));
                        payMobilePhoneBillResponse.setDescription(description.toString());
                        // AdditionalData is taken as the payment's track code.
                        payMobilePhoneBillResponse.setTrackCode(additionalData.toString());
                        payMobilePhoneBillResponse.setErrorModel(null);

                        History history = new History();
                        // The row uses the same pay_bill title as ordinary bill payments.
                        history.setTitle(context.getResources().getString(R.string.pay_bill));
                        history.setErrorCode(code.toString());
                        history.setDescription(description.toString());
                        history.setAdditionalData(additionalData.toString());
                        history.setDate(date.toString());
                        // The phone and amount lines are read from the same statics that were
                        // sent, so the row matches the request only if those statics were left
                        // unchanged while the call ran.
                        history.setMoreInfo1(context.getResources().getString(R.string.mobile_number) + " : " + Invariants.mobilePhoneNumberToPayTheBill);
                        history.setMoreInfo2(context.getResources().getString(R.string.bill_amount) + " : " + Invariants.getMobilePhoneBillResponse.getAdditionalData());
                        // A failing save sends control to the catch below, which still returns the
                        // success response.
                        DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
                        dataBaseHandler.saveHistory(history);
                    } else {
                        payMobilePhoneBillResponse = new PayMobilePhoneBillResponse();

                        ErrorModel errorModel = new ErrorModel();
                        // The server's non-zero code goes only into the ErrorModel.
                        errorModel.setCode(Integer.parseInt(code.toString()));
                        // A missing Description or PersianDateTime throws, and the catch then
                        // returns the generic -10 error in place of the server's code.
                        SoapPrimitive description = (SoapPrimitive) payMobilePhoneBillResult.getProperty("Description");
                        SoapPrimitive date = (SoapPrimitive) payMobilePhoneBillResult.getProperty("PersianDateTime");
                        errorModel.setMessage(description.toString());
                        payMobilePhoneBillResponse.setErrorModel(errorModel);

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
            // row can't be saved, so the user doesn't pay it again.
            if (resultCode == 0)
                return payMobilePhoneBillResponse != null ? payMobilePhoneBillResponse : new PayMobilePhoneBillResponse();
            // Reached whenever resultCode is not 0, including a server error whose reply could not
            // be read in full.
            payMobilePhoneBillResponse = new PayMobilePhoneBillResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
            payMobilePhoneBillResponse.setErrorModel(errorModel);
        }
        return payMobilePhoneBillResponse;
    }
    //endregion
}
