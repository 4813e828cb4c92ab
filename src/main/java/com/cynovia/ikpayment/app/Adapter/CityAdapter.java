package com.cynovia.ikpayment.app.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * List adapter showing each name as one plain text row.
 */
public class CityAdapter extends ArrayAdapter<String> {

    public CityAdapter(Context context, ArrayList<String> values) {
        super(context, android.R.layout.simple_list_item_1, values);
    }
}
