/*
 * Fetches the list of charities from the SOAP service and parses it into a CharityListResponse.
 * getList sends the app credentials and a registration code read from SharedPreferences.
 * ScanSoapObject reads only the AdditionalData text of GetCharityListResult and splits it into
 * Charity objects. No Code field is checked and nothing is written to the database. Connection and
 * parse failures both return an ErrorModel with code -10 and differ only in their message.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;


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

public class CharityListService extends BaseService {

    /**
     * Used both as the SOAP element name and as the action suffix, so it must match the server
     * operation.
     */
    private String METHOD_NAME = "GetCharityList";
    private Context context;

    public CharityListService(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        this.context = context;
    }

    /**
     * Makes one blocking HTTP call, so it must run off the UI thread.
     */
    public CharityListResponse getList() {

        String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;

        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo pi2 = new PropertyInfo();
        pi2.setType(String.class);
        pi2.setName("userName");
        pi2.setValue(Invariants.appUserName);
        Request.addProperty(pi2);

        PropertyInfo pi4 = new PropertyInfo();
        pi4.setType(String.class);
        pi4.setName("password");
        pi4.setValue(Invariants.appPassword);
        Request.addProperty(pi4);

        // The registration code is read from the "PutSharedPrePreference" file under
        // "RegistrationCode". If it was never stored, the default null is what gets sent.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "PutSharedPrePreference", Context.MODE_PRIVATE);
        String RegistrationCode = sharedPreferences.getString("RegistrationCode", null);

        PropertyInfo pi10 = new PropertyInfo();
        pi10.setType(String.class);
        pi10.setName("registrationCode");
        pi10.setValue(RegistrationCode);
        Request.addProperty(pi10);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;

        envelope.setOutputSoapObject(Request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        CharityListResponse charityListResponse;
        // Any exception from the call or from casting bodyIn is reported as code -10 with the
        // no-connection message.
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject sa = (SoapObject) envelope.bodyIn;
            charityListResponse = ScanSoapObject(sa);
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
     * Returns null when the body has no properties or AdditionalData has a null value. Otherwise
     * it returns a response holding a list, possibly empty, or the incorrect-response error.
     */
    private CharityListResponse ScanSoapObject(SoapObject sa) throws SQLException {
        CharityListResponse charityListResponse = null;
        try {
            if (sa.getPropertyCount() > 0) {
                SoapObject soapChild = (SoapObject) sa
                        .getProperty("GetCharityListResult");

                SoapPrimitive AdditionalData = (SoapPrimitive) soapChild
                        .getProperty("AdditionalData");
                // The value is cast to String, so a value of any other type throws and becomes the
                // incorrect-response error below.
                String atrribute = (String) AdditionalData.getValue();

                if (atrribute != null) {

                    charityListResponse = new CharityListResponse();

                    ArrayList<Charity> charityArrayList = new ArrayList<>();
                    // entries are separated by '$', code and name by '@'
                    String[] tempList = atrribute.isEmpty() ? new String[0] : atrribute.split("\\$");
                    // For example "12@Alpha$34@Beta" splits into two entries, giving charities
                    // with codes "12" and "34". String.split drops trailing empty strings, so
                    // "12@Alpha$" yields one entry.
                    for (String entry : tempList) {
                        // An empty AdditionalData string gives an empty list. An entry without '@'
                        // makes charityPro[1] throw. The whole list is then reported as an
                        // incorrect response. Text after a second '@' is ignored.
                        String[] charityPro = entry.split("@");
                        Charity charity = new Charity();
                        charity.setCode(charityPro[0]);
                        charity.setName(charityPro[1]);
                        charityArrayList.add(charity);
                    }
                    charityListResponse.setCharityList(charityArrayList);
                    // A null ErrorModel marks success for callers.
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
