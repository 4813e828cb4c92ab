/*
 * Shows a full-screen camera barcode scanner and, once a code is decoded, hands its text back to
 * the calling screen and closes. The scanner view is created once in onCreate. Each onResume gives
 * it this activity as the handler and starts the camera, and each onPause stops it.
 */
package com.cynovia.ikpayment.app.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * Reads a festival QR code and returns its text as the extra "QR_CODE" with RESULT_OK.
 */
public class QRForFestivalActivity extends Activity implements ZBarScannerView.ResultHandler {

    private ZBarScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZBarScannerView(this);
        setContentView(scannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again on each resume, before the camera starts, so decoded codes
        // reach this activity after it returns to the foreground.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the camera here frees it while the screen is hidden; onResume starts it again.
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        Intent intent = new Intent();
        intent.putExtra("QR_CODE", rawResult.getContents());
        // The result must be set before finish() so that the caller's onActivityResult receives
        // the scanned text.
        setResult(RESULT_OK, intent);
        finish();
    }
}
