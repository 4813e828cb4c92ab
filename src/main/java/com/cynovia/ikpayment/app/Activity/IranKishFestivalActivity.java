/*
 * Hosts a two-page festival pager and a guideline overlay, and asks the active-services web
 * service whether the festival is running. onCreate binds the views, builds the pager through
 * setupViewPager and starts AsyncActiveServicesService last. The task fetches the status off the
 * UI thread and stores it in the static Invariants.activeServicesResponse instead of returning it.
 * Back on the UI thread, onPostExecute reads that field and shows the okay button only when the
 * festival status is "true", so the guideline overlay can be dismissed only then. The page
 * listener keeps the title text in step with the visible page.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovia.ikpayment.app.Adapter.FragmentAdapter;
import com.cynovia.ikpayment.app.CustomView.CustomTextView;
import com.cynovia.ikpayment.app.CustomView.CustomViewPager;
import com.cynovia.ikpayment.app.Database.DataBaseHandler;
import com.cynovia.ikpayment.app.Fragment.FestivalFragment1;
import com.cynovia.ikpayment.app.Fragment.FestivalFragment2;
import com.cynovia.ikpayment.app.R;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.WebService.Services.ActiveServicesService;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

public class IranKishFestivalActivity extends ParentFragmentActivity {

    private RelativeLayout picturePageLayout1,picturePageLayout2,picturePageLayout3,picturePageLayout4,picturePageLayout5,
            picturePageLayout6;
    private ImageView prizeButton;
    private LinearLayout image1_11Layout,image1_12Layout,image1_21Layout,
            image1_22Layout,image1_31Layout,image1_32Layout;
    private CustomTextView customTextView;
    /**
     * Holds this activity so the inner AsyncTask can pass it to ActiveServicesService.
     */
    private Context context;
    private ImageView ikLogo;
    private ImageView festivalLogo;
    private Animation animation;
    private CustomViewPager fragmentViewPager;
    private DataBaseHandler dataBaseHandler;
    private static final int ZBAR_SCANNER_REQUEST = 0;
    private static final int ZBAR_QR_SCANNER_REQUEST = 1;
    private LinearLayout guidelineContainer;
    private TextView okayTextView;
    private String firstTime;
    private SharedPreferences sharedPreferences;
    private QRScannerActivity zbar;
    private int resultActivityCode;
    private HorizontalScrollView horizontalScrollView;

    ArrayList<LinearLayout> linearLayoutArrayList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context=this;

        setContentView(R.layout.irankish_festival_layout);

        okayTextView=(TextView) findViewById(R.id.okay_text_view);
        guidelineContainer=(LinearLayout) findViewById(R.id.guideline_container);
        fragmentViewPager=(CustomViewPager)findViewById(R.id.fragment_view_pager);
        fragmentViewPager.setPagingEnabled(true);
        // Adapter order fixes page indexes: FestivalFragment1 is page 0 and FestivalFragment2 is
        // page 1, matching the title switch in onPageScrolled.
        setupViewPager(fragmentViewPager);

        customTextView=(CustomTextView) findViewById(R.id.festival_title);

        ikLogo=(ImageView) findViewById(R.id.ik_logo);
        festivalLogo=(ImageView) findViewById(R.id.festival_logo);
        animation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_in_bottom);
        fragmentViewPager.setAnimation(animation);

        // setTransitionName exists only from API 21, so older devices get no transition names and
        // the views keep their plain layout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){

            ikLogo.setTransitionName("put_logo");
            customTextView.setTransitionName("title");
            festivalLogo.setTransitionName("logo");
        }

        // GONE rather than INVISIBLE removes the overlay from layout as well as from view.
        okayTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guidelineContainer.setVisibility(View.GONE);
            }
        });
        // Started after every view is bound, because onPostExecute touches okayTextView on
        // completion.
        AsyncActiveServicesService asyncActiveServicesService = new AsyncActiveServicesService();
        asyncActiveServicesService.execute();
    }

    /**
     * Pages are added in this order, so any new page gets the next index and needs its own case in
     * the title switch.
     */
    private void setupViewPager(ViewPager viewPager) {
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        FestivalFragment1 festivalFragment1= new FestivalFragment1();
        adapter.addFragment(festivalFragment1, "FestivalFragment1");
        FestivalFragment2 festivalFragment2= new FestivalFragment2();
        adapter.addFragment(festivalFragment2, "FestivalFragment2");



        fragmentViewPager.setAdapter(adapter);
        fragmentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // position is the leftmost visible page, so the title changes during a drag, not only
                // when the page settles. For example, dragging from page 1 back toward page 0
                // switches to first_image as soon as page 0 starts to show.
                switch (position){
                    case 0:
                        customTextView.setText(getString(R.string.first_image));
                        break;
                    case 1:
                        customTextView.setText(getString(R.string.second_image));
                        break;
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the UI thread, so only
     * onPostExecute may change views.
     */
    private class AsyncActiveServicesService extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {

            // Stays null if the constructor throws one of the crypto exceptions below. The
            // getStatus call then throws, and the second catch sets the response to null.
            ActiveServicesService activeServicesService = null;
            try {
                activeServicesService = new ActiveServicesService(context);
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            // Exceptions from either block are printed. A failed fetch leaves the static response
            // null, so onPostExecute does not act on an earlier fetch's status.
            try {
                Invariants.activeServicesResponse =  activeServicesService.getStatus();
            } catch (Exception e) {
                e.printStackTrace();
                Invariants.activeServicesResponse = null;
            }
            // The result travels through Invariants.activeServicesResponse, so the String result
            // is always null and onPostExecute ignores it.
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(String result) {
            // hideWaiter does nothing when no waiter dialog was ever created.
            hideWaiter();
            if (Invariants.activeServicesResponse != null && Invariants.activeServicesResponse.getErrorModel() == null) {
                // Reached only with a response that has no error model. Any value other than the
                // exact string "true" leaves the okay button as the layout set it.
                if(Invariants.activeServicesResponse.getFestivalStatus().equals("true")) {
                    okayTextView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
