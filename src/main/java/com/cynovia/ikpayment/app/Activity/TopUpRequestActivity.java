/*
 * Lets the user buy either a mobile top-up of a fixed amount or an internet plan for a phone
 * number, then hands the purchase to SelectCardActivity through static fields on Invariants rather
 * than Intent extras. onCreate binds the views and fills the top-up amount list from two parallel
 * resource arrays. onResume reloads the saved phone numbers into both autocomplete fields and
 * builds the internet plan list when the database holds any plans. onClick switches between the
 * two modes by toggling the matching selector, list and input panels, records the charge type, and
 * checks and submits each purchase. Tapping a list item writes into the input fields, and
 * onBackPressed reopens a hidden input panel before it leaves the screen.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovia.ikpayment.app.Adapter.CharityAdapter;
import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Enums.ServiceType;
import com.cynovia.ikpayment.app.Model.Charge3g4gRequestModel;
import com.cynovia.ikpayment.app.Model.Charity;
import com.cynovia.ikpayment.app.Model.InternetServiceTuple;
import com.cynovia.ikpayment.app.Model.MobilePhoneNumber;
import com.cynovia.ikpayment.app.Model.RequestModel.TopUpRequest;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.Utility.Util;

import java.util.ArrayList;
import java.util.List;

public class TopUpRequestActivity extends ParentActivity implements View.OnClickListener {


    private Button buyChargeButton;
    private Button buyInternetPlanButton;
    private Context context;
    private ImageView topUpLogo;
    private ImageView ikLogo;
    private TextView titleTextView;
    private RecyclerView recyclerView;
    private RecyclerView internetPlanRecyclerView;
    private AutoCompleteTextView mobileNumberAutoCompleteTextView;
    private AutoCompleteTextView internetChargePhoneNumberEditText;
    private ImageView normalLogo;
    private ImageView incredibleLogo;
    private TextView normalTextView;
    private TextView incredibleTextView;
    private ArrayList<Charity> chargeAmounts;
    private ArrayList<Charity> internetPlans;
    /**
     * Stays null until the normal or incredible layout is tapped, and the top-up check refuses to
     * submit while it is null.
     */
    private String chargeType = null;
    /**
     * These two values are what TopUpRequest receives as its charge type.
     */
    private String NORMAL_TYPE = "Normal";
    private String INCREDIBLE_TYPE = "Incredible";
    private EditText chargeAmountEditText;
    private TextView internetChargeAmountTextView;
    private TextView internetChargePlanTextView;
    private RelativeLayout infoLayout;
    private RelativeLayout topUpSelector;
    private RelativeLayout internetChargeSelector;
    private RelativeLayout phoneNumberForInternetPlanLayout;
    private LinearLayout listShowLinearLayout;
    private Animation animation;
    private TextView cardListTitleTextView;
    private DataBaseHandler dataBaseHandler;
    private List<String> numberList;
    private ArrayAdapter<String> adapter;
    private ArrayAdapter<String> internetPlanAdapter;
    private ArrayList<String> phoneNumbers;
    /**
     * onResume fills this only to decide whether to build the plan list; the list itself is built
     * from a fresh database query.
     */
    private ArrayList<InternetServiceTuple> internetPlanTuples;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayoutManager internetPlansLinearLayoutManager;
    /**
     * Row layout shared by both phone number dropdown adapters.
     */
    int layoutItemId = R.layout.dropdown_item;

    /**
     * Code of the plan tapped last, found by matching descriptions in the plan click handler and
     * sent as the profile id; only that handler sets it.
     */
    private String internetPlanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_up_activity_layout);
        context = this;

        internetPlanTuples = new ArrayList<>();

        normalLogo = (ImageView) findViewById(R.id.normal_type_icon);

        listShowLinearLayout = (LinearLayout) findViewById(R.id.list_show_linear_layout);
        ikLogo = (ImageView) findViewById(R.id.ik_logo);
        incredibleLogo = (ImageView) findViewById(R.id.incredible_icon);
        normalTextView = (TextView) findViewById(R.id.normal_charge_text_view);
        titleTextView = (TextView) findViewById(R.id.title_text_view);
        incredibleTextView = (TextView) findViewById(R.id.incredible_charge_text_view);

        internetChargeSelector = (RelativeLayout) findViewById(R.id.internet_charge_selector);
        topUpSelector = (RelativeLayout) findViewById(R.id.top_up_selector);

        mobileNumberAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.mobile_number_autocomplete_edit_text);
        // The same asset typeface is applied to both phone number fields.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "BYekan.ttf");
        mobileNumberAutoCompleteTextView.setTypeface(myTypeface);
        chargeAmountEditText = (EditText) findViewById(R.id.charge_amount_edit_text);
        internetChargeAmountTextView=(TextView) findViewById(R.id.internet_charge_amount_edit_text);

        internetChargePlanTextView = (TextView) findViewById(R.id.internet_charge_plan_text_view);

        infoLayout = (RelativeLayout) findViewById(R.id.info_layout);
        phoneNumberForInternetPlanLayout =
                (RelativeLayout) findViewById(R.id.phone_number_for_internet_plan_layout);

        internetChargePhoneNumberEditText = (AutoCompleteTextView) findViewById(R.id.internet_charge_phone_number_edit_text);
        internetChargePhoneNumberEditText.setTypeface(myTypeface);

        internetPlanRecyclerView = (RecyclerView) findViewById(R.id.internet_plan_list);


        // The slide-in animation is attached to the list container, so it plays when that
        // container is first laid out.
        animation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_in_bottom);
        listShowLinearLayout.setAnimation(animation);
        cardListTitleTextView = (TextView) findViewById(R.id.card_list_title_text_view);
        topUpLogo = (ImageView) findViewById(R.id.top_up_logo);
        buyChargeButton = (Button) findViewById(R.id.buy_charge_Button);
        buyInternetPlanButton = (Button) findViewById(R.id.buy_internet_plan_button);
        recyclerView = (RecyclerView) findViewById(R.id.saved_card_list);
        recyclerView.setHasFixedSize(true);
        internetPlanRecyclerView.setHasFixedSize(true);

        linearLayoutManager = new LinearLayoutManager(this);
        internetPlansLinearLayoutManager = new LinearLayoutManager(this);

        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        internetPlansLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        internetPlanRecyclerView.setLayoutManager(internetPlansLinearLayoutManager);

        // setTransitionName exists only from Lollipop on, so older devices skip these calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ikLogo.setTransitionName("put_logo");
            titleTextView.setTransitionName("title");
            topUpLogo.setTransitionName("logo");
        }

        // Tapping the amount field hides the info panel so the amount list stays in view; choosing
        // an amount or pressing back shows the panel again.
        chargeAmountEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                infoLayout.setVisibility(View.GONE);
            }
        });

        // The plan name and plan amount fields both hide the phone number panel so the plan list
        // is reachable; choosing a plan or pressing back restores it.
        internetChargePlanTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                phoneNumberForInternetPlanLayout.setVisibility(View.GONE);
            }
        });


        internetChargeAmountTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                phoneNumberForInternetPlanLayout.setVisibility(View.GONE);
            }
        });
        // The handler must exist before onResume, which runs after onCreate and queries it.
        dataBaseHandler = new DataBaseHandler(context);


        // The amount list comes only from resources, so it is built once per creation and not on
        // every resume.
        loadChargeAmountList();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume so that a number saved by a purchase shows up in the suggestions
        // when the user comes back; each field gets its own adapter.
        numberList = dataBaseHandler.getAllPhoneNumbers();
        adapter = new ArrayAdapter<String>
                (context, layoutItemId, numberList);

        mobileNumberAutoCompleteTextView.setAdapter(adapter);

        numberList = dataBaseHandler.getAllPhoneNumbers();
        internetPlanAdapter = new ArrayAdapter<String>
                (context, layoutItemId, numberList);

        internetChargePhoneNumberEditText.setAdapter(internetPlanAdapter);


        // The plan list is built only when stored plans exist; otherwise the plan recycler keeps
        // whatever adapter it had, and none on first start.
        internetPlanTuples = dataBaseHandler.getAllInternetPlans();
        if (!(internetPlanTuples == null || internetPlanTuples.size() == 0))
            loadInternetPlansList();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Internet mode: hides the top-up selector, info panel and amount list, and shows the
            // phone panel, the plan list and the plan title.
            case R.id.internet_charge_selector_button:
                internetChargeSelector.setVisibility(View.VISIBLE);
                topUpSelector.setVisibility(View.GONE);

                infoLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                phoneNumberForInternetPlanLayout.setVisibility(View.VISIBLE);
                internetPlanRecyclerView.setVisibility(View.VISIBLE);
                cardListTitleTextView.setText(getResources().getString(R.string.internet_plan));
                break;

            // Top-up mode is the exact reverse of the internet mode toggles above.
            case R.id.top_up_selector_button:
                internetChargeSelector.setVisibility(View.GONE);
                topUpSelector.setVisibility(View.VISIBLE);


                infoLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                phoneNumberForInternetPlanLayout.setVisibility(View.GONE);
                internetPlanRecyclerView.setVisibility(View.GONE);
                cardListTitleTextView.setText(getResources().getString(R.string.charge_amount_without_rial));
                break;
            // Marks the chosen type by giving it the coloured icon and grey text, and the other
            // type the white icon and white text.
            case R.id.normal_type_layout:
                chargeType = NORMAL_TYPE;
                normalLogo.setImageDrawable(getResources().getDrawable(R.drawable.normal_charge));
                incredibleLogo.setImageDrawable(getResources().getDrawable(R.drawable.incredible_charge_white));

                normalTextView.setTextColor(getResources().getColor(R.color.grey9));
                incredibleTextView.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.incredible_type_layout:
                chargeType = INCREDIBLE_TYPE;
                normalLogo.setImageDrawable(getResources().getDrawable(R.drawable.normal_charge_white));
                incredibleLogo.setImageDrawable(getResources().getDrawable(R.drawable.incredible_charge));
                normalTextView.setTextColor(getResources().getColor(R.color.white));
                incredibleTextView.setTextColor(getResources().getColor(R.color.grey9));
                break;
            // Checks run in order: empty number, number rejected by Util.checkMobileNumber, empty
            // amount, no charge type. The first failure shows a toast and its break leaves the
            // whole switch, so nothing is saved or started.
            case R.id.buy_charge_Button:
                Boolean validInput = true;
                if (mobileNumberAutoCompleteTextView.getText().toString().length() == 0) {
                    CustomToast.makeText(context,
                            getResources().getString(R.string.no_input_mobile_number_error));
                    validInput = false;
                    break;
                } else if (mobileNumberAutoCompleteTextView.getText().toString().length() != 0 &&
                        !Util.checkMobileNumber(mobileNumberAutoCompleteTextView.getText().toString())) {
                    CustomToast.makeText(context,
                            getResources().getString(R.string.input_mobile_number_error));
                    validInput = false;
                    break;
                } else if (chargeAmountEditText.getText().toString().length() == 0) {
                    CustomToast.makeText(context,
                            getResources().getString(R.string.no_input_charge_input));
                    validInput = false;
                    break;
                } else if (chargeType == null) {
                    CustomToast.makeText(context,
                            getResources().getString(R.string.no_input_charge_type));
                    validInput = false;
                    break;
                }

                // The number is stored before leaving so it appears in the suggestions next time.
                dataBaseHandler = new DataBaseHandler(context);
                MobilePhoneNumber mobilePhoneNumber = new MobilePhoneNumber();

                mobilePhoneNumber.setMobilePhoneNumber(mobileNumberAutoCompleteTextView.getText().toString());
                dataBaseHandler.saveMobilePhoneNumber(mobilePhoneNumber);


                TopUpRequest topUpRequest = new TopUpRequest();

                topUpRequest.setMobileNumber(mobileNumberAutoCompleteTextView.getText().toString());
                topUpRequest.setChargeAmount(chargeAmountEditText.getText().toString());
                topUpRequest.setChargeType(chargeType);

                // Nothing is put in the Intent; the request and the service type are left on
                // Invariants, and TopupResultActivity later reads topUpRequest from there, so both
                // must be set before startActivity.
                Invariants.topUpRequest = topUpRequest;
                Invariants.serviceType = ServiceType.TOPUP;

                startActivity(new Intent(context, SelectCardActivity.class));
                // finish removes this screen, so going back from card selection does not return
                // here.
                finish();
                break;
            case R.id.buy_internet_plan_button:
                // A number shorter than 11 characters is refused first, which also keeps
                // substring(0,3) in range. Next, a number whose first three characters contain 091
                // or 092 is refused, so "09121234567" gives "091" and a toast. Last, a plan must
                // have been picked.
                if(internetChargePhoneNumberEditText.length()<11)
                    CustomToast.makeText(context,getString(R.string.input_mobile_phone_number_error));
                else if(internetChargePhoneNumberEditText.getText().toString().substring(0,3).contains("091")||
                        internetChargePhoneNumberEditText.getText().toString().substring(0,3).contains("092"))
                    CustomToast.makeText(context,getString(R.string.insert_irancell_phone_number));
                else if(internetChargePlanTextView.getText().length()==0)
                    CustomToast.makeText(context,getString(R.string.no_internet_plan_is_selected));
                else{
                    // Amount comes from the plan amount field, the profile id from internetPlanId,
                    // and the number from the phone field.
                    Invariants.serviceType = ServiceType.CHARGEINTERNET;
                    Invariants.charge3g4gRequestModel = new Charge3g4gRequestModel();
                    Invariants.charge3g4gRequestModel.setAmount(internetChargeAmountTextView.getText().toString());
                    Invariants.charge3g4gRequestModel.setProfileId( internetPlanId);
                    Invariants.charge3g4gRequestModel.setPhoneNumber(internetChargePhoneNumberEditText.getText().toString());
                    // The registration code is read from private preferences and is null when the
                    // key has never been written.
                    SharedPreferences sharedpreferences = getSharedPreferences("PutSharedPrePreference", Context.MODE_PRIVATE);
                    Invariants.registrationCode=sharedpreferences.getString("RegistrationCode", null);
                    Invariants.internetPlanName=internetChargePlanTextView.getText().toString();
                    MobilePhoneNumber internetPlanPhoneNumber = new MobilePhoneNumber();

                    internetPlanPhoneNumber.setMobilePhoneNumber(internetChargePhoneNumberEditText.getText().toString());
                    dataBaseHandler.saveMobilePhoneNumber(internetPlanPhoneNumber);

                    // Unlike the top-up branch, this one does not call finish, so this screen
                    // stays on the back stack.
                    startActivity(new Intent(context, SelectCardActivity.class));
                }
                break;
        }
    }

    /**
     * Labels come from charge_amount_list and real values from charge_real_amount_list, paired by
     * index, so the int array must be at least as long as the label array or an
     * ArrayIndexOutOfBoundsException is thrown. Each label serves as both code and name, and its
     * value becomes the amount, for example a real value of 20000 gives the amount "20000".
     */
    private void loadChargeAmountList() {
        chargeAmounts = new ArrayList<>();
        String[] chargeAmountList =
                getResources().getStringArray(R.array.charge_amount_list);

        int[] chargeRealAmountList =
                getResources().getIntArray(R.array.charge_real_amount_list);

        for (int index = 0; index < chargeAmountList.length; index++) {
            Charity charity = new Charity();
            charity.setCode(chargeAmountList[index]);
            charity.setName(chargeAmountList[index]);
            charity.setAmount(String.valueOf(chargeRealAmountList[index]));
            chargeAmounts.add(charity);
        }

        CharityAdapter charityAdapter = new CharityAdapter(chargeAmounts, context, new CharityAdapter.OnAdapterItemListener() {
            @Override
            public void onItemClick(int postion) {
                // The field receives the real amount, not the display label, and showing the info
                // panel reverses the hiding done when the field was tapped.
                chargeAmountEditText.setText(chargeAmounts.get(postion).getAmount());
                infoLayout.setVisibility(View.VISIBLE);
            }
        });

        recyclerView.setAdapter(charityAdapter);
        hideKeyboard();
    }

    /**
     * Maps each stored plan's code, description and price onto a Charity for CharityAdapter. A
     * null or empty result only changes the list title to the no-plans text and sets no adapter.
     */
    private void loadInternetPlansList() {
        internetPlans = new ArrayList<>();

        // This lookup is repeated rather than reusing internetPlanTuples. The click handler below searches
        // this same list.
        final ArrayList<InternetServiceTuple> internetServiceTuples = dataBaseHandler.getAllInternetPlans();
        if(internetServiceTuples==null)
            cardListTitleTextView.setText(getResources().getString(R.string.no_internet_plan_is_retrieved));
        else if(internetServiceTuples.size()==0)
            cardListTitleTextView.setText(getResources().getString(R.string.no_internet_plan_is_retrieved));
        else {
            for (int index = 0; index < internetServiceTuples.size(); index++) {
                Charity charity = new Charity();
                charity.setCode(internetServiceTuples.get(index).getCode());
                charity.setName(internetServiceTuples.get(index).getDescription());
                charity.setAmount(internetServiceTuples.get(index).getPrice());
                internetPlans.add(charity);
            }

            CharityAdapter internetplansAdapter = new CharityAdapter(internetPlans, context, new CharityAdapter.OnAdapterItemListener() {
                @Override
                public void onItemClick(int postion) {
                    // Fills the amount and the plan name from the tapped row.
                    internetChargeAmountTextView.setText(internetPlans.get(postion).getAmount());
                    internetChargePlanTextView.setText(internetPlans.get(postion).getName());
                    // The plan id is found by comparing descriptions with the shown name. With
                    // duplicate descriptions the first one wins, and with no match internetPlanId
                    // keeps its previous value.
                    for (InternetServiceTuple internetServiceTuple : internetServiceTuples) {
                        if (internetServiceTuple.getDescription().equals(internetChargePlanTextView.getText().toString())) {
                            internetPlanId = internetServiceTuple.getCode();
                            break;
                        }
                    }
                    // Showing the phone panel again reverses the hiding done when a plan field was
                    // tapped.
                    phoneNumberForInternetPlanLayout.setVisibility(View.VISIBLE);
                }
            });

            internetPlanRecyclerView.setAdapter(internetplansAdapter);
        }
        hideKeyboard();
    }


    /**
     * The first back press restores whichever input panel a list tap hid (amount info first, then
     * phone panel), and only a press with no hidden panel leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (recyclerView.getVisibility() == View.VISIBLE && infoLayout.getVisibility() == View.GONE)
            infoLayout.setVisibility(View.VISIBLE);
        else if (internetPlanRecyclerView.getVisibility() == View.VISIBLE &&
                phoneNumberForInternetPlanLayout.getVisibility() == View.GONE)
            phoneNumberForInternetPlanLayout.setVisibility(View.VISIBLE);
        else
            super.onBackPressed();
    }
}
