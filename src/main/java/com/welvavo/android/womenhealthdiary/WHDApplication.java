/*
 * Application subclass that, once per process start, resets the shared pause and exit fields and
 * sets up ACRA crash reporting and Joda-Time's Android initialisation.
 */
package com.welvavo.android.womenhealthdiary;

import android.app.Application;
import android.util.Log;

import net.danlew.android.joda.JodaTimeAndroid;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formUri = "https://crash-reports.example/acrareport",
        formUriBasicAuthLogin = "YOUR_ACRA_LOGIN",
        formUriBasicAuthPassword = "YOUR_ACRA_PASSWORD")
public class WHDApplication extends Application {

    /**
     * Public mutable state that any component holding this Application can read or change.
     */
    public boolean mIsInterstitialAdShow = false;
    public long mLastPause;

    public boolean mExitApp;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("WHD", "Application onCreate");
        mLastPause = 0;
        mExitApp = false;

        Log.d("LeakCanary", "init");
        initACRA();

        //Init joda time
        JodaTimeAndroid.init(this);
    }

    private void initACRA() {
        try {
            // IllegalStateException and OutOfMemoryError from ACRA setup are swallowed, so a
            // reporting failure never stops the app from starting.
            ACRA.init(this);
        } catch (IllegalStateException ise) {

            //Ignore
        } catch (OutOfMemoryError OME) {

            //Ignore
        }
    }
}
