/*
 * Stand-in for the scanner view of the me.dm7.barcodescanner zbar library, which no registry
 * serves and which needs a camera. It has only the members the app's scanner screens call, shows
 * an empty frame and never scans by itself: a scan happens when a Result is handed to the
 * screen's ResultHandler, as the library does when the camera reads a code.
 */
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.widget.FrameLayout;

public class ZBarScannerView extends FrameLayout {

    public ZBarScannerView(Context context) {
        super(context);
    }

    /**
     * The library hands each scan to this handler; here the caller of handleResult does.
     */
    public void setResultHandler(ResultHandler resultHandler) {
    }

    /**
     * No camera here: starting and stopping it do nothing.
     */
    public void startCamera() {
    }

    public void stopCamera() {
    }

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }
}
