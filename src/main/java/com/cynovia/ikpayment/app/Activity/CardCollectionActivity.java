/*
 * Manages the saved card list: every card from DataBaseHandler is shown in a vertical
 * RecyclerView, a new number can be typed and added, and a header icon toggles a remove mode.
 * loadCardList builds a fresh adapter from the database on each call, so after an add or a mode
 * switch the list shows stored state, and currentRemoveState records which mode the last rebuild
 * used. context must be assigned in onCreate before loadCardList runs, since the database handler
 * is built from it.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynovia.ikpayment.app.Adapter.CardAdapter;
import com.cynovia.ikpayment.app.CustomView.CardTextWatcher;
import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Model.Card;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Util;

import java.util.ArrayList;

public class CardCollectionActivity extends ParentActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private RelativeLayout noCardSavedLayout;
    private Context context;
    private EditText cardNumberEditText;
    private ImageView removeHeaderIcon;
    /**
     * True while the list was last built in remove mode; each tap on remove_header_icon flips it
     * and rebuilds the list to match.
     */
    private boolean currentRemoveState = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_collection_activity_layout);

        context = this;

        cardNumberEditText = (EditText) findViewById(R.id.card_number_edit_text);
        removeHeaderIcon = (ImageView) findViewById(R.id.remove_header_icon);
        cardNumberEditText.addTextChangedListener(new CardTextWatcher(cardNumberEditText));
        recyclerView = (RecyclerView) findViewById(R.id.saved_card_list);
        noCardSavedLayout = (RelativeLayout) findViewById(R.id.no_card_saved_layout);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);


        loadCardList(false);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.add_card_Button:
                // Dashes are stripped before checking, e.g. "1234-5678-9012-3456" becomes 16
                // digits. Empty input gets one message; fewer than 16 characters, any non-digit or
                // a failed Util.validateCardNumber gets another. Input longer than 16 passes the
                // length test and is left to validateCardNumber.
                String inputCardNumber = String.valueOf(cardNumberEditText.getText());
                inputCardNumber = inputCardNumber.replaceAll("-", "");

                if (inputCardNumber.length() == 0) {
                    CustomToast.makeText(context,getResources().getString(R.string.no_input_card_number_error));
                } else if (inputCardNumber.length() < 16 || TextUtils.isDigitsOnly(inputCardNumber) == false || Util.validateCardNumber(inputCardNumber) == false) {
                    CustomToast.makeText(context,getResources().getString(R.string.input_card_number_error));
                } else {
                    Card card = new Card();
                    card.setCardNumber(inputCardNumber);
                    // The card goes through the adapter currently attached; loadCardList below
                    // then replaces that adapter with one read from the database, so the rows
                    // shown afterwards come from storage.
                    CardAdapter cardAdapter = (CardAdapter) recyclerView.getAdapter();
                    cardAdapter.insert(card);
                    cardNumberEditText.setText("");
                    // Scrolls back to the first row with no offset.
                    linearLayoutManager.scrollToPositionWithOffset(0, 0);

                    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden using the clicked button's window token.
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    loadCardList(false);
                    // Adding a card always returns the list to normal mode.
                    currentRemoveState = false;

                }

                break;

            case R.id.remove_header_icon:
                if (currentRemoveState == false) {
                    loadCardList(true);
                    currentRemoveState = true;
                } else {
                    loadCardList(false);
                    currentRemoveState = false;
                }
        }
    }

    /**
     * Rebuilds the list from the database in the requested mode: isRemoveState is passed to the
     * adapter, and the "no card saved" layout is visible only when the database returns no cards.
     */
    private void loadCardList(boolean isRemoveState) {

        DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
        ArrayList<Card> savedCardArrayList = new ArrayList<Card>();
        savedCardArrayList = dataBaseHandler.getAllSavedCards();

        if (savedCardArrayList.size() > 0) {
            noCardSavedLayout.setVisibility(View.GONE);
        } else {
            noCardSavedLayout.setVisibility(View.VISIBLE);
        }

        // The item click listener is empty, so tapping a row does nothing here.
        CardAdapter cardAdapter = new CardAdapter(savedCardArrayList, context, new CardAdapter.OnAdapterItemListener() {
            @Override
            public void onItemClick(int postion) {

            }
        }, isRemoveState);

        recyclerView.setAdapter(cardAdapter);

    }
}
