/*
 * Builds a SOAP request for the wallet status call, sends it and turns the reply into a
 * WalletGetStatusResponse. getStatus adds the app credentials from Invariants plus the
 * registration code and phone number stored in the "PutSharedPrePreference" preferences, posts the
 * envelope to the url inherited from BaseService, and hands the reply body to ScanSoapObject. Both
 * methods turn exceptions into a response carrying an ErrorModel with code -10 and a localized
 * message, so callers inspect the error model rather than catching. A null return is still
 * possible when the reply has no properties or no Code.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.util.Log;

import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.RequestModel.WalletGetStatusRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.WalletGetStatusResponse;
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

public class WalletGetstatusService extends BaseService {

    private String METHOD_NAME = "WalletGetStatus";
    private WalletGetStatusRequest walletGetStatusRequest;
    private Context context;

    /**
     * The context is kept for the object's lifetime because getStatus reads SharedPreferences and
     * string resources through it.
     */
    public WalletGetstatusService(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        this.context = context;
    }

    /**
     * Performs a blocking network call on the calling thread and returns only after the reply is
     * parsed or an error response is built.
     */
    public WalletGetStatusResponse getStatus() throws BadPaddingException, IllegalBlockSizeException {
        WalletGetStatusResponse walletGetStatusResponse = null;
        walletGetStatusRequest = walletGetStatusRequest;
        // The SOAP action header is the inherited prefix with the method name appended.
        String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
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

        SharedPreferences sharedPreference = context.getSharedPreferences("PutSharedPrePreference", context.MODE_PRIVATE);
        // A missing preference yields null, which is then sent as the property value.
        String registerationCode = sharedPreference.getString("RegistrationCode", null);
        PropertyInfo registrationCode = new PropertyInfo();
        registrationCode.setType(String.class);
        registrationCode.setName("registrationCode");
        registrationCode.setValue(registerationCode);
        request.addProperty(registrationCode);

        SharedPreferences sharedPreference1 = context.getSharedPreferences("PutSharedPrePreference", context.MODE_PRIVATE);
        String phoneNumber = sharedPreference1.getString("PhoneNumber", null);
        PropertyInfo phoneNumbers = new PropertyInfo();
        phoneNumbers.setType(String.class);
        phoneNumbers.setName("phoneNumber");
        phoneNumbers.setValue(phoneNumber);
        request.addProperty(phoneNumbers);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // With dotNet set, ksoap2 serializes the parameters in the style that ASP.NET web services
        // expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        // Debug mode makes the transport keep the raw exchange, which fills the responseDump
        // logged below.
        androidHttpTransport.debug = true;
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Log.d("TAG", "HTTP RESPONSE:\n"
                    + androidHttpTransport.responseDump);
            // If the body is not a SoapObject, the cast throws and the catch below reports a
            // connection error.
            SoapObject sopResponse = (SoapObject) envelope.bodyIn;
            walletGetStatusResponse = ScanSoapObject(sopResponse);
        } catch (Exception e) {
            e.printStackTrace();
            walletGetStatusResponse = new WalletGetStatusResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.no_connection_to_server));
            walletGetStatusResponse.setErrorModel(errorModel);
        }
        return walletGetStatusResponse;
    }

    private WalletGetStatusResponse ScanSoapObject(SoapObject result) throws SQLException {
        WalletGetStatusResponse walletGetStatusResponse = null;
        try {

            // An empty body or a null Code skips every branch, leaving the result null.
            if (result.getPropertyCount() > 0) {
                SoapObject sap = (SoapObject) result.getProperty("WalletGetStatusResult");
                SoapPrimitive code = (SoapPrimitive) sap.getProperty("Code");
                if (code != null) {
                    if (Integer.parseInt(code.toString()) == 0) {
                        // AdditionalData is "status$balance"
                        SoapPrimitive addData = (SoapPrimitive) sap.getProperty("AdditionalData");
                        // split takes a regex, so the dollar sign is escaped; "A$250" gives ["A",
                        // "250"]. Without a dollar sign the array has one element, adresponse[1]
                        // throws, and the catch reports an incorrect response.
                        String[] adresponse = addData.toString().split("\\$");
                        walletGetStatusResponse = new WalletGetStatusResponse();
                        walletGetStatusResponse.setCode(Integer.parseInt(code.toString()));
                        walletGetStatusResponse.setStatus(adresponse[0]);
                        walletGetStatusResponse.setWalletBalance(adresponse[1]);
                        walletGetStatusResponse.setErrorModel(null);
                    } else {
                        // A non-zero Code is treated as a server-side error: the code and
                        // Description text go into the ErrorModel, and status and balance stay
                        // unset.
                        walletGetStatusResponse = new WalletGetStatusResponse();
                        ErrorModel errorModel = new ErrorModel();
                        errorModel.setCode(Integer.parseInt(code.toString()));
                        SoapPrimitive description = (SoapPrimitive) sap.getProperty("Description");
                        SoapPrimitive persianDateTime = (SoapPrimitive) sap.getProperty("PersianDateTime");
                        errorModel.setMessage(description.toString());
                        walletGetStatusResponse.setErrorModel(errorModel);
                    }
                }
            }
        } catch (Exception e) {
            // A missing property, a non-numeric Code or a failed cast lands here; it uses the same
            // -10 code as a connection failure, so only the message tells the two cases apart.
            e.printStackTrace();
            walletGetStatusResponse = new WalletGetStatusResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
            walletGetStatusResponse.setErrorModel(errorModel);
        }
        return walletGetStatusResponse;
    }
}
