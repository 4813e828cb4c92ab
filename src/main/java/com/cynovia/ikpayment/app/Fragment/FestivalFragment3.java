/*
 * Shows one festival page of six image tiles that the user uncovers by scanning QR codes, and
 * saves each find through DataBaseHandler. The camera button starts QRForFestivalActivity for a
 * result. onActivityResult looks the scanned text up in four code sets and records a first
 * capture. For this page's own set, the QR3 set, it also clears the matching tile's background.
 * onResume repaints tiles already found, because a newly inflated view starts from the layout
 * defaults. Once every QR3 code is found the prize button appears; pressing it encrypts this
 * page's code list into Invariants and sends the request on a background task.
 */
package com.cynovia.ikpayment.app.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynovia.ikpayment.app.Activity.QRForFestivalActivity;
import com.cynovia.ikpayment.app.Activity.QRScannerActivity;
import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Model.QRFestival;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.WebService.Security.Encryption;
import com.cynovia.ikpayment.app.WebService.Services.FestivalService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class FestivalFragment3 extends ParentFragment {


    private static final int ZBAR_QR_SCANNER_REQUEST = 1;
    private static final int ZBAR_SCANNER_REQUEST = 0;
    private int resultActivityCode;

    private View view;

    private LinearLayout image3_11Layout;
    private LinearLayout image3_12Layout;

    private LinearLayout image3_21Layout;
    private LinearLayout image3_22Layout;

    private LinearLayout image3_31Layout;
    private LinearLayout image3_32Layout;

    private ImageView cameraButton;
    private ImageView prizeButton;

    private DataBaseHandler dataBaseHandler;

    /**
     * Tiles are kept in a fixed order so that database id n maps to index n-1: id 1 is image3_11
     * and id 6 is image3_32. The list is a field, so it lives longer than any one inflated view.
     */
    ArrayList<LinearLayout> linearLayoutArrayList = new ArrayList<LinearLayout>();

    private QRScannerActivity zbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.irankish_festival_fragment_3_layout, container, false);

        image3_11Layout = (LinearLayout) view.findViewById(R.id.image3_11_layout);
        image3_12Layout = (LinearLayout) view.findViewById(R.id.image3_12_layout);

        image3_21Layout = (LinearLayout) view.findViewById(R.id.image3_21_layout);
        image3_22Layout = (LinearLayout) view.findViewById(R.id.image3_22_layout);

        image3_31Layout = (LinearLayout) view.findViewById(R.id.image3_31_layout);
        image3_32Layout = (LinearLayout) view.findViewById(R.id.image3_32_layout);

        // The list is cleared first because the field outlives the view. Without this, a second
        // onCreateView would leave 12 entries, and index n-1 would still point at the old,
        // detached tiles.
        linearLayoutArrayList.clear();
        linearLayoutArrayList.add(image3_11Layout);
        linearLayoutArrayList.add(image3_12Layout);
        linearLayoutArrayList.add(image3_21Layout);
        linearLayoutArrayList.add(image3_22Layout);
        linearLayoutArrayList.add(image3_31Layout);
        linearLayoutArrayList.add(image3_32Layout);


        prizeButton = (ImageView) view.findViewById(R.id.get_the_prize3);
        cameraButton = (ImageView) view.findViewById(R.id.camera_icon3);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QRForFestivalActivity.class);

                // onActivityResult never looks at requestCode, so the value passed here does not
                // change how the result is handled.
                startActivityForResult(intent, resultActivityCode);

            }
        });

        prizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is read again on every press, so a value saved after the fragment was
                // created is picked up. It is null when the preference holds no RegistrationCode.
                Invariants.registrationCode = getActivity().getSharedPreferences("PutSharedPrePreference", Context.MODE_PRIVATE).getString("RegistrationCode", null);
                try {
                    Encryption encryption = new Encryption();
                    String codesString;

                    // The array must have at least one entry. An empty array would throw
                    // ArrayIndexOutOfBoundsException at index 0, which none of the catches below
                    // handle.
                    String qrCodeArrayOfStrings[] = getActivity().getResources().getStringArray(R.array.festival_qr_code_list3);

                    // join all codes of this festival with "-" before encrypting
                    codesString = qrCodeArrayOfStrings[0];
                    // For entries {"A","B","C"} this gives "A-B-C"; a single entry is kept as it
                    // is.
                    for (int i = 1; i < qrCodeArrayOfStrings.length; i++) {
                        codesString += "-" + qrCodeArrayOfStrings[i];
                    }
                    // getBytes() uses the platform default charset, so for non-ASCII codes the
                    // bytes that get encrypted depend on that charset.
                    Invariants.codes = encryption.encryptInByte1(codesString.getBytes());
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                }
                // This runs after the catches, so the request is sent even when encryption threw.
                // In that case Invariants.codes keeps whatever it held before.
                AsyncSendFestivalRequest asyncSendFestivalRequest = new AsyncSendFestivalRequest();
                asyncSendFestivalRequest.execute();
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan or missing data skips the lookup, but the prize check at the end still
        // runs.
        if (resultCode == Activity.RESULT_OK && data != null) {

            String temp = data
                    .getStringExtra("QR_CODE");
            // The sets are tested in order from QR1 to QR4, so a code found in more than one set
            // is handled only by the first match.
            DataBaseHandler dataBaseHandler = new DataBaseHandler(getActivity());
            if (dataBaseHandler.isQR1Exist(temp)) {
                // A code already marked as captured is reported as a repeat and its stored state
                // is left as it is.
                if (dataBaseHandler.capturedBeforeQR1(temp)) {
                    CustomToast.makeText(getActivity(), getString(R.string.replicated_image));
                } else {
                    // The returned id is thrown away here. Only this page's own set (QR3) uses the
                    // id, to pick a tile.
                    dataBaseHandler.getQR1Id(temp);
                    dataBaseHandler.updateQR1(temp);
                    CustomToast.makeText(getActivity(), getString(R.string.qr_code_is_for_1st_image));
                }
            } else if (dataBaseHandler.isQR2Exist(temp)) {
                if (dataBaseHandler.capturedBeforeQR2(temp)) {
                    CustomToast.makeText(getActivity(), getString(R.string.replicated_image));
                } else {
                    dataBaseHandler.getQR2Id(temp);
                    dataBaseHandler.updateQR2(temp);
                    CustomToast.makeText(getActivity(), getString(R.string.qr_code_is_for_2nd_image));
                }
            } else if (dataBaseHandler.isQR3Exist(temp)) {
                if (dataBaseHandler.capturedBeforeQR3(temp)) {
                    CustomToast.makeText(getActivity(), getString(R.string.replicated_image));
                } else {
                    int imageIndex = dataBaseHandler.getQR3Id(temp);
                    dataBaseHandler.updateQR3(temp);
                    // The index is the id minus one, so ids must run from 1 to 6; for example, id
                    // 4 turns image3_22Layout transparent. Unlike the other sets, this branch
                    // shows no toast.
                    linearLayoutArrayList.get(imageIndex - 1).setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            } else if (dataBaseHandler.isQR4Exist(temp)) {
                if (dataBaseHandler.capturedBeforeQR4(temp)) {
                    CustomToast.makeText(getActivity(), getString(R.string.replicated_image));
                } else {
                    dataBaseHandler.getQR4Id(temp);
                    dataBaseHandler.updateQR4(temp);
                    CustomToast.makeText(getActivity(), getString(R.string.qr_code_is_for_4th_image));
                }
            } else {
                CustomToast.makeText(getActivity(), getString(R.string.fake_image));
            }
        }
        // A new handler is opened because the one above exists only inside the if block. This code
        // only ever makes the button visible and never hides it.
        if (new DataBaseHandler(getActivity()).areAllQr3CodesFound()) {
            prizeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The task is an inner, non-static class, so it holds this fragment and calls getActivity()
     * from both the background thread and the UI thread.
     */
    private class AsyncSendFestivalRequest extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            // This stays null if the constructor throws. getService() then throws
            // NullPointerException, and the catch below turns that into a null response.
            FestivalService festivalService = null;
            try {
                festivalService = new FestivalService(getActivity());
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                // The reply is stored in the static Invariants field rather than returned, since
                // the task's return value is always null.
                Invariants.festivalPrizeResponse = festivalService.getService();
            } catch (Exception e) {
                e.printStackTrace();
                Invariants.festivalPrizeResponse = null;
            }

            return null;
        }


        @Override
        protected void onPostExecute(String doInBackGroundResult) {

            // A request that threw leaves this null, and nothing is shown.
            if (Invariants.festivalPrizeResponse != null) {
                // Both branches toast the description the service returned, whatever the code is.
                if (Integer.valueOf(0).equals(Invariants.festivalPrizeResponse.getCode())) {
                    CustomToast.makeText(getActivity(), Invariants.festivalPrizeResponse.getDescription());
                } else {
                    CustomToast.makeText(getActivity(), Invariants.festivalPrizeResponse.getDescription());
                }
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is reassigned on every resume, and the handler is used only inside this
        // method.
        dataBaseHandler = new DataBaseHandler(getActivity());
        ArrayList<QRFestival> qrFestivalArrayList = dataBaseHandler.getFestivalQR3();
        // Found tiles are repainted because a freshly inflated layout shows its default
        // backgrounds. The id-minus-one mapping is the same as in onActivityResult.
        for (QRFestival qrFestival : qrFestivalArrayList) {
            if (qrFestival.isFound()) {
                int imageIndexTemp = qrFestival.getId();
                linearLayoutArrayList.get(imageIndexTemp - 1).setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
        // Checking here as well lets a prize earned on an earlier visit show when the page comes
        // back.
        if (dataBaseHandler.areAllQr3CodesFound()) {
            prizeButton.setVisibility(View.VISIBLE);
        }
    }
}
