/*
 * Calls the server's GetActiveServices SOAP operation with the username and password from
 * Invariants and turns the reply into an ActiveServicesResponse. getStatus builds the request,
 * sends it to the inherited url and passes the reply body to ScanSoapObject, which reads Code and,
 * on success, the ';'-separated AdditionalData. Failures are reported in the result rather than
 * thrown: a transport error becomes an ErrorModel with code -10 and the no-connection message, an
 * unreadable reply the same code with the incorrect-response message.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.RequestModel.ActiveServicesRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.ActiveServicesResponse;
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

public class ActiveServicesService extends BaseService {

	private String METHOD_NAME = "GetActiveServices";
	private ActiveServicesRequest activeServicesRequest;
	private Context context;

	public ActiveServicesService(Context context)
			throws NoSuchPaddingException, NoSuchAlgorithmException,
			InvalidKeyException {
		// The implicit super() builds the inherited Encryption, which is why this constructor
		// declares the crypto exceptions.
		this.context = context;
	}

	public ActiveServicesResponse getStatus() throws BadPaddingException,
			IllegalBlockSizeException {

		String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		PropertyInfo propInfo1 = new PropertyInfo();
		propInfo1.setType(String.class);
		propInfo1.setName("username");
		propInfo1.setValue(Invariants.appUserName);
		request.addProperty(propInfo1);

		PropertyInfo propInfo2 = new PropertyInfo();
		propInfo2.setType(String.class);
		propInfo2.setName("password");
		propInfo2.setValue(Invariants.appPassword);
		request.addProperty(propInfo2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// dotNet = true makes ksoap2 write parameters in the namespace-qualified form .NET
		// services expect.
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
		// debug = true is what fills responseDump for the log line below; otherwise it stays null.
		androidHttpTransport.debug = true;
		ActiveServicesResponse activeServicesResponse;

		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Log.d("TAG", "HTTP RESPONSE:\n" + androidHttpTransport.responseDump);
			// Any exception from sending, parsing or this cast is caught below and reported as no
			// connection.
			SoapObject response = (SoapObject) envelope.bodyIn;
			// ScanSoapObject returns null when the body has no properties or Code is null, so
			// getStatus can return null.
			activeServicesResponse = ScanSoapObject(response);
		} catch (Exception e) {
			e.printStackTrace();

			activeServicesResponse = new ActiveServicesResponse();

			// set error model
			ErrorModel errorModel = new ErrorModel();
			// ScanSoapObject uses the same -10 for unreadable replies, so only the message tells
			// the two cases apart.
			errorModel.setCode(-10);
			errorModel.setMessage(context
					.getString(R.string.no_connection_to_server));

			activeServicesResponse.setErrorModel(errorModel);
		}
		return activeServicesResponse;
	}

	private ActiveServicesResponse ScanSoapObject(SoapObject result)
			throws SQLException {

		SoapObject activeServicesResult;
		SoapPrimitive field;
		SoapPrimitive field2;
		ActiveServicesResponse activeServicesResponse = null;

		try {
			if (result.getPropertyCount() > 0) {

				// getProperty by name throws when the property is absent, so a missing
				// GetActiveServicesResult or Code ends in the -10 catch rather than the null
				// check.
				activeServicesResult = (SoapObject) result
						.getProperty("GetActiveServicesResult");

				// get basic information --> code, description
				field = (SoapPrimitive) activeServicesResult
						.getProperty("Code");

				if (field != null) {

					if (Integer.parseInt(field.toString()) == 0) {
						// view response without error

						SoapPrimitive sp = (SoapPrimitive) activeServicesResult
								.getProperty("AdditionalData");
						// Example: "1;0" sets festival status "1" and ceremony status "0"; a value
						// with fewer than two parts throws ArrayIndexOutOfBoundsException and
						// becomes the -10 result.
						String[] adresponse = sp.toString().split(";");

						activeServicesResponse = new ActiveServicesResponse();

						activeServicesResponse.setCode(Integer.parseInt(field
								.toString()));
						activeServicesResponse.setFestivalStatus(adresponse[0]);
						activeServicesResponse
								.setCeremonyStatus(adresponse[1]);
						activeServicesResponse.setErrorModel(null);

					} else {
						// view response with error

						// set error model
						activeServicesResponse = new ActiveServicesResponse();

						ErrorModel errorModel = new ErrorModel();
						// A nonzero Code is copied into the ErrorModel with the Description text
						// as message; the response's own code stays unset.
						errorModel.setCode(Integer.parseInt(field.toString()));

						field2 = (SoapPrimitive) activeServicesResult
								.getProperty("Description");

						field = (SoapPrimitive) activeServicesResult
								.getProperty("PersianDateTime");
						errorModel.setMessage(field2.toString());

						activeServicesResponse.setErrorModel(errorModel);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			activeServicesResponse = new ActiveServicesResponse();

			// set error model
			ErrorModel errorModel = new ErrorModel();
			errorModel.setCode(-10);
			errorModel.setMessage(context
					.getString(R.string.incorrect_response_from_server));

			activeServicesResponse.setErrorModel(errorModel);
		}

		return activeServicesResponse;
	}

}
