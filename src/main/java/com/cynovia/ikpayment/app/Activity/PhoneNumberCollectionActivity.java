/*
 * Manages the saved mobile numbers: it shows them from the database in a vertical RecyclerView,
 * adds a typed number after checking it, and switches the list into a remove mode. Every refresh
 * builds a new MobilePhoneNumberAdapter from a fresh database read and hands it the current mode.
 * currentRemoveState records which mode the shown adapter was built with. A header icon toggles
 * that mode, and adding a number always brings the list back to normal mode.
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

import com.cynovia.ikpayment.app.Adapter.MobilePhoneNumberAdapter;
import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Model.MobilePhoneNumber;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Util;

import java.util.ArrayList;

public class PhoneNumberCollectionActivity extends ParentActivity implements View.OnClickListener {
	
	private Context context;
	private EditText phoneNumberEditText;
	private ImageView removeHeaderIcon;
	private RecyclerView recyclerView;
	private LinearLayoutManager linearLayoutManager;
	private RelativeLayout noPhoneNumberSavedLayout;

	/**
	 * Matches the isRemoveState passed to the adapter that is currently shown, and is updated each
	 * time the list is rebuilt.
	 */
	private boolean currentRemoveState = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_number_collection_activity_layout);

		context = this;

		phoneNumberEditText = (EditText) findViewById(R.id.phone_number_edit_text);
		removeHeaderIcon = (ImageView) findViewById(R.id.remove_header_icon);

		recyclerView = (RecyclerView) findViewById(R.id.saved_phone_number_list);
		noPhoneNumberSavedLayout = (RelativeLayout) findViewById(R.id.no_phone_number_saved_layout);
		// The size of the RecyclerView does not depend on its content, which lets it skip a layout
		// pass when items change.
		recyclerView.setHasFixedSize(true);
		// use a linear layout manager
		linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);

		loadMobilePhoneNumbersList(false);

	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.remove_header_icon:
			// Each tap flips the mode and rebuilds the list, so the adapter and this flag stay in
			// step.
			if (!currentRemoveState) {
				loadMobilePhoneNumbersList(true);
				currentRemoveState = true;
			} else {
				loadMobilePhoneNumbersList(false);
				currentRemoveState = false;
			}
			break;
			
		case R.id.add_phone_number_Button: {
			// Dashes are removed before checking, so "0912-345-678" is tested as "0912345678".
			String inputMobilePhoneNumber = String.valueOf(phoneNumberEditText.getText()).replaceAll("-", "");
			
			// no input mobile phone
			if (inputMobilePhoneNumber.length() == 0) {
				CustomToast.makeText(context, getResources().getString(R.string.no_input_mobile_phone_number_error));
				return;
			}
			
			// check mobile number
			if(!TextUtils.isDigitsOnly(inputMobilePhoneNumber) || !Util.checkMobileNumber(inputMobilePhoneNumber)) {
				CustomToast.makeText(context, getResources().getString(R.string.input_mobile_phone_number_error));
				return;
			}

			MobilePhoneNumber mobilePhoneNumber = new MobilePhoneNumber();
			mobilePhoneNumber.setMobilePhoneNumber(inputMobilePhoneNumber);
			
			// The cast only works because onCreate has already installed a
			// MobilePhoneNumberAdapter through loadMobilePhoneNumbersList.
			MobilePhoneNumberAdapter mobilePhoneNumberAdapter = (MobilePhoneNumberAdapter) recyclerView.getAdapter();
			mobilePhoneNumberAdapter.insert(inputMobilePhoneNumber);

			phoneNumberEditText.setText("");
			// Moves the view back to the first row with no offset.
			linearLayoutManager.scrollToPositionWithOffset(0, 0);
			
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			// The list is rebuilt from the database in normal mode, so the rows shown afterwards
			// are exactly what getAllPhoneNumbers returns.
			loadMobilePhoneNumbersList(false);
			currentRemoveState = false;

			break;
		}
			
		}
	}

	/**
	 * Reads every stored number and shows the empty-list placeholder when there are none. It then
	 * replaces the adapter, which drops any adapter state built before.
	 */
	private void loadMobilePhoneNumbersList(final boolean isRemoveState) {
		DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
		ArrayList<String> phoneNumbersList = new ArrayList<String>();
		phoneNumbersList = dataBaseHandler.getAllPhoneNumbers();
		
		if(phoneNumbersList.size() > 0)
			noPhoneNumberSavedLayout.setVisibility(View.GONE);
		else
			noPhoneNumberSavedLayout.setVisibility(View.VISIBLE);

		MobilePhoneNumberAdapter mobilePhoneNumberAdapter = new MobilePhoneNumberAdapter(phoneNumbersList, context, new MobilePhoneNumberAdapter.OnAdapterItemListener() {

			// Tapping a row does nothing on this screen.
			public void onItemClick(int position) { }
		}, isRemoveState);

		recyclerView.setAdapter(mobilePhoneNumberAdapter);
	}


}
