/*
 * Fetches the insurance list from a SOAP web service and returns it as a CharityListResponse of
 * Charity entries. getList sends the shared app credentials and the stored registration code with
 * ksoap2. ScanSoapObject then splits the reply's AdditionalData into code and name pairs. Success
 * rests only on AdditionalData holding a non-null String, because Code and Description are never
 * read. Any exception yields an ErrorModel with code -10, while a reply with no properties or a
 * null AdditionalData value yields null.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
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

public class InsuranceListService extends BaseService {

    /**
     * Names both the request element and the end of the SOAP action.
     */
    private String METHOD_NAME = "GetInsuranceList";
    private Context context;

    public InsuranceListService(Context context) throws
            NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        this.context = context;
    }

    /**
     * Blocks until the server replies or the call fails, and returns a list, an ErrorModel-only
     * response or null.
     */
    public CharityListResponse getList() {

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

        // A missing key gives null, which is sent in the request as it is.
        String registerationCode = context.getSharedPreferences("PutSharedPrePreference", Context.MODE_PRIVATE).getString("RegistrationCode", null);
        PropertyInfo propInfo3 = new PropertyInfo();
        propInfo3.setType(String.class);
        propInfo3.setName("registrationCode");
        propInfo3.setValue(registerationCode);
        request.addProperty(propInfo3);


        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        final HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        // debug must be on for responseDump to hold the raw reply that is logged below.
        androidHttpTransport.debug = true;
        CharityListResponse charityListResponse;
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Log.d("TAG", "HTTP RESPONSE:\n" + androidHttpTransport.responseDump);

            // A body that is not a SoapObject fails this cast and is reported as a connection
            // error with code -10.
            SoapObject response = (SoapObject) envelope.bodyIn;
            charityListResponse = ScanSoapObject(response);
        } catch (Exception e) {
            e.printStackTrace();
            charityListResponse = new CharityListResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.no_connection_to_server));
            charityListResponse.setErrorModel(errorModel);
        }
        return charityListResponse;
    }

    /**
     * Code is not checked, so the outcome depends on AdditionalData alone. The method returns null
     * when the reply has no properties or the value is null.
     */
    private CharityListResponse ScanSoapObject(SoapObject result) throws SQLException {

        CharityListResponse charityListResponse = null;
        try {
            if (result.getPropertyCount() > 0) {
                SoapObject insuranceListResult = (SoapObject) result.getProperty("GetInsuranceListResult");
                // A missing AdditionalData property leads to the catch and the -10
                // incorrect-response error.
                SoapPrimitive ad = (SoapPrimitive) insuranceListResult.getProperty("AdditionalData");
                // A value that is not a String throws ClassCastException and is reported as -10.
                String additionalData = (String) ad.getValue();
                if (additionalData != null) {
                    charityListResponse = new CharityListResponse();

                    // Entries are separated by '$', each entry is code@name
                    ArrayList<Charity> charities = new ArrayList<>();
                    String[] tempList = additionalData.isEmpty() ? new String[0] : additionalData.split("\\$");
                    for (String aTempList : tempList) {
                        // Example: "1@A$2@B" gives the charities (1, A) and (2, B). Extra '@'
                        // fields are ignored, and an empty string gives an empty list. An entry
                        // without '@' throws at index 1. That turns the whole response into the
                        // -10 error, with no partial list.
                        String[] charityPro = aTempList.split("@");
                        Charity c = new Charity();
                        c.setCode(charityPro[0]);
                        c.setName(charityPro[1]);
                        charities.add(c);
                    }

                    // The ErrorModel is cleared on success, so only failures carry one.
                    charityListResponse.setCharityList(charities);
                    charityListResponse.setErrorModel(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            charityListResponse = new CharityListResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
            charityListResponse.setErrorModel(errorModel);
        }
        return charityListResponse;
    }

}
