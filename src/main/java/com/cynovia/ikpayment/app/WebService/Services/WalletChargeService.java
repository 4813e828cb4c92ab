/*
 * Sends a wallet charge to the SOAP web service and turns the reply into a WalletPinResponse.
 * charge builds the request from the app-wide credentials in Invariants, the registration code and
 * phone number kept in the "PutSharedPrePreference" preferences, and the caller's card number,
 * encrypted second PIN and amount. It posts the request with ksoap2 to the endpoint and namespace
 * inherited from BaseService, then hands the reply body to ScanSoapObject, which reads the
 * WalletChargeResult element. Exceptions thrown while sending or parsing become an ErrorModel with
 * code -10 and a localized message instead of reaching the caller.
 */
package com.cynovia.ikpayment.app.WebService.Services;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.util.Log;

import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.RequestModel.WalletChargeRequest;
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

public class WalletChargeService extends BaseService
{
	private WalletChargeRequest walletChargeRequest;
	/**
	 * Serves both as the SOAP element name and as the suffix of the SOAP action, and
	 * ScanSoapObject expects the reply under this name plus "Result", so all three must change
	 * together.
	 */
	private String METHOD_NAME = "WalletCharge";
	/**
	 * Needed after construction by both methods, for reading preferences and for localized error
	 * strings.
	 */
	private Context context;


	public WalletChargeService(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
		super();

		this.context = context;
	}

	/**
	 * Builds the request properties in a fixed order, makes one synchronous call, and returns
	 * whatever ScanSoapObject produced; that can be null when the reply body has no properties or
	 * no Code, so callers must check for null as well as for an error model.
	 */
	public WalletPinResponse charge(WalletChargeRequest walletChargeRequest)throws BadPaddingException, IllegalBlockSizeException {

		this.walletChargeRequest = walletChargeRequest;

		// The action is the inherited prefix with the method name appended, for example the prefix
		// followed by "WalletCharge".
		String SOAP_ACTION = SOAP_ACTION_PART_ONE + METHOD_NAME;

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		//region Request

		// register UserName
		PropertyInfo userName = new PropertyInfo();
		userName.setType(String.class);
		userName.setName("userName");
		userName.setValue(Invariants.appUserName);
		request.addProperty(userName);

		// register Password
		PropertyInfo password = new PropertyInfo();
		password.setType(String.class);
		password.setName("password");
		password.setValue(Invariants.appPassword);
		request.addProperty(password);

		// register RegisterationCode
		SharedPreferences sharedPreferencesptr1 = context.getSharedPreferences("PutSharedPrePreference", Context.MODE_PRIVATE);
		String registerationCodeForThisRequest	= sharedPreferencesptr1.getString("RegistrationCode", null);
		PropertyInfo registerationCode = new PropertyInfo();
		registerationCode.setType(String.class);
		registerationCode.setName("registrationCode");
		registerationCode.setValue(registerationCodeForThisRequest);
		request.addProperty(registerationCode);

		// register PhoneNumber
		SharedPreferences sharedPreferencesptr2 = context.getSharedPreferences("PutSharedPrePreference", Context.MODE_PRIVATE);
		String phoneNumberForThisRequest	= sharedPreferencesptr2.getString("PhoneNumber", null);
		PropertyInfo phoneNumber = new PropertyInfo();
		phoneNumber.setType(String.class);
		phoneNumber.setName("phoneNumber");
		phoneNumber.setValue(phoneNumberForThisRequest);
		request.addProperty(phoneNumber);

		// register CardNumber
		PropertyInfo cardNumber = new PropertyInfo();
		cardNumber.setType(String.class);
		cardNumber.setName("cardNumber");
		cardNumber.setValue(walletChargeRequest.getCardNumber());
		request.addProperty(cardNumber);

		// register Pin2
		PropertyInfo pin2 = new PropertyInfo();
		pin2.setType(String.class);
		pin2.setName("pin2");
		// The PIN is encrypted outside the try block, so a null PIN or a BadPaddingException or
		// IllegalBlockSizeException from this step reaches the caller instead of being turned into
		// code -10.
		String encryptedPin2 = encryption.encryptInByte1(walletChargeRequest.getPin2().getBytes());
		pin2.setValue(encryptedPin2);
		request.addProperty(pin2);

		// register Amount
		PropertyInfo amount = new PropertyInfo();
		amount.setType(String.class);
		amount.setName("amount");
		// The amount is passed through exactly as the request model holds it, with no formatting
		// or range check here.
		amount.setValue(walletChargeRequest.getAmount());
		request.addProperty(amount);

		//endregion

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Makes ksoap2 serialize the body in the style .NET services expect, with
		// namespace-qualified parameter elements.
		envelope.dotNet = true;

		envelope.setOutputSoapObject(request);

		HttpTransportSE androidHttpTransport = new HttpTransportSE(url);
		// With debug off, responseDump would not be filled and the log line below would show
		// nothing useful.
		androidHttpTransport.debug = true;

		WalletPinResponse walletChargeResponse;
		try {

			// Blocks until the server answers; on Android's main thread this throws
			// NetworkOnMainThreadException, which the catch below reports as a lost connection.
			androidHttpTransport.call(SOAP_ACTION, envelope);

			Log.d("TAG", "HTTP RESPONSE:\n" + androidHttpTransport.responseDump);

			// If the body is not a SoapObject, this cast throws and the outer catch reports no
			// connection rather than a bad response.
			SoapObject response = (SoapObject) envelope.bodyIn; // get response

			walletChargeResponse = ScanSoapObject(response);

		} catch (Exception e) {
			e.printStackTrace();
			walletChargeResponse = new WalletPinResponse();

			ErrorModel _errorModel = new ErrorModel();
			// The same -10 code is used for a parse failure in ScanSoapObject, so only the message
			// tells the two cases apart.
			_errorModel.setCode(-10);
			_errorModel.setMessage(context.getString(R.string.no_connection_to_server));
			walletChargeResponse.setErrorModel(_errorModel);

		}

		return walletChargeResponse;
	}



	/**
	 * Parse the response tag for every response
	 *
	 * @param soapObject
	 *            {@link SoapObject}
	 */
	private WalletPinResponse ScanSoapObject(SoapObject soapObject)
			throws SQLException {

		// Stays null, and is returned as null, when the body has no properties or the result lacks
		// a Code.
		WalletPinResponse walletChargeResponse = null;

		try {

			int count = soapObject.getPropertyCount();
			if (count > 0) {
				// The useful fields sit one level down, inside the WalletChargeResult element, not
				// directly in the body.
				soapObject = (SoapObject) soapObject.getProperty("WalletChargeResult");

				SoapPrimitive PropertyCode = (SoapPrimitive) soapObject.getProperty("Code");
				if (PropertyCode != null) {

					// Code "0" gives a success response with its Description as message; Code "5"
					// gives an ErrorModel with code 5; Code "abc" throws NumberFormatException and
					// ends in the catch with code -10.
					if (Integer.parseInt(PropertyCode.toString()) == 0) {

						//successful
						SoapPrimitive PropertyDescription = (SoapPrimitive) soapObject.getProperty("Description");

						//response
						walletChargeResponse = new WalletPinResponse();
						// On success the code lives on the response itself and the error model is
						// set to null, which is how callers can tell success from failure.
						walletChargeResponse.setCode(Integer.parseInt(PropertyCode.toString()));
						walletChargeResponse.setMessage(PropertyDescription.toString());
						walletChargeResponse.setErrorModel(null);

					} else {

						walletChargeResponse = new WalletPinResponse();
						ErrorModel _errorModel = new ErrorModel();
						_errorModel.setCode(Integer.parseInt(PropertyCode.toString()));
						SoapPrimitive PropertyDescription = (SoapPrimitive) soapObject.getProperty("Description");
						SoapPrimitive PropertyPersianDateTime = (SoapPrimitive) soapObject.getProperty("PersianDateTime");
						_errorModel.setMessage(PropertyDescription.toString());
						walletChargeResponse.setErrorModel(_errorModel);

					}

				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			walletChargeResponse = new WalletPinResponse();

			ErrorModel _errorModel = new ErrorModel();
			// A ClassCastException, a NumberFormatException or a missing Description all land here
			// and produce the "incorrect response" message rather than "no connection".
			_errorModel.setCode(-10);
			_errorModel.setMessage(context.getString(R.string.incorrect_response_from_server));
			walletChargeResponse.setErrorModel(_errorModel);
		}

		return walletChargeResponse;
	}
}
