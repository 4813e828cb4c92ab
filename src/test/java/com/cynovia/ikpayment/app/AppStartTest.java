/*
 * Checks where a launch from the splash screen ends. AppRun starts the splash activity and follows
 * each activity it starts until none is started. On a first run the chain stops at mobile number
 * registration. Once AppRun has registered a number and reached MainActivity, a second launch from
 * the splash screen lands on MainActivity.
 */
package com.cynovia.ikpayment.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.cynovia.ikpayment.app.Activity.MainActivity;
import com.cynovia.ikpayment.app.Activity.RegisterMobileNumberActivity;
import com.cynovia.ikpayment.app.Activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppRun.server();
    }

    @Test
    public void firstRunLandsOnRegistration() throws Exception {
        assertEquals(RegisterMobileNumberActivity.class,
                AppRun.follow(AppRun.start(new Intent(context, SplashActivity.class))).getClass());
    }

    @Test
    public void registeredRunLandsOnMain() throws Exception {
        AppRun.registerAndOpenMain("09121234567").finish();
        assertEquals(MainActivity.class,
                AppRun.follow(AppRun.start(new Intent(context, SplashActivity.class))).getClass());
    }
}
