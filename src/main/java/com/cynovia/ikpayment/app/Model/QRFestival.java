package com.cynovia.ikpayment.app.Model;

/**
 * One festival QR code; id is the 1-based tile index.
 */
public class QRFestival {
    private int id;
    private String code;
    private boolean found;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isFound() {
        return found;
    }

    public void setFound(boolean found) {
        this.found = found;
    }
}
