/*
 * Shows a club screen in which an information request runs first, and its message decides whether
 * the score-exchange button, the list title and the journal list appear. The journal is read ten
 * records at a time from an offset, and scrolling to the bottom of the list asks for the next
 * page. Each background task writes its response into a static field of Invariants, and the
 * matching onPostExecute reads it back on the UI thread. A response that carries an ErrorModel is
 * copied to Invariants.errorModel and ErrorResultActivity is opened, while a successful exchange
 * opens ClubExchangeResultActivity.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cynovia.ikpayment.app.Adapter.ClubAdapter;
import com.cynovia.ikpayment.app.CustomView.CustomToast;
import com.cynovia.ikpayment.app.Model.Charity;
import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.RequestModel.ClubGetJournalRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.ClubGetJournalResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.ExchangeClubScoreResponse;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.WebService.Services.ClubGetInformationService;
import com.cynovia.ikpayment.app.WebService.Services.ClubGetJournalService;
import com.cynovia.ikpayment.app.WebService.Services.ExchangeClubScoreService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

public class ClubActivity extends ParentActivity implements View.OnClickListener {

    private Button continueButton;
    private TextView clubInfoTextView, listTitleTextView;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<Charity> charities;
    private ClubAdapter clubAdapter;
    /**
     * Kept so the inner AsyncTask classes and the scroll listener can reach the activity for
     * strings, services and intents.
     */
    private Context context;
    /**
     * Paging gate: true means a page may be requested. The scroll listener clears it before
     * starting a refresh and AsyncRefreshClubGetJournal sets it again in onPostExecute, so the
     * listener never starts a second refresh while one is running.
     */
    private boolean loading = true;
    /**
     * Layout-manager snapshots taken on each downward scroll; their sum tells whether the last
     * item is on screen.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Number of pages already requested after the first. Each refresh increments it before
     * multiplying by the page size of 10, so the first refresh asks for offset 10 and the second
     * for offset 20.
     */
    private int nextIndex = 0;
    private Toast toast = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.club_activity_layout);
        context = this;

        hideWaiter();
        // Replaces any journal response left in the static field by an earlier visit, so the
        // scroll listener cannot page against stale records before this screen's first journal
        // arrives.
        Invariants.clubGetJournalResponse = new ClubGetJournalResponse();
        // Started before the views are looked up. Its onPostExecute is delivered on the main
        // thread after onCreate returns, so clubInfoTextView and the other fields are set by the
        // time it uses them.
        AsyncGetClubInformation asyncGetClubInformation = new AsyncGetClubInformation();
        asyncGetClubInformation.execute();

        clubInfoTextView = (TextView) findViewById(R.id.club_info_text_view);
        listTitleTextView = (TextView) findViewById(R.id.list_title_text_view);
        continueButton = (Button) findViewById(R.id.continue_Button);
        recyclerView = (RecyclerView) findViewById(R.id.saved_card_list);
        // Item changes do not resize the RecyclerView itself, which lets it skip a full relayout
        // when notifyDataSetChanged runs after a page arrives.
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();

                    if (loading) {
                        // The bottom is reached when the visible children plus the first visible
                        // position cover every item. Example: 4 children shown, first visible at 6
                        // and 10 items gives 4 + 6 >= 10, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && Invariants.clubGetJournalResponse != null) {

                            // one page at a time: the fetch allows paging again once its page is in
                            loading = false;
                            // stop paging once every record has been fetched
                            if (Invariants.clubGetJournalResponse.getClubRecordList().size() == Invariants.clubGetJournalResponse.getTotalCount())
                                return;
                            // The toast is shown before the fetch starts, so the user sees it
                            // while the request runs.
                            CustomToast.makeText(context, context.getResources().getString(R.string.updating_list));

                            AsyncRefreshClubGetJournal asyncRefreshClubGetJournal = new AsyncRefreshClubGetJournal();
                            asyncRefreshClubGetJournal.execute();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the continue button is handled. It starts the score exchange, and the exchange's
        // outcome decides which result screen opens.
        switch (v.getId()) {
            case R.id.continue_Button: {
                AsyncExchangeClubScore asyncExchangeClubScore = new AsyncExchangeClubScore();
                asyncExchangeClubScore.execute();
            }
        }
    }

    /**
     * Fetches the first journal page, ten records from offset 0, and builds the list adapter from
     * it. Only AsyncGetClubInformation starts it, and only when the club is usable.
     */
    private class AsyncClubGetJournal extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... voids) {

            ClubGetJournalService clubGetJournalService = null;
            // Cipher setup exceptions are only printed, so the service can stay null. The
            // getJournal call below then throws, and that failure is handled by its catch like any
            // failed request.
            try {
                clubGetJournalService = new ClubGetJournalService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                ClubGetJournalRequest clubGetJournalRequest = new ClubGetJournalRequest();
                clubGetJournalRequest.setCount(10);
                clubGetJournalRequest.setOffset(0);
                Invariants.clubGetJournalResponse = clubGetJournalService.getJournal(clubGetJournalRequest);

            } catch (Exception e) {
                e.printStackTrace();
                Invariants.clubGetJournalResponse = new ClubGetJournalResponse();
                ErrorModel errorModel = new ErrorModel();
                errorModel.setCode(-10);
                errorModel.setMessage(context.getString(R.string.no_connection_to_server));
                Invariants.clubGetJournalResponse.setErrorModel(errorModel);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            hideWaiter();
            // A response without an ErrorModel counts as success and fills the list. Otherwise the
            // error is handed to ErrorResultActivity.
            if (Invariants.clubGetJournalResponse != null)
                if (Invariants.clubGetJournalResponse.getErrorModel() == null)
                    loadClubList();
                else {
                    // ErrorResultActivity reads its text from Invariants.errorModel, so this must
                    // be set before the intent is started.
                    Invariants.errorModel = Invariants.clubGetJournalResponse.getErrorModel();
                    // The error screen is started 100 ms later through a Handler on the main
                    // thread rather than at once.
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, ErrorResultActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 100);
                }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

    }

    /**
     * Fetches the next page of ten and tells the existing adapter to redraw. It depends on
     * loadClubList having created clubAdapter during the first load.
     */
    private class AsyncRefreshClubGetJournal extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... voids) {

            ClubGetJournalService clubGetJournalService = null;
            try {
                clubGetJournalService = new ClubGetJournalService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                ClubGetJournalRequest clubGetJournalRequest = new ClubGetJournalRequest();
                clubGetJournalRequest.setCount(10);
                // Incremented before use, so the offset skips the pages already shown: nextIndex 1
                // gives offset 10.
                nextIndex++;
                clubGetJournalRequest.setOffset(nextIndex * 10);
                // The new page replaces the static journal response, and the scroll listener reads
                // its list size and total count on the next scroll.
                Invariants.clubGetJournalResponse = clubGetJournalService.getJournal(clubGetJournalRequest);

            } catch (Exception e) {
                e.printStackTrace();
                Invariants.clubGetJournalResponse = new ClubGetJournalResponse();
                ErrorModel errorModel = new ErrorModel();
                errorModel.setCode(-10);
                errorModel.setMessage(context.getString(R.string.no_connection_to_server));
                Invariants.clubGetJournalResponse.setErrorModel(errorModel);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            hideWaiter();
            // Paging is re-enabled whether the fetch succeeded or failed.
            loading = true;
            if (Invariants.clubGetJournalResponse != null)
                if (Invariants.clubGetJournalResponse.getErrorModel() == null)
                    clubAdapter.notifyDataSetChanged();
                else {
                    Invariants.errorModel = Invariants.clubGetJournalResponse.getErrorModel();
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, ErrorResultActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 100);
                }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

    }

    /**
     * Creates the adapter over the record list of the current journal response and attaches it to
     * the RecyclerView. Item clicks are accepted but do nothing.
     */
    private void loadClubList() {

        clubAdapter = new ClubAdapter(Invariants.clubGetJournalResponse.getClubRecordList(), context, new ClubAdapter.OnAdapterItemListener() {
            @Override
            public void onItemClick(int postion) {
            }
        });
        recyclerView.setAdapter(clubAdapter);
        hideKeyboard();
    }

    /**
     * Sends the score exchange with the waiter showing. Both success and failure open a result
     * screen after 100 ms, and each screen reads its data from Invariants.
     */
    private class AsyncExchangeClubScore extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showWaiter(context);
        }

        @Override
        protected String doInBackground(Void... voids) {

            ExchangeClubScoreService exchangeClubScoreService = null;
            try {
                // As in the journal tasks, a constructor failure leaves the service null, so
                // exchange() throws and falls into the error branch below.
                exchangeClubScoreService = new ExchangeClubScoreService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                // ClubExchangeResultActivity reads this static field, so it must be written before
                // that screen opens.
                Invariants.exchangeClubScoreResponse = exchangeClubScoreService.exchange();

            } catch (Exception e) {
                e.printStackTrace();
                Invariants.exchangeClubScoreResponse = new ExchangeClubScoreResponse();
                ErrorModel errorModel = new ErrorModel();
                errorModel.setCode(-10);
                errorModel.setMessage(context.getString(R.string.no_connection_to_server));
                // The same no-connection error code -10 as the journal requests, so
                // ErrorResultActivity shows the message.
                Invariants.exchangeClubScoreResponse.setErrorModel(errorModel);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            hideWaiter();
            // A null response does nothing more: the waiter is hidden and the club screen stays
            // open.
            if (Invariants.exchangeClubScoreResponse != null)
                if (Invariants.exchangeClubScoreResponse.getErrorModel() == null) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // CLEAR_TOP brings the result screen forward and removes any
                            // activities stacked above an existing instance of it.
                            Intent intent = new Intent(context, ClubExchangeResultActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 100);
                } else {
                    Invariants.errorModel = Invariants.exchangeClubScoreResponse.getErrorModel();
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, ErrorResultActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }, 100);
                }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

    }

    /**
     * Loads the club information first, with the waiter showing. Any failure sets the response to
     * null, so onPostExecute only hides the waiter and leaves the views as they were laid out.
     */
    private class AsyncGetClubInformation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            showWaiter(context);
        }

        @Override
        protected String doInBackground(Void... voids) {

            ClubGetInformationService clubGetInformationService = null;
            try {
                clubGetInformationService = new ClubGetInformationService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            try {
                Invariants.getClubInformationResponse = clubGetInformationService.getInformation();

            } catch (Exception e) {
                e.printStackTrace();
                // Null is the failure signal here, unlike the other tasks, which attach an
                // ErrorModel.
                Invariants.getClubInformationResponse = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            hideWaiter();
            if (Invariants.getClubInformationResponse != null) {
                // The displayed message picks one of three cases, checked in order below.
                clubInfoTextView.setText(Invariants.getClubInformationResponse.getMessage());

                // A message containing this fixed phrase hides the exchange button and the list
                // title, and no journal is loaded.
                if(clubInfoTextView.getText().toString().contains("راه اندازی")){
                    continueButton.setVisibility(View.INVISIBLE);
                    listTitleTextView.setVisibility(View.GONE);
                } else if (Invariants.getClubInformationResponse.getMessage().contains("-1")) {
                    clubInfoTextView.setText(context.getResources().getString(R.string.no_active_club));
                    continueButton.setVisibility(View.INVISIBLE);
                    listTitleTextView.setVisibility(View.GONE);
                } else {
                    // In every other case the club is usable: the button and title are shown and
                    // the first journal page is requested. This is the only path that loads the
                    // journal.
                    continueButton.setVisibility(View.VISIBLE);
                    listTitleTextView.setVisibility(View.VISIBLE);
                    AsyncClubGetJournal asyncClubGetJournal = new AsyncClubGetJournal();
                    asyncClubGetJournal.execute();
                }
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

    }
}
