/*
 * Drives the app by hand from command-line steps and reports each screen as text and as a picture.
 * launch starts the server and the FTP server, follows the splash screen, then for each step
 * types, clicks and follows, or delivers the SMS, and calls show after the start and after every
 * step. show first answers any pending permission request, then prints the dialog or activity view
 * tree through print, any activation code and any new toast, and finally draws the same root into
 * a PNG. shot and lastToast carry over from one show call to the next.
 */
package com.cynovia.ikpayment.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cynovia.ikpayment.app.Activity.RegisterMobileNumberActivity;
import com.cynovia.ikpayment.app.Activity.SplashActivity;
import com.cynovia.ikpayment.app.Utility.Invariants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Starts the app for a person (not a test: surefire's default includes skip it):
 * mvn -B -q test -Dtest=AppLauncher [-Dlaunch.steps=id,id=text,...]
 * The payment server stand-in and a local FTP server stand behind the app's settings; the app
 * starts at SplashActivity; each step clicks a view by its id name, types text into it
 * (id=text), or delivers the activation SMS (sms). A permission request is allowed. After the start and each step it prints the screen and writes target/launcher/N-Screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher {

    /**
     * Numbers the pictures in order; it is increased once per show call.
     */
    private int shot;
    /**
     * The toast already reported, so the same toast is not printed again on the next screen.
     */
    private Toast lastToast;

    @Test
    public void launch() throws Exception {
        AppRun.server();
        LocalFtpServer ftp = new LocalFtpServer(Files.createTempDirectory("ftp").toFile());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // The first screen reported is the one reached after SplashActivity starts.
        Activity screen = AppRun.follow(AppRun.start(intent));
        show(screen);
        // An unset property gives one empty step, which is skipped, as is any empty item between
        // commas.
        for (String step : System.getProperty("launch.steps", "").split(",")) {
            if (step.isEmpty())
                continue;
            System.out.println(">>> " + step);
            // A step naming a view that this screen does not have ends the loop, so later steps
            // are never tried.
            if (!step.equals("sms") && AppRun.view(screen, step.split("=")[0]) == null) {
                System.out.println("  (no view #" + step.split("=")[0] + " on this screen)");
                break;
            }
            if (step.equals("sms")) {
                // The message is a fixed prefix followed by the code the server holds for the
                // registered number, passed to AppRun.receiveSms.
                AppRun.receiveSms("کد فعالسازی: " + AppRun.server().getActivationCode(Invariants.registerPhoneNumber));
            } else if (step.contains("=")) {
                // The id is the part before the first '='. Everything after it, including further
                // '=' signs, is typed as text.
                AppRun.type(screen, step.substring(0, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
            } else {
                // Only a click can change the screen, so only clicks are followed.
                AppRun.click(screen, step);
                screen = AppRun.follow(screen);
            }
            show(screen);
        }
        // Reached only when no step throws.
        ftp.stop();
    }

    private void show(Activity screen) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Only the first requested permission is checked. If it is missing, every permission in
        // the request is granted.
        if (request != null && screen.checkSelfPermission(request.requestedPermissions[0]) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            // the person taps Allow
            shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
            // A fresh int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
            // result reads as allowed.
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
            System.out.println("  (permissions allowed: " + String.join(", ", request.requestedPermissions) + ")");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When the latest dialog is still showing, its window is printed and drawn instead of the
        // activity's, and its class name is added to the screen name.
        boolean dialogShown = dialog != null && dialog.isShowing();
        View root = dialogShown ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
        String name = screen.getClass().getSimpleName() + (dialogShown ? "-" + dialog.getClass().getSimpleName() : "");
        System.out.println("=== screen " + shot + ": " + name);
        print(root, "  ");
        String phone = Invariants.registerPhoneNumber;
        // The code is printed only on the registration screen, and only after the server has
        // issued one for the number.
        if (screen instanceof RegisterMobileNumberActivity && phone != null && AppRun.server().getActivationCode(phone) != null)
            System.out.println("  (SMS to " + phone + ": activation code " + AppRun.server().getActivationCode(phone) + ")");
        Toast toast = ShadowToast.getLatestToast();
        // Toasts are compared by identity, so a new toast with the same text is still reported.
        if (toast != null && toast != lastToast)
            System.out.println("  (toast: " + AppRun.toast().trim() + ")");
        lastToast = toast;
        // For example, the first picture of MainActivity is target/launcher/0-MainActivity.png;
        // shot is increased after it is used.
        File file = new File("target/launcher/" + shot++ + "-" + name + ".png");
        file.getParentFile().mkdirs();
        // Bitmap.createBitmap rejects a width or height of 0, so a root that has not been laid out
        // still gets a 1×1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (picture: " + file + ")");
    }

    private void print(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Only ids whose top byte is 0x7f, the app's own resource package, are printed by name;
        // for example 0x7f0a0012 >>> 24 gives 0x7f. Framework ids and ids set without a resource
        // are left out.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + (view.isClickable() ? " [clickable]" : ""));
        // Each level of the tree adds two spaces of indent.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
