/*
 * Calls the app's SOAP services directly against PaymentServer, which each setUp starts fresh and
 * which points the JVM's HTTP proxy at itself so the services' own URL reaches it. signIn
 * registers PHONE, passes the server's activation code to the check service and stores the
 * returned registration code in the shared preferences, so it must run before any call that needs
 * a registration code. The tests check how replies become response models or ErrorModel codes.
 * Server codes pass through with the server's description, while an unreadable reply or a missing
 * server becomes code -10 with an app string.
 */
package com.cynovia.ikpayment.app.WebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.RequestModel.PayBillRequest;
import com.cynovia.ikpayment.app.Model.RequestModel.WalletEnablePinRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.CharityListResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.CheckAuthenticationCodeResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.PayBillResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.WalletGetStatusResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.WebService.Services.BalanceService;
import com.cynovia.ikpayment.app.WebService.Services.CharityListService;
import com.cynovia.ikpayment.app.WebService.Services.CheckAuthenticationCodeService;
import com.cynovia.ikpayment.app.WebService.Services.Get3g4gServices;
import com.cynovia.ikpayment.app.WebService.Services.GetLatestVersionInformation;
import com.cynovia.ikpayment.app.WebService.Services.GetMobilePhoneBillService;
import com.cynovia.ikpayment.app.WebService.Services.PayBillService;
import com.cynovia.ikpayment.app.WebService.Services.RegisterPhoneNumberService;
import com.cynovia.ikpayment.app.WebService.Services.WalletDisablePinService;
import com.cynovia.ikpayment.app.WebService.Services.WalletEnablePinService;
import com.cynovia.ikpayment.app.WebService.Services.WalletGetstatusService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import paymentserver.PaymentServer;

/**
 * The services against the payment server stand-in, reached through the JVM's HTTP proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private static final String PHONE = "09121234567";
    private Context context;
    private PaymentServer server;
    private String[] proxy;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // These are saved before start, which overwrites both properties, so tearDown can put them
        // back.
        proxy = new String[] {System.getProperty("http.proxyHost"), System.getProperty("http.proxyPort")};
        server = PaymentServer.start(); // a fresh state for each test
    }

    @After
    public void tearDown() {
        server.stop();
        // back to the proxy setting before (the stand-in that AppRun keeps for the JVM, if any)
        if (proxy[0] == null) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        } else {
            System.setProperty("http.proxyHost", proxy[0]);
            System.setProperty("http.proxyPort", proxy[1]);
        }
    }

    private CheckAuthenticationCodeResponse check(String code) throws Exception {
        // This uses the app credentials from Invariants and the fixed test phone number.
        return new CheckAuthenticationCodeService(context).check(Invariants.appUserName, Invariants.appPassword, PHONE, code);
    }

    private void useRegistrationCode(String registrationCode) {
        // This writes the registration code and phone straight into the preference file the
        // services read. commit writes synchronously, so the next service call already sees them.
        context.getSharedPreferences("PutSharedPrePreference", Context.MODE_PRIVATE).edit()
                .putString("RegistrationCode", registrationCode).putString("PhoneNumber", PHONE).commit();
    }

    private void signIn() throws Exception {
        // RegisterPhoneNumber makes the server draw a random five-digit code for PHONE, and
        // getActivationCode reads it back in place of the SMS.
        assertNull(new RegisterPhoneNumberService(context)
                .register(Invariants.appUserName, Invariants.appPassword, PHONE, "").getErrorModel());
        CheckAuthenticationCodeResponse checked = check(server.getActivationCode(PHONE));
        assertNull(checked.getErrorModel());
        assertNotNull(checked.getResult());
        useRegistrationCode(checked.getResult());
    }

    private static WalletEnablePinRequest pin(String pin) {
        WalletEnablePinRequest request = new WalletEnablePinRequest();
        request.setPin(pin);
        return request;
    }

    /**
     * Both the numeric code and the message are checked, so the right code paired with the app's
     * own text instead of the server's would fail.
     */
    private static void assertError(int code, String message, ErrorModel errorModel) {
        assertNotNull(errorModel);
        assertEquals(code, errorModel.getCode());
        assertEquals(message, errorModel.getMessage());
    }

    @Test
    public void successRepliesAreParsedIntoTheirResponseModels() throws Exception {
        signIn();

        WalletGetStatusResponse status = new WalletGetstatusService(context).getStatus();
        assertNull(status.getErrorModel());
        // A fresh server holds no PIN and no wallet money for the phone. It sends the status and
        // balance as one $-joined value, which the service must split into INACTIVE and 0.
        assertEquals("INACTIVE", status.getStatus());
        assertEquals("0", status.getWalletBalance());

        assertNull(new WalletEnablePinService(context).enablePin(pin("1234")).getErrorModel());
        assertEquals("ACTIVE", new WalletGetstatusService(context).getStatus().getStatus());

        // The server sends code@name pairs joined by $, so three pairs must give three entries,
        // the first with code 1 and name Mahak.
        CharityListResponse charities = new CharityListService(context).getList();
        assertNull(charities.getErrorModel());
        assertEquals(3, charities.getCharityList().size());
        assertEquals("1", charities.getCharityList().get(0).getCode());
        assertEquals("Mahak", charities.getCharityList().get(0).getName());
    }

    @Test
    public void serverErrorCodesBecomeTheErrorModelWithTheServersDescription() throws Exception {
        signIn();
        // Enabling the PIN once here makes the second enable below get code 21.
        new WalletEnablePinService(context).enablePin(pin("1234"));

        assertError(21, "Wallet PIN is already enabled",
                new WalletEnablePinService(context).enablePin(pin("1234")).getErrorModel());
        // The enabled PIN is 1234, so disabling with 9999 gives code 22.
        assertError(22, "Wrong wallet PIN",
                new WalletDisablePinService(context).disablePin(pin("9999")).getErrorModel());
        // the balance comes only this way: code 12 with the balance in the Description
        assertError(12, "Balance of card 6037991200000002: 10000000 Rial",
                new BalanceService(context).getBalance("6037991200000002", "12345").getErrorModel());

        // This replaces the stored code with one the server never issued, so calls that carry it
        // get code 5.
        useRegistrationCode("unknown");
        assertError(5, "Unknown registration code", new WalletGetstatusService(context).getStatus().getErrorModel());
        // Balance is refused with code 5 too, before any card is looked at.
        assertError(5, "Unknown registration code",
                new BalanceService(context).getBalance("6037991200000017", "12345").getErrorModel());

        // a wrong activation code is refused with a nil result, which the service can't read
        assertError(-10, context.getString(R.string.incorrect_response_from_server), check("00000x").getErrorModel());
    }

    @Test
    public void aPaidBillStaysPaidWhenItsHistoryRowCantBeBuilt() throws Exception {
        signIn();
        PayBillRequest request = new PayBillRequest();
        request.setCardNumber("6037991200000171");
        request.setPin2("12345");
        request.setBillId("1234567890123");
        request.setPayId("12300045");
        request.setBillAmount("123000");
        // no bill type: the history row can't name it
        PayBillResponse paid = new PayBillService(context).pay(request);
        assertNull(paid.getErrorModel());
        assertEquals("Transaction successful", paid.getMessage());
        assertNotNull(paid.getTrackCode());
    }

    @Test
    public void requestsWithTheAppsPasswordAreNotLogged() throws Exception {
        // The bill service takes the phone number and bill type it asks about from these statics.
        Invariants.mobilePhoneNumberToPayTheBill = PHONE;
        Invariants.getMobilePhoneBillType = "final";
        // These three calls need no registration code, so no signIn is run. Each one sends the app
        // password, and every captured log line is checked for it afterwards.
        assertNull(new Get3g4gServices(context).getInternetPlans().getErrorModel());
        assertNull(new GetLatestVersionInformation(context).getlastVersion().getErrorModel());
        assertNull(new GetMobilePhoneBillService(context).getMobileBill().getErrorModel());
        // ShadowLog holds the android.util.Log output, and a line containing the password fails
        // with that line as the message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            assertFalse(item.msg, item.msg.contains(Invariants.appPassword));
    }

    @Test
    public void noServerGivesCodeMinus10() throws Exception {
        signIn();
        server.stop(); // the proxy setting now points at a closed port

        String noConnection = context.getString(R.string.no_connection_to_server);
        // Both a call that carries a registration code and the unauthenticated code check must
        // turn the refused connection into code -10 with the same no-connection string.
        assertError(-10, noConnection, new WalletGetstatusService(context).getStatus().getErrorModel());
        assertError(-10, noConnection, check("12345").getErrorModel());
    }
}
