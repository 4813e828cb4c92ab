/*
 * Runs the app from SplashActivity through registration and then the main screen's start-up jobs:
 * syncing lists and messages, the update check, invite, about, help, the messages screen and exit.
 * setUp keeps the PaymentServer from AppRun so tests can read activation codes, add messages and
 * set the version it reports, and it resets the Invariants statics before each test. Screens are
 * reached by clicking and following started intents; where a screen must later be paused or
 * destroyed, open builds it with an ActivityController instead. drawer taps rows of the main
 * screen's navigation list by position.
 */
package com.cynovia.ikpayment.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.cynovia.ikpayment.app.Activity.ErrorResultActivity;
import com.cynovia.ikpayment.app.Activity.HelpActivity;
import com.cynovia.ikpayment.app.Activity.MainActivity;
import com.cynovia.ikpayment.app.Activity.MessageActivity;
import com.cynovia.ikpayment.app.Activity.SplashActivity;
import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Dialog.AboutDialog;
import com.cynovia.ikpayment.app.Dialog.AskDialog;
import com.cynovia.ikpayment.app.Dialog.InformationDialog;
import com.cynovia.ikpayment.app.Dialog.WaiterDialog;
import com.cynovia.ikpayment.app.Model.Charity;
import com.cynovia.ikpayment.app.Utility.Invariants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import paymentserver.PaymentServer;

/** Registration, the start-up sync, messages, update check, invite, about, help and exit. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    /**
     * Robolectric's application, used for intents, string resources, preferences and the database.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PaymentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.server();
        // The server reports the app's own version, so the update check finds nothing newer unless
        // a test changes it.
        server.setVersion(Invariants.version);
        Invariants.nullingAll(); // a new process: the statics outlive a test
    }

    /**
     * Grants the permissions the registration screen asked for, registers a number and delivers
     * the server's activation code by SMS; the screen must fill the code field from that message
     * and go on to MainActivity.
     */
    @Test
    public void registrationFillsTheCodeFromTheSms() throws Exception {
        Activity screen = AppRun.follow(AppRun.start(new Intent(app, SplashActivity.class)));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED for every
        // requested permission.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        AppRun.type(screen, "mobile_number_edit_text", "09125550101");
        AppRun.type(screen, "friend_mobile_number_edit_text", "09355550102");
        AppRun.click(screen, "register_mobile_number_button");
        String code = server.getActivationCode("09125550101");
        // The server's code follows a fixed prefix, and the screen must pick the code out of the
        // message.
        AppRun.receiveSms("کد فعالسازی شما: " + code);
        assertEquals(code, AppRun.text(screen, "code_number_edit_text"));
        AppRun.click(screen, "continue_button");
        Activity main = AppRun.follow(screen);
        assertEquals(MainActivity.class, main.getClass());
        SharedPreferences prefs = prefs();
        // isGetCode and PhoneNumber in PutSharedPrePreference record the finished registration.
        assertTrue(prefs.getBoolean("isGetCode", false));
        assertEquals("09125550101", prefs.getString("PhoneNumber", null));
        // the stand-in knows the kept registration code: the welcome message came with it
        assertEquals("Welcome to IK Payment", new DataBaseHandler(app).getUnreadMessages().get(0).getMessage());
    }

    @Test
    public void registrationCodeIsNullBeforeAnyUserIsSaved() {
        // On a fresh database, before any registration, the stored registration code reads as
        // null.
        assertNull(new DataBaseHandler(app).getRegistertionCode());
    }

    /**
     * Walks the registration checks in order: empty number, short number, bad friend number, then
     * an empty and a wrong code; the client checks must stop the server from issuing a code, and a
     * wrong code must end on the error screen without marking the registration done.
     */
    @Test
    public void registrationMistakesAreRefused() throws Exception {
        Activity screen = AppRun.follow(AppRun.start(new Intent(app, SplashActivity.class)));
        AppRun.click(screen, "register_mobile_number_button");
        assertEquals(app.getString(R.string.no_input_mobile_number_error), AppRun.toast().trim());
        AppRun.type(screen, "mobile_number_edit_text", "0912555");
        AppRun.click(screen, "register_mobile_number_button");
        assertEquals(app.getString(R.string.input_mobile_number_error), AppRun.toast().trim());
        AppRun.type(screen, "mobile_number_edit_text", "09125550103");
        AppRun.type(screen, "friend_mobile_number_edit_text", "12345");
        AppRun.click(screen, "register_mobile_number_button");
        assertEquals(app.getString(R.string.input_friend_mobile_number_error), AppRun.toast().trim());
        // No activation code was issued, so the bad friend number stopped the request before it
        // reached the server.
        assertEquals(null, server.getActivationCode("09125550103"));

        // With the friend number cleared the request goes through, so the server now holds a code.
        AppRun.type(screen, "friend_mobile_number_edit_text", "");
        AppRun.click(screen, "register_mobile_number_button");
        AppRun.click(screen, "continue_button");
        assertEquals(app.getString(R.string.no_input_code_number_error), AppRun.toast().trim());
        // The real code plus one, e.g. 4821 becomes 4822, cannot match; parseInt needs the code to
        // be all digits.
        String wrong = String.valueOf(Integer.parseInt(server.getActivationCode("09125550103")) + 1);
        AppRun.type(screen, "code_number_edit_text", wrong);
        AppRun.click(screen, "continue_button");
        Activity error = AppRun.follow(screen);
        assertEquals(ErrorResultActivity.class, error.getClass());
        assertEquals(app.getString(R.string.incorrect_response_from_server), AppRun.text(error, "message_text_view"));
        // The refused code must leave isGetCode unset.
        assertFalse(prefs().contains("isGetCode"));

        // Resending keeps the same number stored.
        AppRun.click(screen, "resend_request_button");
        assertEquals("09125550103", prefs().getString("PhoneNumber", null));
    }

    /**
     * With no cipher the registration request cannot be made and must end on the no-connection
     * error.
     */
    @Test
    public void registrationWithoutItsServiceShowsNoConnection() throws Exception {
        Activity screen = AppRun.follow(AppRun.start(new Intent(app, SplashActivity.class)));
        AppRun.type(screen, "mobile_number_edit_text", "09125550110");
        Activity error = AppRun.withoutCipher(() -> {
            AppRun.click(screen, "register_mobile_number_button");
            return AppRun.follow(screen);
        });
        assertEquals(ErrorResultActivity.class, error.getClass());
        assertEquals(app.getString(R.string.no_connection_to_server), AppRun.text(error, "message_text_view"));
    }

    /**
     * After a refused code, no WaiterDialog shown along the way may still be open.
     */
    @Test
    public void refusedCodeLeavesNoWaiterBehind() throws Exception {
        Activity screen = AppRun.follow(AppRun.start(new Intent(app, SplashActivity.class)));
        AppRun.type(screen, "mobile_number_edit_text", "09125550111");
        AppRun.click(screen, "register_mobile_number_button");
        AppRun.type(screen, "code_number_edit_text", String.valueOf(Integer.parseInt(server.getActivationCode("09125550111")) + 1));
        AppRun.click(screen, "continue_button");
        assertEquals(ErrorResultActivity.class, AppRun.follow(screen).getClass());
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog instanceof WaiterDialog && dialog.isShowing());
    }

    /**
     * Registration runs the first sync, which fills plans, insurances, charities and terminals and
     * stamps lastUpdateDate in millis; the second half backdates that stamp and restarts to show
     * the lists are fetched again.
     */
    @Test
    public void startUpSyncFillsTheListsAndFetchesMessages() throws Exception {
        long before = System.currentTimeMillis();
        Activity main = AppRun.registerAndOpenMain("09125550104");
        DataBaseHandler db = new DataBaseHandler(app);
        assertEquals(6, db.getAllInternetPlans().size());
        assertEquals(List.of("Iran Insurance", "Asia Insurance", "Dana Insurance"), names(db.getAllInsurances()));
        assertEquals(List.of("Mahak", "Behzisti", "Red Crescent"), names(db.getAllCharities()));
        assertEquals(List.of("Kish Mall", "Kish Airport Shop", "Mir Mohanna Bazaar"), names(db.getAllTerminals()));
        assertTrue(Long.parseLong(prefs().getString("lastUpdateDate", "0")) >= before);
        assertEquals(1, db.getUnreadMessages().size());
        assertEquals(View.VISIBLE, AppRun.view(main, "new_message_layout").getVisibility());

        exit(main); // 31 days later the lists are fetched again
        // 31 * 86400000L is 2678400000 ms; the L keeps the product a long, since it is larger than
        // Integer.MAX_VALUE, 2147483647.
        long monthAgo = System.currentTimeMillis() - 31 * 86400000L;
        prefs().edit().putString("lastUpdateDate", String.valueOf(monthAgo)).commit();
        AppRun.follow(AppRun.start(new Intent(app, SplashActivity.class)));
        // The backdated stamp is below before, so it passes this check again only if the restart
        // synced.
        assertTrue(Long.parseLong(prefs().getString("lastUpdateDate", "0")) >= before);
    }

    /**
     * A sync that fails must leave the lists from the first sync as they were.
     */
    @Test
    public void startUpSyncWithoutTheCipherKeepsTheListsAndShowsTheError() throws Exception {
        Activity main = AppRun.registerAndOpenMain("09125550110");
        exit(main); // 31 days later the lists are fetched again, but the services cannot be made
        prefs().edit().putString("lastUpdateDate", String.valueOf(System.currentTimeMillis() - 31 * 86400000L)).commit();
        Activity error = AppRun.withoutCipher(() -> AppRun.follow(AppRun.start(new Intent(app, SplashActivity.class))));
        assertEquals(ErrorResultActivity.class, error.getClass());
        assertEquals(app.getString(R.string.no_connection_to_server), AppRun.text(error, "message_text_view"));
        DataBaseHandler db = new DataBaseHandler(app);
        assertEquals(6, db.getAllInternetPlans().size());
        assertEquals(List.of("Iran Insurance", "Asia Insurance", "Dana Insurance"), names(db.getAllInsurances()));
        assertEquals(List.of("Mahak", "Behzisti", "Red Crescent"), names(db.getAllCharities()));
        assertEquals(List.of("Kish Mall", "Kish Airport Shop", "Mir Mohanna Bazaar"), names(db.getAllTerminals()));
    }

    /**
     * Opens messages from the new-message banner, which marks them read; a message the server adds
     * later appears on the next start above the welcome, and delete all empties the list and hides
     * the banner once main resumes.
     */
    @Test
    public void messagesListUnreadThenReadAndDeleteAll() throws Exception {
        Activity main = AppRun.registerAndOpenMain("09125550105");
        AppRun.click(main, "new_message_layout");
        ActivityController<MessageActivity> messages = open(main, MessageActivity.class);
        assertEquals("Welcome to IK Payment", rows(messages.get()).get(0));
        // The unread count is checked after the messages screen has been left.
        messages.pause().stop().destroy();
        assertEquals(0, new DataBaseHandler(app).getUnreadMessages().size());

        exit(main);
        server.addMessage("09125550105", "Your card was charged");
        // Starting from SplashActivity again runs the start-up fetch that brings the new message.
        ActivityController<MainActivity> again = open(AppRun.start(new Intent(app, SplashActivity.class)), MainActivity.class);
        assertEquals(View.VISIBLE, AppRun.view(again.get(), "new_message_layout").getVisibility());
        // Drawer row 3 opens the messages screen.
        drawer(again.get(), 3);
        messages = open(again.get(), MessageActivity.class);
        assertEquals(List.of("Your card was charged", "Welcome to IK Payment"), rows(messages.get()));
        AppRun.click(messages.get(), "remove_header_icon");
        assertEquals(app.getString(R.string.do_you_want_to_delete_all_message), AppRun.text(messages.get(), "information_dialog_box_message"));
        AppRun.click(messages.get(), "yes_button");
        assertEquals(List.of(), rows(messages.get()));
        messages.pause().stop().destroy();
        // Pausing and resuming main makes it show the banner state after the deletion.
        again.pause().resume();
        assertEquals(View.INVISIBLE, AppRun.view(again.get(), "new_message_layout").getVisibility());
    }

    /**
     * A reported version of 2.3 makes start-up ask about updating; drawer row 6 repeats the check
     * against the app's own version and must only inform.
     */
    @Test
    public void updateCheckAsksOnlyForANewerVersion() throws Exception {
        server.setVersion("2.3");
        Activity main = AppRun.registerAndOpenMain("09125550106");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AskDialog);
        assertEquals(app.getString(R.string.exist_new_version), AppRun.text(main, "information_dialog_box_message"));
        AppRun.click(main, "no_button");
        server.setVersion(Invariants.version);
        drawer(main, 6);
        assertTrue(ShadowDialog.getLatestDialog() instanceof InformationDialog);
        assertEquals(app.getString(R.string.not_exist_new_version), AppRun.text(main, "information_dialog_box_message"));
    }

    /**
     * Drawer row 5 starts a chooser wrapping an ACTION_SEND whose text is the invite message
     * followed directly by the download link.
     */
    @Test
    public void inviteSharesTheInviteText() throws Exception {
        Activity main = AppRun.registerAndOpenMain("09125550107");
        drawer(main, 5);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app.getString(R.string.sms_message) + app.getString(R.string.download_link),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The big image opens the about dialog, ok closes it, and drawer row 7 starts HelpActivity.
     */
    @Test
    public void aboutAndHelpOpen() throws Exception {
        Activity main = AppRun.registerAndOpenMain("09125550108");
        AppRun.click(main, "big_put_image_view");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AboutDialog);
        AppRun.click(main, "ok_button");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        drawer(main, 7);
        assertEquals(HelpActivity.class, AppRun.next(main).getClass());
    }

    /**
     * Back asks before exiting: no keeps main open, while yes finishes it and clears statics such
     * as isReadedMessage and getLastVersionResponse.
     */
    @Test
    public void exitAsksThenClearsTheSharedState() throws Exception {
        Activity main = AppRun.registerAndOpenMain("09125550109");
        main.onBackPressed();
        assertEquals(app.getString(R.string.exit_question), AppRun.text(main, "information_dialog_box_message"));
        AppRun.click(main, "no_button");
        assertFalse(main.isFinishing());
        exit(main);
        assertTrue(main.isFinishing());
        assertFalse(Invariants.isReadedMessage);
        assertEquals(null, Invariants.getLastVersionResponse);
    }

    /**
     * The preferences file that holds registration and sync state.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("PutSharedPrePreference", 0);
    }

    /** Delivers an SMS_RECEIVED broadcast with one SMS-DELIVER PDU in UCS-2, as the phone's radio would. */
    /** Opens the drawer by its menu button and taps a row. */
    private void drawer(Activity main, int position) {
        AppRun.click(main, "menu_layout");
        ListView list = (ListView) AppRun.view(main, "navigation_list");
        // Passes a real row view from the adapter, with the position used as both position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppRun.settle();
    }

    /**
     * Answers the exit question with yes, which finishes main.
     */
    private void exit(Activity main) {
        main.onBackPressed();
        AppRun.click(main, "yes_button");
    }

    /** The screen {@code from} started last, kept with its controller so it can be left. */
    private <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // Builds the activity from the next intent that from started, and setup runs create, start
        // and resume; keeping the controller lets a test pause, stop or destroy it later.
        ActivityController<T> controller = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup();
        AppRun.settle();
        return controller;
    }

    private List<String> rows(MessageActivity screen) {
        List<String> out = new ArrayList<>();
        // Lines made only of digits, slashes, colons and spaces, e.g. 12:30, are dropped so only
        // message texts remain.
        for (String line : AppRun.allText(AppRun.view(screen, "saved_history_list")).split("\n"))
            if (!line.isEmpty() && !line.matches("[0-9/: ]+"))
                out.add(line);
        return out;
    }

    /**
     * Also used for insurances and terminals, which the database returns as Charity lists.
     */
    private List<String> names(List<Charity> list) {
        List<String> out = new ArrayList<>();
        for (Charity charity : list)
            out.add(charity.getName());
        return out;
    }
}
