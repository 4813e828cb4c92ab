/*
 * Fetches the user's new private messages from a SOAP web service and turns them into a
 * GetNewPrivateMessagesResponse. getMessages builds the request from the shared app credentials
 * and the registration code kept in shared preferences. It sends the request with ksoap2 to the
 * URL from BaseService and hands the reply body to ScanSoapObject. ScanSoapObject reads Code and
 * either splits AdditionalData into Message objects or copies Description into an ErrorModel.
 * Exceptions in either method become an ErrorModel with code -10, told apart only by the message
 * text, and a reply with no properties or a null Code yields null.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.Message;
import com.cynovia.ikpayment.app.Model.RequestModel.TopUpRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.GetNewPrivateMessagesResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.WebService.Base.BaseService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetNewPrivateMessageService extends BaseService {

    /**
     * Used both as the request element name and as the suffix of the SOAP action, so the two
     * always name the same server operation.
     */
    private String METHOD_NAME = "GetNewPrivateMessages";
    private TopUpRequest topUpRequest;
    /**
     * Needed for the shared preferences that hold the registration code and for the localized
     * error strings.
     */
    private Context context;

    public GetNewPrivateMessageService(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        this.context = context;
    }

    /**
     * Blocks until the server answers or the call fails, then returns a parsed response, a
     * response carrying only an ErrorModel, or null passed on from ScanSoapObject.
     */
    public GetNewPrivateMessagesResponse getMessages() throws BadPaddingException, IllegalBlockSizeException {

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


        // A missing key gives null, which is added to the request as it is rather than failing
        // here.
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
        GetNewPrivateMessagesResponse response;
        try {
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Log.d("TAG", "HTTP RESPONSE:\n" + androidHttpTransport.responseDump);

            // A body that is not a SoapObject fails this cast and ends in the catch below as a
            // connection error.
            SoapObject response_soap = (SoapObject) envelope.bodyIn;
            response = ScanSoapObject(response_soap);
        } catch (Exception e) {
            e.printStackTrace();
            response = new GetNewPrivateMessagesResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.no_connection_to_server));
            response.setErrorModel(errorModel);
        }
        return response;
    }

    /**
     * Callers of getMessages must handle a null result, because it is returned when the reply has
     * no properties or Code is null.
     */
    private GetNewPrivateMessagesResponse ScanSoapObject(SoapObject result) throws SQLException {

        GetNewPrivateMessagesResponse getNewPrivateMessagesResponse = null;
        try {
            if (result.getPropertyCount() > 0) {
                SoapObject privateMessagesResult = (SoapObject) result.getProperty("GetNewPrivateMessagesResult");
                SoapPrimitive code = (SoapPrimitive) privateMessagesResult.getProperty("Code");
                if (code != null) {
                    // A non-numeric Code makes parseInt throw, and the catch at the end reports it
                    // as an incorrect response.
                    if (Integer.parseInt(code.toString()) == 0) // Success
                    {
                        // If AdditionalData is absent or null, the split below fails and the catch
                        // reports -10.
                        SoapPrimitive ad = (SoapPrimitive) privateMessagesResult.getProperty("AdditionalData");

                        // Rows are separated by '$', fields inside a row by '#': message#date
                        List<Message> messageList = new ArrayList<>();
                        String[] tempList = ad.toString().split("\\$");
                        for (int i = 0; i < tempList.length; i++) {
                            // Example: "a#x$b#y$c" gives the messages (a, x) and (b, y), while "c"
                            // has one field and is skipped. Extra '#' fields are ignored, and an
                            // empty AdditionalData gives a single empty row and so an empty list.
                            String[] msgPro = tempList[i].split("#");
                            if (msgPro.length >= 2) {

                                Message message = new Message();
                                // Every newly fetched message starts as unread.
                                message.setReaded(false);
                                message.setMessage(msgPro[0]);
                                message.setDate(msgPro[1]);
                                messageList.add(message);
                            }
                        }

                        getNewPrivateMessagesResponse = new GetNewPrivateMessagesResponse();
                        getNewPrivateMessagesResponse.setCode(Integer.parseInt(code.toString()));
                        getNewPrivateMessagesResponse.setMessageList(messageList);
                        getNewPrivateMessagesResponse.setErrorModel(null);
                    } else // Failure
                    {

                        // On failure the server code and Description go into the ErrorModel, and
                        // the response's own code and message list are not set here.
                        getNewPrivateMessagesResponse = new GetNewPrivateMessagesResponse();
                        ErrorModel errorModel = new ErrorModel();
                        errorModel.setCode(Integer.parseInt(code.toString()));
                        SoapPrimitive description = (SoapPrimitive) privateMessagesResult.getProperty("Description");
                        SoapPrimitive persianDateTime = (SoapPrimitive) privateMessagesResult.getProperty("PersianDateTime");
                        errorModel.setMessage(description.toString());

                        getNewPrivateMessagesResponse.setErrorModel(errorModel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            getNewPrivateMessagesResponse = new GetNewPrivateMessagesResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
            getNewPrivateMessagesResponse.setErrorModel(errorModel);
        }
        return getNewPrivateMessagesResponse;
    }

}
