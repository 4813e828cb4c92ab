/*
 * Fetches the terminal list from the SOAP web service and turns it into a CharityListResponse of
 * Charity entries. getList builds the request from the app credentials in Invariants and the
 * registration code kept in the "PutSharedPrePreference" preferences, sends it to the inherited
 * url, and hands the response body to ScanSoapObject. Failures come back as a response with an
 * ErrorModel of code -10: a failed call gets the no-connection message, an unreadable body the
 * incorrect-response message. ScanSoapObject can also return null, and getList passes that on
 * unchanged.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.util.Log;

import com.cynovia.ikpayment.app.Model.Charity;
import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.ResponseModel.CharityListResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.WebService.Base.BaseService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Terminal ListService
 */
public class TerminalListService extends BaseService {

    /**
     * Serves as both the request element name and the suffix appended to SOAP_ACTION_PART_ONE to
     * form the SOAP action.
     */
    private String METHOD_NAME = "GetTerminalList";

    private Context context;

    public TerminalListService(Context context) throws NoSuchPaddingException ,
            NoSuchAlgorithmException ,InvalidKeyException {
        this.context = context;
    }

    /**
     * Blocks on a synchronous HTTP call; errors from the call and from parsing are returned inside
     * the response rather than thrown.
     */
    public CharityListResponse getList(){

        final String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;

        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo userName = new PropertyInfo();
        userName.setType(String.class);
        userName.setName("userName");
        userName.setValue(Invariants.appUserName);
        Request.addProperty(userName);

        PropertyInfo password = new PropertyInfo();
        password.setType(String.class);
        password.setName("password");
        password.setValue(Invariants.appPassword);
        Request.addProperty(password);

        SharedPreferences prefs = context.getSharedPreferences(
                "PutSharedPrePreference",
                Context.MODE_PRIVATE);

        // A missing registration code reads as null, and the property is still added with that
        // null value rather than skipped.
        String registeratinCode = prefs.getString("RegistrationCode", null);

        PropertyInfo registrationCode = new PropertyInfo();
        registrationCode.setType(String.class);
        registrationCode.setName("registrationCode");
        registrationCode.setValue(registeratinCode);
        Request.addProperty(registrationCode);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // ksoap2's dotNet flag switches the envelope to the element encoding that .NET web
        // services expect.
        soapEnvelope.dotNet = true;

        soapEnvelope.setOutputSoapObject(Request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

        try {
            androidHttpTransport.call(SOAP_ACTION, soapEnvelope);

            // An exception from the call or from this cast lands in the catch below and is
            // reported as no connection, not as a bad response.
            SoapObject response = (SoapObject) soapEnvelope.bodyIn;
            return ScanSoapObject(response);

        } catch(Exception e) {
            e.printStackTrace();

            CharityListResponse terminalListResponse = new CharityListResponse();

            ErrorModel error = new ErrorModel();
            error.setCode(-10);
            error.setMessage(context.getString(R.string.no_connection_to_server));
            terminalListResponse.setErrorModel(error);

            return terminalListResponse;
        }
    }


    /**
     * Parses the terminal list, sent as "code@name" entries separated by '$'.
     */
    private CharityListResponse ScanSoapObject(SoapObject response) throws SQLException {
        // Every exception in this block, such as a missing GetTerminalListResult, a wrong cast or
        // a malformed entry, ends in the incorrect-response error below.
        try {

            if (response.getPropertyCount() > 0) {

                SoapObject terminalListResult = (SoapObject) response.getProperty("GetTerminalListResult");

                SoapPrimitive additionalData = (SoapPrimitive) terminalListResult.getProperty("AdditionalData");

                String additionalDataString = (String) additionalData.getValue();

                if(additionalDataString != null){

                    CharityListResponse charityListResponse = new CharityListResponse();

                    ArrayList<Charity> chLst = new ArrayList<Charity>();
                    // Example: "12@Alpha$34@Beta" splits into two entries with codes 12 and 34.
                    // Java's split drops trailing empty pieces, so "12@Alpha$" gives one entry,
                    // but a leading or doubled '$' leaves an empty piece that has no '@' and
                    // fails.
                    String [] tempList = additionalDataString.isEmpty() ? new String[0] : additionalDataString.split("\\$");

                    for(String temp : tempList){
                        String [] charityPro = temp.split("@");
                        Charity chr = new Charity();

                        chr.setCode(charityPro[0]);
                        // An entry without '@' throws here, and the whole list becomes the
                        // incorrect-response error. An empty AdditionalData gives an empty list.
                        // Text after a second '@' is ignored.
                        chr.setName(charityPro[1]);

                        chLst.add(chr);
                    }

                    charityListResponse.setCharityList(chLst);
                    // Success is marked by a null ErrorModel, while both error paths set one.
                    charityListResponse.setErrorModel(null);
                    return charityListResponse;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();

            CharityListResponse terminalListResponse = new CharityListResponse();

            ErrorModel error = new ErrorModel();
            error.setCode(-10);
            error.setMessage(context.getString(R.string.incorrect_response_from_server));
            terminalListResponse.setErrorModel(error);

            return terminalListResponse;

        }

        // Reached when the body has no properties or AdditionalData holds a null value; the caller
        // then gets null with no ErrorModel.
        return null;
    }
}
