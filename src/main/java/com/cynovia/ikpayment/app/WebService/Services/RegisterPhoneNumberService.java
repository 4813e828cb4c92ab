/*
 * Registers a phone number and an introducer number through the RegisterPhoneNumber SOAP operation
 * and wraps the reply in a RegisterPhoneNumberResponse. register builds and sends the request, and
 * ScanSoapObject copies the single result value. Every failure becomes an ErrorModel with code -10
 * rather than an exception.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.database.SQLException;

import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.ResponseModel.RegisterPhoneNumberResponse;
import com.cynovia.ikpayment.app.R;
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

public class RegisterPhoneNumberService extends BaseService {
    private Context context;
    /**
     * The operation name is used both for the request element and as the suffix of the SOAP
     * action.
     */
    private String METHOD_NAME = "RegisterPhoneNumber";

    public RegisterPhoneNumberService(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        this.context = context;
    }

    /**
     * Unlike the payment and profile services, the credentials come from the caller rather than
     * Invariants, and no registration code is sent. The network call blocks the calling thread.
     */
    public RegisterPhoneNumberResponse register(String userName, String password, String phoneNumber, String introducerPhoneNumber) {

        String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        // Property which holds input parameters
        PropertyInfo pi1 = new PropertyInfo();
        pi1.setType(PropertyInfo.STRING_CLASS);
        pi1.setName("userName");
        pi1.setValue(userName);
        request.addProperty(pi1);

        PropertyInfo pi2 = new PropertyInfo();
        pi2.setType(PropertyInfo.STRING_CLASS);
        pi2.setName("password");
        pi2.setValue(password);
        request.addProperty(pi2);

        PropertyInfo pi3 = new PropertyInfo();
        pi3.setType(PropertyInfo.STRING_CLASS);
        pi3.setName("phoneNumber");
        pi3.setValue(phoneNumber);
        request.addProperty(pi3);

        PropertyInfo pi4 = new PropertyInfo();
        pi4.setType(PropertyInfo.STRING_CLASS);
        pi4.setName("introducerPhoneNumber");
        pi4.setValue(introducerPhoneNumber);
        request.addProperty(pi4);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Of the services here, only this one overrides encodingStyle; dotNet is set as in the
        // others.
        envelope.encodingStyle = "http://www.w3.org/2003/05/soap-encoding";

        envelope.dotNet = true;

        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

        RegisterPhoneNumberResponse registerPhoneNumberResponse;
        // A transport failure or a reply body that is not a SoapObject ends in the catch and
        // yields code -10 with the no-connection message.
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject soapObjectResult = (SoapObject) envelope.bodyIn;
            registerPhoneNumberResponse = ScanSoapObject(soapObjectResult);
        } catch (Exception e) {
            e.printStackTrace();
            e.printStackTrace();
            registerPhoneNumberResponse = new RegisterPhoneNumberResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.no_connection_to_server));
            registerPhoneNumberResponse.setErrorModel(errorModel);
        }
        return registerPhoneNumberResponse;
    }

    /**
     * No result code is checked here. Whatever RegisterPhoneNumberResult holds is passed back as a
     * string with a null ErrorModel, and the caller interprets it. An empty body gives code -10
     * with the incorrect-response message, and so does a missing or non-primitive result, through
     * the catch.
     */
    private RegisterPhoneNumberResponse ScanSoapObject(SoapObject result) throws SQLException {
        RegisterPhoneNumberResponse registerPhoneNumberResponse = null;
        try {
            if (result.getPropertyCount() > 0) {
                SoapPrimitive registerPhoneNumberResult = (SoapPrimitive) result
                        .getProperty("RegisterPhoneNumberResult");

                registerPhoneNumberResponse = new RegisterPhoneNumberResponse();
                // toString on a SoapPrimitive yields its text value, so the caller receives the
                // raw string the server sent.
                registerPhoneNumberResponse.setResult(registerPhoneNumberResult.toString());
                registerPhoneNumberResponse.setErrorModel(null);
            } else {
                registerPhoneNumberResponse = new RegisterPhoneNumberResponse();
                ErrorModel errorModel = new ErrorModel();
                errorModel.setCode(-10);
                errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
                registerPhoneNumberResponse.setErrorModel(errorModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            registerPhoneNumberResponse = new RegisterPhoneNumberResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
            registerPhoneNumberResponse.setErrorModel(errorModel);
        }

        return registerPhoneNumberResponse;
    }

}
