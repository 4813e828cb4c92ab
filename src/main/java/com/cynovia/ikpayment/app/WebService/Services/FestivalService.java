/*
 * Sends the festival codes held in Invariants to a SOAP web service and copies the fields of the
 * CheckFestivalCodesResult element into a FestivalPrizeResponse. getService builds and sends the
 * request, and ScanSoapObject copies AdditionalData, Code, Description and PersianDateTime, each
 * only when it is present. The reply's Code is stored as data, and an error model is set only when
 * the call or the parsing throws, both using code -10. binaryToHex is a separate static helper
 * that formats a base-2 string as hexadecimal.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.ResponseModel.FestivalPrizeResponse;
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

public class FestivalService extends BaseService {

    /**
     * Must equal the server operation name, as it is the request element and the end of the SOAP
     * action.
     */
    private String METHOD_NAME = "CheckFestivalCodes";
    /**
     * Used only for the localized error messages.
     */
    private Context context;


    /**
     * Any crypto exception from the base constructor reaches the caller unchanged.
     */
    public FestivalService(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        super();
        this.context = context;
    }


    public FestivalPrizeResponse getService() {
        FestivalPrizeResponse festivalPrizeResponse;
        //region Creating SOAP
        String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;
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
        registerationCodePI = new PropertyInfo();
        registerationCodePI.setType(String.class);
        registerationCodePI.setName("registrationCode");
        // The registration code is taken from Invariants, so it must be set there before this
        // call.
        registerationCodePI.setValue(Invariants.registrationCode);
        request.addProperty(registerationCodePI);

        PropertyInfo codesPI;
        codesPI = new PropertyInfo();
        codesPI.setType(String.class);
        codesPI.setName("codes");
        // The festival codes are sent as one string field taken from Invariants.codes.
        codesPI.setValue(Invariants.codes);
        request.addProperty(codesPI);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // SOAP 1.1 with dotNet set so that parameters follow .NET encoding.
        envelope.dotNet = true;
        //Initialize the SoapObject
        //region Soap Request
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        // Keeps the raw reply in responseDump for logging after the call.
        androidHttpTransport.debug = true;
        //endregion

        //Invoke the SOAP call and receive the response in Object
        //region Executing the Service
        try {
            // Blocking network call; any failure, a server fault included, ends in the catch below
            // with code -10.
            androidHttpTransport.call(SOAP_ACTION, envelope);
            Log.d("TAG", "HTTP RESPONSE:\n" + androidHttpTransport.responseDump);
            // A SOAP fault body is not a SoapObject, so this cast throws and is reported as no
            // connection.
            SoapObject response = (SoapObject) envelope.bodyIn;
            festivalPrizeResponse = ScanSoapObject(response);
        } catch (Exception e) {
            e.printStackTrace();
            festivalPrizeResponse = new FestivalPrizeResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.no_connection_to_server));
            festivalPrizeResponse.setErrorModel(errorModel);
        }
        return festivalPrizeResponse;
        //endregion
    }

    /**
     * Returns null when the reply has no properties; otherwise each field is copied only when its
     * value is non-null, so absent fields keep their defaults.
     */
    private FestivalPrizeResponse ScanSoapObject(SoapObject result) throws SQLException {
        FestivalPrizeResponse festivalPrizeResponse = null;

        try {
            if (result.getPropertyCount() > 0) {
                SoapObject llSoapObject = (SoapObject) result.getProperty("CheckFestivalCodesResult");
                festivalPrizeResponse = new FestivalPrizeResponse();
                SoapPrimitive soapPrimitive = (SoapPrimitive) llSoapObject.getProperty("AdditionalData");
                if (soapPrimitive != null) {
                    // This cast assumes the primitive holds a String; any other type throws a
                    // ClassCastException, which turns the whole reply into an incorrect-response
                    // error.
                    String additionalData = (String) soapPrimitive.getValue();
                    festivalPrizeResponse.setAdditionalData(additionalData);
                }

                soapPrimitive = (SoapPrimitive) llSoapObject.getProperty("Code");
                if (soapPrimitive != null) {
                    String code = (String) soapPrimitive.getValue();
                    // Integer.valueOf requires decimal text: "3" stores 3, while non-numeric text
                    // throws and the reply becomes code -10.
                    festivalPrizeResponse.setCode(Integer.valueOf(code));

                }

                soapPrimitive = (SoapPrimitive) llSoapObject.getProperty("Description");
                if (soapPrimitive != null) {
                    String description = (String) soapPrimitive.getValue();
                    festivalPrizeResponse.setDescription(description);

                }

                soapPrimitive = (SoapPrimitive) llSoapObject.getProperty("PersianDateTime");
                if (soapPrimitive != null) {
                    String persianDateTime = (String) soapPrimitive.getValue();
                    festivalPrizeResponse.setPersianDateTime(persianDateTime);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Replaces any fields already copied, so a failure partway through leaves only the
            // error model.
            festivalPrizeResponse = new FestivalPrizeResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
            festivalPrizeResponse.setErrorModel(errorModel);
        }
        return festivalPrizeResponse;
    }

    public static String binaryToHex(String bin) {
        // Reads the string as a base-2 long and prints it as uppercase hex, right-aligned in 21
        // characters: "1010" gives 10, printed as "A" after 20 spaces. Digits other than 0 and 1,
        // or a value too large for a long, throw NumberFormatException.
        return String.format("%21X", Long.parseLong(bin, 2));
    }

}
