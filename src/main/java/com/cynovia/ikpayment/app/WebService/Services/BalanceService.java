/*
 * Calls the server's Balance SOAP operation for one card and wraps the reply in a BalanceResponse.
 * getBalance sends the Invariants username and password, the RegistrationCode saved in shared
 * preferences, the card number and pin2 encrypted as hex by the inherited Encryption, then hands
 * the reply body to ScanSoapObject. Every reply carrying a Code, zero or not, is reported through
 * an ErrorModel; connection failures and unreadable replies both get code -10 and differ only in
 * message.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.ResponseModel.BalanceResponse;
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

public class BalanceService extends BaseService {

	private String METHOD_NAME = "Balance";
	private Context context;


	public BalanceService(Context context) throws NoSuchPaddingException,
			NoSuchAlgorithmException, InvalidKeyException {
		// super() creating the inherited Encryption is where the declared exceptions come from.
		this.context = context;
	}

	/**
	 * BadPaddingException and IllegalBlockSizeException can only come from encrypting pin2, which
	 * runs before the try, so they reach the caller instead of becoming a -10 result.
	 */
	public BalanceResponse getBalance(String cardNumber, String pin2)
			throws BadPaddingException, IllegalBlockSizeException {

		String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		PropertyInfo propInfo1 = new PropertyInfo();
		propInfo1.setType(String.class);
		propInfo1.setName("userName");
		propInfo1.setValue(Invariants.appUserName);
		request.addProperty(propInfo1);

		PropertyInfo propInfo2 = new PropertyInfo();
		propInfo2.setType(String.class);
		propInfo2.setName("password");
		propInfo2.setValue(Invariants.appPassword);
		request.addProperty(propInfo2);

		// registeration code
		String registerationCode = context.getSharedPreferences(
				"PutSharedPrePreference", Context.MODE_PRIVATE).getString(
				"RegistrationCode", null);

		PropertyInfo propInfo3 = new PropertyInfo();
		propInfo3.setType(String.class);
		propInfo3.setName("registrationCode");
		// Null when nothing has been saved under RegistrationCode.
		propInfo3.setValue(registerationCode);
		request.addProperty(propInfo3);

		// card number
		PropertyInfo propInfo4 = new PropertyInfo();
		propInfo4.setType(String.class);
		propInfo4.setName("cardNumber");
		// cardNumber must not be null, since equals is called on it; a value equal to
		// Invariants.fa_wallet_name is sent as Invariants.wallet_name instead.
		if (cardNumber.equals(Invariants.fa_wallet_name))
			propInfo4.setValue(Invariants.wallet_name);
		else
			propInfo4.setValue(cardNumber);
		request.addProperty(propInfo4);

		// pin 2
		PropertyInfo propInfo5 = new PropertyInfo();
		propInfo5.setType(String.class);
		propInfo5.setName("pin2");
		// getBytes uses the platform default charset; e.g. a 4-byte pin is padded to one 8-byte
		// DES block and sent as 16 hex characters.
		propInfo5.setValue(encryption.encryptInByte1(pin2
				.getBytes()));
		request.addProperty(propInfo5);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
		// Needed for responseDump in the log line below to be filled.
		androidHttpTransport.debug = true;
		BalanceResponse balanceResponse;

		try {
			androidHttpTransport.call(SOAP_ACTION, envelope);
			Log.d("TAG", "HTTP RESPONSE:\n" + androidHttpTransport.responseDump);
			SoapObject response = (SoapObject) envelope.bodyIn;
			// ScanSoapObject returns null for a body with no properties or a null Code, so
			// getBalance may return null.
			balanceResponse = ScanSoapObject(response);
		} catch (Exception e) {
			e.printStackTrace();

			balanceResponse = new BalanceResponse();

			// set error model
			ErrorModel errorModel = new ErrorModel();
			errorModel.setCode(-10);
			errorModel.setMessage(this.context
					.getString(R.string.no_connection_to_server));

			balanceResponse.setErrorModel(errorModel);
		}
		return balanceResponse;
	}

	private BalanceResponse ScanSoapObject(SoapObject result)
			throws SQLException {

		SoapObject balanceResult;
		SoapPrimitive field;
		SoapPrimitive field2;
		BalanceResponse balanceResponse = null;

		try {
			if (result.getPropertyCount() > 0) {

				balanceResult = (SoapObject) result
						.getProperty("BalanceResult");

				// get basic information --> code, description
				field = (SoapPrimitive) balanceResult
						.getProperty("Code");

				// Every Code, including 0, is stored only in the ErrorModel; BalanceResponse's own
				// code is never set.
				if (field != null) {

					// view response with error: code 12 carries the balance in the Description,
					// any other code is the server's refusal, shown the same way

					ErrorModel errorModel = new ErrorModel();
					// A non-numeric Code, or a missing Description below, throws and falls through
					// to the -10 incorrect-response result.
					errorModel.setCode(Integer.parseInt(field.toString()));

					field2 = (SoapPrimitive) balanceResult
							.getProperty("Description");
					errorModel.setMessage(field2.toString());

					balanceResponse = new BalanceResponse();

					balanceResponse.setErrorModel(errorModel);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();

			balanceResponse = new BalanceResponse();

			// set error model
			ErrorModel errorModel = new ErrorModel();
			errorModel.setCode(-10);
			errorModel.setMessage(context
					.getString(R.string.incorrect_response_from_server));

			balanceResponse.setErrorModel(errorModel);
		}

		return balanceResponse;
	}

}
