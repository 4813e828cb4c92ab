/*
 * Asks the SOAP service for the latest app version and where to download it. getlastVersion sends
 * the app credentials and hands the response body to ScanSoapObject. On code 0, ScanSoapObject
 * takes the URL from AdditionalData and the version from Description; on any other code it builds
 * an ErrorModel from the service's own code and description. Transport failures give code -10 with
 * the no-connection message, and parse failures give code -10 with the incorrect-response message.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.ResponseModel.GetLastVersionResponse;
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

public class GetLatestVersionInformation extends BaseService {

    private String METHOD_NAME = "GetLatestVersionInformation";
    private Context context;

    public GetLatestVersionInformation(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        this.context = context;
    }


    /**
     * Can return null without any exception, when the body has no properties or the Code value is
     * null. Callers must check for null before reading the URL or the error model.
     */
    public GetLastVersionResponse getlastVersion() {

        GetLastVersionResponse generalResponse;
        String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        // This operation expects the parameter name "userName" with a capital N.
        PropertyInfo username = new PropertyInfo();
        username.setType(String.class);
        username.setName("userName");
        username.setValue(Invariants.appUserName);
        request.addProperty(username);

        PropertyInfo password = new PropertyInfo();
        password.setType(String.class);
        password.setName("password");
        password.setValue(Invariants.appPassword);
        request.addProperty(password);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        SoapObject response = new SoapObject();
        androidHttpTransport.debug = true;

        try {

            androidHttpTransport.call(SOAP_ACTION, envelope);

            Log.d("TAG", "HTTP RESPONSE:\n" + androidHttpTransport.responseDump);


            response = (SoapObject) envelope.bodyIn;
            generalResponse = ScanSoapObject(response);


        } catch (Exception e) {
            e.printStackTrace();

            generalResponse = new GetLastVersionResponse();

            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.no_connection_to_server));
            generalResponse.setErrorModel(errorModel);

        }

        return generalResponse;
    }


    private GetLastVersionResponse ScanSoapObject(SoapObject response) throws SQLException {
        // Starts as null and stays null for an empty body or a null code, which is how those cases
        // reach the caller.
        GetLastVersionResponse ResponseModel = null;


        try {


            if (response.getPropertyCount() > 0) {

                SoapObject result = (SoapObject) response.getProperty("GetLatestVersionInformationResult");

                SoapPrimitive AdditionalData = (SoapPrimitive) result.getProperty("AdditionalData");

                SoapPrimitive Code = (SoapPrimitive) result.getProperty("Code");

                SoapPrimitive Description = (SoapPrimitive) result.getProperty("Description");


                // The cast requires the primitive's value to be a String. Any other type throws
                // ClassCastException, which is reported below as an incorrect response.
                String codeValue = (String) Code.getValue();

                if (codeValue != null) {

                    // A non-numeric code throws NumberFormatException and ends in the catch block
                    // with code -10.
                    if (Integer.parseInt(codeValue) == 0) {

                        ResponseModel = new GetLastVersionResponse();
                        ResponseModel.setUrl(AdditionalData.toString());
                        ResponseModel.setVersion(Description.toString());
                        // A null error model is what marks success for the caller.
                        ResponseModel.setErrorModel(null);
                        return ResponseModel;

                    } else {


                        // Example: Code "3" with Description "expired" produces an ErrorModel with
                        // code 3 and message "expired", and no URL or version.
                        ResponseModel = new GetLastVersionResponse();

                        ErrorModel errorModel = new ErrorModel();
                        errorModel.setCode(Integer.parseInt(Code.toString()));

                        SoapPrimitive Description2 = (SoapPrimitive) result.getProperty("Description");
                        SoapPrimitive PersianDateTime = (SoapPrimitive) result.getProperty("PersianDateTime");
                        errorModel.setMessage(Description2.toString());
                        ResponseModel.setErrorModel(errorModel);


                    }

                }

            } else {
                ResponseModel = null;
            }

        } catch (Exception e) {
            e.printStackTrace();

            ResponseModel = new GetLastVersionResponse();

            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
            ResponseModel.setErrorModel(errorModel);

        }


        return ResponseModel;
    }



}
