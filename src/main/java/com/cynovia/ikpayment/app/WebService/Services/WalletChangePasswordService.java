/*
 * Changes the wallet PIN through the SOAP service. changePin sends the app credentials, the
 * registration code and phone number kept in the "PutSharedPrePreference" preferences, and the old
 * and new PINs each passed through the inherited encryption object; ScanSoapObject then maps the
 * reply. Code 0 gives a WalletPinResponse with the server's code and description, and any other
 * Code an ErrorModel holding them. Transport failures and unreadable replies both return
 * ErrorModel code -10 with different messages, and a body without properties or without Code gives
 * null. Nothing is written to the history database.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.util.Log;

import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.RequestModel.WalletChangePinRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.WalletPinResponse;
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
 *
 * change wallet pin
 *
 */
public class WalletChangePasswordService extends BaseService {

    private String METHOD_NAME = "WalletChangePin";
    private WalletChangePinRequest walletChangePinRequest;

    private Context context;

    public WalletChangePasswordService(Context context) throws NoSuchPaddingException ,NoSuchAlgorithmException ,InvalidKeyException {
        this.context = context;
    }

    /**
     * change pin
     */
    public WalletPinResponse changePin(WalletChangePinRequest walletChangePinRequest)
            throws BadPaddingException, IllegalBlockSizeException {

        this.walletChangePinRequest = walletChangePinRequest;

        // Building the request, including encryption of both PINs, runs outside the try block, so
        // a null PIN or a BadPaddingException or IllegalBlockSizeException from encryption reaches
        // the caller instead of an ErrorModel.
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

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "PutSharedPrePreference",
                context.MODE_PRIVATE);

        String registerationCode = sharedPreferences.getString("RegistrationCode", null);

        PropertyInfo registrationCode = new PropertyInfo();
        registrationCode.setType(String.class);
        registrationCode.setName("registrationCode");
        registrationCode.setValue(registerationCode);
        Request.addProperty(registrationCode);

        // The same preference file is opened again to read the phone number; a missing PhoneNumber
        // is sent as a null value.
        SharedPreferences prefs = context.getSharedPreferences(
                "PutSharedPrePreference",
                Context.MODE_PRIVATE);

        String phoneNumber = prefs.getString("PhoneNumber", null);

        PropertyInfo phoneNumberInfo = new PropertyInfo();
        phoneNumberInfo.setType(String.class);
        phoneNumberInfo.setName("phoneNumber");
        phoneNumberInfo.setValue(phoneNumber);
        Request.addProperty(phoneNumberInfo);

        PropertyInfo oldPinProperty = new PropertyInfo();
        oldPinProperty.setType(String.class);
        oldPinProperty.setName("oldPin");

        // Both PINs go through the same encryptInByte1 call on their default-charset bytes, so old
        // and new are encoded the same way.
        oldPinProperty.setValue(encryption.encryptInByte1(walletChangePinRequest.getOldPin().getBytes()));

        Request.addProperty(oldPinProperty);

        PropertyInfo newPinProperty = new PropertyInfo();
        newPinProperty.setType(String.class);
        newPinProperty.setName("newPin");
        newPinProperty.setValue(encryption.encryptInByte1(walletChangePinRequest.getNewPin().getBytes()));
        Request.addProperty(newPinProperty);


        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Same SOAP 1.1 envelope with the dotNet flag as the other services in this package.
        soapEnvelope.dotNet = true;

        soapEnvelope.setOutputSoapObject(Request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        try {
            androidHttpTransport.call(SOAP_ACTION, soapEnvelope);

            SoapObject response = (SoapObject)soapEnvelope.bodyIn;
            // Exceptions thrown by the call, such as a timeout or an unreachable host, end up in
            // the catch and return the no-connection message.
            return ScanSoapObject(response);

        } catch(Exception e) {
            e.printStackTrace();

            WalletPinResponse changePinWalletResponse = new WalletPinResponse();

            ErrorModel error = new ErrorModel();
            error.setCode(-10);
            error.setMessage(context.getString(R.string.no_connection_to_server));
            changePinWalletResponse.setErrorModel(error);

            return changePinWalletResponse;
        }
    }


    private WalletPinResponse ScanSoapObject(SoapObject response) throws SQLException {
        try {

            // Null is returned without an ErrorModel when the body has no properties or
            // WalletChangePinResult has no Code.
            if (response.getPropertyCount() > 0) {

                SoapObject walletChangePinResult = (SoapObject) response.getProperty("WalletChangePinResult");

                SoapPrimitive code = (SoapPrimitive) walletChangePinResult.getProperty("Code");

                if(code != null){

                    // Example: a Code of "0" gives a response with code 0 and the server's
                    // description, while "5" gives an ErrorModel with code 5; a non-integer Code
                    // throws and becomes the incorrect-response error.
                    if(Integer.parseInt(code.toString()) == 0){

                        SoapPrimitive description = (SoapPrimitive) walletChangePinResult.getProperty("Description");

                        WalletPinResponse changePinWalletResponse = new WalletPinResponse();

                        changePinWalletResponse.setCode(Integer.parseInt(code.toString()));
                        // A missing Description makes this toString throw, which is reported as an
                        // incorrect response even on Code 0.
                        changePinWalletResponse.setMessage(description.toString());
                        changePinWalletResponse.setErrorModel(null);

                        return changePinWalletResponse;

                    }else{
                        WalletPinResponse changePinWalletResponse = new WalletPinResponse();

                        ErrorModel errorModel = new ErrorModel();
                        errorModel.setCode(Integer.parseInt(code.toString()));

                        SoapPrimitive description = (SoapPrimitive) walletChangePinResult.getProperty("Description");
                        SoapPrimitive persianDatTime = (SoapPrimitive) walletChangePinResult.getProperty("PersianDateTime");

                        errorModel.setMessage(description.toString());

                        changePinWalletResponse.setErrorModel(errorModel);

                        return changePinWalletResponse;
                    }

                }

            }

        }catch (Exception ex){
            // Covers a missing WalletChangePinResult, a wrong cast, a non-numeric Code and a
            // missing Description alike, all with code -10.
            ex.printStackTrace();

            WalletPinResponse changePinWalletResponse = new WalletPinResponse();

            ErrorModel error = new ErrorModel();
            error.setCode(-10);
            error.setMessage(context.getString(R.string.incorrect_response_from_server));
            changePinWalletResponse.setErrorModel(error);

            return changePinWalletResponse;
        }

        return null;
    }
}
