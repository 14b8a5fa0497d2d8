/*
 * Shows the one-time-code screen for the number passed in the launching intent and runs a
 * 30-second countdown. From there the user can ask for the code again by SMS or by voice call, or
 * submit it. Each request is built as JSON, passed through Utils.enCrypt, appended to a URL and
 * sent through the application's shared requester, tagged resend_Request, call_Request or
 * verification_Request. Verification answers come back through the VerificationListner methods,
 * because onCreate registers this activity with the application. A code obtained elsewhere can be
 * handed in through instance() and otp(), which submits it after one second.
 */
package sun.way2online.way2verify.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

import sun.way2online.way2verify.Listeners.VerificationListner;
import sun.way2online.way2verify.Listeners.Way2LoginCallbacks;
import sun.way2online.way2verify.Network.Way2VerifyUrlDisplay;
import sun.way2online.way2verify.R;
import sun.way2online.way2verify.Utility.Display;
import sun.way2online.way2verify.Utility.Utils;
import sun.way2online.way2verify.Views.OtpView;
import sun.way2online.way2verify.Way2VerifyLib;

public class OTPActivity extends AppCompatActivity implements VerificationListner {
    private OtpView mOtpView;
    private TextView textview_timer;
    Way2VerifyLib con;
    Button submit;
    Handler handler = new Handler();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static handle to the started screen. It is set in onStart and cleared in onDestroy only if
     * it still points at this instance, so an older instance being destroyed does not wipe a newer
     * one.
     */
    private static OTPActivity inst;
    private String mParam1;
    private String mParam2;
    TextView mMobileNum_tv, mResendOTP_tv, mEdit_tv, mCallOTP_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();

        // getSupportActionBar returns null when the theme has no action bar; the catch keeps that
        // from stopping onCreate.
        try {
            getSupportActionBar().hide();
        } catch(Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.fragment_ot);

        // The cast requires the app's Application class to be Way2VerifyLib. Registering here is
        // what routes verification answers to onSuccessfulVerification and onFailureVerificaton;
        // only the last registered listener is kept.
        con = (Way2VerifyLib) this.getApplicationContext();
        con.setVerificationListnerContext(OTPActivity.this);

        submit = findViewById(R.id.submit);
        mMobileNum_tv = findViewById(R.id.mobileNum);
        mResendOTP_tv = findViewById(R.id.resend_otp_tv);
        mCallOTP_tv = findViewById(R.id.call_otp_tv);
        mEdit_tv = findViewById(R.id.edit_tv);
        textview_timer = findViewById(R.id.textview_timer);
        mOtpView = findViewById(R.id.otp_view);

        // The extras are read once and captured by the click listeners below. A missing extra is
        // null: it shows as the text null in the label and is dropped from the request, because
        // JSONObject.put with a null value removes the key.
        final String mno = intent.getStringExtra("mno");
        final String iso = intent.getStringExtra("iso");
        final String sig = intent.getStringExtra("sig");
        final String mcc = intent.getStringExtra("mcc");
        final String mnc = intent.getStringExtra("mnc");

        // The label is built as + then iso, a space, then mno; for example iso 44 and mno 1234
        // display as +44 1234.
        mMobileNum_tv.setText("+" + iso + " " + mno);

        // Counts down 30 s in 1 s ticks and shows the whole seconds left, zero-padded to two
        // digits: 9400 ms left shows 09. The field is used by onFinish, otp and onDestroy to stop
        // it.
        timer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                textview_timer.setText(String.format("%02d", millisUntilFinished / 1000));
            }

            public void onFinish() {
                textview_timer.setText("00");
                if (timer != null) {
                    timer.cancel();
                }
            }
        };
        timer.start();


        // Goes back to LoginActivity with an Edit extra so the number can be changed, and closes
        // this screen; onDestroy then cancels the countdown.
        mEdit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(OTPActivity.this, LoginActivity.class);
                i.putExtra("Edit", "Edit");
                startActivity(i);
                finish();
            }
        });

        mResendOTP_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The channel is recorded before the connectivity check, so even an offline tap
                // changes the VT that a later verification request reports.
                con.getWay2VerifySession().setVT("sms");
                if (con.detector.isConnectingToInternet()) {
                    // The resend request carries session identifiers plus the intent's number,
                    // country, signature and network codes. It is sent as a GET whose URL ends in
                    // the encrypted JSON, and onTaskfinished1 only logs the answer to the
                    // resend_Request tag.
                    JSONObject params = new JSONObject();
                    try {
                        params.put("MID", con.getWay2VerifySession().getMID());
                        params.put("MNO", mno);
                        params.put("EID", con.getWay2VerifySession().getEmailID());
                        params.put("APPTOKEN", con.getWay2VerifySession().getAff_token());
                        params.put("APPNAME", con.getWay2VerifySession().getUserPackageName());
                        params.put("ADDID", con.getWay2VerifySession().getADID());
                        params.put("ISOCODE", iso);
                        params.put("SIG", sig);
                        params.put("SID", con.getWay2VerifySession().getSID());
                        params.put("UID", con.getWay2VerifySession().getUID());
                        params.put("MNC", mnc);
                        params.put("MCC", mcc);
                        params.put("TK", con.getWay2VerifySession().getUserToken());

                        Display.DisplayLogI("VerifyDebug", "RESEND Request " + params.toString());
                        Display.DisplayLogI("VerifyDebug", "RESEND str " + Utils.enCrypt(params));
                        con.requester.StringRequester(Way2VerifyUrlDisplay.resend_url + Utils.enCrypt(params), Request.Method.GET, this.getClass().getCanonicalName(), "resend_Request", null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        JSONObject errobj = new JSONObject();

                        try {
                            errobj.put("error", e != null ? e.getMessage() : "Unknown message Exception");
                        } catch (JSONException e1) {
                            if (e1 != null)

                                e1.printStackTrace();
                        }

                    }

                    // Starts the Play services SMS Retriever so that a matching incoming SMS can
                    // be picked up. The two listeners only log whether listening began; the
                    // message itself does not arrive through them.
                    SmsRetrieverClient client = SmsRetriever.getClient(OTPActivity.this /* context */);
                    Task<Void> task = client.startSmsRetriever();
                    task.addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Display.DisplayLogD("SmsDebug", "onSuccess");
                        }
                    });

                    task.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Display.DisplayLogD("SmsDebug", "onFailure");
                        }
                    });

                } else {
                    Display.DisplayToastMust(OTPActivity.this, "Internet not available");
                }
            }
        });

        mCallOTP_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the voice-call channel, again before the connectivity check.
                con.getWay2VerifySession().setVT("call");

                if (con.detector.isConnectingToInternet()) {
                    // The call request carries fewer fields than the resend one: no email,
                    // advertising ID, signature or network codes.
                    JSONObject params = new JSONObject();
                    try {
                        params.put("MID", con.getWay2VerifySession().getMID());
                        params.put("MNO", mno);
                        params.put("APPTOKEN", con.getWay2VerifySession().getAff_token());
                        params.put("APPNAME", con.getWay2VerifySession().getUserPackageName());
                        params.put("SID", con.getWay2VerifySession().getSID());
                        params.put("UID", con.getWay2VerifySession().getUID());
                        params.put("TK", con.getWay2VerifySession().getUserToken());
                        params.put("ISOCODE", iso);

                        Display.DisplayLogI("VerifyDebug", "CALL Request " + params.toString());
                        Display.DisplayLogI("VerifyDebug", "CALL str " + Utils.enCrypt(params));
                        con.requester.StringRequester(Way2VerifyUrlDisplay.call_url + Utils.enCrypt(params), Request.Method.GET, this.getClass().getCanonicalName(), "call_Request", null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        JSONObject errobj = new JSONObject();

                        try {
                            errobj.put("error", e != null ? e.getMessage() : "Unknown message Exception");
                        } catch (JSONException e1) {
                            if (e1 != null)

                                e1.printStackTrace();
                        }

                    }
                } else {
                    Display.DisplayToastMust(OTPActivity.this, "Internet not available");
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty. Hiding the button after sending blocks a
                // second submit until onFailureVerificaton shows it again.
                if (!TextUtils.isEmpty(mOtpView.getOTP().trim())) {
                    verificationToWay2SocialNew(OTPActivity.this, mOtpView.getOTP().trim());
                    submit.setVisibility(View.GONE);
                } else {
                    Toast.makeText(OTPActivity.this, "OTP Required", Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    private CountDownTimer audioUpdateTimer;
    CountDownTimer timer;

    /**
     * Lets other code reach the started screen to call otp. It returns null before onStart or
     * after onDestroy.
     */
    public static OTPActivity instance() {
        return inst;
    }

    /**
     * Called when a verification_Request answer has MESSAGE success. It records the login, tells
     * the host app, then closes the screen. The context given to Way2VerifyLib.initialize must be
     * set and must implement Way2LoginCallbacks, or the cast fails.
     */
    @Override
    public void onSuccessfulVerification() {
        Display.DisplayLogD("VerifyDebug", " OTPActivity onSuccessfulVerification");
        con.getWay2VerifySession().setLoginSuccess(true);
        ((Way2LoginCallbacks) con.getUserContext()).onLoginSuccess();

        finish();
    }

    /**
     * Reached for a failed verification. It is also reached for any _cd 0 or null response while
     * this activity is the registered listener, whatever request that response answered. Submit is
     * shown again so the user can retry.
     */
    @Override
    public void onFailureVerificaton(String message) {
        submit.setVisibility(View.VISIBLE);
        Display.DisplayLogD("VerifyDebug", " OTPActivity onFailureVerificaton");
        con.getWay2VerifySession().setLoginSuccess(false);
        ((Way2LoginCallbacks) con.getUserContext()).onLoginFailure();
    }

    /**
     * Builds the request from the session rather than the intent. The phone number is the
     * session's stored number, and VT is whichever channel resend or call last recorded. The
     * entered code goes in VCD, and the answer is matched by the verification_Request tag.
     */
    public void verificationToWay2SocialNew(Context _cnt, String code) {
        if (con.detector.isConnectingToInternet()) {
            Display.DisplayLogI("DeviceDebug", "sendRegistrationToServer session.getIsFirstLogin() " + con.getWay2VerifySession().getIsFirstLogin());

            JSONObject params = new JSONObject();
            try {
                params.put("MID", con.getWay2VerifySession().getMID());
                params.put("MNO", con.getWay2VerifySession().getUserPhoneNum());
                params.put("VCD", code);
                params.put("TK", con.getWay2VerifySession().getUserToken());
                params.put("APPTOKEN", con.getWay2VerifySession().getAff_token());
                params.put("APPNAME", con.getWay2VerifySession().getUserPackageName());
                params.put("SID", con.getWay2VerifySession().getSID());
                params.put("UID", con.getWay2VerifySession().getUID());
                params.put("VT", con.getWay2VerifySession().getVT());

                Display.DisplayLogI("VerifyDebug", "Verification Request" + params.toString());
                Display.DisplayLogI("VerifyDebug", "verification str " + Utils.enCrypt(params));
                con.requester.StringRequester(Way2VerifyUrlDisplay.verification_url + Utils.enCrypt(params), Request.Method.GET, this.getClass().getCanonicalName(), "verification_Request", null, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Display.DisplayToastMust(OTPActivity.this, "Internet not available");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        inst = this;
    }

    /**
     * Cancelling stops further ticks from writing to the views once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        if (inst == this) {
            inst = null;
        }
        super.onDestroy();
    }

    /**
     * Fills in a code received from outside, stops the countdown, and after one second submits it
     * the same way the submit button does. The delay uses a new Handler bound to the calling
     * thread's Looper, so this must be called on a thread that has one, normally the main thread.
     */
    public void otp(String s) {
        mOtpView.setOTP(s);

        if (timer != null) {
            timer.cancel();
        }


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view is read again when the delay ends, so any edit made during that second
                // is what gets sent. An empty result shows the OTP Required toast instead.
                if (!TextUtils.isEmpty(mOtpView.getOTP().trim())) {
                    verificationToWay2SocialNew(OTPActivity.this, mOtpView.getOTP().trim());
                    submit.setVisibility(View.GONE);

                } else {
                    Toast.makeText(OTPActivity.this, "OTP Required", Toast.LENGTH_SHORT).show();
                }
            }
        }, 1 * 1000); // wait for 1 second
    }
}
