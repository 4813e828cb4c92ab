/*
 * Previews a photo from the temp/taken folder on external storage and uploads it over FTP when the
 * user confirms. The imageName extra names every local copy and the remote file. Before the upload
 * the photo is recompressed as JPEG at quality 40 into temp and the taken copy is deleted;
 * doInBackground then writes the bitmap to temp again and stores that file on the server. On
 * success the temp copy is re-encoded into temp/patceremony and removed; otherwise a toast says
 * the photo will be uploaded later and the temp copy stays. The activity finishes in both cases.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class ConfirmImageActivity extends ParentActivity implements View.OnClickListener {

    private InputStream inputStream;
    private Bitmap bitmap;
    private Context context;
    private ImageView imageView;
    private boolean connection_error = false;
    private File sdcard = Environment.getExternalStorageDirectory();
    /**
     * The folder doInBackground writes the upload copy to. It is the same temp folder onPreExecute
     * writes to.
     */
    private File myDir = new File(sdcard,"Android/data/com.cynovia.ikpayment/temp");
    private String fileName;
    /**
     * Set only by storeFile, so it stays false when the network is down, the login fails or an
     * exception occurs. In each of those cases onPostExecute takes the upload-later branch.
     */
    private boolean result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.confirm_image_activity_layout);

        imageView = (ImageView) findViewById(R.id.image_view_layout);

        // Decoded here only for the preview. The upload task decodes the file again before it
        // deletes it.
        bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/Android/data/com.cynovia.ikpayment/temp/taken/"+getIntent().getExtras().getString("imageName"));

        imageView.setImageBitmap(bitmap);
        fileName = getIntent().getExtras().getString("imageName");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_to_upload_button:

                try {
                    AsyncUploadFileService asyncUploadFileService = new
                            AsyncUploadFileService();
                    asyncUploadFileService.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.back_button:
                ConfirmImageActivity.this.finish();
                break;

        }
    }

    private class AsyncUploadFileService extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            showWaiter(context);
            // Runs on the UI thread before doInBackground. Afterwards the bitmap field holds the
            // decoded photo and only the temp copy remains on disk.
            File file;
            FileOutputStream out;

            try {
                file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.cynovia.ikpayment/temp/"+fileName);
                out = new FileOutputStream(file);
                bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/Android/data/com.cynovia.ikpayment/temp/taken/"+fileName);
                try {
                    // Quality 40 of 100 trades image detail for a smaller upload.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
                } finally {
                    out.close();
                }
                file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.cynovia.ikpayment/temp/taken/"+fileName);
                // The taken copy is removed once the temp copy is written, so the photo now exists
                // only in temp.
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(Void... voids) {
            // With no active connection the FTP attempt is skipped, and result stays false.
            if (isNetworkAvailable()) {
                FTPClient con = new FTPClient();
                try {
                    // Host and port come from shared Invariants fields.
                    con.connect(Invariants.ftpHost, Invariants.ftpPort);
                    if (con.login("FTP_USER", "FTP_PASSWORD")) {

                        // In passive mode the client opens the data connection to the server.
                        con.enterLocalPassiveMode(); // important!
                        // Binary mode sends the JPEG bytes without line-ending conversion.
                        con.setFileType(FTP.BINARY_FILE_TYPE);
                        String data = myDir+"/"+fileName;

                        // Overwrites the temp copy with the in-memory bitmap, compressed again at
                        // quality 40.
                        FileOutputStream out = new FileOutputStream(data);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
                        } finally {
                            out.close();
                        }

                        FileInputStream in = new FileInputStream(new File(data));
                        try {
                            // storeFile returns whether the server accepted the transfer. That
                            // value is the only signal onPostExecute uses.
                            result= con.storeFile(fileName, in);
                        } finally {
                            in.close();
                        }

                        con.logout();
                        con.disconnect();
                    }
                    // Also reached when the login is refused. In that case result is still false.
                    return "success";
                } catch (Exception e) {
                    connection_error = true;
                    e.printStackTrace();
                } finally {
                    // closes the connection a failed login or upload left open
                    if (con.isConnected())
                        try { con.disconnect(); } catch (IOException e) { e.printStackTrace(); }
                }
            } else {
                connection_error = true;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String doInBackGroundResult) {
            hideWaiter();
            try {

                    File file;
                    FileOutputStream out;

                // On success the temp copy is re-encoded into temp/patceremony, then the temp and
                // taken copies are deleted.
                if (result){
                    file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.cynovia.ikpayment/temp/patceremony/"+fileName);
                    out = new FileOutputStream(file);
                    bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/Android/data/com.cynovia.ikpayment/temp/"+fileName);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
                    out.close();
                    file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.cynovia.ikpayment/temp/"+fileName);
                    file.delete();
                    file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.cynovia.ikpayment/temp/taken/"+fileName);
                    file.delete();
                    ConfirmImageActivity.this.finish();
                }
                else {
                    // On failure only the taken copy is deleted, so the temp copy stays for a
                    // later upload.
                    CustomToast.makeText(context, getString(R.string.photo_not_uploaded_and_will_upload_later));
                    file = new File(Environment.getExternalStorageDirectory(), "Android/data/com.cynovia.ikpayment/temp/taken/"+fileName);
                    file.delete();
                    ConfirmImageActivity.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when an active network exists and reports itself connected. A null active network
     * counts as offline.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
