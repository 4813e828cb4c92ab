/*
 * Fetches club information for this installation from the ClubGetInformation SOAP operation,
 * signing in with the app-wide credentials from Invariants and the registration code saved in
 * shared preferences. getInformation builds and sends the request, then ScanSoapObject reads the
 * structured result. A Code of 0 fills the response's code, message and track code; any other Code
 * becomes an ErrorModel carrying that code and the server's Description. Transport failures and
 * unparseable replies both become error code -10 and differ only in their message; a reply with no
 * properties or no Code gives null.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;

import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.RequestModel.TopUpRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.GetClubInformationResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.WebService.Base.BaseService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ClubGetInformationService extends BaseService {


    /**
     * Used as the request element name and as the SOAP action suffix; the reply element
     * ClubGetInformationResult is spelled out separately.
     */
    private String METHOD_NAME = "ClubGetInformation";
    private TopUpRequest topUpRequest;
    /**
     * Supplies both the shared preferences that hold the registration code and the localized error
     * messages.
     */
    private Context context;

    public ClubGetInformationService(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        this.context = context;
    }


    public GetClubInformationResponse getInformation() throws BadPaddingException, IllegalBlockSizeException {


        String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo UserName = new PropertyInfo();
        UserName.setType(String.class);
        UserName.setName("userName");

        // The credentials are the app-wide values held in Invariants, not arguments from the
        // caller.
        UserName.setValue(Invariants.appUserName);
        request.addProperty(UserName);


        PropertyInfo Password = new PropertyInfo();
        Password.setType(String.class);
        Password.setName("password");
        Password.setValue(Invariants.appPassword);
        request.addProperty(Password);


        // Reads the registration code saved under this preference file and key. If nothing has
        // been saved it is null, and the request carries a null value.
        final SharedPreferences preferences = context.getSharedPreferences("PutSharedPrePreference", Context.MODE_PRIVATE);
        final String registerationCode = preferences.getString("RegistrationCode", null);


        PropertyInfo RegistrationCode = new PropertyInfo();
        RegistrationCode.setType(String.class);
        RegistrationCode.setName("registrationCode");
        RegistrationCode.setValue(registerationCode);
        request.addProperty(RegistrationCode);



        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHTTPTransport = new HttpTransportSE(url);
        androidHTTPTransport.debug = true;

        GetClubInformationResponse getClubInformationResponse = null;

        try {
            // This is a blocking network call, so getInformation must run off the main thread;
            // otherwise Android's exception is caught below and reported only as the no-connection
            // error.
            androidHTTPTransport.call(SOAP_ACTION, envelope);
            SoapObject response = (SoapObject) envelope.bodyIn;
            getClubInformationResponse = ScanSoapObject(response);

        } catch (Exception exception) {
            exception.printStackTrace();


            // Every exception from the call or from the cast of the reply body ends here as code
            // -10 with the no-connection message, so no exception leaves this block.
            getClubInformationResponse = new GetClubInformationResponse();
            ErrorModel error = new ErrorModel();
            error.setCode(-10);
            error.setMessage(context.getString(R.string.no_connection_to_server));
            getClubInformationResponse.setErrorModel(error);
        }
        return getClubInformationResponse;

    }


    private GetClubInformationResponse ScanSoapObject(SoapObject bodyIn) throws SQLException {
        GetClubInformationResponse getClubInformationResponse = null;
        try {
            if (bodyIn.getPropertyCount() > 0) {
                // The result is a structured object; the branches below read its Code, Description
                // and AdditionalData fields.
                SoapObject result = (SoapObject) bodyIn.getProperty("ClubGetInformationResult");

                SoapPrimitive code = (SoapPrimitive) result.getProperty("Code");

                // A missing Code skips both branches, and the method returns null.
                if (code != null) {
                    // Code 0 means success. A Code that is not numeric throws
                    // NumberFormatException and is reported as an incorrect response.
                    if (Integer.parseInt(code.toString()) == 0) {
                        SoapPrimitive description = (SoapPrimitive) result.getProperty("Description");
                        SoapPrimitive trackCode = (SoapPrimitive) result.getProperty("AdditionalData");
                        SoapPrimitive dateTime = (SoapPrimitive) result.getProperty("PersianDateTime");

                        getClubInformationResponse = new GetClubInformationResponse();
                        getClubInformationResponse.setCode(Integer.parseInt(code.toString()));
                        // If Description or AdditionalData is absent, this step throws and the
                        // whole reply is reported as the -10 incorrect-response error instead.
                        getClubInformationResponse.setMessage(description.toString());
                        // AdditionalData is stored as the track code.
                        getClubInformationResponse.setTrackCode(trackCode.toString());
                        getClubInformationResponse.setErrorModel(null);


                    } else {

                        getClubInformationResponse = new GetClubInformationResponse();
                        ErrorModel errorModel = new ErrorModel();
                        // For example, a reply with Code 5 gives an ErrorModel with code 5 and the
                        // server's Description as its message, so the server's own code is kept
                        // instead of -10.
                        errorModel.setCode(Integer.parseInt(code.toString()));
                        SoapPrimitive description = (SoapPrimitive) result.getProperty("Description");
                        SoapPrimitive dateTime = (SoapPrimitive) result.getProperty("PersianDateTime");
                        errorModel.setMessage(description.toString());
                        getClubInformationResponse.setErrorModel(errorModel);

                    }

                }
            }

            return getClubInformationResponse;
        } catch (Exception e) {
            e.printStackTrace();
            // Parsing failures use the same -10 code as connection failures; only the message
            // differs.
            getClubInformationResponse = new GetClubInformationResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);

            errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
            getClubInformationResponse.setErrorModel(errorModel);
            return getClubInformationResponse;
        }


    }


}
