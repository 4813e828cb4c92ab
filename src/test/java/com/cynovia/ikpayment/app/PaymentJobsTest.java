/*
 * Drives each payment job end to end under Robolectric: a tile on the main screen is clicked, the
 * started screen is followed and its form filled, and the card screen it reaches is filled by pay,
 * offline or payByWallet before the result screen is checked. setUp calls AppRun.server() and
 * registers a number before every test, and assertions such as an opening balance of 10000000 or
 * tracking number 1 rest on the state this leaves. The helpers chain: open and press click and
 * then follow the started activity, the form helpers end on the card screen, and pick lays out a
 * RecyclerView so its rows can be tapped.
 */
package com.cynovia.ikpayment.app;

import static com.cynovia.ikpayment.app.AppRun.allText;
import static com.cynovia.ikpayment.app.AppRun.click;
import static com.cynovia.ikpayment.app.AppRun.follow;
import static com.cynovia.ikpayment.app.AppRun.text;
import static com.cynovia.ikpayment.app.AppRun.toast;
import static com.cynovia.ikpayment.app.AppRun.type;
import static com.cynovia.ikpayment.app.AppRun.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.cynovia.ikpayment.app.Activity.Charge3g4gResultActivity;
import com.cynovia.ikpayment.app.Activity.CharityResultActivity;
import com.cynovia.ikpayment.app.Activity.ErrorResultActivity;
import com.cynovia.ikpayment.app.Activity.PayBillResultActivity;
import com.cynovia.ikpayment.app.Activity.PayMobilePhoneBillResultActivity;
import com.cynovia.ikpayment.app.Activity.PaymentRequestActivity;
import com.cynovia.ikpayment.app.Activity.PaymentResultActivity;
import com.cynovia.ikpayment.app.Activity.TopupResultActivity;
import com.cynovia.ikpayment.app.Database.DataBaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The payment jobs, each from its tile on MainActivity through SelectCardActivity to its result screen. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

    /**
     * The main screen reached in setUp; open clicks its tiles.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // Called before registerAndOpenMain; unlike StartupJobsTest, this class does not keep the
        // returned server.
        AppRun.server();
        main = AppRun.registerAndOpenMain("09121112233");
    }

    /**
     * Card 6037991200000001 opens at 10000000 Rial, so a 70000 charity paid from it must leave
     * 10000000 - 70000 = 9930000 on the second balance check.
     */
    @Test
    public void balanceShowsTheServersTextAndFallsByAPayment() throws Exception {
        // A balance inquiry that succeeds is still expected on ErrorResultActivity, with the
        // server's text in message_text_view.
        Activity result = pay(open("balance_layout"), "6037991200000001");
        assertEquals(ErrorResultActivity.class, result.getClass());
        assertEquals("Balance of card 6037991200000001: 10000000 Rial", text(result, "message_text_view"));
        // Paid with the same card so the drop shows on its balance; this result screen is not
        // checked.
        pay(charityForm("Behzisti", "70000"), "6037991200000001");
        assertEquals("Balance of card 6037991200000001: 9930000 Rial",
                text(pay(open("balance_layout"), "6037991200000001"), "message_text_view"));
    }

    /**
     * Charges the wallet with 25000 by card, then pays charities from it: 30000 is more than 25000
     * and is refused, while 20000 passes and leaves 25000 - 20000 = 5000 on the wallet screen.
     */
    @Test
    public void walletPaymentBeyondItsBalanceIsRefused() throws Exception {
        Activity wallet = open("mobile_wallet_charge_layout");
        type(wallet, "charge_amount_edit_text", "25000");
        // The wallet charge itself is paid through the card screen with the default card.
        pay(press(wallet, "wallet_charge_Button"));
        // payByWallet picks the wallet row instead of typing a card, so the balance checked is the
        // wallet's.
        Activity refused = payByWallet(charityForm("Mahak", "30000"));
        assertEquals(ErrorResultActivity.class, refused.getClass());
        assertEquals("Insufficient funds: the wallet holds 25000 Rial, less than 30000 Rial",
                text(refused, "message_text_view"));
        assertShows(payByWallet(charityForm("Mahak", "20000")), CharityResultActivity.class, "Transaction successful");
        assertEquals("Wallet balance : 5000 Rials", text(open("mobile_wallet_charge_layout"), "wallet_ballance_text_view"));
    }

    /**
     * Buys a 50,000 Rials top-up, then checks that a new top-up form offers the number just used
     * as its first suggestion.
     */
    @Test
    public void topUpKeepsTheNumberForNextTime() throws Exception {
        Activity form = open("top_up_layout");
        type(form, "mobile_number_autocomplete_edit_text", "09127654321");
        // On the top-up form saved_card_list shows amounts; pick finds the row by its shown text.
        pick(form, "saved_card_list", "50,000 Rials");
        click(form, "incredible_type_layout");
        Activity result = pay(press(form, "buy_charge_Button"));
        assertShows(result, TopupResultActivity.class, "Transaction successful", "Mobile number : 09127654321",
                "Top-up amount : 50000", "Tracking number : 1");
        // Saving the card also returns to the main screen and opens history, where the top-up must
        // have left a row.
        assertTrue(saveCardAndOpenHistory(result).contains("Buy top-up"));
        AutoCompleteTextView number = (AutoCompleteTextView) view(open("top_up_layout"), "mobile_number_autocomplete_edit_text");
        assertEquals("09127654321", number.getAdapter().getItem(0));
    }

    /**
     * Starts an internet package purchase, backs out of the card screen and switches to top-up;
     * the later send must buy the top-up, not the abandoned package.
     */
    @Test
    public void topUpAfterAnInternetAttemptBuysTheTopUp() throws Exception {
        Activity form = open("top_up_layout");
        click(form, "internet_charge_selector_button");
        type(form, "internet_charge_phone_number_edit_text", "09351234567");
        pick(form, "internet_plan_list", "3GB");
        // Backing out of the card screen returns to the form, which still has the 3GB plan picked.
        press(form, "buy_internet_plan_button").onBackPressed();
        click(form, "top_up_selector_button");
        type(form, "mobile_number_autocomplete_edit_text", "09127654321");
        pick(form, "saved_card_list", "50,000 Rials");
        click(form, "normal_type_layout");
        assertEquals(TopupResultActivity.class, pay(press(form, "buy_charge_Button")).getClass());
    }

    /**
     * Buys the 3GB plan from the plans the start-up sync stored, then checks the result screen,
     * the history row and its tracking number.
     */
    @Test
    public void internetPackageFromTheSyncedPlans() throws Exception {
        Activity form = open("top_up_layout");
        click(form, "internet_charge_selector_button");
        type(form, "internet_charge_phone_number_edit_text", "09351234567");
        pick(form, "internet_plan_list", "3GB");
        Activity result = pay(press(form, "buy_internet_plan_button"));
        // the screen adds a "0" to the plan's price of 15000
        assertShows(result, Charge3g4gResultActivity.class, "Transaction successful", "Phone number : 09351234567",
                "Amount : 150000", "Internet package : 3GB", "Tracking number : 1");
        // the history row keeps this charge's own tracking number
        assertEquals(text(result, "track_text_view"),
                new DataBaseHandler(result).getAllSavedHistory().get(0).getMoreInfo4());
        assertTrue(saveCardAndOpenHistory(result).contains("Buy internet package"));
    }

    /**
     * Valid bill and pay ids show the bill type and amount on the same form before anything is
     * paid; confirm_button then leads to the card screen.
     */
    @Test
    public void billByTypedIds() throws Exception {
        Activity form = open("pay_bill_layout");
        type(form, "bill_id_edit_text", "1234567890123");
        type(form, "pay_id_edit_text", "12300045");
        // continue_Button checks the ids and fills this form in place; no screen is started yet.
        click(form, "continue_Button");
        // Comparing the form with its own class always passes, so only the shown lines are checked
        // here.
        assertShows(form, form.getClass(), "Bill type : Electricity", "Bill amount : 123000");
        Activity result = pay(press(form, "confirm_button"));
        assertShows(result, PayBillResultActivity.class, "Transaction successful", "Bill type : Electricity",
                "Bill amount : 123000", "Tracking number : 1");
        assertTrue(saveCardAndOpenHistory(result).contains("Bill payment"));
    }

    /**
     * Chooses mobile phone bill mode and the midterm period, asks the server for the bill, then
     * pays the 19,000 Rials shown.
     */
    @Test
    public void mobileBillInquiryThenPayment() throws Exception {
        Activity form = open("pay_bill_layout");
        click(form, "select_mobile_phone_bill_payment_text_view");
        click(form, "midterm_type_layout");
        type(form, "phone_number_edit_text", "09121234567");
        click(form, "get_bill_info_button");
        assertEquals("19,000 Rials", text(form, "mobile_phone_bill_amount_text_view"));
        // In this mode the result_icon view is what starts the card screen.
        Activity result = pay(press(form, "result_icon"));
        assertShows(result, PayMobilePhoneBillResultActivity.class, "Transaction successful",
                "Phone number : 09121234567", "Bill amount : 19000", "Tracking number : 1");
        assertTrue(saveCardAndOpenHistory(result).contains("Bill payment"));
    }

    /**
     * Pays 70000 to the stored charity Behzisti with the default card.
     */
    @Test
    public void charityFromTheStoredList() throws Exception {
        Activity result = pay(charityForm("Behzisti", "70000"));
        assertShows(result, CharityResultActivity.class, "Transaction successful", "Charity : Behzisti",
                "Amount : 70000", "Tracking number : 1");
        assertTrue(saveCardAndOpenHistory(result).contains("Charity"));
    }

    /**
     * pay_layout and insurance_layout share the paymentForm path; both land on
     * PaymentResultActivity with the 80000 that paymentForm types.
     */
    @Test
    public void terminalPaymentFromTheStoredList() throws Exception {
        Activity result = pay(paymentForm("pay_layout", "Kish Airport Shop"));
        assertShows(result, PaymentResultActivity.class, "Transaction successful", "Merchant : Kish Airport Shop",
                "Amount : 80000", "Tracking number : 1");
        assertTrue(saveCardAndOpenHistory(result).contains("Payment"));
    }

    /**
     * Builds the payment form by hand from the intent main started, so it can be paused and
     * resumed around emptying the terminals table; the row already in the list must still fill
     * terminal_name_edit_text.
     */
    @Test
    public void terminalRowStillPicksAfterTheStoredListWasEmptied() throws Exception {
        click(main, "pay_layout");
        ActivityController<PaymentRequestActivity> form = Robolectric.buildActivity(PaymentRequestActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        form.pause();
        new DataBaseHandler(main).clearTerminalsList(); // a list refresh elsewhere left no terminals
        form.resume();
        pick(form.get(), "saved_card_list", "Kish Airport Shop");
        assertEquals("Kish Airport Shop", text(form.get(), "terminal_name_edit_text"));
    }

    @Test
    public void insuranceFromTheStoredList() throws Exception {
        Activity result = pay(paymentForm("insurance_layout", "Asia Insurance"));
        assertShows(result, PaymentResultActivity.class, "Transaction successful", "Merchant : Asia Insurance",
                "Amount : 80000", "Tracking number : 1");
        // the service titles a successful insurance row as a payment
        assertTrue(saveCardAndOpenHistory(result).contains("Payment"));
    }

    /**
     * Each client-side check must refuse with a toast and start nothing: an empty card number, a
     * 4-digit PIN2, an 11-digit bill id and an empty charity amount.
     */
    @Test
    public void checkedMistakesShowTheirToastAndSendNothing() throws Exception {
        Activity select = open("balance_layout");
        click(select, "send_Button");
        // Exactly one toast for the empty card, so the send stops at the first failed check.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Please enter the card number", toast().trim());
        type(select, "card_number_edit_text", "6037991234567890");
        type(select, "card_second_password_edit_text", "1234");
        click(select, "send_Button");
        assertEquals("The second password must be at least 5 digits", toast().trim());
        // Neither refused send may have started a screen.
        assertNull(AppRun.next(select));

        Activity bill = open("pay_bill_layout");
        type(bill, "bill_id_edit_text", "12345678901");
        type(bill, "pay_id_edit_text", "12300045");
        click(bill, "continue_Button");
        assertEquals("Bill ID is not valid", toast().trim());
        // The refused bill id keeps confirm_button gone, so no payment can be sent from this form.
        assertEquals(View.GONE, view(bill, "confirm_button").getVisibility());

        // The empty amount is refused on continue, so the activity charityForm returned must start
        // nothing further.
        Activity charity = charityForm("Mahak", "");
        assertEquals("Please enter the amount", toast().trim());
        assertNull(AppRun.next(charity));
    }

    /**
     * The balance and the terminal payment are first paid online with card ...0071 to show the
     * card works, so the later error can come only from the missing cipher; the internet package
     * is checked offline only.
     */
    @Test
    public void paymentsWithoutTheirServiceShowNoConnection() throws Exception {
        String noConnection = "No connection to the server";
        assertTrue(text(pay(open("balance_layout"), "6037991200000071"), "message_text_view").startsWith("Balance of card"));
        Activity balance = offline(open("balance_layout"), "6037991200000071");
        assertEquals(ErrorResultActivity.class, balance.getClass());
        assertEquals(noConnection, text(balance, "message_text_view"));

        assertEquals(PaymentResultActivity.class, pay(paymentForm("pay_layout", "Kish Mall"), "6037991200000071").getClass());
        Activity payment = offline(paymentForm("pay_layout", "Kish Mall"), "6037991200000071");
        assertEquals(ErrorResultActivity.class, payment.getClass());
        assertEquals(noConnection, text(payment, "message_text_view"));

        Activity form = open("top_up_layout");
        click(form, "internet_charge_selector_button");
        type(form, "internet_charge_phone_number_edit_text", "09351234567");
        pick(form, "internet_plan_list", "3GB");
        Activity internet = offline(press(form, "buy_internet_plan_button"), "6037991200000071");
        assertEquals(ErrorResultActivity.class, internet.getClass());
        assertEquals(noConnection, text(internet, "message_text_view"));
    }

    /**
     * Overwrites the stored registration code so the server refuses the charity and its refusal
     * text reaches ErrorResultActivity.
     */
    @Test
    public void serverRefusalShowsOnTheErrorScreen() throws Exception {
        // commit writes synchronously, so the next request already sees the stale code.
        main.getSharedPreferences("PutSharedPrePreference", 0).edit().putString("RegistrationCode", "stale").commit();
        Activity result = pay(charityForm("Mahak", "1000"));
        assertEquals(ErrorResultActivity.class, result.getClass());
        assertEquals("Unknown registration code", text(result, "message_text_view"));
    }

    /**
     * Clicks a tile on main and returns the activity it started.
     */
    private Activity open(String tile) throws Exception {
        click(main, tile);
        return follow(main);
    }

    private Activity press(Activity screen, String button) throws Exception {
        click(screen, button);
        return follow(screen);
    }

    /** SelectCardActivity: a typed card and PIN2, then send; returns the screen the payment lands on. */
    private Activity pay(Activity select) throws Exception {
        // Default card with PIN2 12345, the shortest PIN2 that passes the 5-digit minimum seen in
        // checkedMistakesShowTheirToastAndSendNothing.
        return pay(select, "6037991234567890");
    }

    private Activity pay(Activity select, String card) throws Exception {
        type(select, "card_number_edit_text", card);
        type(select, "card_second_password_edit_text", "12345");
        return press(select, "send_Button");
    }

    /** As pay, on a device whose cipher can't be had, so the payment's service can't be made. */
    private Activity offline(Activity select, String card) throws Exception {
        type(select, "card_number_edit_text", card);
        type(select, "card_second_password_edit_text", "12345");
        // Only the send runs without the cipher; the fields are typed beforehand as usual.
        return AppRun.withoutCipher(() -> press(select, "send_Button"));
    }

    /**
     * No card or PIN2 is typed: the wallet row takes their place.
     */
    private Activity payByWallet(Activity select) throws Exception {
        pick(select, "saved_card_list", "Mobile wallet");
        return press(select, "send_Button");
    }

    /**
     * Opens the charity form, picks the named stored charity and types the amount, returning what
     * continue_Button started; an empty amount is refused at that step.
     */
    private Activity charityForm(String charity, String amount) throws Exception {
        Activity form = open("charity_layout");
        pick(form, "saved_card_list", charity);
        type(form, "charity_amount_edit_text", amount);
        return press(form, "continue_Button");
    }

    /**
     * Always types amount 80000 and payment id 555; the tests assert that 80000 on the result.
     */
    private Activity paymentForm(String tile, String terminal) throws Exception {
        Activity form = open(tile);
        pick(form, "saved_card_list", terminal);
        type(form, "payment_amount_edit_text", "80000");
        type(form, "payment_id_edit_text", "555");
        return press(form, "continue_Button");
    }

    /** Taps the row of a list that shows the text. */
    private static void pick(Activity screen, String list, String text) {
        RecyclerView rows = (RecyclerView) view(screen, list);
        rows.measure(0, 0); // every row laid out, as if scrolled to
        rows.layout(0, 0, 1000, 5000);
        for (int i = 0; i < rows.getChildCount(); i++)
            if (allText(rows.getChildAt(i)).contains(text + "\n")) {
                rows.getChildAt(i).performClick();
                // Runs after the click so the caller sees its effect.
                AppRun.settle();
                return;
            }
        throw new AssertionError("no row " + text);
    }

    /**
     * Fails first on a wrong screen class, then on any missing line, giving all shown text as the
     * failure message.
     */
    private static void assertShows(Activity screen, Class<?> type, String... lines) {
        assertEquals(type, screen.getClass());
        String shown = allText(screen.getWindow().getDecorView());
        for (String line : lines)
            assertTrue(shown, shown.contains(line));
    }

    /** Saves the card on a result screen, goes back to MainActivity and returns what its history list shows. */
    private static String saveCardAndOpenHistory(Activity result) throws Exception {
        click(result, "add_to_saved_card_layout");
        // The toast confirms the save before the result screen is left.
        assertEquals("Card saved", toast().trim());
        click(result, "return_to_main_menu");
        // Item 2 of navigation_list, clicked with a null view, opens the history screen, whose
        // text is returned.
        Activity main = follow(result);
        ((ListView) view(main, "navigation_list")).performItemClick(null, 2, 2);
        return allText(follow(main).getWindow().getDecorView());
    }
}
