/*
 * Lets the user pick one string from a list, with a search box that narrows it. onCreate shows the
 * whole list through a CityAdapter. Each text change rebuilds a filtered list, a new adapter and a
 * new click listener. Whichever list is showing, the listener receives the chosen item's index in
 * the values list passed to the constructor, and the dialog dismisses after a tap.
 */
package com.cynovia.ikpayment.app.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cynovia.ikpayment.app.Adapter.CityAdapter;
import com.cynovia.ikpayment.app.R;

import java.util.ArrayList;

public class StateDialog extends Dialog
{
    private     Context             context;
    private     StateDialogListener stateDialogListener;
    private     EditText            searchEditText;
    private     ListView            stateListView;
    private     ArrayList<String>   values;
    private     int                 inputType;
    private     CityAdapter cityAdapter;

    public StateDialog(Context context, ArrayList<String> values, int inputType)
    {
        // The translucent no-title theme lets the dialog fill the screen with a see-through
        // background instead of a framed box.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context         = context;
        // Kept by reference and read on every keystroke, so it is the base list for both filtering
        // and index lookup.
        this.values          = values;
        this.inputType       = inputType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.state_dialog_layout);
        stateListView = (ListView)findViewById(R.id.state_list_view);
        // The initial adapter shows values unfiltered, so a tapped position here is already the
        // index into values.
        cityAdapter = new CityAdapter(context,values);
        stateListView.setAdapter(cityAdapter);
        stateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(stateDialogListener != null)
                    stateDialogListener.selectedState(position);
                dismiss();
            }
        });
        searchEditText = (EditText)findViewById(R.id.search_edit_text);
        // The caller chooses the keyboard type, for example a numeric input type for a list of
        // codes.
        searchEditText.setInputType(inputType);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                final ArrayList<String> tempValues = new ArrayList<>();
                tempValues.clear();
                for(String l : values)
                {
                    // A string shorter than the query cannot contain it, so the length test only
                    // skips work. contains is a case-sensitive substring match. An empty query
                    // matches everything, so clearing the box shows the full list again.
                    if(l.length() >= s.length())
                    {
                        if(l.contains(s.toString()))
                            tempValues.add(l);
                    }
                }
                // Replacing both adapter and listener on each change keeps the click handler's
                // tempValues in step with the rows on screen.
                cityAdapter = new CityAdapter(context,tempValues);
                stateListView.setAdapter(cityAdapter);
                stateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if(stateDialogListener != null)
                        {
                            // Map the filtered position back to its index in the full list
                            for(int i = 0 ; i < values.size() ; i++)
                            {
                                if(values.get(i).equals(tempValues.get(position)))
                                    stateDialogListener.selectedState(i);
                            }
                        }
                        dismiss();
                    }
                });
            }
        });
    }

    public interface StateDialogListener
    {
        /**
         * position is an index into the values list given to the constructor, not into the
         * filtered list.
         */
        void selectedState(int position);
    }

    public StateDialogListener getStateDialogListener() {
        return stateDialogListener;
    }

    public void setStateDialogListener(StateDialogListener stateDialogListener) {
        this.stateDialogListener = stateDialogListener;
    }
}
