/*
 * Login screen of the library: it takes a mobile number and country code, registers them with the
 * server, and on success opens OTPActivity with the values the request used. At creation it makes
 * itself the application's registration listener, so the reply reaches onSuccessfulRegister or
 * onFailureRegister, and it works out the network operator codes and the SMS Retriever app hash
 * once. The send button is hidden while a request is pending and shown again on failure.
 */
package sun.way2online.way2verify.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.google.android.gms.auth.api.phone.SmsRetriever;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import sun.way2online.way2verify.Listeners.RegisterListener;
import sun.way2online.way2verify.Network.Way2VerifyUrlDisplay;
import sun.way2online.way2verify.R;
import sun.way2online.way2verify.Utility.Base64;
import sun.way2online.way2verify.Utility.Display;
import sun.way2online.way2verify.Utility.Utils;
import sun.way2online.way2verify.Way2VerifyLib;

public class LoginActivity extends AppCompatActivity implements RegisterListener {
    Way2VerifyLib con;
    EditText mIso_et, mMobileNum_et;
    Button mSend;
    String mno, iso, sig, mcc = "", mnc = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        con = (Way2VerifyLib) this.getApplicationContext();
        // A later LoginActivity replaces this one as the target of registration replies, which is
        // how the tests reach a freshly created screen.
        con.setRegisterListenerContext(LoginActivity.this);
        Utils.checkSystemWindowPermission(this, this);

        mIso_et = findViewById(R.id.country_code);
        mMobileNum_et = findViewById(R.id.mobile_number);
        mSend = findViewById(R.id.send);

        // When opened with an Edit extra, the number saved by the last registration is put back in
        // the field.
        if (getIntent().getStringExtra("Edit") != null) {
            mMobileNum_et.setText(con.getWay2VerifySession().getUserPhoneNum());
        }

        String operator = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getNetworkOperator();
        // The operator string is MCC followed by MNC: 310260 splits into 310 and 260, while a
        // string of three characters or fewer leaves both empty.
        if (operator != null && operator.length() > 3) {
            mcc = operator.substring(0, 3);
            mnc = operator.substring(3);
        }
        sig = getAppSignature();

        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mno = mMobileNum_et.getText().toString().trim();
                iso = mIso_et.getText().toString().trim();
                if (TextUtils.isEmpty(mno)) {
                    Display.DisplayToastMust(LoginActivity.this, "Mobile Number Required");
                } else if (con.detector.isConnectingToInternet()) {
                    registrationToWay2Social();
                } else {
                    Display.DisplayToastMust(LoginActivity.this, "Internet not available");
                }
            }
        });
    }

    /**
     * The number and the SMS verification type are saved first, so later screens read them from
     * the session; the SMS Retriever starts listening before the request that makes the server
     * send the SMS.
     */
    private void registrationToWay2Social() {
        con.getWay2VerifySession().setUserPhoneNum(mno);
        con.getWay2VerifySession().setVT(Utils.sms);
        SmsRetriever.getClient(LoginActivity.this).startSmsRetriever();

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

            Display.DisplayLogI("VerifyDebug", "REGISTRATION Request " + params.toString());
            // The parameters travel as encrypted text appended to the GET URL; the reply is tagged
            // with registration_url_methodname.
            con.requester.StringRequester(Way2VerifyUrlDisplay.registration_url + Utils.enCrypt(params), Request.Method.GET, this.getClass().getCanonicalName(), Way2VerifyUrlDisplay.registration_url_methodname, null, null);
            // Hidden only once the request is queued; if building it throws, the button stays
            // visible for another try.
            mSend.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The app hash that SMS Retriever messages end with; empty when the package has no signature. */
    private String getAppSignature() {
        try {
            Signature[] signatures = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            String appInfo = getPackageName() + " " + signatures[0].toCharsString();
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(appInfo.getBytes(StandardCharsets.UTF_8));
            // Nine digest bytes encode to exactly twelve Base64 characters without padding, and
            // the first eleven are kept, the length of an SMS Retriever app hash.
            return Base64.byteArrayToBase64(hash, 0, 9).substring(0, 11);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onSuccessfulRegister() {
        Intent i = new Intent(LoginActivity.this, OTPActivity.class);
        i.putExtra("mno", mno);
        i.putExtra("iso", iso);
        i.putExtra("sig", sig);
        i.putExtra("mcc", mcc);
        i.putExtra("mnc", mnc);
        startActivity(i);
        // Finishing keeps Back on the OTP screen from returning here; OTPActivity gets the request
        // values through the extras.
        finish();
    }

    @Override
    public void onFailureRegister(String title) {
        Display.DisplayToastMust(LoginActivity.this, title);
        mSend.setVisibility(View.VISIBLE);
    }
}
