/*
 * Sends a payment confirmation to a SOAP web service and turns the reply into a
 * ConfirmPaymentResponse. confirm builds a ConfirmPay request from the app-wide user name and
 * password, the registration code stored in private shared preferences, and the card, terminal,
 * reference, amount and payment fields of the caller's request, then posts it over HTTP.
 * ScanSoapObject reads the ConfirmPayResult element: a null error model means success, while
 * transport and parsing failures both become error code -10 with different localized messages.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.util.Log;

import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.RequestModel.ConfirmPaymentRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.ConfirmPaymentResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.WebService.Base.BaseService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ConfirmPaymentService extends BaseService {

    /**
     * Used both as the operation element name and as the suffix of the SOAP action header, so it
     * must match the service operation exactly.
     */
    private String METHOD_NAME = "ConfirmPay";
    /**
     * Needed for shared preferences and for the localized error strings, so it must be non-null
     * before confirm is called.
     */
    private Context context;

    /**
     * The base constructor runs first and its declared crypto exceptions pass straight to the
     * caller.
     */
    public ConfirmPaymentService(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        super();
        this.context = context;
    }

    /**
     * Confirms a payment with the server.
     *
     */
    public ConfirmPaymentResponse confirm(ConfirmPaymentRequest confirmPaymentRequest) {
        ConfirmPaymentResponse confirmPaymentResponse;
        //region Creating SOAP
        String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;
        // The namespace comes from the base class; ksoap2 serializes the properties added below as
        // child elements in the order they are added.
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo userNamePI = new PropertyInfo();
        userNamePI.setType(String.class);
        userNamePI.setName("userName");
        userNamePI.setValue(Invariants.appUserName);
        request.addProperty(userNamePI);

        PropertyInfo passwordPI = new PropertyInfo();
        passwordPI.setType(String.class);
        passwordPI.setName("password");
        passwordPI.setValue(Invariants.appPassword);
        request.addProperty(passwordPI);

        PropertyInfo registerationCodePI;
        // Read on every call; if nothing was stored under RegistrationCode, the property is sent
        // with a null value.
        final SharedPreferences codes = context.getSharedPreferences("PutSharedPrePreference", Context.MODE_PRIVATE);
        String registerationCode = codes.getString("RegistrationCode", null);
        registerationCodePI = new PropertyInfo();
        registerationCodePI.setType(String.class);
        registerationCodePI.setName("registrationCode");
        registerationCodePI.setValue(registerationCode);
        request.addProperty(registerationCodePI);

        PropertyInfo cardNumberPI;
        cardNumberPI = new PropertyInfo();
        cardNumberPI.setType(String.class);
        cardNumberPI.setName("cardNumber");
        cardNumberPI.setValue(confirmPaymentRequest.getCardNumber());
        request.addProperty(cardNumberPI);

        PropertyInfo terminalCodePI;
        terminalCodePI = new PropertyInfo();
        terminalCodePI.setType(String.class);
        terminalCodePI.setName("terminalId");
        // The request's terminal code is sent under the element name terminalId.
        terminalCodePI.setValue(confirmPaymentRequest.getTerminalCode());
        request.addProperty(terminalCodePI);

        PropertyInfo referenceNumberPI;
        referenceNumberPI = new PropertyInfo();
        referenceNumberPI.setType(String.class);
        referenceNumberPI.setName("referenceNumber");
        referenceNumberPI.setValue(confirmPaymentRequest.getReferenceNumber());
        request.addProperty(referenceNumberPI);

        PropertyInfo amountPI;
        amountPI = new PropertyInfo();
        amountPI.setType(String.class);
        amountPI.setName("amount");
        amountPI.setValue(confirmPaymentRequest.getAmount());
        request.addProperty(amountPI);

        PropertyInfo paymentPI;
        paymentPI = new PropertyInfo();
        paymentPI.setType(String.class);
        paymentPI.setName("paymentId");
        paymentPI.setValue(confirmPaymentRequest.getPaymentID());
        request.addProperty(paymentPI);

        // SOAP 1.1 envelope with the dotNet flag, so ksoap2 encodes parameters in the style .NET
        // services expect.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        //Initialize the SoapObject
        //region Soap Request
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        // With debug on, ksoap2 keeps the raw reply in responseDump, which the log line after the
        // call reads.
        androidHttpTransport.debug = true;
        //endregion

        //Invoke the SOAP call and receive the response in Object
        //region Executing the Service
        try {
            // Blocks until the server answers; any network failure, including running this on
            // Android's main thread, ends in the catch below.
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Log.d("TAG", "HTTP RESPONSE:\n" + androidHttpTransport.responseDump);

            // When the server returns a SOAP fault, bodyIn is not a SoapObject, so this cast
            // throws and the fault is reported as no connection.
            SoapObject response = (SoapObject) envelope.bodyIn;

            confirmPaymentResponse = ScanSoapObject(response);
        } catch (Exception e) {
            // Every exception in this block yields error code -10 with the no-connection message,
            // whatever its real cause.
            e.printStackTrace();
            confirmPaymentResponse = new ConfirmPaymentResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.no_connection_to_server));
            confirmPaymentResponse.setErrorModel(errorModel);
        }
        return confirmPaymentResponse;

        //endregion

    }

    /**
     * Returns null when the reply has no properties or no Code value; every exception while
     * reading it becomes code -10 with the incorrect-response message.
     */
    private ConfirmPaymentResponse ScanSoapObject(SoapObject result) throws SQLException {
        ConfirmPaymentResponse confirmPaymentResponse = null;
        try {
            if (result.getPropertyCount() > 0) {
                SoapObject llSoapObject = (SoapObject) result.getProperty("ConfirmPayResult");
                SoapPrimitive soapPrimitive;

                soapPrimitive = (SoapPrimitive) llSoapObject.getProperty("Code");
                if (soapPrimitive != null) {
                    // Code must be a decimal integer: "0" or "00" take the success branch, "12"
                    // the error branch, and non-numeric text throws into the catch.
                    int code = Integer.parseInt(soapPrimitive.toString());
                    if (code == 0) {
                        SoapPrimitive messageSoap = (SoapPrimitive) llSoapObject.getProperty("Description");
                        SoapPrimitive valueSoap = (SoapPrimitive) llSoapObject.getProperty("AdditionalData");
                        confirmPaymentResponse = new ConfirmPaymentResponse();
                        // On success the Description text is the result, and the null error model
                        // is what tells callers the call succeeded.
                        confirmPaymentResponse.setResult(messageSoap.toString());
                        confirmPaymentResponse.setErrorModel(null);
                    } else {
                        confirmPaymentResponse = new ConfirmPaymentResponse();
                        ErrorModel errorModel = new ErrorModel();
                        // The error code repeats the parsed Code, so a reply with Code "12" gives
                        // an error model with code 12 and the Description as its message.
                        if (soapPrimitive != null)
                            errorModel.setCode(Integer.parseInt(soapPrimitive.toString()));

                        soapPrimitive = (SoapPrimitive) llSoapObject.getProperty("Description");
                        // If the Description value cannot be read, the exception lands in the
                        // catch and replaces this error with code -10.
                        errorModel.setMessage(soapPrimitive.toString());

                        confirmPaymentResponse.setErrorModel(errorModel);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Uses the same -10 code as a connection failure; only the message tells the two
            // apart.
            confirmPaymentResponse = new ConfirmPaymentResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
            confirmPaymentResponse.setErrorModel(errorModel);
        }
        return confirmPaymentResponse;
    }
}
