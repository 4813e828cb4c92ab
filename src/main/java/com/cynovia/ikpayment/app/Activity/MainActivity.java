/*
 * Runs the app's home screen. It wires a left drawer menu and a grid of service tiles to other
 * activities, and on creation it refreshes cached lists from web services in a fixed chain. When
 * no refresh date is stored, or the stored one is over 30 days old, internet plans, insurances,
 * charities and terminals are fetched one after another, each stage's onPostExecute starting the
 * next, and the last stage saves the date. Messages and a latest-version check follow, guarded by
 * the shared Invariants.isReadedMessage flag. Results pass between stages through static fields on
 * Invariants and are written to DataBaseHandler tables on the main thread. An accepted update is
 * downloaded, checked against the installed app's signatures and handed to the system installer.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovia.ikpayment.app.Adapter.MenuAdapter;
import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Dialog.AboutDialog;
import com.cynovia.ikpayment.app.Dialog.AskDialog;
import com.cynovia.ikpayment.app.Dialog.InformationDialog;
import com.cynovia.ikpayment.app.Enums.ServiceType;
import com.cynovia.ikpayment.app.Model.Card;
import com.cynovia.ikpayment.app.Model.Charity;
import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.InternetServiceTuple;
import com.cynovia.ikpayment.app.Model.Message;
import com.cynovia.ikpayment.app.Model.ResponseModel.CharityListResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.Get3g4gServiceResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.GetLastVersionResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.GetNewPrivateMessagesResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Initializer;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.WebService.Services.CharityListService;
import com.cynovia.ikpayment.app.WebService.Services.Get3g4gServices;
import com.cynovia.ikpayment.app.WebService.Services.GetLatestVersionInformation;
import com.cynovia.ikpayment.app.WebService.Services.GetNewPrivateMessageService;
import com.cynovia.ikpayment.app.WebService.Services.InsuranceListService;
import com.cynovia.ikpayment.app.WebService.Services.TerminalListService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

/**
 * Home activity that handles the tile clicks itself and listens to its own drawer so that
 * isDrawerOpened follows swipes as well as button taps.
 */
public class MainActivity extends ParentActivity implements View.OnClickListener, DrawerLayout.DrawerListener {

    private DrawerLayout drawerLayout;
    /**
     * Mirrors whether the left drawer is open. The menu button toggle, the DrawerListener
     * callbacks and onBackPressed all update it, and onBackPressed reads it to choose between
     * closing the drawer and asking to exit.
     */
    private boolean isDrawerOpened = false;
    private TextView buyChargeTextView, festivalTextView, charityTextView, payBillTextView,
            payChargeTextView, mobileWalletTextView, insuranceChargeTextView, balanceChargeTextView,
            patCeremonyTextView;
    private RelativeLayout balanceLayout;
    private ImageView bigPutImageView, newMessageLayout;
    private ImageView topUpIcon, festivalIcon, charityIcon, payBillIcon, payIcon, mobileWalletIcon,
            insuranceIcon, patCeremonyIcon, balanceIcon;
    /**
     * Set to this activity in onCreate before any task starts; the inner tasks and dialogs use it,
     * and the transition code casts it back to MainActivity.
     */
    private Context context;
    /**
     * Drawer titles from R.array.menu_array_list; the position switch in initNavigator assumes
     * this array's order.
     */
    private String[] menuArrayList;
    /**
     * Private preferences file that holds "lastUpdateDate", the time of the last full list refresh
     * as epoch milliseconds in a String.
     */
    private SharedPreferences sharedPreferences;
    private String lastUpdateDate;
    /**
     * Shared by the list tasks' onPostExecute methods, so it must be created in onCreate before
     * the first task is executed.
     */
    private DataBaseHandler dataBaseHandler;
    /**
     * Set only by the drawer's update item. It lets the version check report "no new version" when
     * the user asked, while the automatic check at startup stays silent.
     */
    private boolean isMenuUpdateClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.white));
        getWindow().setBackgroundDrawable(colorDrawable);
        setContentView(R.layout.main_layout_new_new_new);

        context = this;
        sharedPreferences = getSharedPreferences("PutSharedPrePreference",
                MODE_PRIVATE);
        dataBaseHandler = new DataBaseHandler(context);

        bigPutImageView = (ImageView) findViewById(R.id.big_put_image_view);
        newMessageLayout = (ImageView) findViewById(R.id.new_message_layout);
        buyChargeTextView = (TextView) findViewById(R.id.buy_charge_text_view);
        festivalTextView = (TextView) findViewById(R.id.get_score_charge_text_view);
        charityTextView = (TextView) findViewById(R.id.charity_text_view);
        payBillTextView = (TextView) findViewById(R.id.pay_bill_text_view);
        payChargeTextView = (TextView) findViewById(R.id.pay_charge_text_view);
        mobileWalletTextView = (TextView) findViewById(R.id.mobile_wallet_text_view);
        insuranceChargeTextView = (TextView) findViewById(R.id.insurance_charge_text_view);
        balanceChargeTextView = (TextView) findViewById(R.id.balance_charge_text_view);
        patCeremonyTextView = (TextView) findViewById(R.id.pat_ceremony_text_view);

        topUpIcon = (ImageView) findViewById(R.id.top_up_icon);
        festivalIcon = (ImageView) findViewById(R.id.festival_icon);
        charityIcon = (ImageView) findViewById(R.id.charity_icon);
        payBillIcon = (ImageView) findViewById(R.id.pay_bill_icon);
        payIcon = (ImageView) findViewById(R.id.pay_icon);
        mobileWalletIcon = (ImageView) findViewById(R.id.mobile_wallet_icon);
        insuranceIcon = (ImageView) findViewById(R.id.insurance_icon);
        patCeremonyIcon = (ImageView) findViewById(R.id.pat_ceremony_icon);
        balanceIcon = (ImageView) findViewById(R.id.balance_icon);

        // Initiate left menu
        initNavigator();
        // initiate wallet
        initWallet();
        Invariants.isFirstPage = false;

        // Null on a first run, or whenever AsyncPaymentListService has never completed, which
        // forces the full refresh chain.
        lastUpdateDate = sharedPreferences.getString("lastUpdateDate", null);
        if (lastUpdateDate == null) {
            AsyncGetInternetPlans asyncGetInternetPlans =
                    new AsyncGetInternetPlans();
            asyncGetInternetPlans.execute();
        } else {
            // days since the last list update
            int dayDifference = (int) ((System.currentTimeMillis() - Long.parseLong(lastUpdateDate))
                    / (3600 * 1000 * 24));
            // Strictly greater than 30, so exactly 30 whole days still counts as fresh; 31 starts
            // the chain from AsyncGetInternetPlans.
            if (dayDifference > 30) {
                AsyncGetInternetPlans asyncGetInternetPlans =
                        new AsyncGetInternetPlans();
                asyncGetInternetPlans.execute();
            } else {
                // With fresh lists only messages are fetched, and AsyncGetMessagesService then
                // starts the version check. Once the flag is true, neither runs again from here.
                if (!Invariants.isReadedMessage) {
                    AsyncGetMessagesService asyncGetMessagesService = new AsyncGetMessagesService();
                    asyncGetMessagesService.execute();
                }
            }
        }

        // Constructed only for whatever its constructor does; the instance is not kept.
        new Initializer(context);

    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, so the badge updates after messages are read in
        // MessageActivity.
        setNewMessageVisibility();
        super.onResume();
    }

    /**
     * Reads the unread messages from a new DataBaseHandler. An empty list hides the badge with
     * INVISIBLE, which keeps its space in the layout, and any entry shows it.
     */
    private void setNewMessageVisibility() {
        DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
        List<Message> msgList = dataBaseHandler.getUnreadMessages();
        if (msgList.size() > 0) {
            newMessageLayout.setVisibility(View.VISIBLE);
        } else {
            newMessageLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds a card numbered Invariants.wallet_name each time onCreate runs; whether a repeat adds a
     * second row depends on DataBaseHandler.addCard.
     */
    private void initWallet() {
        DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
        Card card = new Card();
        card.setCardNumber(Invariants.wallet_name);
        dataBaseHandler.addCard(card);
    }

    /**
     * Builds the drawer list from the string array and attaches the menu-button toggle, the item
     * handler and this activity as drawer listener.
     */
    private void initNavigator() {

        ImageView menuImageView = (ImageView) findViewById(R.id.menu_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        menuArrayList = getResources().getStringArray(R.array.menu_array_list);
        ListView drawerList = (ListView) findViewById(R.id.navigation_list);
        MenuAdapter menuAdapter = new MenuAdapter(this, menuArrayList);
        drawerList.setAdapter(menuAdapter);

        menuImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the mirrored flag rather than querying the DrawerLayout, so the flag must
                // stay in step with the drawer.
                if (isDrawerOpened) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                    isDrawerOpened = false;
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                    isDrawerOpened = true;
                }
            }
        });

        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each position matches an entry in menu_array_list. Positions 0 to 4 and 7 open
                // an activity and close the drawer; positions outside 0 to 7 do nothing.
                switch (position) {
                    case 0:
                        startActivity(new Intent(context, CardCollectionActivity.class));
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        break;
                    case 1:
                        startActivity(new Intent(context, PhoneNumberCollectionActivity.class));
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        break;
                    case 2:
                        startActivity(new Intent(context, HistoryListActivity.class));
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        break;
                    case 3:
                        startActivity(new Intent(context, MessageActivity.class));
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        break;
                    case 4:
                        startActivity(new Intent(context, ProfileActivity.class));
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        break;
                    case 5:
                        // Leaves the drawer open behind the share chooser.
                        shareText();
                        break;
                    case 6:
                        // Marks this check as user-requested before the task runs, so its
                        // onPostExecute shows the "no new version" dialog when no update exists.
                        isMenuUpdateClicked = true;
                        AsyncGetLastVersionService asyncGetLastVersionService =
                                new AsyncGetLastVersionService();
                        asyncGetLastVersionService.execute();
                        break;
                    case 7:
                        startActivity(new Intent(context, HelpActivity.class));
                        drawerLayout.closeDrawer(Gravity.LEFT);
                        break;
                }
            }
        });

        // Without this registration, a drawer opened or closed by a swipe would leave
        // isDrawerOpened stale.
        drawerLayout.setDrawerListener(this);
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Keeps isDrawerOpened correct when the drawer is opened by a swipe rather than the menu
        // button.
        isDrawerOpened = true;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Keeps isDrawerOpened correct when the drawer is closed by a swipe or outside tap.
        isDrawerOpened = false;
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    private void shareText() {
        // The message and download link are joined with no separator, so any spacing must be
        // inside the string resources.
        String shareBody = getResources().getString(R.string.sms_message) +
                getResources().getString(R.string.download_link);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                context.getResources().getString(R.string.invite_friend));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // A chooser titled with invite_friend lets the user pick any app that accepts plain text.
        startActivity(Intent.createChooser(sharingIntent,
                context.getResources().getString(R.string.invite_friend)));
    }

    @Override
    public void onClick(View view) {
        // Most tiles store their ServiceType in the shared Invariants.serviceType before
        // launching, for the next screens to read. On API 21 and later they animate three shared
        // views; below that they start plainly.
        switch (view.getId()) {
            case R.id.charity_layout:
                Invariants.serviceType = ServiceType.CHARITY;
                Intent intent = new Intent(MainActivity.this, CharityRequestActivity.class);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Shared-element transitions pair each view with a transition name, here
                    // "put_logo", "title" and "logo"; a target view whose transition name does not
                    // match is not animated.
                    Pair pair1 = Pair.create(bigPutImageView, "put_logo");
                    Pair pair2 = Pair.create(charityTextView, "title");
                    Pair pair3 = Pair.create(charityIcon, "logo");
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation((MainActivity) context, pair1, pair2, pair3);
                    startActivity(intent, options.toBundle());
                }else{
                    startActivity(intent);
                }
                break;

            case R.id.new_message_layout:
                startActivity(new Intent(context, MessageActivity.class));
                break;

            case R.id.big_put_image_view:
                // Tapping the big logo shows the about dialog and leaves serviceType alone.
                AboutDialog aboutDialog = new AboutDialog(context);
                aboutDialog.show();
                break;

            case R.id.mobile_wallet_charge_layout:
                Invariants.serviceType = ServiceType.WALLETCHARGE;
                intent = new Intent(MainActivity.this, WalletGetStatusActivity.class);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Pair pair1 = Pair.create(bigPutImageView, "put_logo");
                    Pair pair2 = Pair.create(mobileWalletTextView, "title");
                    Pair pair3 = Pair.create(mobileWalletIcon, "logo");
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation((MainActivity) context, pair1, pair2, pair3);
                    startActivity(intent, options.toBundle());
                }else{
                    startActivity(intent);
                }
                break;

            case R.id.pay_bill_layout:
                Invariants.serviceType = ServiceType.PAYBILL;
                intent = new Intent(MainActivity.this, PayBillRequestActivity.class);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Pair pair1 = Pair.create(bigPutImageView, "put_logo");
                    Pair pair2 = Pair.create(payBillTextView, "title");
                    Pair pair3 = Pair.create(payBillIcon, "logo");
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation((MainActivity) context, pair1, pair2, pair3);
                    startActivity(intent, options.toBundle());
                }else{
                    startActivity(intent);
                }
                break;

            case R.id.pay_layout:
                Invariants.serviceType = ServiceType.PAYMENT;
                intent = new Intent(MainActivity.this, PaymentRequestActivity.class);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Pair pair1 = Pair.create(bigPutImageView, "put_logo");
                    Pair pair2 = Pair.create(payChargeTextView, "title");
                    Pair pair3 = Pair.create(payIcon, "logo");
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation((MainActivity) context, pair1, pair2, pair3);
                    startActivity(intent, options.toBundle());
                }else{
                    startActivity(intent);
                }
                break;

            case R.id.pat_ceremony_layout:
                // Unlike most tiles, this one does not set Invariants.serviceType, so it keeps
                // whatever value an earlier tile left.
                intent = new Intent(MainActivity.this, PatCeremonyActivity.class);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Pair pair1 = Pair.create(bigPutImageView, "put_logo");
                    Pair pair2 = Pair.create(patCeremonyTextView, "title");
                    Pair pair3 = Pair.create(patCeremonyIcon, "logo");
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation((MainActivity) context, pair1, pair2, pair3);
                    startActivity(intent, options.toBundle());
                }else{
                    startActivity(intent);
                }
                break;

            case R.id.balance_layout:
                Invariants.serviceType = ServiceType.BALANCE;
                // The balance tile goes to card selection with serviceType BALANCE rather than to
                // a request screen of its own.
                intent = new Intent(MainActivity.this, SelectCardActivity.class);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Pair pair1 = Pair.create(bigPutImageView, "put_logo");
                    Pair pair2 = Pair.create(balanceChargeTextView, "title");
                    Pair pair3 = Pair.create(balanceIcon, "logo");
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation((MainActivity) context, pair1, pair2, pair3);
                    startActivity(intent, options.toBundle());
                }else{
                    startActivity(intent);
                }
                break;

            case R.id.insurance_layout:
                Invariants.serviceType = ServiceType.INSURANCE;
                intent = new Intent(MainActivity.this, InsuranceRequestActivity.class);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Pair pair1 = Pair.create(bigPutImageView, "put_logo");
                    Pair pair2 = Pair.create(insuranceChargeTextView, "title");
                    Pair pair3 = Pair.create(insuranceIcon, "logo");
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation((MainActivity) context, pair1, pair2, pair3);
                    startActivity(intent, options.toBundle());
                }else{
                    startActivity(intent);
                }
                break;

            case R.id.get_score_layout:
                // This tile also leaves Invariants.serviceType unchanged.
                intent = new Intent(MainActivity.this, IranKishFestivalActivity.class);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Pair pair1 = Pair.create(bigPutImageView, "put_logo");
                    Pair pair2 = Pair.create(festivalTextView, "title");
                    Pair pair3 = Pair.create(festivalIcon, "logo");
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation((MainActivity) context, pair1, pair2, pair3);
                    startActivity(intent, options.toBundle());
                }else{
                    startActivity(intent);
                }
                break;

            case R.id.top_up_layout:
                Invariants.serviceType = ServiceType.TOPUP;
                intent = new Intent(MainActivity.this, TopUpRequestActivity.class);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Pair pair1 = Pair.create(bigPutImageView, "put_logo");
                    Pair pair2 = Pair.create(buyChargeTextView, "title");
                    Pair pair3 = Pair.create(topUpIcon, "logo");
                    ActivityOptionsCompat options = ActivityOptionsCompat.
                            makeSceneTransitionAnimation((MainActivity) context, pair1, pair2, pair3);
                    startActivity(intent, options.toBundle());
                }else{
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Exit
        if (!isDrawerOpened) {
            AskDialog askDialog = new AskDialog(context, getResources().getString(
                    R.string.exit_question));
            askDialog.setAskDialogListener(new AskDialog.AskDialogListener() {
                @Override
                public void positiveAnswer() {
                    // Clears the shared Invariants state before the activity finishes, so the next
                    // run starts from fresh values.
                    Invariants.nullingAll();
                    finish();
                }

                @Override
                public void negativeAnswer() {
                }
            });
            askDialog.show();
        } else {
            drawerLayout.closeDrawer(Gravity.LEFT);
            isDrawerOpened = false;
        }
    }
    /**
     * Last stage of the refresh chain. It fetches the terminal list, replaces the local terminal
     * table, records the refresh date, closes the waiter and then starts the message fetch.
     */
    private class AsyncPaymentListService extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... aVoid) {
            TerminalListService terminalListService = null;
            try {
                // The constructor can throw crypto exceptions; these are only printed, so the
                // following getList call runs in its own try.
                terminalListService = new TerminalListService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                // If construction failed, this call fails too and lands in the catch below, so
                // every failure ends as a response carrying error code -10 and the no-connection
                // message.
                Invariants.terminalListResponse=terminalListService.getList();
            } catch (Exception e) {
                e.printStackTrace();
                Invariants.terminalListResponse = new CharityListResponse();
                ErrorModel errorModel = new ErrorModel();
                errorModel.setCode(-10);
                errorModel.setMessage(context.getString(R.string.no_connection_to_server));
                Invariants.terminalListResponse.setErrorModel(errorModel);
            }
            return null;
        }

        protected void onProgressUpdate(Void... unsued) {

        }

        @Override
        protected void onPostExecute(String sResponse) {
            // The stored table is cleared and refilled only on success; after a failure the
            // previous terminals stay in the database.
            if (Invariants.terminalListResponse.getErrorModel() == null) {
                dataBaseHandler.clearTerminalsList();
                for (Charity charity : Invariants.terminalListResponse.getCharityList()) {
                    dataBaseHandler.insertTerminalToDatabase(charity);
                }
                dataBaseHandler.getAllTerminals();
            }
            long now = System.currentTimeMillis();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Saved whether or not the terminal fetch succeeded, so the next full refresh waits
            // another 30 days either way.
            editor.putString("lastUpdateDate", String.valueOf(now));
            // commit writes synchronously on the main thread, so the date is stored before the
            // message task starts.
            editor.commit();
            // Closes the waiter that AsyncGetInternetPlans opened at the start of the chain.
            hideWaiter();
            // Starts the message fetch only while the shared flag is still false, matching the
            // check in onCreate's fresh-list branch.
            if (!Invariants.isReadedMessage) {
                AsyncGetMessagesService asyncGetMessagesService = new AsyncGetMessagesService();
                asyncGetMessagesService.execute();
            }
        }
    }

    /**
     * Third stage of the chain. It fetches charities into Invariants.charityListResponse, replaces
     * the charity table on success and then starts the terminal stage.
     */
    private class AsyncCharityListService extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... aVoid) {
            CharityListService charityListService = null;
            try {
                charityListService = new CharityListService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                // A failed construction makes this call fail into the catch below, producing the
                // -10 error response.
                Invariants.charityListResponse=charityListService.getList();
            } catch (Exception e) {
                e.printStackTrace();
                Invariants.charityListResponse = new CharityListResponse();
                ErrorModel errorModel = new ErrorModel();
                errorModel.setCode(-10);
                errorModel.setMessage(context.getString(R.string.no_connection_to_server));
                Invariants.charityListResponse.setErrorModel(errorModel);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String sResponse) {
            // A response without an error model is treated as success, and only then is the local
            // charity table replaced.
            if (Invariants.charityListResponse.getErrorModel() == null) {
                dataBaseHandler.clearCharityList();
                for (Charity charity : Invariants.charityListResponse.getCharityList()) {
                    dataBaseHandler.insertCharityToDatabase(charity);
                }
                dataBaseHandler.getAllCharities();
            }

            // call next web service
            AsyncPaymentListService asyncPaymentListService = new AsyncPaymentListService();
            // Runs even when the charity fetch failed, so one failed stage never stops the chain.
            asyncPaymentListService.execute();
        }

    }

    /**
     * Second stage of the chain. It fetches insurances into Invariants.InsuranceListResponse,
     * replaces the insurance table on success and then starts the charity stage.
     */
    private class AsyncInsuranceListService extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... aVoid) {
            InsuranceListService insuranceListService = null;
            try {
                insuranceListService = new InsuranceListService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                // A failed construction makes this call fail into the catch below, giving the -10
                // error response.
                Invariants.InsuranceListResponse=insuranceListService.getList();
            } catch (Exception e) {
                e.printStackTrace();
                Invariants.InsuranceListResponse = new CharityListResponse();
                ErrorModel errorModel = new ErrorModel();
                errorModel.setCode(-10);
                errorModel.setMessage(context.getString(R.string.no_connection_to_server));
                Invariants.InsuranceListResponse.setErrorModel(errorModel);
            }
            return null;
        }

        protected void onProgressUpdate(Void... unsued) {

        }

        @Override
        protected void onPostExecute(String sResponse) {
            // On error the insurance table keeps its earlier rows.
            if (Invariants.InsuranceListResponse.getErrorModel() == null) {
                dataBaseHandler.clearInsuranceList();
                for (Charity charity : Invariants.InsuranceListResponse.getCharityList()) {
                    dataBaseHandler.insertInsuranceToDatabase(charity);
                }
                dataBaseHandler.getAllInsurances();
            }

            // call next web service
            AsyncCharityListService asyncCharityListService = new AsyncCharityListService();
            // Started unconditionally, so the chain continues past a failed insurance fetch.
            asyncCharityListService.execute();
        }

    }

    /**
     * First stage of the refresh chain, started from onCreate. It opens the waiter, fetches
     * internet plans and, whatever the outcome, starts the insurance stage.
     */
    private class AsyncGetInternetPlans extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            // This waiter stays up through all four list stages and is closed in
            // AsyncPaymentListService.onPostExecute.
            showWaiter(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            Get3g4gServices get3g4gServices = null;
            try {
                // Crypto exceptions from construction are only printed; the next try then fails
                // and records the no-connection error.
                get3g4gServices = new Get3g4gServices(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                // An empty response is stored first, so a failed call leaves no response from an
                // earlier run in place; the catch gives it the error model.
                Invariants.get3g4gServiceResponse = new Get3g4gServiceResponse();
                Invariants.get3g4gServiceResponse = get3g4gServices.getInternetPlans();
            } catch (Exception e) {
                e.printStackTrace();
                ErrorModel errorModel = new ErrorModel();
                errorModel.setCode(-10);
                errorModel.setMessage(context.getString(R.string.no_connection_to_server));
                Invariants.get3g4gServiceResponse.setErrorModel(errorModel);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String sResponse) {
            // Only a response without an error model replaces the stored plan table.
            if (Invariants.get3g4gServiceResponse.getErrorModel() == null) {
                dataBaseHandler.clearInternetPLansList();
                for (InternetServiceTuple internetServiceTuple : Invariants.get3g4gServiceResponse.getInternetPlans()) {
                    dataBaseHandler.insertInternetPlanToDatabase(internetServiceTuple);
                }
                dataBaseHandler.getAllInternetPlans();
            }
            // The next stage is started from onPostExecute, on the main thread, after this stage's
            // database writes are done.
            AsyncInsuranceListService asyncInsuranceListService = new AsyncInsuranceListService();
            asyncInsuranceListService.execute();
        }
    }

    /**
     * Downloads the APK at arg0[0] into the app's own storage, verifies its signature, and opens
     * the system installer. Progress values are used as result codes, not as percentages.
     */
    public class InstallAPK extends AsyncTask<String, Integer, Void> {
        /**
         * Shadows the activity's context field; the waiter, toasts, package checks and the
         * installer launch all use this one.
         */
        private Context context;
        /**
         * Set to 1 on FileNotFoundException.
         */
        int status = 0;

        public InstallAPK(Context context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            // Opens the waiter with a downloading message; onPostExecute closes it on every path,
            // because doInBackground always returns.
            showWaiter(context, getResources().getString(
                    R.string.downloading));
        }

        @Override
        protected Void doInBackground(String... arg0) {
            try {

                // Given the URL from GetLastVersionResponse.getUrl when the user accepts the
                // update dialog.
                URL url = new URL(arg0[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(false);
                urlConnection.connect();

                // The app's own storage, where no other app can replace the package between the
                // signature check and the installer (and not the ceremony's temp folder, whose
                // files are all taken for photos to upload).
                File appDir = context.getFilesDir();
                File myDir = new File(appDir, "update");
                // mkdirs does nothing when the folder already exists, so repeated downloads reuse
                // it.
                myDir.mkdirs();
                // The installer may go through the folder and read the file, but not write there.
                myDir.setExecutable(true, false);
                File outputFile = new File(myDir, "temp.apk");
                // Removes a package left by an earlier download before the new one is written.
                if (outputFile.exists()) {
                    outputFile.delete();
                }

                FileOutputStream fos = new FileOutputStream(outputFile);
                InputStream is = urlConnection.getInputStream();
                // Copies the body in 1024-byte chunks until read returns -1 at the end of the
                // stream.
                byte[] buffer = new byte[1024];
                int len1;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
                // The stream is flushed and closed before the signature check, so the check reads
                // the complete archive.
                fos.flush();
                fos.close();
                is.close();
                // Makes the file readable by every user ID, so the installer process can open it.
                outputFile.setReadable(true, false);

                // A package that fails the check is deleted and reported with code 2, and no
                // installer is started.
                if (!hasSameSignature(outputFile)) {
                    outputFile.delete();
                    publishProgress(2);
                    Log.e("UpdateAPP", "Downloaded package does not match the installed application");
                    return null;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Same path as outputFile, built again from appDir and the relative name.
                File file = new File(appDir, "update/temp.apk");
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                // NEW_TASK is set because the installer is started through this stored context
                // rather than an explicit activity stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Code 0 makes onProgressUpdate finish this activity on the main thread while the
                // installer opens.
                publishProgress(0);
                context.startActivity(intent);

            } catch (FileNotFoundException fnfe) {
                publishProgress(1);
                status = 1;
                Log.e("File", "FileNotFoundException! " + fnfe);
            } catch (Exception e) {
                publishProgress(2);
                Log.e("UpdateAPP", "Exception " + e);
            }
            return null;
        }

        /**
         * Returns true only when the archive parses, has at least one signature, names this app's
         * package and carries the same signatures as the installed app. Any missing piece gives
         * false.
         */
        private boolean hasSameSignature(File apkFile) throws PackageManager.NameNotFoundException {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
                    apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null
                    || archiveInfo.signatures.length == 0
                    || !context.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            // Looks up this app's own installed package; its signatures are the reference set for
            // the comparison.
            PackageInfo installedInfo = packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null) {
                return false;
            }
            // Compared as sets, so order and repeats do not matter. For example, archive [A, B]
            // matches installed [B, A], but [A] does not match [A, B].
            return new HashSet<>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<>(Arrays.asList(installedInfo.signatures)));
        }

        @Override
        protected void onProgressUpdate(Integer... errorCode) {
            // Progress values are result codes: 0 finishes this activity before installation, and
            // 1 and 2 both show the same download-error toast.
            switch (errorCode[0]) {
                case 0:
                    // Resolves to MainActivity.finish, because this is a non-static inner class.
                    finish();
                    break;
                case 1:
                    CustomToast.makeText(context, context.getResources().getString(
                            R.string.error_download));
                    break;
                case 2:
                    CustomToast.makeText(context, context.getResources().getString(
                            R.string.error_download));
                    break;
            }

        }

        @Override
        public void onPostExecute(Void result) {
            // Closes the downloading waiter on both the success and error paths.
            hideWaiter();
        }
    }

    /**
     * Fetches new private messages, stores them as unread, refreshes the badge, then starts the
     * version check once per flag cycle.
     */
    private class AsyncGetMessagesService extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {
            if (!Invariants.isReadedMessage) {
            }
        }

        @Override
        protected String doInBackground(Void... aVoid) {
            GetNewPrivateMessageService getNewPrivateMessageService = null;
            try {
                getNewPrivateMessageService = new GetNewPrivateMessageService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                // A failed construction makes this call fail into the catch below, so the response
                // always exists and carries either data or the -10 error.
                Invariants.getNewPrivateMessagesResponse = getNewPrivateMessageService.getMessages();
            } catch (Exception e) {
                e.printStackTrace();
                Invariants.getNewPrivateMessagesResponse = new GetNewPrivateMessagesResponse();
                ErrorModel errorModel = new ErrorModel();
                errorModel.setCode(-10);
                errorModel.setMessage(context.getString(R.string.no_connection_to_server));
                Invariants.getNewPrivateMessagesResponse.setErrorModel(errorModel);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String sResponse) {
            hideWaiter();
            // doInBackground always returns null, so this branch runs every time.
            if (sResponse == null) {
                hideWaiter();
                if (Invariants.getNewPrivateMessagesResponse.getErrorModel() == null) {
                    // An empty list skips the database and the badge refresh.
                    if (Invariants.getNewPrivateMessagesResponse.getMessageList().size() > 0) {
                        DataBaseHandler dataBaseHandler = new DataBaseHandler(context);
                        for (Message message : Invariants.getNewPrivateMessagesResponse.getMessageList()) {
                            // Each fetched message is stored as unread, so setNewMessageVisibility
                            // finds it.
                            dataBaseHandler.addUnreadMessage(message);
                        }
                        setNewMessageVisibility();
                    }
                }
            }
            // Starts the version check before setting the flag. After that, neither onCreate nor
            // the refresh chain fetches messages again while the flag stays true.
            if (!Invariants.isReadedMessage) {
                AsyncGetLastVersionService asyncGetLastVersionService =
                        new AsyncGetLastVersionService();
                asyncGetLastVersionService.execute();
                Invariants.isReadedMessage = true;
            }
        }

        @Override
        protected void onProgressUpdate(Void... unsued) {
        }

    }

    /**
     * Fetches the latest version. It offers to install a newer one, reports "no new version" only
     * for user-requested checks, and on a service error opens ErrorResultActivity.
     */
    private class AsyncGetLastVersionService extends AsyncTask<Void, Void, String> {

        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... aVoid) {
            GetLatestVersionInformation getLastVersionservice = null;
            try {
                getLastVersionservice = new GetLatestVersionInformation(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                // A failed construction makes this call fail into the catch below, giving a
                // response with the -10 error.
                Invariants.getLastVersionResponse = getLastVersionservice.getlastVersion();
            } catch (Exception e) {
                e.printStackTrace();
                Invariants.getLastVersionResponse = new GetLastVersionResponse();
                ErrorModel errorModel = new ErrorModel();
                errorModel.setCode(-10);
                errorModel.setMessage(context.getString(R.string.no_connection_to_server));
                Invariants.getLastVersionResponse.setErrorModel(errorModel);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String sResponse) {
            // Closes any waiter still open; when it was started from the drawer, no waiter was
            // shown by this task.
            hideWaiter();
            if (sResponse == null) {
                if (Invariants.getLastVersionResponse.getErrorModel() == null) {
                    // Versions are compared as decimal numbers, so "2.1" beats "2.05" because 2.1
                    // > 2.05, and a value that does not parse throws NumberFormatException here.
                    if (Double.parseDouble(Invariants.getLastVersionResponse.getVersion()) >
                            Double.parseDouble(Invariants.version)) {
                        AskDialog askDialog = new AskDialog(context, context.getResources().getString(
                                R.string.exist_new_version));
                        askDialog.setAskDialogListener(new AskDialog.AskDialogListener() {
                            @Override
                            public void positiveAnswer() {
                                // Reads the URL when the user answers, from the same shared field
                                // the comparison used.
                                if (Invariants.getLastVersionResponse != null) {
                                    InstallAPK installAPK = new InstallAPK(context);
                                    installAPK.execute(Invariants.getLastVersionResponse.getUrl());
                                }
                            }

                            @Override
                            public void negativeAnswer() {

                            }
                        });
                        askDialog.show();
                    } else {
                        // The startup check leaves this false and stays silent; the drawer's
                        // update item sets it so the user gets an answer.
                        if (isMenuUpdateClicked) {
                            InformationDialog informationDialog = new InformationDialog(context,
                                    context.getResources().getString(R.string.not_exist_new_version));
                            informationDialog.show();
                        }
                    }
                } else {
                    // The error is handed to ErrorResultActivity through the shared
                    // Invariants.errorModel, and this also happens for the automatic startup
                    // check.
                    Invariants.errorModel = Invariants.getLastVersionResponse.getErrorModel();
                    Handler mHandler = new Handler();
                    // After 100 ms this activity finishes and ErrorResultActivity starts with
                    // CLEAR_TOP, which removes any activities above it in the task.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, ErrorResultActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            finish();
                            startActivity(intent);
                        }
                    }, 100);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Void... unsued) {
        }

    }

}
