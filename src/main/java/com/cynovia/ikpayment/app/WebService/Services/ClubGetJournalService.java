/*
 * Fetches a page of club journal rows from the ClubGetJournal SOAP operation, sending the app-wide
 * credentials, the saved registration code and the caller's offset and count. getJournal builds
 * and sends the request; ScanSoapObject checks the result's Code and, on 0, parses AdditionalData
 * into a total count and ClubRecord rows. A successful result is written into the shared
 * Invariants.clubGetJournalResponse object, and that same object is returned, so callers and later
 * calls all see one instance. Failures become -10 errors with the no-connection or
 * incorrect-response message, and a reply without properties or Code gives null.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;

import com.cynovia.ikpayment.app.Model.ClubRecord;
import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.RequestModel.ClubGetJournalRequest;
import com.cynovia.ikpayment.app.Model.RequestModel.TopUpRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.ClubGetJournalResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.WebService.Base.BaseService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ClubGetJournalService extends BaseService {


    /**
     * Used as the request element name and as the SOAP action suffix; the reply element name is
     * spelled out separately.
     */
    private String METHOD_NAME = "ClubGetJournal";
    private TopUpRequest topUpRequest;
    /**
     * Supplies the preferences that hold the registration code and the localized error messages.
     */
    private Context context;

    public ClubGetJournalService(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        this.context = context;
    }


    public ClubGetJournalResponse getJournal(ClubGetJournalRequest clubGetJournalRequest) throws BadPaddingException, IllegalBlockSizeException {


        String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        PropertyInfo UserName = new PropertyInfo();
        UserName.setType(String.class);
        UserName.setName("userName");

        UserName.setValue(Invariants.appUserName);
        request.addProperty(UserName);


        PropertyInfo Password = new PropertyInfo();
        Password.setType(String.class);
        Password.setName("password");
        Password.setValue(Invariants.appPassword);
        request.addProperty(Password);


        // The registration code saved under this preference file and key; it is null when nothing
        // is saved and is then sent as null.
        final SharedPreferences preferences = context.getSharedPreferences("PutSharedPrePreference", Context.MODE_PRIVATE);
        final String registerationCode = preferences.getString("RegistrationCode", null);


        PropertyInfo RegistrationCode = new PropertyInfo();
        RegistrationCode.setType(String.class);
        RegistrationCode.setName("registrationCode");
        RegistrationCode.setValue(registerationCode);
        request.addProperty(RegistrationCode);

        PropertyInfo offsetProperty = new PropertyInfo();
        offsetProperty.setType(String.class);
        offsetProperty.setName("offset");
        // The paging window comes from the caller. clubGetJournalRequest must not be null, or
        // these getters throw outside the try block, before any network call is made.
        offsetProperty.setValue(clubGetJournalRequest.getOffset());
        request.addProperty(offsetProperty);

        PropertyInfo countProperty = new PropertyInfo();
        countProperty.setType(String.class);
        countProperty.setName("count");
        countProperty.setValue(clubGetJournalRequest.getCount());
        request.addProperty(countProperty);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHTTPTransport = new HttpTransportSE(url);
        androidHTTPTransport.debug = true;

        ClubGetJournalResponse clubGetJournalResponse = null;

        try {
            // This is a blocking network call, so getJournal must run off the main thread;
            // otherwise Android's exception is caught below and shown as a no-connection error.
            androidHTTPTransport.call(SOAP_ACTION, envelope);
            SoapObject response = (SoapObject) envelope.bodyIn;
            clubGetJournalResponse = ScanSoapObject(response);

        } catch (Exception exception) {
            exception.printStackTrace();


            // Transport failures and a reply body that is not a SoapObject both end here as -10
            // with the no-connection message.
            clubGetJournalResponse = new ClubGetJournalResponse();
            ErrorModel error = new ErrorModel();
            error.setCode(-10);
            error.setMessage(context.getString(R.string.no_connection_to_server));
            clubGetJournalResponse.setErrorModel(error);
        }
        return clubGetJournalResponse;

    }


    private ClubGetJournalResponse ScanSoapObject(SoapObject bodyIn) throws SQLException {
        ClubGetJournalResponse clubGetJournalResponse = null;
        try {
            if (bodyIn.getPropertyCount() > 0) {
                // The reply element is read by name; if Code is missing, both branches are skipped
                // and the method returns null.
                SoapObject result = (SoapObject) bodyIn.getProperty("ClubGetJournalResult");

                SoapPrimitive code = (SoapPrimitive) result.getProperty("Code");

                if (code != null) {
                    // Code 0 means success. A Code that is not numeric throws and is reported as
                    // an incorrect response.
                    if (Integer.parseInt(code.toString()) == 0) {
                        SoapPrimitive description = (SoapPrimitive) result.getProperty("Description");
                        SoapPrimitive trackCode = (SoapPrimitive) result.getProperty("AdditionalData");
                        SoapPrimitive dateTime = (SoapPrimitive) result.getProperty("PersianDateTime");


                        // Success writes into the shared response object in Invariants instead of
                        // a new one. If parsing below throws, the catch returns a fresh error
                        // response, but the fields already set here stay on the shared object.
                        Invariants.clubGetJournalResponse.setCode(Integer.parseInt(code.toString()));
                        Invariants.clubGetJournalResponse.setMessage(description.toString());
                        Invariants.clubGetJournalResponse.setTrackCode(trackCode.toString());
                        Invariants.clubGetJournalResponse.setErrorModel(null);


                        // AdditionalData: "<total>@<row>$<row>..." with each row "a%b%c"
                        Invariants.clubGetJournalResponse.setTotalCount(Integer.parseInt(Invariants.clubGetJournalResponse.getTrackCode().substring(0, Invariants.clubGetJournalResponse.getTrackCode().indexOf("@"))));
                        // Example: AdditionalData "2@a%10%x$b%5%y" gives a total count of 2 and
                        // trackValue "a%10%x$b%5%y". Without an @, indexOf returns -1, the
                        // total-count substring above throws, and the reply becomes the -10
                        // incorrect-response error.
                        String trackValue = Invariants.clubGetJournalResponse.getTrackCode().substring(Invariants.clubGetJournalResponse.getTrackCode().indexOf("@") + 1);
                        // The dollar sign is escaped because split takes a regular expression.
                        // Trailing empty pieces are dropped, so a trailing $ adds no row.
                        String[] allRecords = trackValue.split("\\$");

                        for (int count = 0; count < allRecords.length; count++) {
                            String[] columns = allRecords[count].split("%");
                            // Rows that do not have exactly three %-separated columns are skipped
                            // without notice; in the example both rows qualify, but "c%7" would be
                            // ignored. Because split drops trailing empty strings, "c%7%" also
                            // yields only two parts and is skipped.
                            if (columns.length == 3) {

                                ClubRecord clubRecord = new ClubRecord();
                                clubRecord.setName(columns[0]);
                                clubRecord.setScore(columns[1]);
                                clubRecord.setDate(columns[2]);
                                // Rows are appended to the shared list, and this method does not
                                // clear it first.
                                Invariants.clubGetJournalResponse.clubRecordList.add(clubRecord);
                            }
                        }
                        // The caller receives the shared Invariants instance itself, not a copy.
                        clubGetJournalResponse = Invariants.clubGetJournalResponse;

                    } else {

                        clubGetJournalResponse = new ClubGetJournalResponse();
                        ErrorModel errorModel = new ErrorModel();
                        errorModel.setCode(Integer.parseInt(code.toString()));
                        SoapPrimitive description = (SoapPrimitive) result.getProperty("Description");
                        SoapPrimitive dateTime = (SoapPrimitive) result.getProperty("PersianDateTime");
                        // The server's Description is read, but the message set is the generic
                        // incorrect-response text; the code stays the server's own.
                        errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
                        clubGetJournalResponse.setErrorModel(errorModel);

                    }

                }
            }

            return clubGetJournalResponse;
        } catch (Exception e) {
            e.printStackTrace();
            // Parse failures, such as a malformed AdditionalData, use code -10 like connection
            // failures; only the message differs.
            clubGetJournalResponse = new ClubGetJournalResponse();
            ErrorModel errorModel = new ErrorModel();
            errorModel.setCode(-10);

            errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
            clubGetJournalResponse.setErrorModel(errorModel);
            return clubGetJournalResponse;
        }


    }


}
