/*
 * Plays the launch animation and then sends the user to RegisterMobileNumberActivity or
 * MainActivity. Three layers slide in with growing durations; when the middle layer finishes, the
 * logo and the text fade in together. When the text fade ends, the isGetCode entry in the
 * PutSharedPrePreference file decides where to go, and the splash finishes so it is not left on
 * the back stack.
 */
package com.cynovia.ikpayment.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovia.ikpayment.app.R;

public class SplashActivity extends ParentActivity {

    private ImageView logoImageView;
    private LinearLayout layer1;
    private LinearLayout layer2;
    private LinearLayout layer3;
    private Context context;
    private TextView payaneTextView;

    private Runnable runnable;
    private Handler handler;

    private int secondsDelayed = 6;

    /**
     * The same key that RegisterMobileNumberActivity writes after a code is verified.
     */
    private String IS_GET_CODE = "isGetCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.white));
        getWindow().setBackgroundDrawable(colorDrawable);
        setContentView(R.layout.splash_activity_layout);
        context = this;

        layer1 = (LinearLayout) findViewById(R.id.layer_1);
        layer2 = (LinearLayout) findViewById(R.id.layer_2);
        layer3 = (LinearLayout) findViewById(R.id.layer_3);
        logoImageView = (ImageView) findViewById(R.id.splash_app_logo);
        payaneTextView = (TextView) findViewById(R.id.payaneh_text_view);

        // The layers share one slide animation and differ only in duration (1300, 1600 and 1900
        // ms), so they settle one after another.
        Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.uping_meduim);
        animation1.setDuration(1300);
        animation1.setInterpolator(new DecelerateInterpolator());
        layer1.setAnimation(animation1);

        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.uping_meduim);
        animation2.setDuration(1600);
        animation2.setInterpolator(new DecelerateInterpolator());
        // Only the middle layer's end starts the next stage, about 1600 ms in, while the third
        // layer may still be moving.
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The logo and the text each fade in over 900 ms; only the text's animation has a
                // listener, and that listener does the navigation.
                Animation animation4 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                animation4.setDuration(900);
                logoImageView.setAnimation(animation4);
                logoImageView.setVisibility(View.VISIBLE);

                Animation animation5 = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                animation5.setDuration(900);
                animation5.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        SharedPreferences sharedPreferences = getSharedPreferences("PutSharedPrePreference", Context.MODE_PRIVATE);
                        // Only whether the key exists is checked, not its value; with no entry the
                        // user has not verified a code and is sent to registration.
                        if (!sharedPreferences.contains(IS_GET_CODE)) {
                            startActivity(new Intent(SplashActivity.this, RegisterMobileNumberActivity.class));
                            finish();

                        } else {
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            // Each branch calls finish(), so pressing back from the next screen
                            // does not return to the splash.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                payaneTextView.setAnimation(animation5);
                payaneTextView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layer2.setAnimation(animation2);

        Animation animation3 = AnimationUtils.loadAnimation(this, R.anim.uping_meduim);
        animation3.setDuration(1900);
        animation3.setInterpolator(new DecelerateInterpolator());
        layer3.setAnimation(animation3);
    }
}
