/*
 * Shows the user's ceremony photos and uploads new ones over FTP. Each resume that is not a return
 * from the camera runs LoadImages, which fills Invariants.mImageArrayList from temp/patceremony
 * and temp, decodes the first image waiting in temp into bitmap and starts AsyncUploadFileService.
 * A successful upload moves that file into patceremony and calls LoadImages again. Waiting images
 * therefore go up one per task until temp holds only its two subfolders or an upload fails.
 * AsyncActiveServicesService reveals the okay button when the ceremony status is "true", and
 * camera shots saved under temp/taken are handed by name to ConfirmImageActivity.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovia.ikpayment.app.Adapter.ImageAdapter;
import com.cynovia.ikpayment.app.CustomView.CustomButton;
import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.Model.MImage;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.WebService.Services.ActiveServicesService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import javax.crypto.NoSuchPaddingException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class PatCeremonyActivity extends ParentActivity implements View.OnClickListener {
    /**
     * images index for scrolling
     */
    private int index = 0;

    /**
     * page size used together with {@link #index}
     */
    private static final int imageSize = 6;

    /**
     * base data
     */
    private Context context;
    /**
     * bitmap holds the full-size image that the running upload compresses and stores; scaledBitmap
     * is only the latest 200x200 thumbnail made by LoadImages.
     */
    private Bitmap bitmap, scaledBitmap;
    private SharedPreferences sharedPreferences;

    /**
     * file path keeper
     */
    private File myDir;
    private File myDir2;

    /**
     * keeps image files stored in {@link #myDir}
     */
    private String[] fileNames;

    /**
     * if images should be reloaded on resume
     */
    private boolean do_onPostResume = true;

    /**
     * Replaced by a new instance each time the list is rebuilt or cleared; the adapter gets no
     * list argument, and the images reach it only through Invariants.mImageArrayList.
     */
    private ImageAdapter imageAdapter;

    /**
     * views
     */
    private CustomButton okayButton;
    private ImageView ceremonyLogo, cameraIcon, imageView, ikLogo;
    private RelativeLayout guideLayout;
    private TextView titleTextView;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private Animation animation;
    private LinearLayout imagesLayout;

    /**
     * value from shared preference
     */
    private String phoneNumber;

    /**
     * stamp and file name
     */
    private String timeStamp, file_name;

    /**
     * ftp part
     */
    private String fileName;
    /**
     * Written by the upload task in the background and read in its onPostExecute; true only when
     * storeFile reported success for the current fileName.
     */
    private boolean result = false;


    /**
     * errors indicator
     */
    private boolean connection_error = false;  //default value : false

    private Uri uriTempImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pat_ceremony_layout);

        context = this;

        sharedPreferences = getSharedPreferences("PutSharedPrePreference", MODE_PRIVATE);
        // Without a saved phone number this is null, and camera file names then begin with
        // "null-".
        phoneNumber = sharedPreferences.getString("PhoneNumber", null);

        cameraIcon = (ImageView) findViewById(R.id.camera_icon);    //the icon of the camera
        okayButton = (CustomButton) findViewById(R.id.okay_text_view);  //okay button
        guideLayout = (RelativeLayout) findViewById(R.id.guide_layout); //a guide line box

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        //reload images unless returning from the camera
        if (do_onPostResume) {
            // recyclerView must be found before LoadImages, which calls setAdapter on it; when
            // do_onPostResume is false this block is skipped and the views from the previous
            // resume stay.
            recyclerView = (RecyclerView) findViewById(R.id.pat_ceremony_image_view);   //initial the recycler view
            recyclerView.setHasFixedSize(true);
            imageView = (ImageView) findViewById(R.id.ceremony_single_image_view);  //initial image view

            //initial the gridlayout manager for the recycler
            gridLayoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(gridLayoutManager); //and set it to be the layout manager of the recycler view

            try {

                // Dropping the old list and attaching an empty adapter clears the grid before
                // LoadImages builds a fresh list; when the list is already null this reset is
                // skipped.
                if (Invariants.mImageArrayList != null) {

                    Invariants.mImageArrayList.clear();
                    Invariants.mImageArrayList = null;

                    imageAdapter = new ImageAdapter(context, new ImageAdapter.OnAdapterItemListener() {
                        @Override
                        public void onItemClick(int postion) {
                            //do nothing
                        }
                    });
                    imageAdapter.notifyDataSetChanged();
                    recyclerView.setAdapter(imageAdapter);
                }

                LoadImages();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Re-armed after every resume, so only the one resume right after a confirmed camera shot
        // skips the reload.
        do_onPostResume = true;

        //initial views
        ikLogo = (ImageView) findViewById(R.id.ik_logo);
        titleTextView = (TextView) findViewById(R.id.title_text_view);  // Title text view
        ceremonyLogo = (ImageView) findViewById(R.id.ceremony_logo);
        imagesLayout = (LinearLayout) findViewById(R.id.images_layout); //animated view

        //initial animation
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_bottom);
        imagesLayout.setAnimation(animation);
        cameraIcon.setAnimation(animation);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {      //transition names need api 21

            ikLogo.setTransitionName("put_logo");
            titleTextView.setTransitionName("title");
            ceremonyLogo.setTransitionName("logo");
        }

        //run the async task
        AsyncActiveServicesService asyncActiveServicesService = new AsyncActiveServicesService();
        asyncActiveServicesService.execute();

    }

    /**
     * Builds the list in two passes: uploaded images from temp/patceremony marked unchecked, then
     * waiting images from temp marked checked, each scaled to 200x200. If any image waits, the
     * first one after sorting is uploaded. Any exception is printed and ends the reload early.
     */
    public void LoadImages() {
        try {
            File sdcard = Environment.getExternalStorageDirectory();

            /**
             * getting file names from the folder or operation
             */
            myDir = new File(sdcard, "Android/data/com.cynovia.ikpayment/temp/patceremony");
            myDir.mkdirs();
            fileNames = myDir.list();

            Invariants.mImageArrayList = new ArrayList<>();

            if (fileNames != null && fileNames.length > 0) {

                // Loading starts at index * imageSize; index stays 0 in this class, so every
                // uploaded image is loaded. With index 1, for example, the first 6 names would be
                // skipped.
                for (int i = index * imageSize; i < fileNames.length; i++) {
                    MImage mImage = new MImage();

                    // A file that decodeFile cannot read gives null, which createScaledBitmap does
                    // not accept, and the exception ends the whole reload. Scaling to a fixed
                    // 200x200 does not keep the aspect ratio.
                    scaledBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(myDir.getPath() + "/" + fileNames[i]), 200, 200, false);
                    mImage.setBitmap(scaledBitmap);
                    mImage.setChecked(false);
                    mImage.setName(fileNames[i]);
                    Invariants.mImageArrayList.add(mImage);
                }

                imageAdapter = new ImageAdapter(context, new ImageAdapter.OnAdapterItemListener() {
                    @Override
                    public void onItemClick(int postion) {
                        CustomToast.makeText(context, String.valueOf(postion));
                    }
                });

                recyclerView.setAdapter(imageAdapter);

            }

            myDir = new File(sdcard, "Android/data/com.cynovia.ikpayment/temp");
            myDir.mkdirs();
            fileNames = myDir.list();

            // the first two entries (the subfolders) are skipped; the rest are images waiting for upload
            if (fileNames != null && fileNames.length > 2) {
                // the listing has no set order: put the two subfolders first
                Arrays.sort(fileNames, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        // Directories map to 0 and files to 1, so directories sort first.
                        // Arrays.sort on objects is stable, so [a.jpg, patceremony, taken, b.jpg]
                        // becomes [patceremony, taken, a.jpg, b.jpg], and a.jpg is uploaded first.
                        return (new File(myDir, a).isFile() ? 1 : 0) - (new File(myDir, b).isFile() ? 1 : 0);
                    }
                });

                for (int i = 2; i < fileNames.length; i++) {
                    MImage mImage = new MImage();

                    scaledBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(myDir.getPath() + "/" + fileNames[i]), 200, 200, false);
                    mImage.setBitmap(scaledBitmap);
                    mImage.setChecked(true);
                    mImage.setName(fileNames[i]);
                    Invariants.mImageArrayList.add(mImage);

                }

                //set adapter
                imageAdapter = new ImageAdapter(context, new ImageAdapter.OnAdapterItemListener() {
                    @Override
                    public void onItemClick(int postion) {
                        CustomToast.makeText(context, String.valueOf(postion));
                    }
                });

                recyclerView.setAdapter(imageAdapter);

                // Only this one file is uploaded now; the next one waits until this upload's
                // onPostExecute calls LoadImages again.
                fileName = fileNames[2];

                // Decoded at full size, not scaled, because the upload task compresses this same
                // bitmap into both the sent copy and the saved copy.
                bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/Android/data/com.cynovia.ikpayment/temp/" + fileName);
                //run the asyn task
                AsyncUploadFileService asyncUploadFileService = new AsyncUploadFileService();
                asyncUploadFileService.execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.okay_text_view:
                //we should make it gone when it's clicked
                guideLayout.setVisibility(View.GONE);
                break;

            case R.id.camera_icon:

                //set the file name
                timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                // The name is phoneNumber, a dash, the capture time as yyyyMMdd_HHmmss, and .jpg;
                // two shots within the same second get the same name.
                file_name = phoneNumber + "-" + timeStamp + ".jpg";
                Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File imagesFolder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.cynovia.ikpayment/temp/taken");
                imagesFolder.mkdirs();
                File image = new File(imagesFolder, file_name);
                uriTempImage = Uri.fromFile(image);
                // EXTRA_OUTPUT tells the camera app to write the image into that file under
                // temp/taken.
                imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriTempImage);
                startActivityForResult(imageIntent, 1);

                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // onActivityResult runs before the following onPostResume, so clearing the flag
                // here skips that one reload while ConfirmImageActivity opens.
                do_onPostResume = false;

                //go to confirm image activity
                Intent confirmImage = new Intent(this, ConfirmImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("imageName", file_name);
                confirmImage.putExtras(bundle);
                startActivity(confirmImage);
                timeStamp = null;   //reset

            } else if (resultCode == RESULT_CANCELED) {
                timeStamp = null;   //reset
            }
        }
    }

    /**
     * on activity is paused we must reset adapter
     */
    @Override
    public void onPause() {
        // Leaving the screen clears the shared list and shows an empty grid. After a camera shot
        // the grid stays empty until the return from ConfirmImageActivity, since only that resume
        // reloads.
        super.onPause();

        //reset
        Invariants.mImageArrayList.clear();

        imageAdapter = new ImageAdapter(context,
                new ImageAdapter.OnAdapterItemListener() {
                    @Override
                    public void onItemClick(int postion) {
                        //do nothing
                    }
                });

        imageAdapter.notifyDataSetChanged();    //update
        recyclerView.setAdapter(imageAdapter);  //update
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The shared list is released only when it exists; the adapter and thumbnail references
        // are dropped with it.
        if (Invariants.mImageArrayList != null) {

            Invariants.mImageArrayList.clear();

            Invariants.mImageArrayList = null;
            imageAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(imageAdapter);

            myDir = null;
            scaledBitmap = null;
            imageAdapter = null;
        }
    }

    /**
     * True only when an active network exists and reports connected; an absent or still-connecting
     * network counts as unavailable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private class AsyncActiveServicesService extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {

            ActiveServicesService activeServicesService = null;

            try {

                // If construction throws, activeServicesService stays null, getStatus below
                // throws, and the response becomes null, so every failure ends the same way.
                activeServicesService = new ActiveServicesService(context);

            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }

            try {

                Invariants.activeServicesResponse = activeServicesService.getStatus();

            } catch (Exception e) {
                e.printStackTrace();
                Invariants.activeServicesResponse = null;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(String string) {

            hideWaiter();

            if (Invariants.activeServicesResponse != null) {

                if (Invariants.activeServicesResponse.getErrorModel() == null) {
                    // The okay button appears only for the exact string "true"; any other status,
                    // an error model or a null response leaves it unchanged.
                    if (Invariants.activeServicesResponse.getCeremonyStatus().equals("true")) {
                        okayButton.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    /**
     * Uploads the one image named by fileName from the in-memory bitmap; on success it moves the
     * image to patceremony and triggers the next upload through LoadImages.
     */
    private class AsyncUploadFileService extends AsyncTask<Void, Void, String> {


        @Override
        protected void onPreExecute() {

            showWaiter(context);
        }

        @Override
        protected String doInBackground(Void... params) {

            File sdcard = Environment.getExternalStorageDirectory();

            myDir = new File(sdcard, "Android/data/com.cynovia.ikpayment/temp");
            // this upload's own result: an earlier upload's success must not mark this one done
            result = false;

            if (isNetworkAvailable()) {

                FTPClient con = null;

                try {

                    con = new FTPClient();
                    con.connect(Invariants.ftpHost, Invariants.ftpPort);

                    // When login fails nothing is sent, result stays false, and the method still
                    // returns "success"; onPostExecute reads only result.
                    if (con.login("FTP_USER", "FTP_PASSWORD")) {

                        con.enterLocalPassiveMode(); // important!
                        // Binary mode keeps the JPEG bytes unchanged, whereas ASCII mode may alter
                        // line-ending bytes.
                        con.setFileType(FTP.BINARY_FILE_TYPE);
                        // The waiting file in temp is overwritten with the bitmap recompressed as
                        // JPEG at quality 40, so the upload sends that recompressed file, not the
                        // camera's original bytes.
                        String data = myDir + "/" + fileName;

                        //compress the image
                        FileOutputStream outputStream = new FileOutputStream(data);
                        // 40 means decreasing quality of image to 40%
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream);
                        } finally {
                            outputStream.close();
                        }

                        //save file
                        FileInputStream in = new FileInputStream(new File(data));

                        //get the result
                        try {
                            // storeFile is given the bare file name, so the file lands under that
                            // name in the server's current directory after login.
                            result = con.storeFile(fileName, in);
                        } finally {
                            in.close();
                        }

                        //ftp ops
                        con.logout();
                        con.disconnect();

                    }

                    return "success";

                } catch (Exception e) {
                    // result remains false here, so onPostExecute keeps the file in temp for a
                    // later LoadImages.
                    connection_error = true;

                    e.printStackTrace();
                } finally {
                    // closes the connection a failed login or upload left open
                    if (con != null && con.isConnected())
                        try { con.disconnect(); } catch (IOException e) { e.printStackTrace(); }
                }

            } else {
                connection_error = true;
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... voids) {

        }

        @Override
        protected void onPostExecute(String doInBackGroundResult) {
            hideWaiter();

            try {
                // On success the same bitmap is compressed again at quality 40 into patceremony,
                // the temp file is deleted, and LoadImages rebuilds the grid and starts the next
                // upload if another image waits.
                if (result) {

                    //save file
                    File file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.cynovia.ikpayment/temp/patceremony/" + fileName);
                    FileOutputStream outputStream = new FileOutputStream(file);

                    // 40 means decreasing quality of image to 40%
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, outputStream);

                    outputStream.close();


                    //delete old file
                    File oldFile = new File(Environment.getExternalStorageDirectory(), "Android/data/com.cynovia.ikpayment/temp/" + fileName);
                    // The delete must come before LoadImages, or the same file would still be
                    // listed as waiting and could be sent again.
                    oldFile.delete();


                    LoadImages();

                }
            } catch (Exception e) {
                // Any failure while saving, deleting or reloading shows this message; files left
                // in temp are tried again on the next LoadImages.
                CustomToast.makeText(context, getString(R.string.photo_not_uploaded_and_will_upload_later));
                e.printStackTrace();
            }

            File sdcard = Environment.getExternalStorageDirectory();

            myDir = new File(sdcard, "Android/data/com.cynovia.ikpayment/temp");
            myDir.mkdirs();
            fileNames = myDir.list();

            // Exactly two entries means only the subfolders remain and nothing waits for upload.
            if (fileNames.length == 2) {
                hideWaiter();
            }
        }
    }
}
