/*
 * Sends a 3G/4G internet charge purchase to the SOAP service and turns the reply into a
 * Charge3g4gResponseModel. Charge3g4g builds the request from shared static Invariants state, so
 * Invariants.charge3g4gRequestModel must be filled in before it is called. ScanSoapObject then
 * reads the Charge3g4gResult element and, for a reply with a numeric Code, writes a History row
 * through DataBaseHandler. Network and parse failures come back as a model whose ErrorModel has
 * code -10, not as exceptions. Errors raised while the request is being built still propagate,
 * such as a null request model or a failure while encrypting pin2.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.database.SQLException;


import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.History;
import com.cynovia.ikpayment.app.Model.ResponseModel.Charge3g4gResponseModel;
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

public class Charge3g4gService extends BaseService {

    /**
     * Used both as the SOAP element name and as the suffix of the SOAP action, so it must match
     * the server operation exactly.
     */
    private String METHOD_NAME = "Charge3g4g";
    /**
     * Needed for string resources in error and history text and to open the local database.
     */
    private Context context;

    /**
     * Only stores the context; callers must still handle the declared crypto exceptions.
     */
    public Charge3g4gService(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        this.context = context;
    }

    /**
     * Builds the request, makes one blocking HTTP call and parses the reply, so it must run off
     * the UI thread. The steps before the try are not guarded: a null request model, card number
     * or pin2 throws straight out of this method, and encryption failures surface as
     * BadPaddingException or IllegalBlockSizeException.
     */
    public Charge3g4gResponseModel Charge3g4g() throws BadPaddingException, IllegalBlockSizeException {

        // The action is the shared prefix from BaseService followed by the method name, for
        // example prefix + "Charge3g4g".
        String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;

        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        // Credentials and registration code come from static Invariants fields, not from the
        // request model.
        PropertyInfo pi2 = new PropertyInfo();
        pi2.setType(String.class);
        pi2.setName("username");
        pi2.setValue(Invariants.appUserName);
        Request.addProperty(pi2);

        PropertyInfo pi3 = new PropertyInfo();
        pi3.setType(String.class);
        pi3.setName("password");
        pi3.setValue(Invariants.appPassword);
        Request.addProperty(pi3);

        PropertyInfo pi4 = new PropertyInfo();
        pi4.setType(String.class);
        pi4.setName("registrationCode");
        pi4.setValue(Invariants.registrationCode);
        Request.addProperty(pi4);

        PropertyInfo pi5 = new PropertyInfo();
        pi5.setType(String.class);
        pi5.setName("cardNumber");

        // Equality against Invariants.fa_wallet_name picks the wallet case, which sends
        // Invariants.wallet_name in place of a card number; any other value is sent unchanged.
        if ( Invariants.charge3g4gRequestModel.getCardNumber().equals(Invariants.fa_wallet_name)) {

            pi5.setValue(Invariants.wallet_name);

        } else {
            pi5.setValue(Invariants.charge3g4gRequestModel.getCardNumber());
        }

        Request.addProperty(pi5);

        // getBytes uses the platform default charset before the bytes reach the inherited
        // encryption helper, and that helper's result is what the server receives as pin2.
        PropertyInfo pi10 = new PropertyInfo();
        pi10.setType(String.class);
        pi10.setName("pin2");
        //value should encrypt
        pi10.setValue(encryption.encryptInByte1(Invariants.charge3g4gRequestModel.getPin2().getBytes()));
        Request.addProperty(pi10);

        PropertyInfo pi9 = new PropertyInfo();
        pi9.setType(String.class);
        pi9.setName("phoneNumber");
        pi9.setValue(Invariants.charge3g4gRequestModel.getPhoneNumber());
        Request.addProperty(pi9);

        PropertyInfo pi6 = new PropertyInfo();
        pi6.setType(String.class);
        pi6.setName("amount");
        // The amount is sent exactly as the model's getter returns it; no formatting or range
        // check happens here.
        pi6.setValue(Invariants.charge3g4gRequestModel.getAmount());
        Request.addProperty(pi6);

        PropertyInfo pi11 = new PropertyInfo();
        pi11.setType(String.class);
        pi11.setName("profileId");
        pi11.setValue(Invariants.charge3g4gRequestModel.getProfileId());
        Request.addProperty(pi11);

        // SOAP 1.1 with dotNet set, the ksoap2 setting for a .NET style service.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);

        envelope.dotNet = true;

        envelope.setOutputSoapObject(Request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        Charge3g4gResponseModel charge3g4gResponseModel;
        // Any exception from the call or from casting bodyIn to SoapObject becomes code -10 with
        // the no-connection message. ScanSoapObject catches its own parse errors, so those arrive
        // as an incorrect-response model instead.
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);
            SoapObject sa = (SoapObject) envelope.bodyIn;
            charge3g4gResponseModel = ScanSoapObject(sa);
        } catch (Exception e) {
            charge3g4gResponseModel = new Charge3g4gResponseModel();

            e.printStackTrace();
            charge3g4gResponseModel = new Charge3g4gResponseModel();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.no_connection_to_server));
            charge3g4gResponseModel.setErrorModel(errorModel);
        }

        return charge3g4gResponseModel;
    }

    /**
     * A Code of 0 gives a success model with code, description and AdditionalData. Any other
     * number gives an ErrorModel with that code and the description. Both paths save a History
     * row. Returns null when the body has no properties or Code is null, so callers must check for
     * null as well as for an ErrorModel.
     */
    private Charge3g4gResponseModel ScanSoapObject(SoapObject sa) throws SQLException {
        Charge3g4gResponseModel charge3g4gResponseModel = new Charge3g4gResponseModel();
        try {
            if (sa.getPropertyCount() > 0) {
                SoapObject soapChild = (SoapObject) sa
                        .getProperty("Charge3g4gResult");

                SoapPrimitive code = (SoapPrimitive) soapChild
                        .getProperty("Code");
                if (code != null) {
                    // A Code that is not an integer makes parseInt throw, and the catch below
                    // turns that into code -10 with the incorrect-response message.
                    int c = Integer.parseInt(code.toString());
                    if (c == 0) {

                        SoapPrimitive Description = (SoapPrimitive) soapChild
                                .getProperty("Description");
                        SoapPrimitive AdditionalData = (SoapPrimitive) soapChild
                                .getProperty("AdditionalData");
                        // Description, AdditionalData and PersianDateTime must all be present; a
                        // missing one fails at toString and ends in the same catch.
                        SoapPrimitive PersianDateTime = (SoapPrimitive) soapChild
                                .getProperty("PersianDateTime");

                        charge3g4gResponseModel = new Charge3g4gResponseModel();
                        charge3g4gResponseModel.setCode(code.toString());
                        charge3g4gResponseModel.setDescription(Description.toString());
                        charge3g4gResponseModel.setAdditionalData(AdditionalData.toString());
                        // A null ErrorModel is how callers tell success from failure.
                        charge3g4gResponseModel.setErrorModel(null);

                        // The history row mixes server fields with values from the shared request
                        // model and Invariants.internetPlanName, so those must still hold this
                        // purchase's data when the reply is parsed. MoreInfo4 labels
                        // AdditionalData as the track number.
                        History history = new History();
                        history.setTitle(context.getResources().getString(R.string.buy_internet_charge));
                        history.setErrorCode(code.toString());
                        history.setMoreInfo1(context.getResources().getString(R.string.phone_number) + " : " + Invariants.charge3g4gRequestModel.getPhoneNumber());
                        history.setMoreInfo2(context.getResources().getString(R.string.amount) + " : " + Invariants.charge3g4gRequestModel.getAmount() + "0");
                        history.setMoreInfo3(context.getResources().getString(R.string.internet_plan_description) + " : " + Invariants.internetPlanName);
                        history.setMoreInfo4(context.getResources().getString(R.string.track_number) + " : " + charge3g4gResponseModel.getAdditionalData());
                        history.setDescription(Description.toString());
                        history.setAdditionalData(AdditionalData.toString());
                        history.setDate(PersianDateTime.toString());
                        DataBaseHandler db = new DataBaseHandler(context);
                        db.saveHistory(history);
                        return charge3g4gResponseModel;

                    } else {

                        // On this path the response model carries only the ErrorModel; its code,
                        // description and additional data stay unset.
                        ErrorModel errorModel = new ErrorModel();

                        errorModel.setCode(Integer.parseInt(code.toString()));

                        SoapPrimitive Description = (SoapPrimitive) soapChild
                                .getProperty("Description");
                        SoapPrimitive PersianDateTime = (SoapPrimitive) soapChild
                                .getProperty("PersianDateTime");

                        errorModel.setMessage(Description.toString());
                        charge3g4gResponseModel.setErrorModel(errorModel);

                        // Failed attempts are recorded too, but with fewer fields: no MoreInfo
                        // lines and no AdditionalData.
                        History history = new History();
                        history.setTitle(context.getResources().getString(R.string.buy_internet_charge));
                        history.setErrorCode(code.toString());
                        history.setDescription(Description.toString());
                        history.setDate(PersianDateTime.toString());
                        DataBaseHandler db = new DataBaseHandler(context);
                        db.saveHistory(history);
                        return charge3g4gResponseModel;

                    }

                }
            }
            // no result or no code in the response
            charge3g4gResponseModel = null;
        } catch (Exception e) {
            e.printStackTrace();
            charge3g4gResponseModel = new Charge3g4gResponseModel();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
            charge3g4gResponseModel.setErrorModel(errorModel);
        }
        return charge3g4gResponseModel;
    }

}
