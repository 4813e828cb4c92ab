/*
 * Pairs a decoded bitmap with a name and a checked flag, so a picture grid can show thumbnails and
 * track which ones are selected.
 */
package com.cynovia.ikpayment.app.Model;

import android.graphics.Bitmap;

/**
 * A picture thumbnail for the ceremony upload.
 */
public class MImage {
    private Bitmap bitmap;
    /**
     * Defaults to false, so a new image starts unselected.
     */
    private boolean checked;
    private String name;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setName(String name) {
        this.name = name;
    }
}
