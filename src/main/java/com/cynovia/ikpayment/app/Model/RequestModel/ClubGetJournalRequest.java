/*
 * Holds the paging window for a journal request: offset is where the page starts, and count is how
 * many rows it asks for.
 */
package com.cynovia.ikpayment.app.Model.RequestModel;

/**
 * One page of the club journal.
 */
public class ClubGetJournalRequest {
    /**
     * Both ints default to 0 until they are set.
     */
    private int offset;
    private int count;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
