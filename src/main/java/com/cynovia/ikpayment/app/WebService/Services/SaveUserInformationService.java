/*
 * Sends the user's profile to the SaveUserInformation SOAP operation, together with app
 * credentials, the stored registration code and the stored phone number. save builds and sends the
 * request. ScanSoapObject then reads the SaveUserInformationResult element and fills a
 * WalletPinResponse: the code and Description on code 0, or an ErrorModel with the server code
 * otherwise. Transport and parse failures both become code -10, told apart only by their message.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;

import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.RequestModel.ProfileRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.WalletPinResponse;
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

public class SaveUserInformationService extends BaseService {
    /**
     * Used only for the shared preferences and error strings; unlike the payment service, nothing
     * is written to the local database.
     */
    private Context context;
    private String METHOD_NAME = "SaveUserInformation";
    private ProfileRequest profileRequest;

    public SaveUserInformationService(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        this.context = context;
    }

    /**
     * Blocks on the network call. The profile fields are passed through as the ProfileRequest
     * getters return them, with no checks.
     */
    public WalletPinResponse save(ProfileRequest profileRequest) throws BadPaddingException, IllegalBlockSizeException {
        this.profileRequest = profileRequest;
        String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo pi1 = new PropertyInfo();
        pi1.setType(String.class);
        pi1.setName("userName");
        // App-level credentials from Invariants, the same pair the payment service sends.
        pi1.setValue(Invariants.appUserName);
        request.addProperty(pi1);

        PropertyInfo pi2 = new PropertyInfo();
        pi2.setType(String.class);
        pi2.setName("password");
        pi2.setValue(Invariants.appPassword);
        request.addProperty(pi2);

        SharedPreferences prefs = context.getSharedPreferences("PutSharedPrePreference", context.MODE_PRIVATE);
        // Both preference reads return null when the key was never stored, and that null then
        // becomes the parameter value.
        String registrationCode = prefs.getString("RegistrationCode", null);

        PropertyInfo pi3 = new PropertyInfo();
        pi3.setType(String.class);
        pi3.setName("registrationCode");
        pi3.setValue(registrationCode);
        request.addProperty(pi3);

        // The phone number is kept beside the registration code, where registration stores it.
        String phoneNumber = prefs.getString("PhoneNumber", null);

        PropertyInfo pi4 = new PropertyInfo();
        pi4.setType(String.class);
        pi4.setName("phoneNumber");
        pi4.setValue(phoneNumber);
        request.addProperty(pi4);

        PropertyInfo pi5 = new PropertyInfo();
        pi5.setType(String.class);
        pi5.setName("firstName");
        pi5.setValue(profileRequest.getFirstName());
        request.addProperty(pi5);

        PropertyInfo pi6 = new PropertyInfo();
        pi6.setType(String.class);
        pi6.setName("lastName");
        pi6.setValue(profileRequest.getLastName());
        request.addProperty(pi6);

        PropertyInfo pi7 = new PropertyInfo();
        pi7.setType(String.class);
        pi7.setName("email");
        pi7.setValue(profileRequest.getEmail());
        request.addProperty(pi7);

        PropertyInfo pi8 = new PropertyInfo();
        pi8.setType(String.class);
        pi8.setName("birthday");
        pi8.setValue(profileRequest.getBirthday());
        request.addProperty(pi8);

        // The same SOAP 1.1, dotNet envelope as the payment request.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        WalletPinResponse walletPinResponse;

        // Only transport failures or a body that is not a SoapObject land in this catch;
        // ScanSoapObject handles its own parsing errors.
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject soapObjectResult = (SoapObject) envelope.bodyIn;
            walletPinResponse = ScanSoapObject(soapObjectResult);
        } catch (Exception e) {
            e.printStackTrace();
            walletPinResponse = new WalletPinResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.no_connection_to_server));
            walletPinResponse.setErrorModel(errorModel);
        }
        return walletPinResponse;
    }

    /**
     * Follows the same layout as the payment parser but without side effects. When the body is
     * empty or Code is absent, walletPinResponse stays null, so callers get null rather than an
     * ErrorModel.
     */
    private WalletPinResponse ScanSoapObject(SoapObject result) throws SQLException {
        WalletPinResponse walletPinResponse = null;
        try {
            if (result.getPropertyCount() > 0) {
                SoapObject saveUserInformationResult = (SoapObject) result
                        .getProperty("SaveUserInformationResult");

                SoapPrimitive sPcode = (SoapPrimitive) saveUserInformationResult
                        .getProperty("Code");

                if (sPcode != null) {
                    // Example: a reply with Code "0" gives code 0, Description as message and a
                    // null ErrorModel. Code "5" gives an ErrorModel with code 5 and the
                    // Description text.
                    if (Integer.parseInt(sPcode.toString()) == 0) {
                        SoapPrimitive sPdescription = (SoapPrimitive) saveUserInformationResult
                                .getProperty("Description");
                        walletPinResponse = new WalletPinResponse();
                        walletPinResponse.setCode(Integer.parseInt(sPcode.toString()));
                        walletPinResponse.setMessage(sPdescription.toString());
                        walletPinResponse.setErrorModel(null);
                    } else {
                        walletPinResponse = new WalletPinResponse();
                        ErrorModel errorModel = new ErrorModel();
                        // The server's own code is kept, so it cannot be confused with the local
                        // -10.
                        errorModel.setCode(Integer.parseInt(sPcode.toString()));

                        SoapPrimitive sPdescription = (SoapPrimitive) saveUserInformationResult
                                .getProperty("Description");

                        SoapPrimitive sPpersianDateTime = (SoapPrimitive) saveUserInformationResult
                                .getProperty("PersianDateTime");
                        // A missing Description ends in the catch below as code -10 with the
                        // incorrect-response message.
                        errorModel.setMessage(sPdescription.toString());
                        walletPinResponse.setErrorModel(errorModel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            walletPinResponse = new WalletPinResponse();
            ErrorModel errorModel = new ErrorModel();
            // This is the same -10 as a failed connection; only the message string differs.
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
            walletPinResponse.setErrorModel(errorModel);
        }
        return walletPinResponse;
    }
}
