/*
 * Shows the fourth festival page of six image tiles that the user uncovers by scanning QR codes,
 * and saves each find through DataBaseHandler. The camera button starts QRForFestivalActivity for
 * a result. onActivityResult checks the scanned text against four code sets and marks a first
 * capture. For this page's own set, the QR4 set, it also makes the matching tile transparent.
 * onResume repaints tiles already found from the database. When every QR4 code is found the prize
 * button shows; pressing it encrypts this page's code list into Invariants and runs the prize
 * request on a background task.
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

public class FestivalFragment4 extends ParentFragment {


    private static final int ZBAR_QR_SCANNER_REQUEST = 1;
    private static final int ZBAR_SCANNER_REQUEST = 0;
    private int resultActivityCode;

    private View view;

    private LinearLayout image4_11Layout;
    private LinearLayout image4_12Layout;

    private LinearLayout image4_21Layout;
    private LinearLayout image4_22Layout;

    private LinearLayout image4_31Layout;
    private LinearLayout image4_32Layout;

    private ImageView cameraButton;
    private ImageView prizeButton;

    private DataBaseHandler dataBaseHandler;

    /**
     * Order matters: database id n selects index n-1, so id 1 is image4_11 and id 6 is image4_32.
     * The field survives when the view is recreated.
     */
    ArrayList<LinearLayout> linearLayoutArrayList = new ArrayList<LinearLayout>();

    private QRScannerActivity zbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.irankish_festival_fragment_4_layout, container, false);

        image4_11Layout = (LinearLayout) view.findViewById(R.id.image4_11_layout);
        image4_12Layout = (LinearLayout) view.findViewById(R.id.image4_12_layout);

        image4_21Layout = (LinearLayout) view.findViewById(R.id.image4_21_layout);
        image4_22Layout = (LinearLayout) view.findViewById(R.id.image4_22_layout);

        image4_31Layout = (LinearLayout) view.findViewById(R.id.image4_31_layout);
        image4_32Layout = (LinearLayout) view.findViewById(R.id.image4_32_layout);

        // Clearing is needed because the field outlives each inflated view. A second onCreateView
        // would otherwise append six more tiles, and indices 0 to 5 would stay bound to the
        // detached ones.
        linearLayoutArrayList.clear();
        linearLayoutArrayList.add(image4_11Layout);
        linearLayoutArrayList.add(image4_12Layout);
        linearLayoutArrayList.add(image4_21Layout);
        linearLayoutArrayList.add(image4_22Layout);
        linearLayoutArrayList.add(image4_31Layout);
        linearLayoutArrayList.add(image4_32Layout);


        prizeButton = (ImageView) view.findViewById(R.id.get_the_prize4);
        cameraButton = (ImageView) view.findViewById(R.id.camera_icon4);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QRForFestivalActivity.class);

                // requestCode is not checked in onActivityResult, so this value has no effect on
                // how the result is handled.
                startActivityForResult(intent, resultActivityCode);

            }
        });

        prizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is read on each press, so a code saved later is still seen. It is null
                // if RegistrationCode was never stored.
                Invariants.registrationCode = getActivity().getSharedPreferences("PutSharedPrePreference", Context.MODE_PRIVATE).getString("RegistrationCode", null);
                try {
                    Encryption encryption = new Encryption();
                    String codesString;

                    // At least one entry is required. Index 0 of an empty array throws
                    // ArrayIndexOutOfBoundsException, which is not among the caught exceptions.
                    String qrCodeArrayOfStrings[] = getActivity().getResources().getStringArray(R.array.festival_qr_code_list4);

                    // join all codes of this festival with "-" before encrypting
                    codesString = qrCodeArrayOfStrings[0];
                    // Entries {"X","Y"} give "X-Y"; with a single entry the loop does not run.
                    for (int i = 1; i < qrCodeArrayOfStrings.length; i++) {
                        codesString += "-" + qrCodeArrayOfStrings[i];
                    }
                    // The bytes come from the platform default charset, so the encrypted result
                    // for non-ASCII codes depends on that charset.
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
                // The task starts even if a catch above ran, and Invariants.codes then holds its
                // previous value.
                AsyncSendFestivalRequest asyncSendFestivalRequest = new AsyncSendFestivalRequest();
                asyncSendFestivalRequest.execute();

            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan or a null Intent skips the lookup, but the prize check below still
        // runs.
        if (resultCode == Activity.RESULT_OK && data != null) {

            String temp = data
                    .getStringExtra("QR_CODE");
            // The sets are checked from QR1 to QR4, so only the first set that contains the code
            // acts on it.
            DataBaseHandler dataBaseHandler = new DataBaseHandler(getActivity());
            if (dataBaseHandler.isQR1Exist(temp)) {
                // Repeat scans only toast and change nothing in the database.
                if (dataBaseHandler.capturedBeforeQR1(temp)) {
                    CustomToast.makeText(getActivity(), getString(R.string.replicated_image));
                } else {
                    // The id is not used here. Only the QR4 branch, which belongs to this page,
                    // turns it into a tile index.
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
                    // The QR3 set belongs to another page, so this page only records the capture
                    // and names the image set in a toast.
                    dataBaseHandler.getQR3Id(temp);
                    dataBaseHandler.updateQR3(temp);
                    CustomToast.makeText(getActivity(), getString(R.string.qr_code_is_for_3rd_image));
                }
            } else if (dataBaseHandler.isQR4Exist(temp)) {
                if (dataBaseHandler.capturedBeforeQR4(temp)) {
                    CustomToast.makeText(getActivity(), getString(R.string.replicated_image));
                } else {
                    int imageIndex = dataBaseHandler.getQR4Id(temp);
                    dataBaseHandler.updateQR4(temp);
                    // Tile index is the id minus one, which needs ids from 1 to 6; for example, id
                    // 2 clears image4_12Layout. No toast is shown on this path.
                    linearLayoutArrayList.get(imageIndex - 1).setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            } else {
                CustomToast.makeText(getActivity(), getString(R.string.fake_image));
            }
        }
        // A new handler is needed because the earlier one is scoped to the if block. The button is
        // only ever shown here, never hidden.
        if (new DataBaseHandler(getActivity()).areAllQr4CodesFound()) {
            prizeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Being an inner class, the task keeps a reference to this fragment and calls getActivity()
     * from the worker thread and the UI thread.
     */
    private class AsyncSendFestivalRequest extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            // If construction throws, this stays null. getService() then throws
            // NullPointerException, and the catch turns it into a null response.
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
                // The reply is passed back through static Invariants state; the task's own result
                // is always null.
                Invariants.festivalPrizeResponse = festivalService.getService();
            } catch (Exception e) {
                e.printStackTrace();
                Invariants.festivalPrizeResponse = null;
            }

            return null;
        }


        @Override
        protected void onPostExecute(String doInBackGroundResult) {

            // Nothing is shown if no reply has been stored or the request threw.
            if (Invariants.festivalPrizeResponse != null) {
                // Whatever the code, both branches show the service's description in a toast.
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
        // A fresh handler is created on every resume and read only within this method.
        dataBaseHandler = new DataBaseHandler(getActivity());
        ArrayList<QRFestival> qrFestivalArrayList = dataBaseHandler.getFestivalQR4();
        // Found tiles are made transparent again, since a reinflated view comes back with the
        // layout's default backgrounds.
        for (QRFestival qrFestival : qrFestivalArrayList) {
            if (qrFestival.isFound()) {
                int imageIndexTemp = qrFestival.getId();
                linearLayoutArrayList.get(imageIndexTemp - 1).setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
        // This shows the prize button for a set that was completed on an earlier visit.
        if (dataBaseHandler.areAllQr4CodesFound()) {
            prizeButton.setVisibility(View.VISIBLE);
        }
    }
}
