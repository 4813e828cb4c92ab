/*
 * Robolectric tests that drive the app's account screens through the AppRun helpers, the way a
 * user would tap and type. Each test registers under its own phone number and opens the main
 * screen. It then reaches a screen through drawer, which taps a navigation row (0 saved cards, 1
 * saved numbers, 2 history, 4 profile), settles the looper and takes the activity that was
 * started. List contents are read back as one text string per laid-out row. AppRun.server() in
 * setUp runs before every test. The invite tests install the fixed Contacts provider and an SMS
 * binder through openInvite before starting their screen.
 */
package com.cynovia.ikpayment.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.cynovia.ikpayment.app.Activity.ErrorResultActivity;
import com.cynovia.ikpayment.app.Activity.InviteFriendActivity;
import com.cynovia.ikpayment.app.Activity.ProfileResultActivity;
import com.cynovia.ikpayment.app.Activity.TestActivity;
import com.cynovia.ikpayment.app.Adapter.CardAdapter;
import com.cynovia.ikpayment.app.Adapter.HistoryAdapter;
import com.cynovia.ikpayment.app.Enums.Bank;
import com.cynovia.ikpayment.app.Model.Card;
import com.cynovia.ikpayment.app.Model.History;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.Utility.Util;
import com.android.internal.telephony.ISms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Saved cards, saved numbers, history, profile, invite friends by SMS, TestActivity. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() throws Exception {
        AppRun.server();
    }

    @Test
    public void savedCardsAddListAndDelete() throws Exception {
        // Drawer row 0 opens the saved-cards screen.
        Activity cards = drawer(AppRun.registerAndOpenMain("09121000001"), 0);
        add(cards, "card_number_edit_text", "6037991234567893", "add_card_Button");
        add(cards, "card_number_edit_text", "6104337812345674", "add_card_Button");
        // Cards are listed newest first, in groups of four digits joined by dashes, with the
        // mobile wallet row always last: 6104… was added second and comes first.
        assertEquals("[6104-3378-1234-5674, 6037-9912-3456-7893, " + string(R.string.mobile_wallet) + "]",
                rows(cards, "saved_card_list").toString());
        AppRun.click(cards, "remove_header_icon");
        // In remove mode, both card rows show a delete icon and the wallet row does not.
        assertEquals("[true, true, false]", removable(cards, "saved_card_list", "remove_card_icon_image_view").toString());
        // Row 0 is the newest card, 6104-3378-1234-5674, so that is the one that must go.
        rowView(cards, "saved_card_list", 0, "remove_card_icon_image_view").performClick();
        AppRun.settle();
        AppRun.click(cards, "remove_header_icon");
        assertEquals("[6037-9912-3456-7893, " + string(R.string.mobile_wallet) + "]", rows(cards, "saved_card_list").toString());
    }

    @Test
    public void walletRowShowsNoDeleteIconLeftByARecycledCardRow() throws Exception {
        // Binds a card row and then the wallet row into one holder, as RecyclerView does when it
        // reuses a row. The wallet bind has to hide the icon itself rather than keep the VISIBLE
        // state left by the card.
        Activity cards = drawer(AppRun.registerAndOpenMain("09121000011"), 0);
        List<Card> list = new ArrayList<>();
        // Invariants.wallet_name as a card number is what marks the second entry as the wallet
        // row.
        for (String number : new String[]{"6037991234567893", Invariants.wallet_name}) {
            Card card = new Card();
            card.setCardNumber(number);
            list.add(card);
        }
        CardAdapter adapter = new CardAdapter(list, cards, position -> { }, true);
        CardAdapter.CardAdapterHolder holder = adapter.onCreateViewHolder((ViewGroup) AppRun.view(cards, "saved_card_list"), 0);
        View icon = holder.itemView.findViewById(R.id.remove_card_icon_image_view);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, icon.getVisibility());
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.INVISIBLE, icon.getVisibility());
        // Besides being INVISIBLE, the wallet's icon must not react to taps.
        assertFalse(icon.isClickable());
    }

    @Test
    public void secondQuickTapOnARemovedCardRowDeletesNothing() throws Exception {
        // Both taps land on the same icon view before the looper runs the removal. Only 6104… may
        // be deleted, not 6037…, which moves into row 0 afterwards.
        Activity cards = drawer(AppRun.registerAndOpenMain("09121000012"), 0);
        add(cards, "card_number_edit_text", "6037991234567893", "add_card_Button");
        add(cards, "card_number_edit_text", "6104337812345674", "add_card_Button");
        AppRun.click(cards, "remove_header_icon");
        View icon = rowView(cards, "saved_card_list", 0, "remove_card_icon_image_view");
        icon.performClick();
        icon.performClick();
        AppRun.settle();
        AppRun.click(cards, "remove_header_icon");
        assertEquals("[6037-9912-3456-7893, " + string(R.string.mobile_wallet) + "]", rows(cards, "saved_card_list").toString());
    }

    @Test
    public void cardNumberMistakes() throws Exception {
        Activity cards = drawer(AppRun.registerAndOpenMain("09121000002"), 0);
        // An empty field gets its own toast, different from the one for a malformed number.
        add(cards, "card_number_edit_text", "", "add_card_Button");
        assertEquals(string(R.string.no_input_card_number_error), AppRun.toast().trim());
        // The first case has 15 digits and the second 16 digits with a wrong last digit. Each
        // wrong number is passed as the assertion message so a failure names it.
        for (String wrong : new String[]{"603799123456789", "6037991234567894"}) {
            add(cards, "card_number_edit_text", wrong, "add_card_Button");
            assertEquals(wrong, string(R.string.input_card_number_error), AppRun.toast().trim());
        }
        // 627353 is exempt from the check digit; the same card twice is kept once
        add(cards, "card_number_edit_text", "6273531111111111", "add_card_Button");
        add(cards, "card_number_edit_text", "6273531111111111", "add_card_Button");
        // Only one row plus the wallet proves both that the number was accepted and that the
        // duplicate was dropped.
        assertEquals("[6273-5311-1111-1111, " + string(R.string.mobile_wallet) + "]", rows(cards, "saved_card_list").toString());
    }

    @Test
    public void savedNumbersAddListAndDelete() throws Exception {
        // Drawer row 1 opens the saved phone numbers screen.
        Activity numbers = drawer(AppRun.registerAndOpenMain("09121000003"), 1);
        add(numbers, "phone_number_edit_text", "09351234567", "add_phone_number_Button");
        add(numbers, "phone_number_edit_text", "09127654321", "add_phone_number_Button");
        // Unlike cards, numbers are listed in the order they were added.
        assertEquals("[09351234567, 09127654321]", rows(numbers, "saved_phone_number_list").toString());
        AppRun.click(numbers, "remove_header_icon");
        // Row 0 is the first number added, so 09127654321 is the one left.
        rowView(numbers, "saved_phone_number_list", 0, "remove_mobile_phone_number_icon_image_view").performClick();
        AppRun.settle();
        assertEquals("[09127654321]", rows(numbers, "saved_phone_number_list").toString());
    }

    @Test
    public void secondQuickTapOnARemovedNumberRowDeletesNothing() throws Exception {
        // Same double tap as for cards: the second click must not remove 09127654321 once it has
        // moved up into row 0.
        Activity numbers = drawer(AppRun.registerAndOpenMain("09121000013"), 1);
        add(numbers, "phone_number_edit_text", "09351234567", "add_phone_number_Button");
        add(numbers, "phone_number_edit_text", "09127654321", "add_phone_number_Button");
        AppRun.click(numbers, "remove_header_icon");
        View icon = rowView(numbers, "saved_phone_number_list", 0, "remove_mobile_phone_number_icon_image_view");
        icon.performClick();
        icon.performClick();
        AppRun.settle();
        assertEquals("[09127654321]", rows(numbers, "saved_phone_number_list").toString());
    }

    @Test
    public void phoneNumberMistakes() throws Exception {
        Activity numbers = drawer(AppRun.registerAndOpenMain("09121000004"), 1);
        add(numbers, "phone_number_edit_text", "", "add_phone_number_Button");
        assertEquals(string(R.string.no_input_mobile_phone_number_error), AppRun.toast().trim());
        // Rejected forms: letters inside the number, only ten digits, and eleven digits not
        // starting with 09.
        for (String wrong : new String[]{"0912abc4567", "0812345678", "08123456789"}) {
            add(numbers, "phone_number_edit_text", wrong, "add_phone_number_Button");
            assertEquals(wrong, string(R.string.input_mobile_phone_number_error), AppRun.toast().trim());
        }
        add(numbers, "phone_number_edit_text", "09351234567", "add_phone_number_Button");
        // The dashed form of a number already saved leaves a single row, whether it is refused or
        // taken as the same number.
        add(numbers, "phone_number_edit_text", "0935-1234567", "add_phone_number_Button");
        assertEquals("[09351234567]", rows(numbers, "saved_phone_number_list").toString());
    }

    @Test
    public void historyListsPaymentsNewestFirstAndDeletesAll() throws Exception {
        Activity main = AppRun.registerAndOpenMain("09121000005");
        // Two top-ups are bought so that the order of history rows can be checked; only the second
        // one's track code is kept.
        topUp(main, "09125550001", "20000");
        String track = AppRun.text(topUp(main, "09125550002", "50000"), "track_text_view");
        Activity history = drawer(main, 2);
        List<String> rows = rows(history, "saved_history_list");
        assertEquals(2, rows.size());
        // Row 0 is the newer purchase, which is why its detail shows 09125550002 and 50000.
        assertTrue(rows.get(0), rows.get(0).startsWith(string(R.string.buy_charge)));
        rowView(history, "saved_history_list", 0, "history_layout").performClick();
        Activity detail = AppRun.next(history);
        assertEquals(string(R.string.buy_charge), AppRun.text(detail, "title_text_view"));
        // The detail screen must not report the purchase as unsuccessful.
        assertFalse(AppRun.text(detail, "result_icon").equals(string(R.string.unsuccessful)));
        assertTrue(AppRun.text(detail, "name_text_view").endsWith("09125550002"));
        assertTrue(AppRun.text(detail, "amount_text_view").endsWith("50000"));
        assertEquals(track, AppRun.text(detail, "track_text_view"));
        AppRun.click(history, "remove_header_icon");
        // remove_header_icon asks for confirmation, and yes_button deletes every history entry at
        // once.
        AppRun.click(history, "yes_button");
        // The history screen is opened again from the drawer so the count comes from a freshly
        // built list.
        assertEquals(0, rows(drawer(main, 2), "saved_history_list").size());
    }

    @Test
    public void historyRowWithoutAnErrorCodeShowsNoIconLeftByARecycledRow() throws Exception {
        // An entry with error code "0" gets the done icon. An entry with a null code, bound
        // afterwards into the same holder, must end with no drawable, so binding clears the icon
        // rather than leaving the previous one.
        Activity history = drawer(AppRun.registerAndOpenMain("09121000014"), 2);
        List<History> list = new ArrayList<>();
        for (String code : new String[]{"0", null}) {
            History entry = new History();
            entry.setTitle(string(R.string.buy_charge));
            entry.setErrorCode(code);
            list.add(entry);
        }
        HistoryAdapter adapter = new HistoryAdapter(list, history, position -> { }, false);
        HistoryAdapter.HistoryAdapterHolder holder = adapter.onCreateViewHolder((ViewGroup) AppRun.view(history, "saved_history_list"), 0);
        ImageView icon = (ImageView) holder.itemView.findViewById(R.id.history_icon_image_view);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(R.drawable.done_icon_small, shadowOf(icon.getDrawable()).getCreatedFromResId());
        adapter.onBindViewHolder(holder, 1);
        assertNull(icon.getDrawable());
    }

    @Test
    public void profileSavedAndLoadedBack() throws Exception {
        Activity main = AppRun.registerAndOpenMain("09121000006");
        // Drawer row 4 opens the profile screen.
        Activity profile = drawer(main, 4);
        AppRun.type(profile, "name_edit_text", "Sara");
        AppRun.type(profile, "family_edit_text", "Karimi");
        AppRun.type(profile, "email_edit_text", "sara@example.com");
        // The year field starts with some value; two minus taps must lower it by exactly 2.
        int year = Integer.parseInt(AppRun.text(profile, "year_text_view"));
        AppRun.click(profile, "year_button_minus");
        AppRun.click(profile, "year_button_minus");
        AppRun.click(profile, "month_button_plus");
        AppRun.click(profile, "day_button_minus");
        // Month and day are read after their taps, so whatever wrapping the buttons do is what the
        // reloaded profile must show.
        String month = AppRun.text(profile, "month_text_view"), day = AppRun.text(profile, "day_text_view");
        AppRun.click(profile, "send_Button");
        Activity result = AppRun.next(profile);
        assertEquals(ProfileResultActivity.class, result.getClass());
        assertEquals(string(R.string.successful), AppRun.text(result, "result_icon"));
        // This message text comes from the server's reply, not from a string resource.
        assertEquals("Profile saved", AppRun.text(result, "message_text_view"));
        profile = drawer(main, 4);
        // All six fields are joined into one string so a mismatch shows every value at once.
        assertEquals("Sara Karimi sara@example.com " + (year - 2) + " " + month + " " + day,
                String.join(" ", AppRun.text(profile, "name_edit_text"), AppRun.text(profile, "family_edit_text"),
                        AppRun.text(profile, "email_edit_text"), AppRun.text(profile, "year_text_view"),
                        AppRun.text(profile, "month_text_view"), AppRun.text(profile, "day_text_view")));
    }

    @Test
    public void profileSaveWithoutItsServiceShowsNoConnection() throws Exception {
        // The first save succeeds, so the profile exists before the second attempt.
        Activity main = AppRun.registerAndOpenMain("09121000010");
        Activity profile = drawer(main, 4);
        AppRun.type(profile, "name_edit_text", "Reza");
        AppRun.type(profile, "family_edit_text", "Ahmadi");
        AppRun.type(profile, "email_edit_text", "reza@example.com");
        AppRun.click(profile, "send_Button");
        assertEquals(ProfileResultActivity.class, AppRun.next(profile).getClass());
        Activity again = drawer(main, 4);
        AppRun.type(again, "email_edit_text", "reza@example.org");
        // The second send and the screen it opens run inside AppRun.withoutCipher. Under it, the
        // app must show ErrorResultActivity with the no-connection text rather than a profile
        // result.
        Activity error = AppRun.withoutCipher(() -> {
            AppRun.click(again, "send_Button");
            return AppRun.next(again);
        });
        assertEquals(ErrorResultActivity.class, error.getClass());
        assertEquals(string(R.string.no_connection_to_server), AppRun.text(error, "message_text_view"));
    }

    @Test
    public void profileMistakes() throws Exception {
        Activity profile = drawer(AppRun.registerAndOpenMain("09121000007"), 4);
        // Each case blanks or breaks one field while keeping the others valid. The last item is
        // the name of the expected toast's string resource.
        String[][] cases = {{"", "Karimi", "s@x.ir", "no_input_name"}, {"Sara", "", "s@x.ir", "no_input_family_name"},
                {"Sara", "Karimi", "", "no_input_email"}, {"Sara", "Karimi", "sara.example.com", "wrong_email_format"}};
        for (String[] c : cases) {
            AppRun.type(profile, "name_edit_text", c[0]);
            AppRun.type(profile, "family_edit_text", c[1]);
            AppRun.type(profile, "email_edit_text", c[2]);
            AppRun.click(profile, "send_Button");
            // The resource name is turned into an id with getIdentifier and also used as the
            // assertion message.
            assertEquals(c[3], profile.getString(profile.getResources().getIdentifier(c[3], "string", profile.getPackageName())),
                    AppRun.toast().trim());
        }
        // No case may have opened another screen.
        assertNull(AppRun.next(profile));
    }

    @Test
    public void inviteFriendPicksContactAndSendsSms() throws Exception {
        Activity invite = openInvite();
        ListView list = (ListView) AppRun.view(invite, "contact_list");
        // Names are grouped under letter headers and sorted regardless of case. The provider row
        // with a null name does not appear, and numbers are not shown in the list.
        assertEquals("A\nAli\nAmir\nB\nbita\n", AppRun.allText(list));
        // Position 2 is Amir, counting header A (0) and Ali (1).
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals("09121110002", AppRun.text(invite, "mobile_number_edit_text"));
        AppRun.click(invite, "continue_Button");
        ShadowSmsManager.TextMultipartParams sms = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("09121110002", sms.getDestinationAddress());
        // The SMS may be split into several parts; joined back together they must equal the invite
        // text followed by the download link.
        assertEquals(string(R.string.sms_message) + string(R.string.download_link), String.join("", sms.getParts()));
        assertEquals(string(R.string.send_message_done), AppRun.toast().trim());
        assertTrue(invite.isFinishing());
    }

    @Test
    public void inviteFriendFastScrollLandsOnEachLettersFirstRow() throws Exception {
        // With rows A, Ali, Amir, B, bita, section B starts at position 3 and section A at 0.
        ListView list = (ListView) AppRun.view(openInvite(), "contact_list");
        SectionIndexer sections = (SectionIndexer) list.getAdapter();
        assertEquals("[A, B]", Arrays.toString(sections.getSections()));
        assertEquals(0, sections.getPositionForSection(0));
        assertEquals(3, sections.getPositionForSection(1));
    }

    @Test
    public void mehrIranCardIsMehrIran() {
        // Two card prefixes, 606373 and 628157, must map to different banks.
        assertEquals(Bank.MehreIranFinancialInstitution, Util.getCardType("6063731234567890"));
        assertEquals(Bank.TosseheFinancialInstitution, Util.getCardType("6281571234567890"));
    }

    @Test
    public void inviteFriendNeedsANumber() throws Exception {
        // Continue with an empty number shows a toast, sends nothing and keeps the screen open. A
        // typed number then goes through.
        Activity invite = openInvite();
        AppRun.click(invite, "continue_Button");
        assertEquals(string(R.string.no_input_mobile_number_error), AppRun.toast().trim());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
        assertFalse(invite.isFinishing());
        AppRun.type(invite, "mobile_number_edit_text", "09127770000");
        AppRun.click(invite, "continue_Button");
        assertEquals("09127770000", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
    }

    @Test
    public void testActivityShowsItsToolbar() throws Exception {
        // TestActivity must set its toolbar as the support action bar, titled with the app name.
        AppCompatActivity screen = (AppCompatActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        assertEquals(string(R.string.app_name), screen.getSupportActionBar().getTitle());
        assertTrue(AppRun.view(screen, "toolbar").isShown());
    }

    /** The phone's contacts, as the contacts provider gives them: one row per number. */
    public static class Contacts extends ContentProvider {
        /**
         * Ignores the URI, projection, selection and sort order and always returns the same four
         * rows. They are unsorted and one has a null name, so the sorting and filtering seen on
         * screen come from the invite screen itself.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"bita", "09121110003"});
            cursor.addRow(new Object[]{"Amir", "09121110002"});
            cursor.addRow(new Object[]{null, "09121110009"});
            cursor.addRow(new Object[]{"Ali", "09121110001"});
            return cursor;
        }

        /**
         * Returning true lets Robolectric use the provider. The write operations change nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Activity openInvite() throws Exception {
        // Registering under ContactsContract.AUTHORITY sends the activity's contact queries to the
        // Contacts class above.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        // the phone's SMS service, which SmsManager.divideMessage asks for the SIM to send from
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDeepProxy(ISms.class));
        // Clears the last SMS recorded by SmsManager, so a null check sees only what the current
        // test sent.
        shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
        return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), InviteFriendActivity.class));
    }

    /** Buys a top-up from MainActivity through SelectCard and returns the result screen. */
    private Activity topUp(Activity main, String phone, String amount) throws Exception {
        // Path: main screen, then top-up request (number, amount, normal type), then card
        // selection (card number, second password). AppRun.follow returns the screen that the send
        // leads to.
        AppRun.click(main, "top_up_layout");
        Activity request = AppRun.next(main);
        AppRun.type(request, "mobile_number_autocomplete_edit_text", phone);
        AppRun.type(request, "charge_amount_edit_text", amount);
        AppRun.click(request, "normal_type_layout");
        AppRun.click(request, "buy_charge_Button");
        Activity select = AppRun.next(request);
        AppRun.type(select, "card_number_edit_text", "6037991234567893");
        AppRun.type(select, "card_second_password_edit_text", "12345");
        AppRun.click(select, "send_Button");
        return AppRun.follow(select);
    }

    /**
     * Position and id are both passed as row. The looper is settled before AppRun.next so that the
     * activity started by the click has been recorded.
     */
    private static Activity drawer(Activity main, int row) throws Exception {
        ListView list = (ListView) AppRun.view(main, "navigation_list");
        list.performItemClick(list.getChildAt(row), row, row);
        AppRun.settle();
        return AppRun.next(main);
    }

    /**
     * Typing replaces the field's text before the button is clicked.
     */
    private static void add(Activity screen, String field, String text, String button) {
        AppRun.type(screen, field, text);
        AppRun.click(screen, button);
    }

    /**
     * Only rows currently laid out as children are read. Each row's texts are joined with spaces,
     * so a card row reads as its formatted number.
     */
    private static List<String> rows(Activity screen, String listId) {
        ViewGroup list = (ViewGroup) AppRun.view(screen, listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(AppRun.allText(list.getChildAt(i)).trim().replace('\n', ' '));
        return rows;
    }

    /**
     * A row counts as removable only when its icon is VISIBLE, so INVISIBLE and GONE both give
     * false.
     */
    private static List<Boolean> removable(Activity screen, String listId, String iconId) {
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) AppRun.view(screen, listId)).getChildCount(); i++)
            shown.add(rowView(screen, listId, i, iconId).getVisibility() == View.VISIBLE);
        return shown;
    }

    /**
     * Works only on RecyclerView lists. The id is looked up by its resource name in the app
     * package.
     */
    private static View rowView(Activity screen, String listId, int row, String idName) {
        View child = ((RecyclerView) AppRun.view(screen, listId)).getChildAt(row);
        return child.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
    }

    /**
     * Strings are read from the application, so no activity needs to be open.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
