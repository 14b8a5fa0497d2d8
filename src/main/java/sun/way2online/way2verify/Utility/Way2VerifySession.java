/*
 * Wraps one private SharedPreferences file that keeps identifiers, tokens, flags and counters for
 * the verification flow, each under a fixed key. The constructor makes a single editor that every
 * setter reuses. Each setter commits at once, so the value is written before it returns. String
 * getters default to an empty string. A comma-joined list of network tasks supports add, remove,
 * replace and read, and the accounts list is the one value kept only in memory.
 */
package sun.way2online.way2verify.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class Way2VerifySession {
    SharedPreferences pref;

    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "dropxV2";

    /**
     * Key names are public so other code can read the same preferences; NETWORK_ENABLE_TASKS stays
     * private to the task-list helpers.
     */
    public static final String KEY_EID = "EID";
    public static final String KEY_VT = "VT";
    public static final String KEY_MID = "MID";
    public static final String KEY_SID = "SID";
    public static final String KEY_UID = "UID";
    public static final String ISFIRST = "isfirstlogin";
    private static final String NETWORK_ENABLE_TASKS = "network_tasks";
    public static final String ADS_COUNT = "ads_count";
    public static final String USER_PHONE_NO = "user_phone_no";
    public static final String USER_PACKAGE_NAME = "user_package_name";
    public static final String AFF_TOKEN = "aff_token";
    public static final String AD_ID = "ad_id";
    public static final String USER_TOKEN = "user_token";
    public static final String LoginSuccess = "login_success";
    /**
     * Held only in this object, never written to preferences, and null until setAccounts is
     * called.
     */
    private ArrayList<String> accounts;

    public Way2VerifySession(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setEmailID(String eid) {
        editor.putString(KEY_EID, eid);
        editor.commit();
    }

    public String getEmailID() {
        return pref.getString(KEY_EID, "");
    }

    public void setVT(String vt) {
        editor.putString(KEY_VT, vt);
        editor.commit();
    }

    public String getVT() {
        return pref.getString(KEY_VT, "");
    }

    public void setMID(String mid) {
        editor.putString(KEY_MID, mid);
        editor.commit();
    }

    public String getMID() {
        return pref.getString(KEY_MID, "");
    }

    public void setSID(String sid) {
        editor.putString(KEY_SID, sid);
        editor.commit();
    }

    public String getSID() {
        return pref.getString(KEY_SID, "");
    }

    public void setUID(String uid) {
        editor.putString(KEY_UID, uid);
        editor.commit();
    }

    public String getUID() {
        return pref.getString(KEY_UID, "");
    }


    /**
     * Uses the literal key, the same string as ISFIRST; the getter defaults to true, so a fresh
     * install reads as a first login.
     */
    public void setIsFirstLogin(boolean isFirstLogin) {
        editor.putBoolean("isfirstlogin", isFirstLogin);
        editor.commit();
    }

    public Boolean getIsFirstLogin() {
        return pref.getBoolean("isfirstlogin", true);
    }

    /**
     * Reads the stored list, appends task only if it is absent, and writes the list back. For
     * example, "a,b" plus "c" becomes "a,b,c", while adding "a" leaves it unchanged.
     * TextUtils.split gives an empty array for an empty string, so the first add stores just the
     * task. Task names must not contain commas, since they would split apart on the next read.
     */
    public void addNetworkEnableTask(String task) {

        String tasks = pref.getString(NETWORK_ENABLE_TASKS, "");
        ArrayList<String> li = new ArrayList<String>(Arrays.asList(TextUtils.split(tasks, ",")));
        if (!li.contains(task))
            li.add(task);
        editor.putString(NETWORK_ENABLE_TASKS, TextUtils.join(",", li));
        editor.commit();
    }

    /**
     * Removes one matching entry and rewrites the list; for example, removing "b" from "a,b,c"
     * stores "a,c", and a missing task leaves the list unchanged.
     */
    public void removeNetworkEnableTask(String task) {

        String tasks = pref.getString(NETWORK_ENABLE_TASKS, "");
        ArrayList<String> li = new ArrayList<String>(Arrays.asList(TextUtils.split(tasks, ",")));
        if (li.contains(task))
            li.remove(task);
        editor.putString(NETWORK_ENABLE_TASKS, TextUtils.join(",", li));
        editor.commit();
    }

    /**
     * Replaces the whole list with a comma-joined string built by the caller; unlike
     * addNetworkEnableTask, it does not drop duplicates.
     */
    public void setNetworkEnableTask(String tasks) {

        editor.putString(NETWORK_ENABLE_TASKS, tasks);
        editor.commit();
    }

    /**
     * Returns a fresh list on each call, empty when nothing is stored, so changes to it are not
     * saved.
     */
    public ArrayList<String> getNetworkEnableTasks() {
        String tasks = pref.getString(NETWORK_ENABLE_TASKS, "");
        ArrayList<String> li = new ArrayList<String>(Arrays.asList(TextUtils.split(tasks, ",")));

        return li;
    }

    public int getAdsCount() {
        return pref.getInt(ADS_COUNT, 0);
    }

    public void setAdsCount(int c) {
        editor.putInt(ADS_COUNT, c);
        editor.commit();
    }

    /**
     * Reads and then writes the counter, so starting from 0 the first call stores 1.
     */
    public void incrementAdsCount() {
        int c = getAdsCount() + 1;
        editor.putInt(ADS_COUNT, c);
        editor.commit();
    }

    public ArrayList<String> getAccounts() {
        return accounts;
    }

    public void setAccounts(ArrayList<String> accounts) {
        this.accounts = accounts;
    }
    public void setAff_Token(String aff_token) {
        editor.putString(AFF_TOKEN, aff_token);
        editor.commit();
    }

    public String getAff_token() {
        return pref.getString(AFF_TOKEN, "");
    }
    public void setUserPhoneNum(String phoneNum) {
        editor.putString(USER_PHONE_NO, phoneNum);
        editor.commit();
    }

    public String getUserPhoneNum() {
        return pref.getString(USER_PHONE_NO, "");
    }
    public void setUserPackageName(String packageName) {
        editor.putString(USER_PACKAGE_NAME, packageName);
        editor.commit();
    }

    public String getUserPackageName() {
        return pref.getString(USER_PACKAGE_NAME, "");
    }
    public void setUserToken(String token) {
        editor.putString(USER_TOKEN, token);
        editor.commit();
    }

    public String getUserToken() {
        return pref.getString(USER_TOKEN, "");
    }

    // ********** for save ad id to sp ******** //
    public void setADID(String adid) {
        editor.putString(AD_ID, adid);
        editor.commit();
    }

    public String getADID() {
        return pref.getString(AD_ID, "");
    }

    public void setLoginSuccess(boolean status) {
        editor.putBoolean(LoginSuccess, status);
        editor.commit();
    }
    /**
     * Defaults to false until setLoginSuccess(true) is stored.
     */
    public boolean getLoginSuccess() {
        return pref.getBoolean(LoginSuccess, false);
    }
}
