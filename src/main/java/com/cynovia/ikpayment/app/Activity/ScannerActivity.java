package com.cynovia.ikpayment.app.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cynovia.ikpayment.app.Utility.Invariants;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * Reads a bill's barcode: 26 digits, the bill id then the pay id, 13 digits each (zero-padded).
 * They go to Invariants.barcodeBillId and barcodePayId, and the screen returns RESULT_OK with an
 * empty Intent. Any other code closes the screen with no result.
 */
public class ScannerActivity extends Activity implements ZBarScannerView.ResultHandler {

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
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        String digits = rawResult.getContents().replaceAll("\\D+", "");
        if (digits.length() == 26) {
            Invariants.barcodeBillId = digits.substring(0, 13);
            Invariants.barcodePayId = digits.substring(13);
            setResult(RESULT_OK, new Intent());
        }
        finish();
    }
}
