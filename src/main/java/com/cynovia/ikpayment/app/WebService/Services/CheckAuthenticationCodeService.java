/*
 * Calls the remote CheckAuthenticationCode SOAP operation with a user name, password, phone number
 * and code, and turns the reply into a CheckAuthenticationCodeResponse. check builds the request
 * and sends it over HTTP, then hands the reply body to ScanSoapObject, which reads the single
 * primitive result. Failures are not thrown: transport errors give error code -10 with the
 * no-connection message, and unreadable replies give -10 with the incorrect-response message. A
 * reply body with no properties gives null.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.database.SQLException;

import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.ResponseModel.CheckAuthenticationCodeResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.WebService.Base.BaseService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CheckAuthenticationCodeService extends BaseService {


    /**
     * Used both as the request element name and as the suffix of the SOAP action. The reply
     * element that ScanSoapObject looks up is spelled out separately, so a rename must change
     * both.
     */
    private String METHOD_NAME = "CheckAuthenticationCode";
    /**
     * Every error path loads its message through this, so it must not be null.
     */
    private Context context;

    public CheckAuthenticationCodeService(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        this.context = context;
    }


    public CheckAuthenticationCodeResponse check(String userName, String password, String phoneNumber, String code) {
        String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);



        // Parameter names are sent as element names, so they must match the service's parameter
        // names exactly; each value is sent as a string.
        PropertyInfo UserNameProperty = new PropertyInfo();
        UserNameProperty.setType(String.class);
        UserNameProperty.setName("userName");
        UserNameProperty.setValue(userName);
        request.addProperty(UserNameProperty);

        PropertyInfo passwordProperty = new PropertyInfo();
        passwordProperty.setType(String.class);
        passwordProperty.setName("password");
        passwordProperty.setValue(password);
        request.addProperty(passwordProperty);

        PropertyInfo phoneNumberProperty = new PropertyInfo();
        phoneNumberProperty.setType(String.class);
        phoneNumberProperty.setName("phoneNumber");
        phoneNumberProperty.setValue(phoneNumber);
        request.addProperty(phoneNumberProperty);

        PropertyInfo codeProperty = new PropertyInfo();
        codeProperty.setType(String.class);
        codeProperty.setName("code");
        codeProperty.setValue(code);
        request.addProperty(codeProperty);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);

        // Makes ksoap2 encode the body in the style .NET web services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHTTPTransport = new HttpTransportSE(url);
        androidHTTPTransport.debug = true;

        CheckAuthenticationCodeResponse checkAuthenticationCodeResponse = null;

        try {
            // This call blocks until the server answers, so check must run off the main thread. On
            // the main thread Android throws, and that also ends in the no-connection error below.
            androidHTTPTransport.call(SOAP_ACTION, envelope);
            SoapObject response = (SoapObject) envelope.bodyIn;
            checkAuthenticationCodeResponse = ScanSoapObject(response);

        } catch (Exception exception) {
            exception.printStackTrace();


            // Any failure in the call or in the cast above, such as a reply body that is not a
            // SoapObject, is reported as -10 with the no-connection message instead of being
            // thrown.
            checkAuthenticationCodeResponse = new CheckAuthenticationCodeResponse();
            ErrorModel error = new ErrorModel();
            error.setCode(-10);
            error.setMessage(context.getString(R.string.no_connection_to_server));
            checkAuthenticationCodeResponse.setErrorModel(error);
        }
        return checkAuthenticationCodeResponse;


    }


    private CheckAuthenticationCodeResponse ScanSoapObject(SoapObject bodyIn) throws SQLException {
        CheckAuthenticationCodeResponse checkAuthenticationCodeResponse = null;
        try {
            // An empty body skips both branches, so the method returns null and check passes that
            // null on to its caller.
            if (bodyIn.getPropertyCount() > 0) {
                // A result that is not a primitive makes this cast throw, and the catch turns that
                // into the incorrect-response error.
                SoapPrimitive result = (SoapPrimitive) bodyIn.getProperty("CheckAuthenticationCodeResult");



                if (result != null) {

                    checkAuthenticationCodeResponse = new CheckAuthenticationCodeResponse();
                    // Success carries the server's text as is, with no error model.
                    checkAuthenticationCodeResponse.setResult(result.toString());
                    checkAuthenticationCodeResponse.setErrorModel(null);


                } else {

                    checkAuthenticationCodeResponse = new CheckAuthenticationCodeResponse();
                    ErrorModel errorModel = new ErrorModel();
                    errorModel.setCode(-10);

                    errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
                    checkAuthenticationCodeResponse.setErrorModel(errorModel);

                }

            }

            return checkAuthenticationCodeResponse;
        } catch (Exception e) {
            e.printStackTrace();
            checkAuthenticationCodeResponse = new CheckAuthenticationCodeResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);

            errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
            checkAuthenticationCodeResponse.setErrorModel(errorModel);
            return checkAuthenticationCodeResponse;
        }


    }


}
