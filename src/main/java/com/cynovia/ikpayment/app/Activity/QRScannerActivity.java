package com.cynovia.ikpayment.app.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cynovia.ikpayment.app.Utility.Invariants;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * Reads a terminal's QR code, "code@name" as in the terminal list, into Invariants.terminalId and
 * terminalName, and returns RESULT_OK with an empty Intent. A code without '@' closes the screen
 * with no result.
 */
public class QRScannerActivity extends Activity implements ZBarScannerView.ResultHandler {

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
        String[] terminal = rawResult.getContents().split("@");
        if (terminal.length > 1) {
            Invariants.terminalId = terminal[0];
            Invariants.terminalName = terminal[1];
            setResult(RESULT_OK, new Intent());
        }
        finish();
    }
}
