package com.cynovia.ikpayment.app.Model;

/**
 * One club journal row: a name, its score and a date.
 */
public class ClubRecord {
    private String name;
    private String score;
    private String date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
