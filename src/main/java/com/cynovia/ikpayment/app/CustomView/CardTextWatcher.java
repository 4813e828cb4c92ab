/*
 * Keeps an EditText's text formatted as digits in groups of four joined by dashes, with the cursor
 * at the end. afterTextChanged rebuilds the whole text through dashSeparate while the watcher is
 * detached, so the replacement does not trigger the watcher again. Text equal to
 * Invariants.fa_wallet_name is left as it is.
 */
package com.cynovia.ikpayment.app.CustomView;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.cynovia.ikpayment.app.Utility.Invariants;

public class CardTextWatcher implements TextWatcher {
    EditText editText;
    private boolean isFormatting = false;

    public CardTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().contains(Invariants.fa_wallet_name) && s.toString().length() > 6)
                editText.setSelection(s.length());
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().equals(Invariants.fa_wallet_name))
            return;
        editText.setSelection(s.length());
        editText.removeTextChangedListener(this);
        if (!this.isFormatting) {
            isFormatting = true;
            // Every non-digit, including dashes inserted earlier, is dropped and the digits are
            // regrouped, so typing or deleting anywhere gives the same grouping.
            String digits = s.toString().replaceAll("\\D", "");
            s.replace(0, s.length(), dashSeparate(digits));
        }
        isFormatting = false;
        editText.addTextChangedListener(this);
    }

    private static String dashSeparate(String s) {
        if (s.equals(Invariants.fa_wallet_name))
            return s;

        if (s == null || s.trim().length() == 0)
            return "";
        StringBuilder sb = new StringBuilder(s);
        int addedDashes = 0;
        int sLength = s.length();
        for (int i = 0; i < sLength; i++) {
            // addedDashes shifts the insert index past dashes already placed. For "123456789",
            // dashes go in at index 4 and then 9, giving "1234-5678-9".
            if (i % 4 == 0 && i != 0) {
                sb.insert(i + addedDashes, "-");
                addedDashes++;
            }
        }
        return sb.toString();
    }
}
