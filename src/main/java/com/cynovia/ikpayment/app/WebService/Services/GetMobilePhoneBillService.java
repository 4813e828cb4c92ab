/*
 * Requests a mobile phone bill for the phone number and bill type currently held in Invariants.
 * getMobileBill sends them with the app credentials and hands the response body to ScanSoapObject.
 * ScanSoapObject copies AdditionalData, the numeric Code, Description and PersianDateTime without
 * checking the code. A non-zero service code therefore reaches the caller with no ErrorModel, and
 * getCode is the only sign of it. Transport failures give code -10 with the no-connection message,
 * and parse failures give code -10 with the incorrect-response message.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.ResponseModel.GetMobilePhoneBillResponse;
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

public class GetMobilePhoneBillService extends BaseService {

    private String METHOD_NAME = "GetMobilePhoneBill";
    private Context context;

    public GetMobilePhoneBillService(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        this.context = context;
    }



    /**
     * The phone number and bill type are read from Invariants when this runs, so they must be set
     * before the call.
     */
    public GetMobilePhoneBillResponse getMobileBill() throws BadPaddingException, IllegalBlockSizeException {

        // This initial value is replaced on both the success path and the failure path.
        GetMobilePhoneBillResponse generalResponse = new GetMobilePhoneBillResponse();

        String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;

        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo username = new PropertyInfo();
        username.setType(String.class);
        username.setName("userName");
        username.setValue(Invariants.appUserName);
        Request.addProperty(username);

        PropertyInfo password = new PropertyInfo();
        password.setType(String.class);
        password.setName("password");
        password.setValue(Invariants.appPassword);
        Request.addProperty(password);

        PropertyInfo phoneNumber = new PropertyInfo();
        phoneNumber.setType(String.class);
        phoneNumber.setName("phoneNumber");
        phoneNumber.setValue(Invariants.mobilePhoneNumberToPayTheBill);
        Request.addProperty(phoneNumber);

        PropertyInfo type = new PropertyInfo();
        type.setType(String.class);
        type.setName("type");
        type.setValue(Invariants.getMobilePhoneBillType);
        Request.addProperty(type);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);


        androidHttpTransport.debug = true;
        try {



            androidHttpTransport.call(SOAP_ACTION, envelope);

            Log.d("TAG", "HTTP RESPONSE:\n" + androidHttpTransport.responseDump);


            SoapObject response = (SoapObject) envelope.bodyIn;
            generalResponse = ScanSoapObject(response);

        } catch (Exception e) {

            e.printStackTrace();
            generalResponse = new GetMobilePhoneBillResponse();

            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.no_connection_to_server));
            generalResponse.setErrorModel(errorModel);

        }

        return generalResponse;
    }


    /**
     * For an empty body this returns a fresh response with no fields set and no error model.
     */
    private GetMobilePhoneBillResponse ScanSoapObject(SoapObject response) throws SQLException {

        GetMobilePhoneBillResponse generalResponse;
        try {
            generalResponse = new GetMobilePhoneBillResponse();

            // The service code is not checked here, so the caller must compare getCode itself to
            // tell success from a service-side error.
            if (response.getPropertyCount() > 0) {

                SoapObject result = (SoapObject) response.getProperty("GetMobilePhoneBillResult");

                SoapPrimitive AdditionalData = (SoapPrimitive) result.getProperty("AdditionalData");
                generalResponse.setAdditionalData(AdditionalData.getValue().toString());

                SoapPrimitive Code = (SoapPrimitive) result.getProperty("Code");
                // Code is parsed to an Integer. A non-numeric value throws NumberFormatException,
                // which ends in the incorrect-response error rather than the no-connection one.
                generalResponse.setCode(Integer.valueOf(Code.getValue().toString()));

                // Description is optional: a missing or unreadable value becomes an empty string,
                // while failures on the other three fields abort the parse.
                try {
                    SoapPrimitive Description = (SoapPrimitive) result.getProperty("Description");
                    if (Description != null) {
                        generalResponse.setDescription(Description.getValue().toString());
                    } else {
                        generalResponse.setDescription( "");
                    }

                } catch (Exception e) {
                    generalResponse.setDescription("");
                }

                SoapPrimitive PersianDateTime = (SoapPrimitive) result.getProperty("PersianDateTime");
                generalResponse.setPersianDateTime(PersianDateTime.getValue().toString());

            }

        } catch (Exception e) {
            e.printStackTrace();

            generalResponse = new GetMobilePhoneBillResponse();

            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
            generalResponse.setErrorModel(errorModel);
        }
        return generalResponse;
    }
}
