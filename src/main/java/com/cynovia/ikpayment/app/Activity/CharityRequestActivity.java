/*
 * Collects a donation. The user picks a charity from a list loaded from the local database and
 * types an amount; the screen then stores a CharityRequest in Invariants.charityRequest and opens
 * SelectCardActivity. The charity list and the input layout alternate: tapping the charity field
 * hides the input layout so the list is visible, and picking an item fills the field, records
 * selectedIndex and shows the input layout again. onResume reloads charities each time the screen
 * returns, and the back key first restores the input layout before leaving.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovia.ikpayment.app.Adapter.CharityAdapter;
import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Model.Charity;
import com.cynovia.ikpayment.app.Model.RequestModel.CharityRequest;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;

import java.util.ArrayList;

public class CharityRequestActivity extends ParentActivity implements View.OnClickListener {

    private Context context;
    private EditText charityListEditView;
    private EditText charityAmountEditText;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private RelativeLayout charityInputLayout;
    private ArrayList<Charity> charities;
    private DataBaseHandler dataBaseHandler;
    /**
     * -1 means no charity has been chosen; otherwise it is an index into charities as loaded when
     * the item was clicked.
     */
    private int selectedIndex = -1;
    private LinearLayout listShowLinearLayout;
    private Animation animation;

    private ImageView ikLogo;
    private TextView titleTextView;
    private ImageView charityLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.charity_request_activity_layout);
        context = this;
        dataBaseHandler = new DataBaseHandler(context);

        hideWaiter();


        charityListEditView = (EditText) findViewById(R.id.charity_list_edit_text);
        charityAmountEditText = (EditText) findViewById(R.id.charity_amount_edit_text);
        recyclerView = (RecyclerView) findViewById(R.id.saved_card_list);
        charityInputLayout = (RelativeLayout) findViewById(R.id.charity_input_layout);

        ikLogo = (ImageView) findViewById(R.id.ik_logo);
        titleTextView = (TextView) findViewById(R.id.title_text_view);
        charityLogo = (ImageView) findViewById(R.id.charity_logo);


        listShowLinearLayout = (LinearLayout) findViewById(R.id.list_show_linear_layout);
        animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_in_bottom);
        // The slide_in_bottom animation is attached to the list container.
        listShowLinearLayout.setAnimation(animation);


        // setTransitionName exists only from API 21, so older devices skip naming the logo and
        // title views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ikLogo.setTransitionName("put_logo");
            titleTextView.setTransitionName("title");
            charityLogo.setTransitionName("logo");


        }


        // Tapping the charity field hides the keyboard and the input layout, leaving the list on
        // screen to choose from.
        charityListEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideKeyboard();
                charityInputLayout.setVisibility(View.GONE);

            }
        });

        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    @Override
    public void onResume() {
        super.onResume();
        charities = dataBaseHandler.getAllCharities();
        // With a null or empty result, nothing is loaded and the RecyclerView keeps its current
        // adapter.
        if (charities == null || charities.size() == 0) {
        } else {
            loadCharityList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_Button:
                // Checks run in order: a charity must be chosen, then the amount must be
                // non-empty; the amount's content is not checked further here.
                if (selectedIndex == -1) {
                    CustomToast.makeText(context, getResources().getString(R.string.no_input_charity_center));
                } else if (charityAmountEditText.getText().length() == 0) {
                    CustomToast.makeText(context, getResources().getString(R.string.no_input_amount));
                } else {
                    CharityRequest charityRequest = new CharityRequest();
                    charityRequest.setCharityAmount(charityAmountEditText.getText().toString());
                    // The code comes from the stored charity at selectedIndex, while the name is
                    // taken from the text field that the item click filled.
                    charityRequest.setCharityCode(charities.get(selectedIndex).getCode());
                    charityRequest.setCharityName(charityListEditView.getText().toString());
                    // The request is handed on through the shared static field, which later
                    // screens such as CharityResultActivity read.
                    Invariants.charityRequest = charityRequest;
                    Intent toSelectCardActivity = new Intent(context,SelectCardActivity.class);
                    startActivity(toSelectCardActivity);

                }
                break;
        }
    }

    private void loadCharityList() {
        // On a row click the charity name fills the field, its position becomes selectedIndex and
        // the input layout reappears.
        CharityAdapter charityAdapter = new CharityAdapter(charities, context, new CharityAdapter.OnAdapterItemListener() {
            @Override
            public void onItemClick(int postion) {
                charityListEditView.setText(charities.get(postion).getName());
                selectedIndex = postion;
                charityInputLayout.setVisibility(View.VISIBLE);

            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.saved_card_list);
        recyclerView.setAdapter(charityAdapter);
        hideKeyboard();
    }

    @Override
    public void onBackPressed() {

        // While the list is showing (input layout gone), back brings the input layout back instead
        // of leaving the screen.
        if (charityInputLayout.getVisibility() == View.GONE) {
            charityInputLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
