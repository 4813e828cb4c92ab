/*
 * Sends a payment to the SOAP web service and turns the reply into a PaymentResponse. pay builds
 * the request from app credentials, the stored registration code and the caller's PaymentRequest,
 * then ScanSoapObject reads the PayResult element. On code 0 it starts a background confirm call
 * through ConfirmPaymentService and writes a History row. On any other code it writes a History
 * row and returns the server's description inside an ErrorModel. pay stores the request in fields
 * that ScanSoapObject reads, and the confirm task reads confirmPaymentRequest only when it runs.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;

import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Enums.ServiceType;
import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.History;
import com.cynovia.ikpayment.app.Model.RequestModel.ConfirmPaymentRequest;
import com.cynovia.ikpayment.app.Model.RequestModel.PaymentRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.PaymentResponse;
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

public class PaymentService extends BaseService {
    /**
     * Used for shared preferences, string resources and DataBaseHandler, and handed to
     * ConfirmPaymentService on the background thread.
     */
    private Context context;
    private String METHOD_NAME = "Pay";
    /**
     * pay sets this and paymentRequest to the same object. This one feeds the confirm request and
     * the other feeds the History text, so ScanSoapObject relies on pay having set both first.
     */
    private PaymentRequest tempPaymentRequest;
    private PaymentRequest paymentRequest;
    /**
     * Built only on result code 0 and read later on the background thread, so a later successful
     * pay on this instance replaces what a pending task sends.
     */
    private ConfirmPaymentRequest confirmPaymentRequest;

    public PaymentService(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        this.context = context;
    }

    /**
     * Runs the network call on the calling thread and blocks until the reply is parsed.
     * BadPaddingException and IllegalBlockSizeException come from encrypting pin2, which happens
     * before the try block, so they reach the caller. Every failure after that comes back inside
     * the returned response instead.
     */
    public PaymentResponse pay(PaymentRequest paymentRequest) throws BadPaddingException, IllegalBlockSizeException {
        tempPaymentRequest = paymentRequest;

        // The action is the inherited prefix followed by the same operation name that the request
        // element uses.
        String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;
        this.paymentRequest = paymentRequest;
        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        // Property which holds input parameters
        PropertyInfo pi1 = new PropertyInfo();
        pi1.setType(String.class);
        pi1.setName("userName");
        pi1.setValue(Invariants.appUserName);
        request.addProperty(pi1);

        PropertyInfo pi2 = new PropertyInfo();
        pi2.setType(String.class);
        pi2.setName("password");
        pi2.setValue(Invariants.appPassword);
        request.addProperty(pi2);

        SharedPreferences prefs = context.getSharedPreferences("PutSharedPrePreference", context.MODE_PRIVATE);
        // This is null when no registration code was ever stored under this key, and the null is
        // then sent as the parameter value.
        String registrationCode = prefs.getString("RegistrationCode", null);
        PropertyInfo pi3 = new PropertyInfo();
        pi3.setType(String.class);
        pi3.setName("registrationCode");
        pi3.setValue(registrationCode);
        request.addProperty(pi3);

        PropertyInfo pi4 = new PropertyInfo();
        pi4.setType(String.class);
        pi4.setName("cardNumber");

        // When the chosen card equals Invariants.fa_wallet_name, the server receives
        // Invariants.wallet_name instead. The confirm request still carries the unmapped card
        // number.
        if (paymentRequest.getCardNumber().equals(Invariants.fa_wallet_name))
            pi4.setValue(Invariants.wallet_name);
        else
            pi4.setValue(paymentRequest.getCardNumber());
        request.addProperty(pi4);

        PropertyInfo pi5 = new PropertyInfo();
        pi5.setType(String.class);
        pi5.setName("pin2");
        // The PIN text is turned into bytes with the platform default charset and passed through
        // the inherited encryption object before it is sent.
        pi5.setValue(encryption.encryptInByte1(paymentRequest.getPin2().getBytes()));

        request.addProperty(pi5);

        PropertyInfo pi6 = new PropertyInfo();
        pi6.setType(String.class);
        pi6.setName("terminalId");
        pi6.setValue(paymentRequest.getTerminalCode());
        request.addProperty(pi6);

        PropertyInfo pi7 = new PropertyInfo();
        pi7.setType(String.class);
        pi7.setName("amount");
        pi7.setValue(paymentRequest.getAmount());
        request.addProperty(pi7);

        PropertyInfo pi8 = new PropertyInfo();
        pi8.setType(String.class);
        pi8.setName("paymentId");
        pi8.setValue(paymentRequest.getPaymentID());
        request.addProperty(pi8);


        // A SOAP 1.1 envelope with dotNet set, which makes ksoap2 write the parameters in the form
        // .NET web services expect.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        PaymentResponse paymentResponse = null;
        // Only exceptions from the transport call or from casting bodyIn land in the catch, mapped
        // to code -10 with the no-connection message. ScanSoapObject catches its own errors.
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject soapObjectResult = (SoapObject) envelope.bodyIn;
            paymentResponse = ScanSoapObject(soapObjectResult);
        } catch (Exception e) {
            e.printStackTrace();
            paymentResponse = new PaymentResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.no_connection_to_server));
            paymentResponse.setErrorModel(errorModel);
        }
        return paymentResponse;

    }

    /**
     * Code 0 gives Description as message, AdditionalData as track code and a null ErrorModel. Any
     * other code gives only an ErrorModel with the server code and Description. Both branches save
     * a History row. An empty body or absent Code leaves null as the return value.
     */
    private PaymentResponse ScanSoapObject(SoapObject result) throws SQLException {
        PaymentResponse paymentResponse = null;
        try {
            if (result.getPropertyCount() > 0) {
                SoapObject payResult = (SoapObject) result
                        .getProperty("PayResult");

                SoapPrimitive sPcode = (SoapPrimitive) payResult
                        .getProperty("Code");

                if (sPcode != null) {
                    // A non-numeric Code throws NumberFormatException here, which the outer catch
                    // turns into code -10 with the incorrect-response message.
                    if (Integer.parseInt(sPcode.toString()) == 0) {
                        SoapPrimitive sPdescription = (SoapPrimitive) payResult
                                .getProperty("Description");

                        SoapPrimitive sPadditionalData = (SoapPrimitive) payResult
                                .getProperty("AdditionalData");

                        SoapPrimitive sPpersianDateTime = (SoapPrimitive) payResult
                                .getProperty("PersianDateTime");

                        paymentResponse = new PaymentResponse();
                        paymentResponse.setCode(Integer.parseInt(sPcode.toString()));
                        paymentResponse.setMessage(sPdescription.toString());
                        paymentResponse.setTrackCode(sPadditionalData.toString());
                        paymentResponse.setErrorModel(null);

                        //region => ConfirmPayment
                        confirmPaymentRequest = new ConfirmPaymentRequest();
                        // The confirm request copies card number, amount, payment ID and terminal
                        // code from the original request and uses the returned track code as its
                        // reference number, so it is built after setTrackCode.
                        confirmPaymentRequest.setCardNumber(tempPaymentRequest.getCardNumber());
                        confirmPaymentRequest.setAmount(tempPaymentRequest.getAmount());
                        confirmPaymentRequest.setPaymentID(tempPaymentRequest.getPaymentID());
                        confirmPaymentRequest.setTerminalCode(tempPaymentRequest.getTerminalCode());
                        confirmPaymentRequest.setReferenceNumber(paymentResponse.getTrackCode());
                        AsyncConfirmPaymentService asyncPayment = new AsyncConfirmPaymentService();
                        // execute returns at once and the confirm outcome is never reported back;
                        // this response is returned whatever the confirm call does.
                        asyncPayment.execute();
                        //endregion

                        History history = new History();
                        // Success history always uses the pay title and adds terminal name and
                        // amount from the stored paymentRequest.
                        history.setTitle(context.getResources().getString(R.string.pay));
                        history.setErrorCode(sPcode.toString());
                        history.setDescription(sPdescription.toString());
                        history.setAdditionalData(sPadditionalData.toString());
                        history.setDate(sPpersianDateTime.toString());
                        history.setMoreInfo1(context.getResources().getString(R.string.terminal_center) + " : " + paymentRequest.getTerminalName());
                        history.setMoreInfo2(context.getResources().getString(R.string.amount) + " : " + paymentRequest.getAmount());
                        DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
                        // If saving throws, the catch below replaces the success response with a
                        // -10 error, although the confirm task has already started.
                        dataBaseHandler.saveHistory(history);
                    }
                    else{
                        paymentResponse = new PaymentResponse();
                        ErrorModel errorModel = new ErrorModel();
                        // The server's non-zero code passes through unchanged, so callers can tell
                        // it apart from the local -10.
                        errorModel.setCode(Integer.parseInt(sPcode.toString()));
                        SoapPrimitive sPdescription = (SoapPrimitive) payResult
                                .getProperty("Description");
                        SoapPrimitive sPpersianDateTime = (SoapPrimitive) payResult
                                .getProperty("PersianDateTime");
                        errorModel.setMessage(sPdescription.toString());
                        paymentResponse.setErrorModel(errorModel);
                        History history = new History();
                        // Only the error branch switches its title to the insurance string, when
                        // Invariants.serviceType is INSURANCE.
                        if (Invariants.serviceType == ServiceType.INSURANCE)
                            history.setTitle(context.getResources().getString(R.string.insurance));
                        else
                            history.setTitle(context.getResources().getString(R.string.pay));

                        history.setErrorCode(sPcode.toString());
                        history.setDescription(sPdescription.toString());
                        history.setDate(sPpersianDateTime.toString());
                        DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
                        dataBaseHandler.saveHistory(history);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            paymentResponse = new PaymentResponse();
            ErrorModel errorModel = new ErrorModel();
            // This uses the same -10 as a lost connection; only the message tells a malformed
            // reply apart from a transport failure.
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
            paymentResponse.setErrorModel(errorModel);
        }

        return paymentResponse;
    }

    /**
     * Runs ConfirmPaymentService.confirm off the calling thread with the outer instance's
     * confirmPaymentRequest. Its result is discarded and errors are only printed.
     */
    private class AsyncConfirmPaymentService extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {
            ConfirmPaymentService confirmPaymentService = null;
            try {
                confirmPaymentService = new ConfirmPaymentService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                // If construction failed, confirmPaymentService is still null and this call
                // throws, which the general catch absorbs.
                if (confirmPaymentRequest != null)
                    confirmPaymentService.confirm(confirmPaymentRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }
}
