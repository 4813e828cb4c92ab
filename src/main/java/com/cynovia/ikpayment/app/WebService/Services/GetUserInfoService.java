/*
 * Fetches the registered user's profile from a SOAP web service and returns it as a
 * ProfileRequest. get builds the request from the shared app credentials, plus the registration
 * code and phone number kept in shared preferences. It sends the request with ksoap2 and passes
 * the reply body to ScanSoapObject. On Code 0 the profile fields come from a '$'-separated
 * Description, and on any other code Description becomes an ErrorModel message. Exceptions become
 * an ErrorModel with code -10, while some malformed replies yield null instead.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.RequestModel.ProfileRequest;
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

public class GetUserInfoService extends BaseService {

    /**
     * Names both the request element and the end of the SOAP action.
     */
    private String METHOD_NAME = "GetUserInformation";
    private Context context;

    public GetUserInfoService(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        this.context = context;
    }

    public ProfileRequest get() throws BadPaddingException, IllegalBlockSizeException {

        String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        final PropertyInfo propInfo1 = new PropertyInfo();
        propInfo1.setType(String.class);
        propInfo1.setName("userName");
        propInfo1.setValue(Invariants.appUserName);
        request.addProperty(propInfo1);

        PropertyInfo propInfo2 = new PropertyInfo();
        propInfo2.setType(String.class);
        propInfo2.setName("password");
        propInfo2.setValue(Invariants.appPassword);
        request.addProperty(propInfo2);


        // A missing key gives null, which is sent as it is.
        String registerationCode = context.getSharedPreferences("PutSharedPrePreference", Context.MODE_PRIVATE).getString("RegistrationCode", null);
        PropertyInfo propInfo3 = new PropertyInfo();
        propInfo3.setType(String.class);
        propInfo3.setName("registrationCode");
        propInfo3.setValue(registerationCode);
        request.addProperty(propInfo3);


        // Read from the same preferences file as the registration code; a missing phone number is
        // likewise sent as null.
        String phone = context.getSharedPreferences("PutSharedPrePreference", Context.MODE_PRIVATE).getString("PhoneNumber", null);
        PropertyInfo propInfo4 = new PropertyInfo();
        propInfo4.setType(String.class);
        propInfo4.setName("phoneNumber");
        propInfo4.setValue(phone);
        request.addProperty(propInfo4);

        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        // debug must be on for responseDump to hold the raw reply that is logged below.
        androidHttpTransport.debug = true;
        ProfileRequest profileRequest;
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Log.d("TAG", "HTTP RESPONSE:\n" + androidHttpTransport.responseDump);

            // A body that is not a SoapObject fails this cast and is reported by the catch as a
            // connection error, not a parse error.
            SoapObject response = (SoapObject) envelope.bodyIn;
            profileRequest = ScanSoapObject(response);
        } catch (Exception e) {
            e.printStackTrace();
            profileRequest = new ProfileRequest();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.no_connection_to_server));
            profileRequest.setErrorModel(errorModel);
        }
        return profileRequest;
    }

    /**
     * Returns null when the reply has no properties, Code is null, or a successful Description
     * does not split into exactly five fields. Callers of get therefore see null as well as
     * ErrorModel results.
     */
    private ProfileRequest ScanSoapObject(SoapObject result) throws SQLException {

        ProfileRequest profileRequest = null;
        try {
            if (result.getPropertyCount() > 0) {
                SoapObject userInformationResult = (SoapObject) result.getProperty("GetUserInformationResult");
                SoapPrimitive code = (SoapPrimitive) userInformationResult.getProperty("Code");
                if (code != null) {
                    // A non-numeric Code makes parseInt throw into the catch, giving -10 with the
                    // incorrect-response message.
                    if (Integer.parseInt(code.toString()) == 0) // Success
                    {
                        // Description holds five '$'-separated fields; the first one is not used
                        SoapPrimitive des = (SoapPrimitive) userInformationResult.getProperty("Description");
                        // A missing or null Description also throws here and ends in the -10
                        // error.
                        String[] tempList = des.toString().split("\\$");

                        // String.split drops trailing empty fields, so "x$A$B$e$" gives four
                        // fields and the method returns null. "x$A$B$e$d" fills first name A, last
                        // name B, email e and birthday d.
                        if (tempList.length == 5) {

                            profileRequest = new ProfileRequest();
                            profileRequest.setFirstName(tempList[1]);
                            profileRequest.setLastName(tempList[2]);
                            profileRequest.setEmail(tempList[3]);
                            profileRequest.setBirthday(tempList[4]);
                        }
                    } else // Failure
                    {

                        // Failure keeps the server's code and Description in the ErrorModel and
                        // sets no profile fields.
                        profileRequest = new ProfileRequest();
                        ErrorModel errorModel = new ErrorModel();
                        errorModel.setCode(Integer.parseInt(code.toString()));
                        SoapPrimitive description = (SoapPrimitive) userInformationResult.getProperty("Description");
                        SoapPrimitive persianDateTime = (SoapPrimitive) userInformationResult.getProperty("PersianDateTime");
                        errorModel.setMessage(description.toString());
                        profileRequest.setErrorModel(errorModel);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            profileRequest = new ProfileRequest();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
            profileRequest.setErrorModel(errorModel);
        }
        return profileRequest;
    }
}
