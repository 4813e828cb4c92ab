/*
 * Drives the wallet screens under Robolectric by clicking views and typing into them, reading each
 * next screen with follow. openWallet and setPin hold the navigation the tests share. A result
 * screen returns to the main menu before the wallet tile is clicked again, and the wallet screen
 * is reopened to read the state the last request left. Each test registers its own phone number
 * before opening the main screen, and setUp calls AppRun.server before every test.
 */
package com.cynovia.ikpayment.app;

import static com.cynovia.ikpayment.app.AppRun.click;
import static com.cynovia.ikpayment.app.AppRun.follow;
import static com.cynovia.ikpayment.app.AppRun.text;
import static com.cynovia.ikpayment.app.AppRun.toast;
import static com.cynovia.ikpayment.app.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;

import com.cynovia.ikpayment.app.Activity.ErrorResultActivity;
import com.cynovia.ikpayment.app.Activity.SelectCardActivity;
import com.cynovia.ikpayment.app.Activity.WalletGetStatusActivity;
import com.cynovia.ikpayment.app.Activity.WalletPinResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wallet jobs, each from the main screen's wallet tile. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    @Before
    public void setUp() throws Exception {
        AppRun.server();
    }

    /** Opens the wallet screen from MainActivity, or from a result screen through its main-menu button. */
    private static Activity openWallet(Activity screen) throws Exception {
        // The check compares the simple class name, so any other screen is taken to be a result
        // screen and must offer the return_to_main_menu button.
        if (!screen.getClass().getSimpleName().equals("MainActivity")) {
            click(screen, "return_to_main_menu");
            screen = follow(screen);
        }
        // This is the wallet tile on the main screen, and statusAndBalance checks that the screen
        // followed to is WalletGetStatusActivity.
        click(screen, "mobile_wallet_charge_layout");
        return follow(screen);
    }

    /** Types the PIN on the PIN tab and presses its button; returns the screen the request lands on. */
    private static Activity setPin(Activity wallet, String pin) throws Exception {
        // This opens the PIN tab first so the PIN field and its button are the ones in use. The
        // same button enables or disables the PIN depending on the wallet's status, as pinOnAndOff
        // shows.
        click(wallet, "active_pin_text_view");
        type(wallet, "Wallet_pin_edit_text", pin);
        click(wallet, "wallet_set_pin_button");
        return follow(wallet);
    }

    @Test
    public void statusAndBalance() throws Exception {
        Activity wallet = openWallet(AppRun.registerAndOpenMain("09120000901"));
        assertEquals(WalletGetStatusActivity.class, wallet.getClass());
        // A newly registered number's wallet reads as inactive with a zero balance, and its button
        // offers activation.
        assertEquals("Status : Inactive", text(wallet, "wallet_status_text_view"));
        assertEquals("Wallet balance : 0 Rials", text(wallet, "wallet_ballance_text_view"));
        assertEquals("Activate wallet PIN", text(wallet, "wallet_set_pin_button"));
    }

    @Test
    public void chargeThroughSelectCard() throws Exception {
        Activity wallet = openWallet(AppRun.registerAndOpenMain("09120000902"));
        type(wallet, "charge_amount_edit_text", "25000");
        click(wallet, "wallet_charge_Button");
        Activity select = follow(wallet);
        assertEquals(SelectCardActivity.class, select.getClass());
        // No text anywhere in the card screen's view tree may read Mobile wallet, so the wallet is
        // not offered as the source of its own charge.
        assertFalse(AppRun.allText(select.getWindow().getDecorView()).contains("Mobile wallet"));
        type(select, "card_number_edit_text", "6037991234567890");
        type(select, "card_second_password_edit_text", "54321");
        click(select, "send_Button");
        Activity result = follow(select);
        assertEquals(WalletPinResult.class, result.getClass());
        assertEquals("Successful", text(result, "result_icon"));
        assertEquals("Wallet charged, balance 25000 Rial", text(result, "message_text_view"));
        // This charge was paid with a typed card number, so the result screen must offer to save
        // that card.
        assertEquals(View.VISIBLE, AppRun.view(result, "add_to_saved_card_layout").getVisibility());
        // Reopening the wallet through the main menu reads the status again, and the balance must
        // now show the 25000 just charged.
        assertEquals("Wallet balance : 25000 Rials", text(openWallet(result), "wallet_ballance_text_view"));
    }

    @Test
    public void pinOnAndOff() throws Exception {
        Activity result = setPin(openWallet(AppRun.registerAndOpenMain("09120000903")), "4321");
        assertEquals(WalletPinResult.class, result.getClass());
        assertEquals("Wallet PIN enabled", text(result, "message_text_view"));
        Activity wallet = openWallet(result);
        assertEquals("Status : Active", text(wallet, "wallet_status_text_view"));
        assertEquals("Deactivate wallet PIN", text(wallet, "wallet_set_pin_button"));
        // With the PIN active, setPin now sends the disable request. The wrong PIN must end on the
        // error screen and leave the PIN active, which the next call with 4321 relies on.
        Activity refused = setPin(wallet, "9999");
        assertEquals(ErrorResultActivity.class, refused.getClass());
        assertEquals("Wrong wallet PIN", text(refused, "message_text_view"));
        result = setPin(openWallet(refused), "4321");
        assertEquals("Wallet PIN disabled", text(result, "message_text_view"));
        assertEquals("Status : Inactive", text(openWallet(result), "wallet_status_text_view"));
    }

    @Test
    public void pinChange() throws Exception {
        // This first enables PIN 1111, then reopens the wallet through the result screen's
        // main-menu button.
        Activity wallet = openWallet(setPin(openWallet(AppRun.registerAndOpenMain("09120000904")), "1111"));
        click(wallet, "change_pin_text_view");
        type(wallet, "wallet_old_pin_edit_text", "1111");
        type(wallet, "wallet_new_pin_edit_text", "2222");
        click(wallet, "wallet_change_button");
        Activity result = follow(wallet);
        assertEquals(WalletPinResult.class, result.getClass());
        assertEquals("Wallet PIN changed", text(result, "message_text_view"));
        wallet = openWallet(result);
        click(wallet, "change_pin_text_view");
        // The old PIN 1111 is used again after it became 2222, so the change must be refused.
        type(wallet, "wallet_old_pin_edit_text", "1111");
        type(wallet, "wallet_new_pin_edit_text", "3333");
        click(wallet, "wallet_change_button");
        Activity refused = follow(wallet);
        assertEquals(ErrorResultActivity.class, refused.getClass());
        assertEquals("Wrong wallet PIN", text(refused, "message_text_view"));
    }

    @Test
    public void withoutItsServiceTheWalletShowsNoStaleStatusOrSuccess() throws Exception {
        Activity wallet = openWallet(AppRun.registerAndOpenMain("09120000906"));
        type(wallet, "charge_amount_edit_text", "25000");
        click(wallet, "wallet_charge_Button");
        Activity select = follow(wallet);
        type(select, "card_number_edit_text", "6037991200000061");
        type(select, "card_second_password_edit_text", "54321");
        click(select, "send_Button");
        Activity charged = follow(select);
        assertEquals(WalletPinResult.class, charged.getClass());
        assertEquals("Wallet balance : 25000 Rials", text(openWallet(charged), "wallet_ballance_text_view"));
        // Inside AppRun.withoutCipher the balance line must fall back to its bare label rather
        // than keep the 25000 read just before.
        Activity offline = AppRun.withoutCipher(() -> openWallet(charged));
        assertEquals("Wallet balance", text(offline, "wallet_ballance_text_view"));
        // A PIN request in the same state must end on the error screen with the no-connection
        // message, not on a success screen.
        Activity refused = AppRun.withoutCipher(() -> setPin(offline, "1111"));
        assertEquals(ErrorResultActivity.class, refused.getClass());
        assertEquals("No connection to the server", text(refused, "message_text_view"));
    }

    @Test
    public void emptyFieldsShowTheirToastAndSendNothing() throws Exception {
        Activity wallet = openWallet(AppRun.registerAndOpenMain("09120000905"));
        // With the amount empty, the button only shows a toast, and AppRun.next being null
        // confirms that no screen was started.
        click(wallet, "wallet_charge_Button");
        assertEquals("Please enter the amount", toast().trim());
        assertNull(AppRun.next(wallet));
        click(wallet, "active_pin_text_view");
        click(wallet, "wallet_set_pin_button");
        assertEquals("Please enter the wallet PIN", toast().trim());
        assertNull(AppRun.next(wallet));
        click(wallet, "change_pin_text_view");
        type(wallet, "wallet_new_pin_edit_text", "2222");
        click(wallet, "wallet_change_button");
        assertEquals("Please enter the old PIN", toast().trim());
        // This clears the new PIN and fills in the old one, so the new-PIN check is reached. The
        // previous toast showed that the old-PIN check comes first.
        type(wallet, "wallet_new_pin_edit_text", "");
        type(wallet, "wallet_old_pin_edit_text", "1111");
        click(wallet, "wallet_change_button");
        assertEquals("Please enter the new PIN", toast().trim());
        assertNull(AppRun.next(wallet));
    }
}
