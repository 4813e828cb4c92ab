/*
 * Drives the festival QR hunt, the ceremony photo upload and the club screens end to end through
 * AppRun. Each test registers its own phone number, opens a screen from MainActivity and checks
 * the views, toasts, dialogs and files that result. A scan is simulated by building the scanner
 * activity from the intent the festival screen asked for, feeding it a Result and handing its
 * result back. A photo is simulated by writing a JPEG to the camera's output file. Uploads go to a
 * LocalFtpServer on a free local port; club data comes from the server AppRun.server() starts.
 * Tests that queue AsyncTasks must restore the inline executor in a finally block.
 */
package com.cynovia.ikpayment.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.cynovia.ikpayment.app.Activity.ClubActivity;
import com.cynovia.ikpayment.app.Activity.ClubExchangeResultActivity;
import com.cynovia.ikpayment.app.Activity.ErrorResultActivity;
import com.cynovia.ikpayment.app.Activity.IranKishFestivalActivity;
import com.cynovia.ikpayment.app.Activity.PatCeremonyActivity;
import com.cynovia.ikpayment.app.Activity.QRForFestivalActivity;
import com.cynovia.ikpayment.app.Adapter.ClubAdapter;
import com.cynovia.ikpayment.app.Model.ClubRecord;
import com.cynovia.ikpayment.app.Model.RequestModel.CharityRequest;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.WebService.Services.CharityService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import me.dm7.barcodescanner.zbar.Result;

import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;

/** The festival QR hunt and prize, the ceremony photo upload by FTP, the club. */
@RunWith(RobolectricTestRunner.class)
public class FestivalCeremonyClubJobsTest {

    @Before
    public void setUp() throws Exception {
        // AppRun.server() also puts the inline AsyncTask executor back, undoing any queueing
        // executor an earlier test left behind.
        AppRun.server();
        // Android 11+ has the media scanner turn the camera's file output into a content uri
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
    }

    @Test
    public void sixCodesOfTheFirstPictureWinThePrize() throws Exception {
        // openTile clicks the tile on MainActivity and starts whichever activity that click
        // launched.
        Activity festival = openTile(AppRun.registerAndOpenMain("09121110001"), "get_score_layout");
        // Dismissing the guide with okay_text_view must hide guideline_container.
        AppRun.click(festival, "okay_text_view");
        assertEquals(View.GONE, AppRun.view(festival, "guideline_container").getVisibility());
        // The six tiles of the first picture, in the order of the codes IKF1A to IKF1F; scanning
        // code number i must uncover tile i.
        String[] tiles = {"image1_11_layout", "image1_12_layout", "image1_21_layout", "image1_22_layout", "image1_31_layout", "image1_32_layout"};
        for (int i = 0; i < 6; i++) {
            assertEquals(View.GONE, AppRun.view(festival, "get_the_prize1").getVisibility());
            // The code is built from the loop index: for i = 2, 'A' + 2 gives 'C', so the scanned
            // code is IKF1C and tile image1_21_layout must turn to alpha 0.
            scan(festival, "camera_icon1", "IKF1" + (char) ('A' + i));
            assertEquals(0, ((ColorDrawable) AppRun.view(festival, tiles[i]).getBackground()).getAlpha());
        }
        // The prize button appears only after all six codes are in, and clicking it shows the
        // server's count in the information dialog.
        assertEquals(View.VISIBLE, AppRun.view(festival, "get_the_prize1").getVisibility());
        AppRun.click(festival, "get_the_prize1");
        assertEquals("6 festival codes registered for the prize draw", AppRun.text(festival, "information_dialog_box_message"));
    }

    @Test
    public void prizeAskedWhileTheServerIsUnreachableShowsNoDialog() throws Exception {
        Activity festival = openTile(AppRun.registerAndOpenMain("09121110007"), "get_score_layout");
        for (int i = 0; i < 6; i++)
            scan(festival, "camera_icon1", "IKF1" + (char) ('A' + i));
        AppRun.click(festival, "get_the_prize1");
        // The first prize dialog is dismissed and the number of shown dialogs is recorded, so the
        // second request is measured against this baseline.
        ShadowDialog.getLatestDialog().dismiss();
        int shown = ShadowDialog.getShownDialogs().size();
        // The app's HTTP requests reach the server through the proxy set in http.proxyPort; the
        // old value is kept so it can be restored.
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 picks a free port, and closing the socket straight away leaves nothing
        // listening there, so the next request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            AppRun.click(festival, "get_the_prize1");
        } finally {
            // Restored in finally, so a failing click cannot leave later steps pointed at the dead
            // port.
            System.setProperty("http.proxyPort", port);
        }
        // A failed request must not add a dialog of any kind.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void scanResultReachingARecreatedFestivalScreenUncoversItsTile() throws Exception {
        Activity main = AppRun.registerAndOpenMain("09121110008");
        AppRun.click(main, "get_score_layout");
        // The intent is kept so that the same festival screen can be built again from it later.
        Intent intent = shadowOf(main).getNextStartedActivity();
        // A controller is used instead of AppRun.start so that this screen's lifecycle can be
        // driven step by step.
        ActivityController<IranKishFestivalActivity> festival = Robolectric.buildActivity(IranKishFestivalActivity.class, intent).setup();
        AppRun.settle();
        AppRun.click(festival.get(), "camera_icon1");
        ShadowActivity.IntentForResult asked = shadowOf(festival.get()).getNextStartedActivityForResult();
        QRForFestivalActivity scanner = Robolectric.buildActivity(QRForFestivalActivity.class, asked.intent).setup().get();
        Result result = new Result();
        result.setContents("IKF1A");
        // The scanner's result code and intent, read through its shadow after handleResult, are
        // delivered by hand further down.
        scanner.handleResult(result);
        // the system drops the festival screen while the scanner is open, then rebuilds it for the result
        Bundle state = new Bundle();
        // State is saved before destroy, so the rebuilt instance receives whatever the old one
        // wrote into the bundle.
        festival.pause().stop().saveInstanceState(state).destroy();
        // The new instance stops short of resume, so the result arrives between onPostCreate and
        // onResume, which is where Android delivers it.
        festival = Robolectric.buildActivity(IranKishFestivalActivity.class, intent).create(state).start().restoreInstanceState(state).postCreate(state);
        // onActivityResult is protected, so it is called reflectively with the original request
        // code and the scanner's result.
        ReflectionHelpers.callInstanceMethod(festival.get(), "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, asked.requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, shadowOf(scanner).getResultCode()),
                ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(scanner).getResultIntent()));
        festival.resume().visible();
        AppRun.settle();
        // The new instance had no scan of its own, so an uncovered IKF1A tile shows that the
        // result delivered after re-creation was applied.
        assertEquals(0, ((ColorDrawable) AppRun.view(festival.get(), "image1_11_layout").getBackground()).getAlpha());
    }

    @Test
    public void tappingAClubRowReachesTheListener() throws Exception {
        // The club is started with the registered MainActivity as the intent's context.
        Activity club = AppRun.start(new Intent(AppRun.registerAndOpenMain("09121110009"), ClubActivity.class));
        List<ClubRecord> records = new ArrayList<>();
        for (String name : new String[]{"Charity", "Top-up"}) {
            ClubRecord record = new ClubRecord();
            record.setName(name);
            records.add(record);
        }
        List<Integer> clicked = new ArrayList<>();
        RecyclerView list = (RecyclerView) AppRun.view(club, "saved_card_list");
        // The club's own adapter is replaced by one over two hand-made records; its listener
        // appends each tapped position to clicked.
        list.setAdapter(new ClubAdapter(records, club, clicked::add));
        AppRun.settle();
        // Tapping the second row must report position 1, so clicked must read [1].
        list.getChildAt(1).performClick();
        assertEquals("[1]", clicked.toString());
    }

    @Test
    public void festivalScanMessagesAndGate() throws Exception {
        // setActiveServices takes semicolon-separated flags. With the first one false, the
        // festival screen hides okay_text_view while the ceremony screen still shows it.
        AppRun.server().setActiveServices("false;true");
        Activity main = AppRun.registerAndOpenMain("09121110002");
        Activity festival;
        try {
            festival = openTile(main, "get_score_layout");
            assertEquals(View.GONE, AppRun.view(festival, "okay_text_view").getVisibility());
            assertEquals(View.VISIBLE, AppRun.view(openTile(main, "pat_ceremony_layout"), "okay_text_view").getVisibility());
        } finally {
            // The server is shared by all tests in the JVM, so the flags are restored in finally.
            AppRun.server().setActiveServices("true;true");
        }
        // The next scans run on the screen opened while the flag was false, and each one leaves a
        // toast: a second-picture code on the first camera, the same code again, a first-picture
        // code on the second camera, and an unknown code.
        scan(festival, "camera_icon1", "IKF2C");
        assertEquals("This code belongs to the second picture", AppRun.toast().trim());
        scan(festival, "camera_icon2", "IKF2C");
        assertEquals("This code was already scanned", AppRun.toast().trim());
        scan(festival, "camera_icon2", "IKF1A");
        assertEquals("This code belongs to the first picture", AppRun.toast().trim());
        scan(festival, "camera_icon2", "IKF9Z");
        assertEquals("This QR code is not valid", AppRun.toast().trim());
    }

    @Test
    public void ceremonyPhotoIsUploadedByFtp() throws Exception {
        // The constructor starts the server and writes its host and port into the app's FTP
        // settings, so it has to run before the ceremony screen uploads.
        LocalFtpServer ftp = new LocalFtpServer(Files.createTempDirectory("ftp").toFile());
        ActivityController<PatCeremonyActivity> ceremony = openCeremony(AppRun.registerAndOpenMain("09121110003"));
        String name = takeAndUploadPhoto(ceremony);
        ftp.stop();
        // The file on the server keeps the camera file's name and the 64 pixel width that
        // takeAndUploadPhoto wrote.
        assertEquals(64, ImageIO.read(new File(ftp.root, name)).getWidth());
        // After a successful upload, the only entry in the temp folder's patceremony subfolder is
        // this photo's name.
        assertEquals("[" + name + "]", Arrays.toString(new File(temp(), "patceremony").list()));
        assertEquals(2, temp().list().length);
        // An uploaded photo shows the violet checked icon; the next test shows ic_uploading for a
        // photo that is still pending.
        assertEquals(R.drawable.ic_violet_checked, galleryCheck(ceremony.get()));
    }

    @Test
    public void ceremonyPhotoWaitsForTheFtpServer() throws Exception {
        LocalFtpServer ftp = new LocalFtpServer(Files.createTempDirectory("ftp").toFile());
        // Stopping at once leaves the app's FTP settings pointing at a port with no listener, so
        // the upload fails.
        ftp.stop();
        Activity main = AppRun.registerAndOpenMain("09121110004");
        ActivityController<PatCeremonyActivity> ceremony = openCeremony(main);
        String name = takeAndUploadPhoto(ceremony);
        assertEquals("The photo was not uploaded; it will be uploaded later", AppRun.toast().trim());
        // The failed photo stays directly in temp under its own name, and its gallery row shows
        // the uploading icon.
        assertTrue(new File(temp(), name).isFile());
        assertEquals(R.drawable.ic_uploading, galleryCheck(ceremony.get()));
        // The ceremony screen is destroyed so that the next openCeremony builds a new one;
        // reopening the screen is what sends the pending photo, as the checks below show.
        ceremony.pause().stop().destroy();

        // A new server serves the same root, and its own free port is written into the app's FTP
        // settings.
        ftp = new LocalFtpServer(ftp.root);
        openCeremony(main);
        ftp.stop();
        assertTrue(new File(ftp.root, name).isFile());
        // After the retry, the photo is on the server and a copy sits under patceremony.
        assertTrue(new File(temp(), "patceremony/" + name).isFile());
        assertEquals(2, temp().list().length);
    }

    @Test
    public void ceremonyPhotoWaitsForTheFtpServerAfterAFailedUpdateDownload() throws Exception {
        Invariants.nullingAll(); // a new process, whose start checks the version
        // A newer version on the server makes the app offer an update at start, and yes_button
        // accepts it.
        AppRun.server().setVersion("9.9");
        Activity main;
        try {
            main = AppRun.registerAndOpenMain("09121110011");
            AppRun.click(main, "yes_button"); // the new version's download fails
        } finally {
            // Set back to the app's own version so that later tests get no update prompt.
            AppRun.server().setVersion(Invariants.version);
        }
        // The failed download leaves the error_download toast.
        assertEquals(main.getString(R.string.error_download), AppRun.toast().trim());
        LocalFtpServer ftp = new LocalFtpServer(Files.createTempDirectory("ftp").toFile());
        ftp.stop();
        ActivityController<PatCeremonyActivity> ceremony = openCeremony(main);
        String name = takeAndUploadPhoto(ceremony);
        ceremony.pause().stop().destroy();

        ftp = new LocalFtpServer(ftp.root);
        openCeremony(main);
        ftp.stop();
        // Even after the failed update, the pending photo reaches the server once it is back, and
        // it is the only file in the root.
        assertEquals("[" + name + "]", Arrays.toString(ftp.root.list()));
    }

    @Test
    public void ceremonyPhotoStaysPendingWhenItsLoginFailsAfterAnUpload() throws Exception {
        // Two pending JPEGs for this phone number are placed directly in temp, next to existing
        // taken and patceremony folders, before the ceremony screen ever opens.
        File pending = temp();
        new File(pending, "taken").mkdirs();
        new File(pending, "patceremony").mkdirs();
        String[] names = {"09121110010-20260101_000001.jpg", "09121110010-20260101_000002.jpg"};
        for (String name : names)
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(pending, name));
        // The ftplet counts PASS commands across all sessions and disconnects from the second
        // login on, so only one of the two uploads can succeed.
        LocalFtpServer ftp = new LocalFtpServer(Files.createTempDirectory("ftp").toFile(), new DefaultFtplet() {
            int logins;

            @Override
            public FtpletResult beforeCommand(FtpSession session, FtpRequest request) {
                // the first upload logs in; the next one is cut off at its login
                return request.getCommand().equals("PASS") && ++logins > 1 ? FtpletResult.DISCONNECT : FtpletResult.DEFAULT;
            }
        });
        // Only opening the ceremony screen starts the upload of the pending photos.
        openCeremony(AppRun.registerAndOpenMain("09121110010"));
        ftp.stop();
        assertEquals(1, ftp.root.list().length);
        // The test does not fix the upload order, so the failed name is whichever of the two is
        // not on the server.
        String failed = ftp.root.list()[0].equals(names[0]) ? names[1] : names[0];
        // The photo whose login failed stays pending in temp and gets no copy under patceremony.
        assertTrue(new File(pending, failed).isFile());
        assertTrue(!new File(pending, "patceremony/" + failed).exists());
    }

    @Test
    public void clubShowsScoreJournalAndExchanges() throws Exception {
        Activity main = AppRun.registerAndOpenMain("09121110005");
        // Twelve payments through CharityService give 120 club points, which is 10 per payment, as
        // the first journal row's "Score : 10" also shows.
        payCharity(main, 12);
        Activity club = AppRun.start(new Intent(main, ClubActivity.class));
        assertEquals("Your club score is 120", AppRun.text(club, "club_info_text_view"));
        RecyclerView journal = (RecyclerView) AppRun.view(club, "saved_card_list");
        // The journal's first page holds 10 rows.
        assertEquals(10, journal.getAdapter().getItemCount());
        assertTrue(AppRun.allText(journal.getChildAt(0)).startsWith("Charity\nScore : 10\n"));
        // Scrolling far past the end starts the next page fetch, which is announced by a toast;
        // the remaining 2 rows then bring the total to 12.
        journal.scrollBy(0, 10000);
        AppRun.settle();
        assertEquals("Updating the list...", AppRun.toast().trim());
        assertEquals(12, journal.getAdapter().getItemCount());
        AppRun.click(club, "continue_Button");
        // The exchange result screen is reached by following the activities the club starts.
        Activity result = AppRun.follow(club);
        assertEquals(ClubExchangeResultActivity.class, result.getClass());
        assertEquals("Successful", AppRun.text(result, "result_icon"));
        assertEquals("120 club points exchanged", AppRun.text(result, "message_text_view"));
    }

    @Test
    public void clubExchangeErrorReachesTheErrorScreen() throws Exception {
        Activity main = AppRun.registerAndOpenMain("09121110006");
        Activity club = AppRun.start(new Intent(main, ClubActivity.class));
        // Overwriting the stored registration code in the app's shared preferences makes the
        // server reject the exchange, and its message reaches the error screen.
        main.getSharedPreferences("PutSharedPrePreference", Context.MODE_PRIVATE).edit().putString("RegistrationCode", "revoked").commit();
        AppRun.click(club, "continue_Button");
        Activity result = AppRun.follow(club);
        assertEquals(ErrorResultActivity.class, result.getClass());
        assertEquals("Unknown registration code", AppRun.text(result, "message_text_view"));
    }

    @Test
    public void clubJournalFetchesOnePageAtATime() throws Exception {
        Activity main = AppRun.registerAndOpenMain("09121110007");
        // Twenty-five payments give more rows than two pages of 10 hold, so a second page exists
        // to be fetched.
        payCharity(main, 25);
        Activity club = AppRun.start(new Intent(main, ClubActivity.class));
        RecyclerView journal = (RecyclerView) AppRun.view(club, "saved_card_list");
        assertEquals(10, journal.getAdapter().getItemCount());
        // AsyncTasks are queued instead of run, so the number of fetches started while a page is
        // still loading can be counted.
        List<Runnable> fetches = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        try {
            for (int i = 0; i < 50; i++) // a fling: many scroll steps reach the list end before the page is in
                journal.scrollBy(0, 40);
            // However many scroll steps reach the end, only one fetch may be pending.
            assertEquals(1, fetches.size());
            // Running that fetch and settling adds the second page, 10 + 10 = 20 rows.
            fetches.remove(0).run();
            AppRun.settle();
            assertEquals(20, journal.getAdapter().getItemCount());
        } finally {
            // Restored so that settle() and the following steps run tasks inline again.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        }
    }

    @Test
    public void clubJournalWithoutTheCipherShowsTheError() throws Exception {
        Activity main = AppRun.registerAndOpenMain("09121110008");
        payCharity(main, 1);
        List<Runnable> fetches = new ArrayList<>();
        // Tasks are queued so that the club information runs with the cipher provider present
        // while the journal fetch runs without it.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        Activity club;
        try {
            club = AppRun.start(new Intent(main, ClubActivity.class));
            fetches.remove(0).run(); // the club information, which starts the journal fetch
            AppRun.settle();
            assertEquals("Your club score is 10", AppRun.text(club, "club_info_text_view"));
            // withoutCipher removes the provider only while the queued fetch runs and then puts it
            // back at its old position.
            AppRun.withoutCipher(() -> {
                fetches.remove(0).run();
                AppRun.settle();
                return null;
            });
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        }
        // The failed journal fetch leads to the error screen with the no_connection_to_server
        // message.
        Activity result = AppRun.follow(club);
        assertEquals(ErrorResultActivity.class, result.getClass());
        assertEquals(result.getString(R.string.no_connection_to_server), AppRun.text(result, "message_text_view"));
    }

    @Test
    public void clubExchangeWithoutTheCipherShowsTheError() throws Exception {
        Activity main = AppRun.registerAndOpenMain("09121110009");
        payCharity(main, 1);
        Activity club = AppRun.start(new Intent(main, ClubActivity.class));
        // Here tasks run inline, so the whole exchange request runs inside the lambda while the
        // provider is removed.
        AppRun.withoutCipher(() -> {
            AppRun.click(club, "continue_Button");
            return null;
        });
        Activity result = AppRun.follow(club);
        assertEquals(ErrorResultActivity.class, result.getClass());
        assertEquals(result.getString(R.string.no_connection_to_server), AppRun.text(result, "message_text_view"));
    }

    /**
     * Returns the activity the tile started, or null if the click started none.
     */
    private static Activity openTile(Activity main, String tile) throws Exception {
        AppRun.click(main, tile);
        return AppRun.next(main);
    }

    /** The camera icon opens the scanner, which reads the code and hands it back. */
    private static void scan(Activity festival, String camera, String code) throws Exception {
        AppRun.click(festival, camera);
        // The festival asks for a result; the intent of that request both builds the scanner and
        // is used to deliver the result back.
        ShadowActivity.IntentForResult asked = shadowOf(festival).getNextStartedActivityForResult();
        QRForFestivalActivity scanner = Robolectric.buildActivity(QRForFestivalActivity.class, asked.intent).setup().get();
        Result result = new Result();
        result.setContents(code);
        scanner.handleResult(result);
        // receiveResult hands the scanner's result to the festival as its activity result, and
        // settle lets the follow-up work finish.
        shadowOf(festival).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        AppRun.settle();
    }

    /**
     * A controller is returned instead of an activity so that callers can pause, stop, restart and
     * destroy the screen around the camera and the confirmation.
     */
    private static ActivityController<PatCeremonyActivity> openCeremony(Activity main) {
        AppRun.click(main, "pat_ceremony_layout");
        ActivityController<PatCeremonyActivity> ceremony =
                Robolectric.buildActivity(PatCeremonyActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        AppRun.settle();
        return ceremony;
    }

    /** Takes a photo with the camera icon (the camera writes a real JPEG) and confirms it; returns its name. */
    private static String takeAndUploadPhoto(ActivityController<PatCeremonyActivity> ceremony) throws Exception {
        AppRun.click(ceremony.get(), "camera_icon");
        ShadowActivity.IntentForResult camera = shadowOf(ceremony.get()).getNextStartedActivityForResult();
        // The camera intent carries its output Uri in EXTRA_OUTPUT, and a 64 by 48 JPEG is written
        // to its path, as a camera would leave it.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // The ceremony goes to the background while the camera is open and is restarted before the
        // result arrives, in the order Android uses.
        ceremony.pause().stop().restart();
        shadowOf(ceremony.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ceremony.resume();
        // The camera result makes the ceremony start a confirmation screen, which is started here
        // in turn.
        Activity confirm = AppRun.next(ceremony.get());
        ceremony.pause().stop();
        AppRun.click(confirm, "confirm_to_upload_button");
        // Confirming must finish the confirmation screen; the ceremony then resumes, and settle
        // lets the upload run.
        assertTrue(confirm.isFinishing());
        ceremony.restart().resume();
        AppRun.settle();
        return photo.getName();
    }

    private static File temp() {
        // The app's folder for pending photos on external storage: photos waiting to upload lie
        // directly in it, and uploaded ones are copied under patceremony.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.cynovia.ikpayment/temp");
    }

    /** The check icon of the gallery's only photo. */
    private static int galleryCheck(Activity ceremony) {
        RecyclerView gallery = (RecyclerView) AppRun.view(ceremony, "pat_ceremony_image_view");
        // The gallery must hold exactly one row.
        assertEquals(1, gallery.getChildCount());
        ImageView check = (ImageView) gallery.getChildAt(0).findViewById(R.id.check_image_view);
        // The resource id the drawable was created from shows which check icon the row displays.
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    /**
     * Pays a charity through CharityService directly, without the UI, the given number of times;
     * each payment adds one journal row and 10 club points.
     */
    private static void payCharity(Activity main, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            CharityRequest request = new CharityRequest();
            request.setCardNumber("6037991234567890");
            request.setPin2("12345");
            request.setCharityCode("1");
            request.setCharityAmount("1000");
            new CharityService(main).payCharity(request);
        }
    }

    /** The media scanner asked for the camera's output file (MediaStore.scanFile): answers with the file. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * ContentProvider requires the remaining methods, and they return nothing useful.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
