/*
 * Runs the first page of a QR-code collection game, where six tile layouts stand for the group-1
 * codes and a tile's background is cleared once its code is scanned. The camera button opens a
 * scanner activity whose text comes back to onActivityResult, where the database decides whether
 * the code is group 1, another group, already captured or unknown. onResume repaints tiles from
 * the stored progress, and both paths show the prize button once every group-1 code is found.
 * Pressing that button puts the registration code and an encrypted code list into static
 * Invariants fields, then starts a background request whose reply is also left in Invariants and
 * shown in a dialog on success.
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
import com.cynovia.ikpayment.app.Dialog.InformationDialog;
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

public class FestivalFragment1 extends ParentFragment {
    private View view;
    private ImageView cameraButton;
    private ImageView prizeButton;
    private LinearLayout image1_11Layout;
    private LinearLayout image1_12Layout;
    private LinearLayout image1_21Layout;
    private LinearLayout image1_22Layout;
    private LinearLayout image1_31Layout;
    private LinearLayout image1_32Layout;
    /**
     * Passed as the scanner request code; as an int field it is 0 unless assigned, and
     * onActivityResult treats every request code the same way.
     */
    private int resultActivityCode;
    private QRScannerActivity zbar;
    /**
     * Replaced with a fresh handler on each onResume; onActivityResult builds its own local
     * handler instead of reading this field.
     */
    private DataBaseHandler dataBaseHandler;
    /**
     * Tiles in a fixed order: 11, 12, 21, 22, 31, 32. A stored id n selects index n-1, so id 1 is
     * image1_11 and id 6 is image1_32.
     */
    ArrayList<LinearLayout> linearLayoutArrayList=new ArrayList<>();
    private ImageView image1_11;

    private static final int ZBAR_SCANNER_REQUEST = 0;
    private static final int ZBAR_QR_SCANNER_REQUEST = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.irankish_festival_fragment_1_layout, container, false);
        image1_11Layout = (LinearLayout) view.findViewById(R.id.image1_11_layout);
        image1_12Layout = (LinearLayout) view.findViewById(R.id.image1_12_layout);
        image1_21Layout = (LinearLayout) view.findViewById(R.id.image1_21_layout);
        image1_22Layout = (LinearLayout) view.findViewById(R.id.image1_22_layout);
        image1_31Layout = (LinearLayout) view.findViewById(R.id.image1_31_layout);
        image1_32Layout = (LinearLayout) view.findViewById(R.id.image1_32_layout);
        // onCreateView can run again on the same fragment instance; clearing first keeps exactly
        // six entries, so index n-1 points at the tiles of the current view rather than ones left
        // from an earlier inflation.
        linearLayoutArrayList.clear();
        linearLayoutArrayList.add(image1_11Layout);
        linearLayoutArrayList.add(image1_12Layout);
        linearLayoutArrayList.add(image1_21Layout);
        linearLayoutArrayList.add(image1_22Layout);
        linearLayoutArrayList.add(image1_31Layout);
        linearLayoutArrayList.add(image1_32Layout);
        prizeButton = (ImageView) view.findViewById(R.id.get_the_prize1);
        cameraButton = (ImageView) view.findViewById(R.id.camera_icon1);

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent zbarIntent = new Intent(getActivity(), QRForFestivalActivity.class);

                startActivityForResult(zbarIntent, resultActivityCode);
            }
        });
        prizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Yields null when no RegistrationCode has been saved; the value goes into a
                // static field before the request task is started below.
                Invariants.registrationCode = getActivity().getSharedPreferences("PutSharedPrePreference", Context.MODE_PRIVATE).
                        getString("RegistrationCode", null);

                try {
                    Encryption encryption=new Encryption();
                    // The array must hold at least one entry, since index 0 is read
                    // unconditionally and an out-of-bounds exception is not among the caught
                    // types.
                    String []qrCodeList=getActivity().getResources().getStringArray(R.array.festival_qr_code_list1);
                    String temp=qrCodeList[0];
                    // Joins the entries with dashes: entries A, B, C give A-B-C.
                    for(int i=1;i<qrCodeList.length;i++)
                        temp=temp+"-"+qrCodeList[i];
                    // If encryption throws, the exception is only printed, Invariants.codes keeps
                    // whatever it held before, and the request below is still sent.
                    Invariants.codes=encryption.encryptInByte1(temp.getBytes());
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
                // Each click builds a new task, because an AsyncTask instance can be executed only
                // once.
                AsyncSendFestivalRequest asyncSendFestivalRequest=new AsyncSendFestivalRequest();
                asyncSendFestivalRequest.execute();

            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            String temp = data.getStringExtra("QR_CODE");
            DataBaseHandler dataBaseHandler = new DataBaseHandler(getActivity());
            // Groups are tested in order 1 to 4, so a code present in several tables is handled as
            // the first group that holds it.
            if (dataBaseHandler.isQR1Exist(temp)) {
                // A code already marked captured only raises the duplicate toast and changes
                // nothing in the database.
                if (dataBaseHandler.capturedBeforeQR1(temp)) {
                    CustomToast.makeText(getActivity(), getString(R.string.replicated_image));
                } else {
                    // The id is read before updateQR1 marks the code; it selects the tile at id-1,
                    // e.g. id 3 clears image1_21, and an id outside 1 to 6 would throw
                    // IndexOutOfBoundsException.
                    int imageIndex = dataBaseHandler.getQR1Id(temp);
                    dataBaseHandler.updateQR1(temp);
                    linearLayoutArrayList.get(imageIndex - 1).setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            } else if (dataBaseHandler.isQR2Exist(temp)) {
                // Codes of the other groups are still recorded as captured, so rescanning one
                // later gives the duplicate toast; this page only names which image it belongs to.
                if (dataBaseHandler.capturedBeforeQR2(temp))
                    CustomToast.makeText(getActivity(), getString(R.string.replicated_image));
                else {
                    dataBaseHandler.getQR2Id(temp);
                    dataBaseHandler.updateQR2(temp);
                    CustomToast.makeText(getActivity(), getString(R.string.qr_code_is_for_2nd_image));
                }
            } else if (dataBaseHandler.isQR3Exist(temp)) {
                if (dataBaseHandler.capturedBeforeQR3(temp))
                    CustomToast.makeText(getActivity(), getString(R.string.replicated_image));
                else {
                    dataBaseHandler.getQR3Id(temp);
                    dataBaseHandler.updateQR3(temp);
                    CustomToast.makeText(getActivity(), getString(R.string.qr_code_is_for_3rd_image));
                }
            }
            else if (dataBaseHandler.isQR4Exist(temp)) {
                if (dataBaseHandler.capturedBeforeQR4(temp))
                    CustomToast.makeText(getActivity(), getString(R.string.replicated_image));
                else {
                    dataBaseHandler.getQR4Id(temp);
                    dataBaseHandler.updateQR4(temp);
                    CustomToast.makeText(getActivity(), getString(R.string.qr_code_is_for_4th_image));
                }
            }
            else{
                // Any code found in none of the four tables is reported as fake.
                CustomToast.makeText(getActivity(), getString(R.string.fake_image));
            }
        }

        // This runs even when the scan was cancelled. It opens its own handler: after the
        // activity was recreated, the result arrives before onResume sets the field.
        if (new DataBaseHandler(getActivity()).areAllQr1CodesFound())
            prizeButton.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Repainting from stored state restores cleared tiles after the view is rebuilt or the app
        // restarts, since onActivityResult changes only the current view.
        dataBaseHandler = new DataBaseHandler(getActivity());
        ArrayList<QRFestival> qrFestivalArrayList = dataBaseHandler.getFestivalQR1();
        for (QRFestival qrFestival : qrFestivalArrayList) {
            if (qrFestival.isFound()) {
              int imageIndexTemp = qrFestival.getId();
              linearLayoutArrayList.get(imageIndexTemp - 1).setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }

        // Same check as after a scan, so the prize button appears on return even when the last
        // code was found in an earlier session.
        if (dataBaseHandler.areAllQr1CodesFound())
            prizeButton.setVisibility(View.VISIBLE);

    }


    /**
     * Non-static inner task: it reaches the fragment's activity and hands its reply over through
     * Invariants.festivalPrizeResponse rather than its String result, which is always null.
     */
    private class AsyncSendFestivalRequest extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            FestivalService festivalService = null;
            try {
                // If construction throws, festivalService stays null. The call below then throws
                // NullPointerException, and its catch clears the reply so no earlier one is shown.
                festivalService = new FestivalService(getActivity());
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                Invariants.festivalPrizeResponse = festivalService.getService();
            } catch (Exception e) {
                e.printStackTrace();
                Invariants.festivalPrizeResponse = null;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
        @Override
        protected void onPostExecute(String doInBackGroundResult) {
            // Runs on the main thread after the request; the dialog appears only for a non-null
            // reply whose code equals 0, and any other outcome shows nothing.
            if(Invariants.festivalPrizeResponse !=null&& Integer.valueOf(0).equals(Invariants.festivalPrizeResponse.getCode())){
                InformationDialog informationDialog= new InformationDialog(getActivity(),Invariants.festivalPrizeResponse.getDescription());
                informationDialog.show();
            }
        }
    }


}
