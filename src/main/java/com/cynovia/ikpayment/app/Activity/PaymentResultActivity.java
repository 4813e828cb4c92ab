/*
 * Shows the outcome of the payment held in the shared static fields Invariants.paymentRequest and
 * Invariants.paymentResponse, and on leaving may offer to store the paid card number in the local
 * database. onCreate styles the screen and fills the labels from those two objects. The return
 * button and the back key run the same check: with both objects present, a response code of 0 and
 * a card number not yet in the database, an AskDialog asks first and navigation to MainActivity
 * waits for the answer. In every other case MainActivity is opened at once. Both dialog answers
 * also lead to MainActivity, and saveCard does the database write.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Dialog.AskDialog;
import com.cynovia.ikpayment.app.Enums.ServiceType;
import com.cynovia.ikpayment.app.Model.Card;
import com.cynovia.ikpayment.app.Model.RequestModel.PaymentRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.PaymentResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;

public class PaymentResultActivity extends ParentActivity implements View.OnClickListener {
	
	private Context context;
	private TextView resultTextView, terminalNameTextView, amountTextView, trackTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Puts a white background behind the whole window before the layout is inflated.
		ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.white));
		getWindow().setBackgroundDrawable(cd);
		setContentView(R.layout.payment_result_layout);
		
		context = this;

		resultTextView = (TextView) findViewById(R.id.message_text_view);
		terminalNameTextView = (TextView) findViewById(R.id.terminal_name_text_view);
		amountTextView = (TextView) findViewById(R.id.amount_text_view);
		trackTextView = (TextView) findViewById(R.id.track_text_view);

		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		// Only insurance payments get the pink tint; every other service type keeps the layout's
		// own colour.
		if(Invariants.serviceType == ServiceType.INSURANCE){
			backLayout.setBackgroundColor(getResources().getColor(R.color.new_pink_6));
		}

		fillFields();
	}

	private void fillFields() {

		// If either shared object is missing, every label keeps the text given in the layout.
		if (Invariants.paymentRequest == null || Invariants.paymentResponse == null)
			return;

		PaymentResponse paymentResponse = Invariants.paymentResponse;
		PaymentRequest paymentRequest = Invariants.paymentRequest;

		if (paymentResponse.getMessage() != null) {
			resultTextView.setText(paymentResponse.getMessage());
		}

		if (paymentRequest.getTerminalName() != null) {
			// Each label is built as "caption : value", for example a terminal name of "Shop 5"
			// gives the terminal caption, then " : Shop 5".
			terminalNameTextView.setText(getResources().getString(R.string.terminal_center) + " : " + paymentRequest.getTerminalName());
		}

		if (paymentRequest.getAmount() != null) {
			amountTextView.setText(getResources().getString(R.string.amount) + " : " + paymentRequest.getAmount());
		}

		if (paymentResponse.getTrackCode() != null) {
			trackTextView.setText(getResources().getString(R.string.track_number) + " : " + paymentResponse.getTrackCode());
		}

	}


	@Override
	public void onClick(View view) {

		Intent intent;
		switch (view.getId()) {
			case R.id.return_to_main_menu:
				DataBaseHandler dataBaseHandler = new DataBaseHandler(this);
				// Both objects are read below, so a missing one skips the save question and goes
				// straight back.
				if(Invariants.paymentResponse == null || Invariants.paymentRequest == null){
					intent = new Intent(context, MainActivity.class);
					// CLEAR_TOP finishes any activities above an existing MainActivity in the
					// task, so this screen is not left behind it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					return;
				}
				// The save offer appears only for a response code of 0 and a card number that the
				// database does not already hold.
				if(Invariants.paymentResponse.getCode() == 0){
					if(!dataBaseHandler.isCardExist(Invariants.paymentRequest.getCardNumber())){
						AskDialog askDialog = new AskDialog(context ,getResources().getString(R.string.do_you_want_to_save_card) );
						askDialog.setAskDialogListener(new AskDialog.AskDialogListener() {
							@Override
							public void positiveAnswer() {
								saveCard();
								Intent intent = new Intent(context, MainActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}

							@Override
							public void negativeAnswer() {
								Intent intent = new Intent(context, MainActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						});
						// Nothing navigates until the user answers, because both listener methods
						// start MainActivity themselves.
						askDialog.show();
					}else{
						intent = new Intent(context, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}else{
					intent = new Intent(context, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				break;

			// Saves without asking, and the activity stays open. Without the request there is no
			// card to save.
			case R.id.add_to_saved_card_layout:
				// saveCard rechecks the database, so a second tap shows the "saved before" toast
				// and stores no duplicate.
				if (Invariants.paymentRequest != null)
					saveCard();
				break;

		}
	}

	/**
	 * The default back handling is not called, so back always leads to MainActivity through the
	 * same save check as the return button.
	 */
	@Override
	public void onBackPressed() {
		Intent intent;
		DataBaseHandler dataBaseHandler = new DataBaseHandler(this);
		if(Invariants.paymentResponse == null || Invariants.paymentRequest == null){
			intent = new Intent(context, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return;
		}
		if(Invariants.paymentResponse.getCode() == 0){
			if(!dataBaseHandler.isCardExist(Invariants.paymentRequest.getCardNumber())){
				AskDialog askDialog = new AskDialog(context ,getResources().getString(R.string.do_you_want_to_save_card) );
				askDialog.setAskDialogListener(new AskDialog.AskDialogListener() {
					@Override
					public void positiveAnswer() {
						saveCard();
						Intent intent = new Intent(context, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}

					@Override
					public void negativeAnswer() {
						Intent intent = new Intent(context, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
				askDialog.show();
			}else{
				intent = new Intent(context, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}else{
			intent = new Intent(context, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Needs Invariants.paymentRequest to be non-null. The new Card gets only its number, and the
	 * existence check is repeated so that each caller is protected from adding a duplicate.
	 */
	private void saveCard(){

		DataBaseHandler dataBaseHandler = new DataBaseHandler(this);

		if(!dataBaseHandler.isCardExist(Invariants.paymentRequest.getCardNumber())) {
			Card card = new Card();
			card.setCardNumber(Invariants.paymentRequest.getCardNumber());
			dataBaseHandler.addCard(card);
			CustomToast.makeText(this , getResources().getString(R.string.input_card_saved));
		}else{
			CustomToast.makeText(this , getResources().getString(R.string.this_card_saved_before));
		}
	}


}
