/*
 * Holds one message: a numeric id, its text, a date string and a read flag.
 */
package com.cynovia.ikpayment.app.Model;

/**
 * A private message from the server.
 */
public class Message {
    private int id;
    private String message;
    private String date;
    /**
     * Defaults to false, so a message counts as unread until setReaded(true) is called.
     */
    private boolean readed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
    }
}
