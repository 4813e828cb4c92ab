package com.cynovia.ikpayment.app.Model;

/**
 * Error carried by a response model: the server's Code and Description, or -10 for a failed call
 * or an unreadable reply. Nothing sets track, so getTrack() returns null.
 */
public class ErrorModel {
    private int code;
    private String message;
    private String track;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTrack() {
        return track;
    }
}
