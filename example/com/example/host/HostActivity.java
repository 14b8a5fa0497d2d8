/*
 * Minimal host: its content is one login button, and initialize is called after the content is
 * set, which the tests show requesting the login screen at once. Each login callback records its
 * name in result and toasts the outcome.
 */
package com.example.host;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import sun.way2online.way2verify.Listeners.Way2LoginCallbacks;
import sun.way2online.way2verify.Views.Way2LoginButtonn;
import sun.way2online.way2verify.Way2VerifyLib;

/** An app that hosts the library: it shows the login button and asks for the number's verification at start. */
public class HostActivity extends Activity implements Way2LoginCallbacks {
    public static final String AFFILIATE_TOKEN = "example-affiliate-token";
    /**
     * Name of the last callback that ran, or null; Phone.submitCode clears it before each
     * submission and waits for it to be set.
     */
    public String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Way2LoginButtonn button = new Way2LoginButtonn(this);
        button.setText("Login with mobile number");
        setContentView(button);
        Way2VerifyLib.initialize(this, AFFILIATE_TOKEN, getPackageName());
    }

    @Override
    public void onLoginSuccess() {
        result = "onLoginSuccess";
        Toast.makeText(this, "Number verified", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoginFailure() {
        result = "onLoginFailure";
        Toast.makeText(this, "Number not verified", Toast.LENGTH_SHORT).show();
    }
}
