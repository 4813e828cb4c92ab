/*
 * Asks a SOAP web service to exchange the registered user's club score and maps the reply to an
 * ExchangeClubScoreResponse. exchange sends only the app-wide user name and password plus the
 * registration code held in private shared preferences, then hands the reply body to
 * ScanSoapObject. A reply with Code 0 fills code and message and leaves the error model null; any
 * other code fills an error model instead. Connection problems and unreadable replies both report
 * error code -10, with different localized messages.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.util.Log;

import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.RequestModel.TopUpRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.ExchangeClubScoreResponse;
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

public class ExchangeClubScoreService extends BaseService {

    /**
     * Must match the server operation name, since it forms both the request element and the end of
     * the SOAP action.
     */
    private String METHOD_NAME = "ExchangeClubScore";
    /**
     * Supplies shared preferences and localized error strings; exchange fails if it is null.
     */
    private Context context;

    /**
     * Crypto exceptions from the base constructor propagate unchanged.
     */
    public ExchangeClubScoreService(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        super();
        this.context = context;
    }

    private TopUpRequest topUpRequest;

    /**
     * Exchanges the user's club score with the server.
     *
     */
    public ExchangeClubScoreResponse exchange() throws BadPaddingException, IllegalBlockSizeException {
        ExchangeClubScoreResponse exchangeClubScoreResponse;
        //region Creating SOAP
        String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;
        // Built in the base-class namespace; properties are serialized in the order added below.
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
        final SharedPreferences codes = context.getSharedPreferences("PutSharedPrePreference", Context.MODE_PRIVATE);
        // Looked up on every call; when no value was saved under RegistrationCode, null is sent as
        // the registration code.
        String registerationCode = codes.getString("RegistrationCode", null);
        registerationCodePI = new PropertyInfo();
        registerationCodePI.setType(String.class);
        registerationCodePI.setName("registrationCode");
        registerationCodePI.setValue(registerationCode);
        request.addProperty(registerationCodePI);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // SOAP 1.1 with dotNet set, so parameters are encoded the way .NET services expect.
        envelope.dotNet = true;
        //Initialize the SoapObject
        //region Soap Request
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        // debug keeps the raw reply in responseDump for the log line after the call.
        androidHttpTransport.debug = true;
        //endregion

        //Invoke the SOAP call and receive the response in Object
        //region Executing the Service
        try {
            // Blocking network call; any exception it raises, including one caused by running it
            // on Android's main thread, is handled by the catch below.
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Log.d("TAG", "HTTP RESPONSE:\n" + androidHttpTransport.responseDump);

            // A server fault arrives as a non-SoapObject body, so this cast throws and the fault
            // is reported as no connection.
            SoapObject response = (SoapObject) envelope.bodyIn;

            exchangeClubScoreResponse = ScanSoapObject(response);
        } catch (Exception e) {
            // Each exception here turns into error code -10 with the no-connection message.
            e.printStackTrace();
            exchangeClubScoreResponse = new ExchangeClubScoreResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.no_connection_to_server));
            exchangeClubScoreResponse.setErrorModel(errorModel);
        }
        return exchangeClubScoreResponse;
        //endregion
    }

    /**
     * Returns null if the reply is empty or has no Code; any exception while reading becomes error
     * code -10 with the incorrect-response message.
     */
    private ExchangeClubScoreResponse ScanSoapObject(SoapObject result) throws SQLException {
        ExchangeClubScoreResponse exchangeClubScoreResponse = null;

        try {
            if (result.getPropertyCount() > 0) {
                SoapObject llSoapObject = (SoapObject) result.getProperty("ExchangeClubScoreResult");
                SoapPrimitive soapPrimitive;

                soapPrimitive = (SoapPrimitive) llSoapObject.getProperty("Code");

                if (soapPrimitive != null) {
                    // Code is parsed as a decimal integer; non-numeric text throws and ends in the
                    // catch.
                    int code = Integer.parseInt(soapPrimitive.toString());
                    if (code == 0) {
                        SoapPrimitive messageSoap = (SoapPrimitive) llSoapObject.getProperty("Description");
                        SoapPrimitive valueSoap = (SoapPrimitive) llSoapObject.getProperty("AdditionalData");
                        SoapPrimitive dateTimeSoap = (SoapPrimitive) llSoapObject.getProperty("PersianDateTime");
                        exchangeClubScoreResponse = new ExchangeClubScoreResponse();
                        // Always stores 0 here, because only a parsed Code of 0 reaches this
                        // branch.
                        exchangeClubScoreResponse.setCode(Integer.parseInt(soapPrimitive.toString()));
                        exchangeClubScoreResponse.setMessage(messageSoap.toString());
                        // The track code is always set to an empty string on success.
                        exchangeClubScoreResponse.setTrackCode("");
                        exchangeClubScoreResponse.setErrorModel(null);
                    } else {
                        exchangeClubScoreResponse = new ExchangeClubScoreResponse();
                        ErrorModel errorModel = new ErrorModel();
                        if (soapPrimitive != null)
                            errorModel.setCode(Integer.parseInt(soapPrimitive.toString()));

                        soapPrimitive = (SoapPrimitive) llSoapObject.getProperty("Description");
                        SoapPrimitive dateTimeSoap = (SoapPrimitive) llSoapObject.getProperty("PersianDateTime");
                        // If the Description cannot be read, the resulting exception replaces this
                        // error with code -10.
                        errorModel.setMessage(soapPrimitive.toString());

                        exchangeClubScoreResponse.setErrorModel(errorModel);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            exchangeClubScoreResponse = new ExchangeClubScoreResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
            exchangeClubScoreResponse.setErrorModel(errorModel);
        }
        return exchangeClubScoreResponse;
    }

}
