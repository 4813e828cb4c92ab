package com.cynovia.ikpayment.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cynovia.ikpayment.app.Activity.HelpActivity;
import com.cynovia.ikpayment.app.Activity.QRForFestivalActivity;
import com.cynovia.ikpayment.app.Activity.QRScannerActivity;
import com.cynovia.ikpayment.app.Activity.ScannerActivity;
import com.cynovia.ikpayment.app.Adapter.CityAdapter;
import com.cynovia.ikpayment.app.Adapter.FragmentAdapter;
import com.cynovia.ikpayment.app.CustomView.CustomViewPager;
import com.cynovia.ikpayment.app.Dialog.AboutDialog;
import com.cynovia.ikpayment.app.Receiver.VisibleIncomingSms;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.Utility.persianCalendar.PersianCalendar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import me.dm7.barcodescanner.zbar.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The classes written from their callers: each behaves the way its caller reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class WrittenClassesTest {

    private static Activity scan(Class<? extends Activity> screen, String contents) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        Result result = new Result();
        result.setContents(contents);
        ((me.dm7.barcodescanner.zbar.ZBarScannerView.ResultHandler) activity).handleResult(result);
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void terminalQrSetsTheTerminalAndReturnsOk() {
        Activity activity = scan(QRScannerActivity.class, "1234567@Book shop");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent());
        assertEquals("1234567", Invariants.terminalId);
        assertEquals("Book shop", Invariants.terminalName);
    }

    @Test
    public void billBarcodeSetsBillIdThenPayId() {
        Activity activity = scan(ScannerActivity.class, "00000123456780000000120307");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent());
        assertEquals("0000012345678", Invariants.barcodeBillId);
        assertEquals("0000000120307", Invariants.barcodePayId);
    }

    @Test
    public void wrongCodesCloseTheScannersWithoutAResult() {
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan(QRScannerActivity.class, "no terminal")).getResultCode());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan(ScannerActivity.class, "12345")).getResultCode());
    }

    @Test
    public void festivalQrReturnsItsText() {
        Activity activity = scan(QRForFestivalActivity.class, "FEST-CODE-1");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("FEST-CODE-1", shadowOf(activity).getResultIntent().getStringExtra("QR_CODE"));
    }

    @Test
    public void smsReceiverHandsOverSenderAndText() {
        // An SMS-DELIVER PDU from +31641600986 saying "How are you?".
        String hex = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";
        byte[] pdu = new byte[hex.length() / 2];
        for (int i = 0; i < pdu.length; i++)
            pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        final String[] received = new String[2];
        Context context = RuntimeEnvironment.getApplication();
        VisibleIncomingSms visibleIncomingSms = new VisibleIncomingSms();
        context.registerReceiver(visibleIncomingSms, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        visibleIncomingSms.setOnReceiveSmsListener(new VisibleIncomingSms.OnReceiveSmsListener() {
            @Override
            public void onReceiveSms(String senderNumber, String message) {
                received[0] = senderNumber;
                received[1] = message;
            }
        });
        context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new byte[][]{pdu}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+31641600986", received[0]);
        assertEquals("How are you?", received[1]);
    }

    @Test
    public void persianCalendarGivesThePersianDateOfTheGregorianOne() {
        PersianCalendar persianCalendar = new PersianCalendar();
        persianCalendar.set(2024, Calendar.MARCH, 20);
        assertEquals(Arrays.asList(1403, 1, 1), Arrays.asList(persianCalendar.getPersianYear(),
                persianCalendar.getPersianMonth(), persianCalendar.getPersianDay()));
        persianCalendar.set(2024, Calendar.MARCH, 19);
        assertEquals(Arrays.asList(1402, 12, 29), Arrays.asList(persianCalendar.getPersianYear(),
                persianCalendar.getPersianMonth(), persianCalendar.getPersianDay()));
        persianCalendar.set(1990, Calendar.SEPTEMBER, 23);
        assertEquals(Arrays.asList(1369, 7, 1), Arrays.asList(persianCalendar.getPersianYear(),
                persianCalendar.getPersianMonth(), persianCalendar.getPersianDay()));
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Farvardin", persianCalendar.returnPersianMonthName(1, context));
        for (int month = 1; month <= 12; month++)
            assertEquals(month, persianCalendar.returnPersianMonthNumber(persianCalendar.returnPersianMonthName(month, context), context));
    }

    @Test
    public void helpScreenAndAboutDialogShowTheirText() {
        HelpActivity helpActivity = Robolectric.setupActivity(HelpActivity.class);
        assertTrue(((TextView) helpActivity.findViewById(R.id.help_text_view)).getText().length() > 0);
        AboutDialog aboutDialog = new AboutDialog(helpActivity);
        aboutDialog.show();
        assertTrue(((TextView) aboutDialog.findViewById(R.id.about_text_view)).getText().length() > 0);
        aboutDialog.findViewById(R.id.ok_button).performClick();
        assertFalse(aboutDialog.isShowing());
    }

    @Test
    public void adaptersAndPagerServeTheirItems() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CityAdapter cityAdapter = new CityAdapter(activity, new ArrayList<>(Arrays.asList("Tehran", "Kish")));
        assertEquals("Kish", ((TextView) cityAdapter.getView(1, null, null)).getText().toString());
        FragmentAdapter fragmentAdapter = new FragmentAdapter(activity.getSupportFragmentManager());
        fragmentAdapter.addFragment(new Fragment(), "First");
        fragmentAdapter.addFragment(new Fragment(), "Second");
        CustomViewPager viewPager = new CustomViewPager(activity, null);
        viewPager.setId(1);
        activity.setContentView(viewPager);
        viewPager.setAdapter(fragmentAdapter);
        assertEquals(2, fragmentAdapter.getCount());
        assertEquals("Second", fragmentAdapter.getPageTitle(1));
        viewPager.setPagingEnabled(false);
        assertFalse(viewPager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
    }
}
