/*
 * Sends a mobile top-up purchase to the SOAP service and records the outcome in the local history
 * database. buyCharge builds the request from the app credentials, the stored registration code
 * and the TopUpRequest fields, keeps the request in the topUpRequest field, and passes the
 * response body to ScanSoapObject. ScanSoapObject reads that field to describe the purchase, so it
 * relies on buyCharge having stored it first. A zero server Code yields a TopupResponse with
 * message and track code, a non-zero Code an ErrorModel with the server's code and description,
 * and both are written to history. Transport and parsing failures return ErrorModel code -10 with
 * different messages.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.util.Log;

import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.History;
import com.cynovia.ikpayment.app.Model.RequestModel.TopUpRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.TopupResponse;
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

/**
 * TopUp Service
 * buys a mobile charge and saves the result in the history
 */
public class TopUpService extends BaseService {

    private String METHOD_NAME = "Topup";
    /**
     * Set by each buyCharge call and read back by ScanSoapObject for the history entry's mobile
     * number and amount; a later call on the same instance overwrites it.
     */
    private TopUpRequest topUpRequest;

    private Context context;

    public TopUpService(Context context) throws NoSuchPaddingException ,
            NoSuchAlgorithmException ,InvalidKeyException {
        this.context = context;
    }

    /**
     * Building the request runs before the try block, so a null card number or PIN, or a
     * BadPaddingException or IllegalBlockSizeException from encryption, propagates to the caller
     * instead of becoming an ErrorModel.
     */
    public TopupResponse buyCharge(
            TopUpRequest topUpRequest)
            throws BadPaddingException, IllegalBlockSizeException {

        this.topUpRequest = topUpRequest;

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

        // Same preference file and key as the other services here; a missing registration code is
        // sent as null.
        SharedPreferences preferences = context.getSharedPreferences(
                "PutSharedPrePreference",
                context.MODE_PRIVATE);

        String registerationCode = preferences.getString("RegistrationCode", null);

        PropertyInfo registrationCode = new PropertyInfo();
        registrationCode.setType(String.class);
        registrationCode.setName("registrationCode");
        registrationCode.setValue(registerationCode);
        Request.addProperty(registrationCode);

        PropertyInfo cardNumber = new PropertyInfo();
        cardNumber.setType(String.class);
        cardNumber.setName("cardNumber");

        // When the card number equals Invariants.fa_wallet_name, Invariants.wallet_name is sent in
        // its place; any other value is sent unchanged, and a null card number throws at this
        // equals call.
        if(topUpRequest.getCardNumber().equals(Invariants.fa_wallet_name))
            cardNumber.setValue(Invariants.wallet_name);
        else
            cardNumber.setValue(topUpRequest.getCardNumber());

        Request.addProperty(cardNumber);

        PropertyInfo pin2 = new PropertyInfo();
        pin2.setType(String.class);
        pin2.setName("pin2");
        // The PIN's bytes, taken in the platform default charset, are passed through the inherited
        // encryption object's encryptInByte1 and its result is what the server receives.
        pin2.setValue(encryption.encryptInByte1(topUpRequest.getPin2().getBytes()));
        Request.addProperty(pin2);

        PropertyInfo mobilNumber = new PropertyInfo();
        mobilNumber.setType(String.class);
        mobilNumber.setName("phoneNumber");
        mobilNumber.setValue(topUpRequest.getMobileNumber());
        Request.addProperty(mobilNumber);

        PropertyInfo amount = new PropertyInfo();
        amount.setType(String.class);
        amount.setName("amount");
        // Amount and charge type are sent exactly as the request holds them, with no checking in
        // this method.
        amount.setValue(topUpRequest.getChargeAmount());
        Request.addProperty(amount);

        PropertyInfo topupType = new PropertyInfo();
        topupType.setType(String.class);
        topupType.setName("topupType");
        topupType.setValue(topUpRequest.getChargeType());
        Request.addProperty(topupType);

        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.dotNet = true;

        soapEnvelope.setOutputSoapObject(Request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        try {
            androidHttpTransport.call(SOAP_ACTION, soapEnvelope);

            // Exceptions from the call or from this cast go to the catch below and return the
            // no-connection message.
            SoapObject response = (SoapObject)soapEnvelope.bodyIn;

            return ScanSoapObject(response);

        } catch(Exception e) {
            e.printStackTrace();

            TopupResponse topUpResponse = new TopupResponse();

            ErrorModel error = new ErrorModel();
            error.setCode(-10);
            error.setMessage(context.getString(R.string.no_connection_to_server));
            topUpResponse.setErrorModel(error);

            return topUpResponse;
        }
    }


    private TopupResponse ScanSoapObject(SoapObject response) throws SQLException {
        try {

            // When the body has no properties or Code is missing, nothing is saved to history and
            // null is returned.
            if (response.getPropertyCount() > 0) {

                SoapObject topupResult = (SoapObject) response.getProperty("TopupResult");

                SoapPrimitive code = (SoapPrimitive) topupResult.getProperty("Code");

                if(code != null ){
                    // Code is parsed as an integer: "0" takes the success branch, "12" the error
                    // branch with ErrorModel code 12, and a non-numeric value throws
                    // NumberFormatException, which the catch turns into the incorrect-response
                    // error.
                    if(Integer.parseInt(code.toString()) == 0){
                        SoapPrimitive description = (SoapPrimitive) topupResult.getProperty("Description");
                        SoapPrimitive additionalData = (SoapPrimitive) topupResult.getProperty("AdditionalData");
                        SoapPrimitive persianDatTime = (SoapPrimitive) topupResult.getProperty("PersianDateTime");

                        TopupResponse buyChargeResponse = new TopupResponse();

                        buyChargeResponse.setCode(Integer.parseInt(code.toString()));
                        buyChargeResponse.setMessage(description.toString());
                        // AdditionalData becomes the track code returned to the caller and is also
                        // stored as the history entry's additional data.
                        buyChargeResponse.setTrackCode(additionalData.toString());
                        buyChargeResponse.setErrorModel(null);

                        History history = new History();
                        history.setTitle(context.getResources().getString(R.string.buy_charge));
                        history.setErrorCode(code.toString());
                        history.setDescription(description.toString());
                        history.setAdditionalData(additionalData.toString());
                        history.setDate(persianDatTime.toString());
                        // Each detail line is a label string, " : ", then the raw value; with an
                        // amount of 10000 the second line ends in " : 10000".
                        history.setMoreInfo1(context.getResources().getString(R.string.mobile_number)
                                +" : "+topUpRequest.getMobileNumber());
                        history.setMoreInfo2(context.getResources().getString(R.string.charge_amount)
                                +" : "+topUpRequest.getChargeAmount());

                        // Saving happens before returning, so an exception from the database also
                        // lands in the catch, and the caller sees the incorrect-response error
                        // even though the server reported Code 0.
                        DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
                        dataBaseHandler.saveHistory(history);

                        return buyChargeResponse;

                    }else{
                        TopupResponse buyChargeResponse = new TopupResponse();

                        ErrorModel errorModel = new ErrorModel();
                        errorModel.setCode(Integer.parseInt(code.toString()));

                        // A missing Description or PersianDateTime makes the toString calls below
                        // throw a NullPointerException, which is caught and reported as an
                        // incorrect response.
                        SoapPrimitive description = (SoapPrimitive) topupResult.getProperty("Description");
                        SoapPrimitive persianDatTime = (SoapPrimitive) topupResult.getProperty("PersianDateTime");

                        errorModel.setMessage(description.toString());

                        buyChargeResponse.setErrorModel(errorModel);

                        // The failure entry stores code, description and date, but no additional
                        // data and no mobile number or amount.
                        History history = new History();
                        history.setTitle(context.getResources().getString(R.string.buy_charge));
                        history.setErrorCode(code.toString());
                        history.setDescription(description.toString());
                        history.setDate(persianDatTime.toString());

                        DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
                        dataBaseHandler.saveHistory(history);

                        return buyChargeResponse;
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();

            TopupResponse topUpResponse = new TopupResponse();

            ErrorModel error = new ErrorModel();
            error.setCode(-10);
            error.setMessage(context.getString(R.string.incorrect_response_from_server));
            topUpResponse.setErrorModel(error);

            return topUpResponse;
        }

        return null;
    }
}
