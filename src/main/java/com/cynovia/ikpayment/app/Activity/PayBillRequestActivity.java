/*
 * Lets the user pay a utility bill from a typed or scanned bill id and payment id, or look up and
 * pay a mobile phone bill. onCreate binds the views and hides both result panels. onClick then
 * acts on the id of the tapped view: it switches which input panel shows, checks the input and
 * writes the chosen request into static fields of Invariants, where the next screens pick it up. A
 * scan comes back through onActivityResult, which reads the ids from Invariants. The phone bill
 * lookup runs in AsyncGetBillInfo, which stores the response in Invariants and then either shows
 * the amount with a pay action or opens the error screen.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Enums.ServiceType;
import com.cynovia.ikpayment.app.Model.Charity;
import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.RequestModel.PayBillRequest;
import com.cynovia.ikpayment.app.Model.RequestModel.PayMobilePhoneBillRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.GetMobilePhoneBillResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.BillUtil;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.WebService.Services.GetMobilePhoneBillService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import javax.crypto.NoSuchPaddingException;

public class PayBillRequestActivity extends ParentActivity implements View
        .OnClickListener {

    private TextView  titleTextView , confirmTitle , billTypeTextView
                , billAmountTextView , mobilePhoneBillAmountTitleTextView ,
                finalBillTextView , midtermBillTextView , getBillResultMobilePhoneBillTextView
                , payMobilePhoneTextView;

    private EditText billIdEditView , payIdEditText , mobilePhoneNumberEditText;

    private ImageView ikLogo , payBillLogo , billIcon , finalBillImageView ,
                    midtermBillImageView;

    private RelativeLayout selectCardRelativeLayout , mobileBillPaymentInputRelativeLayout ,
                    mobilePhoneBillReportRelativeLayout ,
                    otherPaymentsBottomLine , selectMobilePhoneBillPaymentBottomLine;

    private Context context;

    private DataBaseHandler dataBaseHandler;

    private Button confirmButton;

    private ArrayList<Charity> charities;

    private Animation animation;

    private LinearLayout listShowLinearLayout , selectActionLinearLayout;

    /**
     * Never assigned, so it stays 0, and the scanner is started with request code 0.
     */
    private int resultActivityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_bill_request_layout);
        context = PayBillRequestActivity.this;

        dataBaseHandler = new DataBaseHandler(context);

        // Invariants is static and outlives this screen, so the type is reset here. Without the
        // reset, a final or midterm choice from an earlier visit would carry over and let the
        // lookup run before the user picks a type.
        Invariants.getMobilePhoneBillType = "none";

        selectCardRelativeLayout = (RelativeLayout) findViewById(R.id
                .select_card_layout);
        mobileBillPaymentInputRelativeLayout = (RelativeLayout) findViewById(R.id
                .mobile_bill_payment_input_layout);
        mobilePhoneNumberEditText = (EditText) findViewById(R.id
                .phone_number_edit_text);

        finalBillTextView = (TextView) findViewById(R.id.final_bill_text_view);
        midtermBillTextView = (TextView) findViewById(R.id
                .midterm_bill_text_view);

        finalBillImageView = (ImageView) findViewById(R.id.final_type_icon);
        midtermBillImageView = (ImageView) findViewById(R.id.midterm_type_icon);

        selectActionLinearLayout = (LinearLayout) findViewById(R.id
                .select_action_linear_layout);
        mobilePhoneBillReportRelativeLayout = (RelativeLayout) findViewById(R
                .id.mobile_phone_bill_report_relative_layout);

        billIdEditView = (EditText) findViewById(R.id
                .bill_id_edit_text);
        payIdEditText = (EditText) findViewById(R.id
                .pay_id_edit_text);

        payMobilePhoneTextView = (TextView) findViewById(R
                .id.result_icon);

        getBillResultMobilePhoneBillTextView = (TextView) findViewById(R
                .id.mobile_phone_bill_amount_text_view);

        mobilePhoneBillAmountTitleTextView = (TextView) findViewById(R.id
                .mobile_phone_bill_amount_title_text_view);

        confirmTitle = (TextView) findViewById(R.id
                .confirm_title);
        billIcon = (ImageView) findViewById(R.id
                .bill_icon);

        billTypeTextView = (TextView) findViewById(R.id
                .bill_type_text_view);

        billAmountTextView = (TextView) findViewById(R.id
                .bill_amount_text_view);

        confirmButton = (Button) findViewById(R.id.confirm_button);

        selectMobilePhoneBillPaymentBottomLine = (RelativeLayout) findViewById(
                R.id.select_mobile_phone_bill_payment_bottom_line);

        otherPaymentsBottomLine = (RelativeLayout) findViewById(R.id.other_payments_bottom_line);

        // Starting state: the other-payments tab is underlined, and both the bill confirmation and
        // the phone bill result stay hidden until a check or a lookup succeeds.
        otherPaymentsBottomLine.setVisibility(View.VISIBLE);

        payMobilePhoneTextView.setVisibility(View.GONE);
        getBillResultMobilePhoneBillTextView.setVisibility(View.GONE);
        mobilePhoneBillAmountTitleTextView.setVisibility(View.GONE);

        confirmTitle.setVisibility(View.GONE);
        billIcon.setVisibility(View.GONE);
        billTypeTextView.setVisibility(View.GONE);
        billAmountTextView.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);

        ikLogo = (ImageView) findViewById(R.id.ik_logo);

        titleTextView = (TextView) findViewById(R.id.title_text_view);

        payBillLogo = (ImageView) findViewById(R.id.pay_bill_logo);

        listShowLinearLayout = (LinearLayout) findViewById(R.id.list_show_linear_layout);

        // The list panel gets the slide-in-from-bottom animation, which runs when the panel is
        // first drawn.
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_bottom);
        listShowLinearLayout.setAnimation(animation);

        // Shared element transition names, available from Lollipop on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            ikLogo.setTransitionName("put_logo");

            titleTextView.setTransitionName("title");

            payBillLogo.setTransitionName("logo");
        }



    }

    @Override
    public void onClick(View view) {
        // Each case matches the id of the tapped view, and any id not listed here does nothing.
        switch (view.getId()){
            // This pay action is only made visible after a successful lookup, so the stored
            // response is normally set by the time it is tapped. "-1" in the additional data marks
            // a failed lookup.
            case R.id.result_icon :
                if (!Invariants.getMobilePhoneBillResponse.getAdditionalData().equals("-1"))
                {
                    // The type is copied again from the current selection because the user can
                    // still switch between final and midterm after the lookup. finishAffinity
                    // clears the task first, so back does not return to this screen.
                    Invariants.payMobilePhoneBillRequest.setType(Invariants.getMobilePhoneBillType);
                    Invariants.serviceType = ServiceType.MOBILEBILLPAYMENT;
                    ActivityCompat.finishAffinity(this);
                    startActivity(new Intent(context, SelectCardActivity.class));
                }
                break;
            case R.id.continue_Button :
                // The checks run in order and only the first failure shows a toast: empty bill id,
                // bill id under 12 characters, empty payment id, payment id under 7 characters.
                // For example, an 11-digit bill id gets error_format_billId even if the payment id
                // is also empty.
                if (billIdEditView.getText().length() == 0)
                    CustomToast.makeText(context , getResources().getString(R.string.no_input_billId ));
                else if (billIdEditView.getText().length() < 12)
                    CustomToast.makeText(context , getResources().getString(R.string.error_format_billId ));
                else if (payIdEditText.getText().length() == 0)
                    CustomToast.makeText(context , getResources().getString(R.string.no_input_payID));
                else if (payIdEditText.getText().length() < 7)
                    CustomToast.makeText(context, getResources().getString(R.string.error_format_payId));
                else{
                    // The keyboard is hidden so it does not cover the confirmation block shown
                    // below.
                    hideKeyboard();

                    PayBillRequest payBillRequest = new PayBillRequest();

                    payBillRequest.setBillId(billIdEditView.getText().toString());
                    payBillRequest.setPayId(payIdEditText.getText().toString());
                    // The user never enters the bill type or the amount. BillUtil derives both
                    // from the two ids, and the type comes back as a digit string.
                    BillUtil billUtil = new BillUtil(payBillRequest.getBillId(), payBillRequest.getPayId());
                    payBillRequest.setBillType(billUtil.getBillSecondLastDigit());
                    payBillRequest.setBillAmount(String.valueOf(billUtil.getAmount()));

                    // confirm_button does not rebuild the request. The object stored here is the
                    // one left in Invariants when SelectCardActivity opens.
                    Invariants.payBillRequest = payBillRequest;

                    billAmountTextView.setText(getResources().getString(R.string.bill_amount) +
                            " : " + payBillRequest.getBillAmount());

                    // The type digit picks the icon and label. Digits 1 to 6 map to the resources
                    // of the same number, 9 maps to bill7, and any other digit falls back to
                    // bill1. parseInt throws if BillUtil returns a non-numeric string.
                    switch (Integer.parseInt(payBillRequest.getBillType())){
                        case 1 :
                            billIcon.setImageResource(R.drawable.bill1);
                            billTypeTextView.setText(getResources().getString(R.string.bill_type) +
                                    " : " + getResources().getString(R.string.bill1));
                            break;
                        case 2 :
                            billIcon.setImageResource(R.drawable.bill2);
                            billTypeTextView.setText(getResources().getString(R.string.bill_type) +
                                    " : " + getResources().getString(R.string.bill2));
                            break;
                        case 3 :
                            billIcon.setImageResource(R.drawable.bill3);
                            billTypeTextView.setText(getResources().getString(R.string.bill_type) +
                                    " : " + getResources().getString(R.string.bill3));
                            break;
                        case 4 :
                            billIcon.setImageResource(R.drawable.bill4);
                            billTypeTextView.setText(getResources().getString(R.string.bill_type) +
                                    " : " + getResources().getString(R.string.bill4));
                            break;
                        case 5 :
                            billIcon.setImageResource(R.drawable.bill5);
                            billTypeTextView.setText(getResources().getString(R.string.bill_type) +
                                    " : " + getResources().getString(R.string.bill5));
                            break;
                        case 6 :
                            billIcon.setImageResource(R.drawable.bill6);
                            billTypeTextView.setText(getResources().getString(R.string.bill_type) +
                                    " : " + getResources().getString(R.string.bill6));
                            break;
                        case 9 :
                            billIcon.setImageResource(R.drawable.bill7);
                            billTypeTextView.setText(getResources().getString(R.string.bill_type) +
                                    " : " + getResources().getString(R.string.bill7));
                            break;
                        default :
                            billIcon.setImageResource(R.drawable.bill1);
                            billTypeTextView.setText(getResources().getString(R.string.bill_type) +
                                    " : " + getResources().getString(R.string.bill1));
                            break;
                    }

                    // Shows the confirmation block and hides the phone bill result, so only one
                    // result panel is visible at a time.
                    billIcon.setVisibility(View.VISIBLE);
                    billTypeTextView.setVisibility(View.VISIBLE);
                    billAmountTextView.setVisibility(View.VISIBLE);
                    confirmTitle.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);

                    payMobilePhoneTextView.setVisibility(View.GONE);
                    getBillResultMobilePhoneBillTextView.setVisibility(View.GONE);
                    mobilePhoneBillAmountTitleTextView.setVisibility(View.GONE);

                    confirmTitle.setVisibility(View.VISIBLE);
                    billIcon.setVisibility(View.VISIBLE);
                    billTypeTextView.setVisibility(View.VISIBLE);
                    billAmountTextView.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);
                }
                break;
            // The scanner reports back through onActivityResult. CLEAR_TOP drops any activities
            // above an existing ScannerActivity instead of stacking another copy.
            case R.id.barcode_reader_Button :
                Intent barcodeReadIntent = new Intent( this , ScannerActivity.class );
                barcodeReadIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult( barcodeReadIntent , resultActivityCode );
                break;
            // Switching tabs swaps the input panel and the underline. It also hides both result
            // panels so that a result from one input is never shown under the other.
            case R.id.select_mobile_phone_bill_payment_text_view :
                selectCardRelativeLayout.setVisibility(View.GONE);
                mobileBillPaymentInputRelativeLayout.setVisibility(View.VISIBLE);
                selectMobilePhoneBillPaymentBottomLine.setVisibility(View.VISIBLE);
                otherPaymentsBottomLine.setVisibility(View.GONE);

                payMobilePhoneTextView.setVisibility(View.GONE);
                getBillResultMobilePhoneBillTextView.setVisibility(View.GONE);
                mobilePhoneBillAmountTitleTextView.setVisibility(View.GONE);

                confirmTitle.setVisibility(View.GONE);
                billIcon.setVisibility(View.GONE);
                billTypeTextView.setVisibility(View.GONE);
                billAmountTextView.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                break;
            case R.id.other_payments_text_view :
                mobileBillPaymentInputRelativeLayout.setVisibility(View.GONE);
                selectCardRelativeLayout.setVisibility(View.VISIBLE);
                selectMobilePhoneBillPaymentBottomLine.setVisibility(View.GONE);
                otherPaymentsBottomLine.setVisibility(View.VISIBLE);

                payMobilePhoneTextView.setVisibility(View.GONE);
                getBillResultMobilePhoneBillTextView.setVisibility(View.GONE);
                mobilePhoneBillAmountTitleTextView.setVisibility(View.GONE);

                confirmTitle.setVisibility(View.GONE);
                billIcon.setVisibility(View.GONE);
                billTypeTextView.setVisibility(View.GONE);
                billAmountTextView.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                break;
            // A gray icon and gray text mark the selected type, and white marks the other one. The
            // stored value is read by get_bill_info_button and by result_icon.
            case R.id.final_type_layout :
                Invariants.getMobilePhoneBillType = "final";
                finalBillImageView.setImageResource(R.drawable.bill_icon_gray);
                finalBillTextView.setTextColor(context.getResources().getColor(R.color.gray_6));
                midtermBillImageView.setImageResource(R.drawable.bill_icon_white);
                midtermBillTextView.setTextColor(context.getResources().getColor(R.color.white));
                break;
            case R.id.midterm_type_layout :
                Invariants.getMobilePhoneBillType = "midterm";
                finalBillImageView.setImageResource(R.drawable.bill_icon_white);
                finalBillTextView.setTextColor(context.getResources().getColor(R.color.white));
                midtermBillImageView.setImageResource(R.drawable.bill_icon_gray);
                midtermBillTextView.setTextColor(context.getResources().getColor(R.color.gray_6));
                break;
            case R.id.get_bill_info_button :
                // The lookup is refused until a type is chosen. The number must have at least 11
                // characters and contain "091" somewhere. For example, 09351234567 is 11
                // characters long but has no "091", so it is rejected.
                if (Invariants.getMobilePhoneBillType.equals("none"))
                    CustomToast.makeText(context , getString(R.string.select_billing_type));
                else if (mobilePhoneNumberEditText.length() < 11 ||
                        !mobilePhoneNumberEditText.getText().toString().contains("091"))
                    CustomToast.makeText(context, getString(R.string.input_mobile_phone_number_error));
                else {
                    // getMobileBill takes no arguments, and the number is stored statically before
                    // the task starts.
                    Invariants.mobilePhoneNumberToPayTheBill =
                            mobilePhoneNumberEditText.getText().toString();

                    AsyncGetBillInfo asyncGetBillInfo = new AsyncGetBillInfo();
                    asyncGetBillInfo.execute();
                }
                break;
            // Unlike the mobile payment path, this one does not finish the activity, so back from
            // card selection returns to this screen.
            case R.id.confirm_button :
                Invariants.serviceType = ServiceType.PAYBILL;
                startActivity(new Intent(context, SelectCardActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanned ids are not read from data. They come from Invariants, and data only has to
        // be non-null. The check passes when either code equals RESULT_OK.
        if ( requestCode == RESULT_OK || resultCode == RESULT_OK ){
            if( data != null ){
                String barcodeValue = Invariants.barcodeBillId;
                String barcodePayValue = Invariants.barcodePayId;
                // Parsing to long and printing back drops leading zeros, so 0012345 becomes 12345.
                // An empty or non-numeric value throws NumberFormatException here.
                billIdEditView.setText(String.valueOf(Long.parseLong(barcodeValue)));
                payIdEditText.setText(String.valueOf(Long.parseLong(barcodePayValue)));
            }
        }
    }

    /**
     * onPreExecute shows the waiter on the UI thread, doInBackground calls the service off it, and
     * onPostExecute hides the waiter and picks the outcome. The String result is always null and
     * is not used.
     */
    private class AsyncGetBillInfo extends AsyncTask<Void , Void , String> {
        @Override
        protected void onPreExecute() {
            showWaiter(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Construction failures are only logged. The service then stays null, the call below
            // throws, and that is caught too. The response field then holds an empty response, which
            // shows the unsuccessful screen.
            GetMobilePhoneBillService getMobilePhoneBillService = null;
            try {
                getMobilePhoneBillService = new GetMobilePhoneBillService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                // Whatever comes back, including null, overwrites the previous response, so a
                // result from an earlier lookup cannot leak into this one.
                Invariants.getMobilePhoneBillResponse = getMobilePhoneBillService.getMobileBill();
            } catch (Exception e) {
                e.printStackTrace();
                Invariants.getMobilePhoneBillResponse = new GetMobilePhoneBillResponse();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            hideWaiter();
            // There are three outcomes. Null additional data or "-1" opens the error screen, and
            // any other value shows the amount. A null response changes nothing apart from hiding
            // the waiter.
            if (Invariants.getMobilePhoneBillResponse != null){
                if (Invariants.getMobilePhoneBillResponse.getAdditionalData() != null) {
                    if (!Invariants.getMobilePhoneBillResponse.getAdditionalData().equals("-1")) {

                        // The bill confirmation block is hidden so that only the phone bill amount
                        // and its pay action show.
                        billIcon.setVisibility(View.GONE);
                        billTypeTextView.setVisibility(View.GONE);
                        billAmountTextView.setVisibility(View.GONE);
                        confirmTitle.setVisibility(View.GONE);
                        confirmButton.setVisibility(View.GONE);

                        payMobilePhoneTextView.setVisibility(View.VISIBLE);
                        getBillResultMobilePhoneBillTextView.setVisibility(View.VISIBLE);
                        mobilePhoneBillAmountTitleTextView.setVisibility(View.VISIBLE);

                        // The amount is parsed as an int and grouped with commas in the US format,
                        // so "1250000" is shown as 1,250,000 followed by the rial label. A
                        // non-integer value, or one above Integer.MAX_VALUE, throws
                        // NumberFormatException on the UI thread.
                        getBillResultMobilePhoneBillTextView.setText(NumberFormat.getNumberInstance(Locale.US).format(
                                Integer.valueOf(Invariants.getMobilePhoneBillResponse.getAdditionalData())) +
                                " " + getResources().getString(R.string.rial));

                        // A fresh request is built for each successful lookup, with the currently
                        // selected type. result_icon sets the type once more just before leaving.
                        Invariants.payMobilePhoneBillRequest = new PayMobilePhoneBillRequest();
                        Invariants.payMobilePhoneBillRequest.setType(Invariants.getMobilePhoneBillType);

                    } else {
                        // The error screen reads its message from Invariants.errorModel, so the
                        // model is filled before the task is cleared and ErrorResultActivity
                        // starts.
                        Invariants.errorModel = new ErrorModel();
                        Invariants.errorModel.setMessage(getResources().getString(R.string.unsuccessful));
                        finishAffinity();
                        startActivity(new Intent(context , ErrorResultActivity.class));
                    }
                } else {
                    // A response with no additional data, such as the empty one built after an
                    // exception, ends on the same error screen as "-1".
                    Invariants.errorModel = new ErrorModel();
                    Invariants.errorModel.setMessage(getResources().getString(R.string.unsuccessful));
                    finishAffinity();
                    startActivity(new Intent(context , ErrorResultActivity.class));
                }
            }
        }
    }
}
