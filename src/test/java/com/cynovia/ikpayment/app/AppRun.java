package com.cynovia.ikpayment.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cynovia.ikpayment.app.Activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.Security;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import paymentserver.PaymentServer;

/**
 * Runs the app as its host would, for the tests and the launcher: the payment server stand-in
 * behind the proxy setting, AsyncTasks run to their end, started activities followed, views
 * clicked and typed into by their id names.
 */
public class AppRun {

    private static PaymentServer server;

    /** Starts the payment server stand-in once per JVM and lets each AsyncTask run where it is started. */
    public static PaymentServer server() throws Exception {
        if (server == null)
            server = PaymentServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return server;
    }

    /**
     * Runs a step as on a device without the provider of the app's DES/ECB/PKCS7Padding cipher
     * (BouncyCastle), so no service can be made; the provider is back afterwards.
     */
    public static <T> T withoutCipher(Callable<T> step) throws Exception {
        Provider provider = Security.getProvider("BC");
        int position = Arrays.asList(Security.getProviders()).indexOf(provider) + 1;
        Security.removeProvider("BC");
        try {
            return step.call();
        } finally {
            Security.insertProviderAt(provider, position);
        }
    }

    /** Lets animations, posted work and AsyncTasks finish. */
    public static void settle() {
        for (int i = 0; i < 40; i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Creates and shows the activity an intent names, as the system would. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The activity that {@code from} started last, now started itself, or null. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    /** Follows started activities from {@code from} to the screen the chain lands on. */
    public static Activity follow(Activity from) throws Exception {
        Activity current = from;
        for (Activity next = next(current); next != null; next = next(current))
            current = next;
        return current;
    }

    /** Starts the app, registers the phone number with the code its SMS carries, and returns MainActivity. */
    public static Activity registerAndOpenMain(String phone) throws Exception {
        server();
        Activity screen = follow(start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)));
        type(screen, "mobile_number_edit_text", phone);
        click(screen, "register_mobile_number_button");
        type(screen, "code_number_edit_text", server().getActivationCode(phone));
        click(screen, "continue_button");
        return follow(screen);
    }

    /** Delivers an SMS to the phone as the network would: an SMS_RECEIVED broadcast with its PDU. */
    public static void receiveSms(String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // no SMSC, SMS-DELIVER, sender +989300000000, PID 0, DCS UCS-2, time stamp, length
        pdu.writeBytes(new byte[]{0x00, 0x04, 0x0c, (byte) 0x91, (byte) 0x89, 0x39, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x08, 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00, (byte) body.length});
        pdu.writeBytes(body);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(intent, android.Manifest.permission.RECEIVE_SMS);
        AppRun.settle();
    }

    public static View view(Activity activity, String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return view != null ? view : activity.findViewById(id);
    }

    public static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
        settle();
    }

    public static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    public static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    /** The text of the last toast: the app's custom toast shows its message in a view. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null)
            return null;
        if (toast.getView() == null)
            return ShadowToast.getTextOfLatestToast();
        return allText(toast.getView());
    }

    /** Every visible text under a view, one per line. */
    public static String allText(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                out.append(allText(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }
}
