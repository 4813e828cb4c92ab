/*
 * Submits a charity payment to the SOAP service and records the outcome in local history.
 * payCharity stores the CharityRequest in a field before calling, because ScanSoapObject later
 * reads its name and amount for the history row, so the two run in that order on the same
 * instance. The Code in CharityResult decides between a success response carrying the track code
 * and an ErrorModel. Both outcomes write a History row through DataBaseHandler. Network and parse
 * failures come back as an ErrorModel with code -10.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;


import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.History;
import com.cynovia.ikpayment.app.Model.RequestModel.CharityRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.CharityResponse;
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

public class CharityService extends BaseService {


    /**
     * Used both as the SOAP element name and as the action suffix, so it must match the server
     * operation.
     */
    private String METHOD_NAME = "Charity";
    private Context context;

    /**
     * Holds the request last passed to payCharity, so ScanSoapObject can use its charity name and
     * amount.
     */
    private CharityRequest charityRequest;

    public CharityService(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        this.context = context;
    }

    /**
     * Makes one blocking HTTP call, so it must run off the UI thread. Card number, pin2, charity
     * code and amount are read before the try, so a null request or null card number or pin2
     * throws out of this method, and encryption failures surface as the declared exceptions.
     */
    public CharityResponse payCharity(CharityRequest charityRequest) throws BadPaddingException, IllegalBlockSizeException {

        this.charityRequest = charityRequest;

        String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;

        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo pi2 = new PropertyInfo();
        pi2.setType(String.class);
        pi2.setName("userName");
        pi2.setValue(Invariants.appUserName);
        Request.addProperty(pi2);

        PropertyInfo pi3 = new PropertyInfo();
        pi3.setType(String.class);
        pi3.setName("password");
        pi3.setValue(Invariants.appPassword);
        Request.addProperty(pi3);

        // The registration code comes from SharedPreferences, and null is sent if it was never
        // stored.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "PutSharedPrePreference", Context.MODE_PRIVATE);
        String RegistrationCode = sharedPreferences.getString("RegistrationCode", null);

        PropertyInfo pi4 = new PropertyInfo();
        pi4.setType(String.class);
        pi4.setName("registrationCode");
        pi4.setValue(RegistrationCode);
        Request.addProperty(pi4);

        PropertyInfo pi5 = new PropertyInfo();
        pi5.setType(String.class);
        pi5.setName("cardNumber");

        // When the card number equals Invariants.fa_wallet_name, the value sent is
        // Invariants.wallet_name; any other value is sent unchanged.
        if ( charityRequest.getCardNumber().equals(Invariants.fa_wallet_name)) {

            pi5.setValue(Invariants.wallet_name);

        } else {
            pi5.setValue(charityRequest.getCardNumber());
        }

        Request.addProperty(pi5);

        // getBytes uses the platform default charset before the bytes reach the inherited
        // encryption helper.
        PropertyInfo pi10 = new PropertyInfo();
        pi10.setType(String.class);
        pi10.setName("pin2");
        //value should encrypt
        pi10.setValue(encryption.encryptInByte1(charityRequest.getPin2().getBytes()));
        Request.addProperty(pi10);

        // The charity code is sent under the parameter name "terminalId".
        PropertyInfo pi11 = new PropertyInfo();
        pi11.setType(String.class);
        pi11.setName("terminalId");
        pi11.setValue(charityRequest.getCharityCode());
        Request.addProperty(pi11);

        PropertyInfo pi6 = new PropertyInfo();
        pi6.setType(String.class);
        pi6.setName("amount");
        pi6.setValue(charityRequest.getCharityAmount());
        Request.addProperty(pi6);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;

        envelope.setOutputSoapObject(Request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        CharityResponse charityResponse;
        // Any exception from the call or from casting bodyIn becomes code -10 with the
        // no-connection message.
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject sa = (SoapObject) envelope.bodyIn;
            charityResponse = ScanSoapObject(sa);
        } catch (Exception e) {
            e.printStackTrace();
            charityResponse = new CharityResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.no_connection_to_server));
            charityResponse.setErrorModel(errorModel);
        }

        return charityResponse;
    }

    /**
     * Neither branch returns early: both fall through to the final return. The result is null when
     * the body has no properties or Code is null, so callers must check for null as well as for an
     * ErrorModel.
     */
    private CharityResponse ScanSoapObject(SoapObject sa) throws SQLException {
        CharityResponse charityResponse = null;
        try {
            if (sa.getPropertyCount() > 0) {
                SoapObject soapChild = (SoapObject) sa
                        .getProperty("CharityResult");

                SoapPrimitive code = (SoapPrimitive) soapChild
                        .getProperty("Code");
                if (code != null) {
                    // A Code that is not an integer makes parseInt throw, which ends in the
                    // incorrect-response catch.
                    int c = Integer.parseInt(code.toString());
                    if (c == 0) {

                        SoapPrimitive Description = (SoapPrimitive) soapChild
                                .getProperty("Description");
                        SoapPrimitive AdditionalData = (SoapPrimitive) soapChild
                                .getProperty("AdditionalData");
                        SoapPrimitive PersianDateTime = (SoapPrimitive) soapChild
                                .getProperty("PersianDateTime");

                        // On success the code is stored as an int, Description becomes the message
                        // and AdditionalData becomes the track code.
                        charityResponse = new CharityResponse();
                        charityResponse.setCode(Integer.parseInt(code.toString()));
                        charityResponse.setMessage(Description.toString());
                        charityResponse.setTrackCode(AdditionalData.toString());
                        charityResponse.setErrorModel(null);

                        History history = new History();
                        history.setTitle(context.getResources().getString(R.string.charity));
                        history.setErrorCode(code.toString());
                        history.setDescription(Description.toString());
                        history.setAdditionalData(AdditionalData.toString());
                        history.setDate(PersianDateTime.toString());
                        // The charity name and amount come from the stored request field, not from
                        // the reply, and the amount is shown as passed in.
                        history.setMoreInfo1(context.getResources().getString(R.string.charity_center) + " : " + charityRequest.getCharityName());
                        history.setMoreInfo2(context.getResources().getString(R.string.amount) + " : " + charityRequest.getCharityAmount());
                        DataBaseHandler db = new DataBaseHandler(context);
                        db.saveHistory(history);

                    } else {

                        // On this path the response carries only the ErrorModel, with the server's
                        // code and description.
                        charityResponse = new CharityResponse();

                        ErrorModel errorModel = new ErrorModel();

                        errorModel.setCode(Integer.parseInt(code.toString()));

                        SoapPrimitive Description = (SoapPrimitive) soapChild
                                .getProperty("Description");
                        SoapPrimitive PersianDateTime = (SoapPrimitive) soapChild
                                .getProperty("PersianDateTime");

                        errorModel.setMessage(Description.toString());
                        charityResponse.setErrorModel(errorModel);

                        // Failed attempts are recorded too, without AdditionalData or MoreInfo
                        // lines.
                        History history = new History();
                        history.setTitle(context.getResources().getString(R.string.charity));
                        history.setErrorCode(code.toString());
                        history.setDescription(Description.toString());
                        history.setDate(PersianDateTime.toString());
                        DataBaseHandler db = new DataBaseHandler(context);
                        db.saveHistory(history);

                    }

                }
            }
        } catch (Exception e) {
            // Parse failures land here, including a missing Description or PersianDateTime, and
            // replace any partly built response with code -10 and the incorrect-response message.
            e.printStackTrace();
            charityResponse = new CharityResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
            charityResponse.setErrorModel(errorModel);
        }
        return charityResponse;
    }

}
