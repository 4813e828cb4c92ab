/*
 * Fetches the mobile internet plans from a SOAP web service and turns them into localized plan
 * objects. getInternetPlans builds a .NET-style SOAP 1.1 request with the app credentials and a
 * phone number. It sends the request to the endpoint and action prefix inherited from BaseService,
 * then passes the response body to ScanSoapObject. ScanSoapObject copies the result fields and,
 * when the service code is "0", splits the AdditionalData string into InternetServiceTuple entries
 * with translated period and payment-type labels. Transport and parsing failures come back to the
 * caller as a response carrying an ErrorModel with code -10, not as an exception.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.InternetServiceTuple;
import com.cynovia.ikpayment.app.Model.ResponseModel.Get3g4gServiceResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.WebService.Base.BaseService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Get3g4gServices extends BaseService {

    /**
     * Used as the SOAP operation name and as the suffix of the SOAP action, so both have to match
     * the service operation.
     */
    private String METHOD_NAME = "Get3g4gServices";
    /**
     * Used only to read string resources: the error messages and the localized period and
     * payment-type labels.
     */
    private Context context;

    public Get3g4gServices(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        this.context = context;
    }


    /**
     * Makes a blocking network call. The result either has its plan list filled in or carries an
     * ErrorModel. Callers should check the error model rather than expect exceptions, because
     * every exception inside the try block is caught and reported as code -10 with the
     * no-connection message.
     */
    public Get3g4gServiceResponse getInternetPlans() throws BadPaddingException, IllegalBlockSizeException {

        Get3g4gServiceResponse generalResponse;
        String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

        // This operation spells the parameter "username" in lower case, while the other operations
        // in this package send "userName".
        PropertyInfo username = new PropertyInfo();
        username.setType(String.class);
        username.setName("username");
        username.setValue(Invariants.appUserName);
        request.addProperty(username);

        PropertyInfo password = new PropertyInfo();
        password.setType(String.class);
        password.setName("password");
        password.setValue(Invariants.appPassword);
        request.addProperty(password);


        PropertyInfo phoneNumber = new PropertyInfo();
        phoneNumber.setType(String.class);
        phoneNumber.setName("phoneNumber");
        phoneNumber.setValue("09120000000");
        request.addProperty(phoneNumber);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // The dotNet flag makes ksoap2 encode the request in the form that .NET web services
        // expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
        SoapObject response = new SoapObject();
        // Without debug, ksoap2 leaves responseDump null, and the dump log below prints "null".
        androidHttpTransport.debug = true;

        try {

            // Blocks until the service replies. On Android a call made on the main thread fails
            // with NetworkOnMainThreadException, which the catch below reports as a lost
            // connection.
            androidHttpTransport.call(SOAP_ACTION, envelope);

            Log.d("TAG", "HTTP RESPONSE:\n" + androidHttpTransport.responseDump);


            // If the body is not a SoapObject, the cast throws ClassCastException, and it is
            // reported the same way as a transport failure.
            response = (SoapObject) envelope.bodyIn;
            generalResponse = ScanSoapObject(response);


        } catch (Exception e) {

            generalResponse = new Get3g4gServiceResponse();
            e.printStackTrace();

            generalResponse=new Get3g4gServiceResponse();
            ErrorModel errorModel=new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.no_connection_to_server));
            generalResponse.setErrorModel(errorModel);

        }

        return generalResponse;

    }


    /**
     * Never lets an exception escape. The result is a plan list when the service code is "0", a
     * fresh response holding only an error for any other code, and a no-connection error when
     * anything throws during parsing.
     */
    private Get3g4gServiceResponse ScanSoapObject(SoapObject response) throws SQLException {




        Get3g4gServiceResponse generalResponse=new Get3g4gServiceResponse();
        try
        {


            // For an empty body nothing is copied, and the code check below runs against whatever
            // code the fresh response holds.
            if (response.getPropertyCount() > 0) {

                SoapObject result = (SoapObject) response.getProperty("Get3g4gServicesResult");


                SoapPrimitive AdditionalData = (SoapPrimitive) result.getProperty("AdditionalData");
                generalResponse.setAdditionalData(AdditionalData.getValue().toString());


                SoapPrimitive Code = (SoapPrimitive) result.getProperty("Code");
                generalResponse.setCode(Code.getValue().toString());


                // Description is read in its own try block, so a missing or unreadable description
                // becomes an empty string instead of aborting the parse. AdditionalData, Code and
                // PersianDateTime have no such fallback, and a failure reading any of them jumps
                // to the outer catch.
                try
                {
                    SoapPrimitive Description = (SoapPrimitive) result.getProperty("Description");
                    if (Description != null) {
                        generalResponse.setDescription(Description.getValue().toString());

                    } else {
                        generalResponse.setDescription( "");
                    }

                }catch (Exception e)
                {
                    generalResponse.setDescription("");
                }

                SoapPrimitive PersianDateTime = (SoapPrimitive) result.getProperty("PersianDateTime");
                generalResponse.setPersianDateTime(PersianDateTime.getValue().toString());


            }



            // The check is an exact string comparison, so only "0" counts as success; values such
            // as "00" or " 0" do not.
            if(generalResponse.getCode().equals(String.valueOf(0)))
            {

                // Plans are separated by '$', each plan is "period,code,price,description"
                String[] AdditionalData = generalResponse.getAdditionalData().split("\\$");
                ArrayList<InternetServiceTuple> internetPlanList = new ArrayList<>();


                // Example: "Daily,101,5000,1GB-POSTPAID$Monthly,102,20000,5GB" yields two plans.
                // The first is daily, code 101, price 5000, description "1GB", post-paid. The
                // second is monthly, code 102, price 20000, description "5GB", pre-paid. An empty
                // AdditionalData splits into one empty entry that matches no period, which gives
                // an empty list.
                for (int k = 0; k < AdditionalData.length; k++) {

                    // A recognized entry needs at least four comma-separated fields, and any
                    // fields after the fourth are ignored. With fewer fields the index lookup
                    // throws, and the outer catch turns the whole call into a no-connection error.
                    String[] splitedTempService = AdditionalData[k].split(",");

                    InternetServiceTuple temp = new InternetServiceTuple();

                    // The seven period keywords are compared case-sensitively and the branches
                    // differ only in their label. An entry whose first field matches none of them
                    // is silently skipped.
                    if (splitedTempService[0].equals("Hourly")) {

                        temp.setPeriod(context.getResources().getString(R.string.hourly_plan));
                        temp.setCode(splitedTempService[1]);
                        temp.setPrice(splitedTempService[2]);
                        // The contains test looks for "POSTPAID" anywhere, but the regex removes
                        // only the literal "-POSTPAID". For example, "1GBPOSTPAID" is marked
                        // post-paid and keeps its full text as the description.
                        if (splitedTempService[3].contains("POSTPAID")) {
                            temp.setDescription(splitedTempService[3].replaceAll("\\-POSTPAID", ""));
                            temp.setPaymentType(context.getResources().getString(R.string.post_paid));
                        } else {
                            temp.setDescription(splitedTempService[3]);
                            temp.setPaymentType(context.getResources().getString(R.string.pre_paid));
                        }
                        internetPlanList.add(temp);

                    } else if (splitedTempService[0].equals("Daily")) {

                        temp.setPeriod(context.getResources().getString(R.string.daily_plan));
                        temp.setCode(splitedTempService[1]);
                        temp.setPrice(splitedTempService[2]);
                        if (splitedTempService[3].contains("POSTPAID")) {
                            temp.setDescription(splitedTempService[3].replaceAll("\\-POSTPAID", ""));
                            temp.setPaymentType(context.getResources().getString(R.string.post_paid));
                        } else {
                            temp.setDescription(splitedTempService[3]);
                            temp.setPaymentType(context.getResources().getString(R.string.pre_paid));
                        }
                        internetPlanList.add(temp);

                    } else if (splitedTempService[0].equals("Weekly")) {

                        temp.setPeriod(context.getResources().getString(R.string.weekly_plan));
                        temp.setCode(splitedTempService[1]);
                        temp.setPrice(splitedTempService[2]);
                        if (splitedTempService[3].contains("POSTPAID")) {
                            temp.setDescription(splitedTempService[3].replaceAll("\\-POSTPAID", ""));
                            temp.setPaymentType(context.getResources().getString(R.string.post_paid));
                        } else {
                            temp.setDescription(splitedTempService[3]);
                            temp.setPaymentType(context.getResources().getString(R.string.pre_paid));
                        }
                        internetPlanList.add(temp);

                    } else if (splitedTempService[0].equals("Monthly")) {
                        temp.setPeriod(context.getResources().getString(R.string.monthly_plan));
                        temp.setCode(splitedTempService[1]);
                        temp.setPrice(splitedTempService[2]);
                        if (splitedTempService[3].contains("POSTPAID")) {
                            temp.setDescription(splitedTempService[3].replaceAll("\\-POSTPAID", ""));
                            temp.setPaymentType(context.getResources().getString(R.string.post_paid));
                        } else {
                            temp.setDescription(splitedTempService[3]);
                            temp.setPaymentType(context.getResources().getString(R.string.pre_paid));
                        }
                        internetPlanList.add(temp);

                    } else if (splitedTempService[0].equals("ThreeMonths")) {

                        temp.setPeriod(context.getResources().getString(R.string.three_month_plan));
                        temp.setCode(splitedTempService[1]);
                        temp.setPrice(splitedTempService[2]);
                        if (splitedTempService[3].contains("POSTPAID")) {
                            temp.setDescription(splitedTempService[3].replaceAll("\\-POSTPAID", ""));
                            temp.setPaymentType(context.getResources().getString(R.string.post_paid));
                        } else {
                            temp.setDescription(splitedTempService[3]);
                            temp.setPaymentType(context.getResources().getString(R.string.pre_paid));
                        }
                        internetPlanList.add(temp);

                    } else if (splitedTempService[0].equals("SixMonths")) {
                        temp.setPeriod(context.getResources().getString(R.string.six_month_plan));
                        temp.setCode(splitedTempService[1]);
                        temp.setPrice(splitedTempService[2]);
                        if (splitedTempService[3].contains("POSTPAID")) {
                            temp.setDescription(splitedTempService[3].replaceAll("\\-POSTPAID", ""));
                            temp.setPaymentType(context.getResources().getString(R.string.post_paid));
                        } else {
                            temp.setDescription(splitedTempService[3]);
                            temp.setPaymentType(context.getResources().getString(R.string.pre_paid));
                        }
                        internetPlanList.add(temp);


                    } else if (splitedTempService[0].equals("Annually")) {

                        temp.setPeriod(context.getResources().getString(R.string.annually_plan));
                        temp.setCode(splitedTempService[1]);
                        temp.setPrice(splitedTempService[2]);
                        if (splitedTempService[3].contains("POSTPAID")) {
                            temp.setDescription(splitedTempService[3].replaceAll("\\-POSTPAID", ""));
                            temp.setPaymentType(context.getResources().getString(R.string.post_paid));
                        } else {
                            temp.setDescription(splitedTempService[3]);
                            temp.setPaymentType(context.getResources().getString(R.string.pre_paid));
                        }
                        internetPlanList.add(temp);


                    }

                }
                // Plans keep the order in which they appear in AdditionalData.
                generalResponse.setInternetPlans(internetPlanList);
            }
            else
            {


                // A non-zero code discards the fields copied above, so the caller sees only the
                // error.
                generalResponse=new Get3g4gServiceResponse();
                ErrorModel errorModel=new ErrorModel();
                errorModel.setCode(-10);
                errorModel.setMessage(context.getString(R.string.no_internet_plan_is_retrieved));
                generalResponse.setErrorModel(errorModel);


            }
        }catch (Exception e)
        {
            // Parse errors, including the index errors above, are reported with the same
            // no-connection message as transport failures.
            e.printStackTrace();

            generalResponse=new Get3g4gServiceResponse();
            ErrorModel errorModel=new ErrorModel();
            errorModel.setCode(-10);
            errorModel.setMessage(context.getString(R.string.no_connection_to_server));
            generalResponse.setErrorModel(errorModel);
        }


        return generalResponse;



    }



}
