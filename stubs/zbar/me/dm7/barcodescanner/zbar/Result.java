/*
 * Stand-in for the scan result of the me.dm7.barcodescanner zbar library (see ZBarScannerView):
 * the text of the scanned code, with the library's setter and getter for it.
 */
package me.dm7.barcodescanner.zbar;

public class Result {

    private String contents;

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }
}
