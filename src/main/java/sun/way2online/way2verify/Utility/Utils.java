/*
 * Static helpers for a verification flow. They ask for the system-window permission along
 * ROM-specific paths, check runtime permissions, label the network type via NetworkDetector and
 * read a last known location. They also check whether a package is installed, pack strings as gzip
 * plus Base64, and DES-encrypt JSON payloads. The helpers share no state apart from the public
 * fields.
 */
package sun.way2online.way2verify.Utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import sun.way2online.way2verify.Network.NetworkDetector;

public class Utils {

    public static final String sms = "sms";
    public static final String call = "call";
    public static String lib_version_name = "0.0.2";


    /**
     * Picks a path by ROM. On MIUI it checks permission 51 and finishes the given activity if it
     * is still missing. On Meizu both 62 and 51 must pass, and because of && a failure on 62 skips
     * the 51 check. Elsewhere it defers to commonCheckPermission.
     */
    public static boolean checkSystemWindowPermission(final Context context, Activity act) {
        boolean result = true;
        if (RomUtils.checkIsMiuiRom()) {
            if (!Utils.miuiCheckPermission(context, 51)) {
                Display.DisplayLogD("Rama", "calling finish from utils");
                act.finish();
                result = false;
            }
        } else if (RomUtils.checkIsMeizuRom()) {
            if (!(Utils.meizuCheckPermission(context, 62) &&
                    Utils.meizuCheckPermission(context, 51))) {
                result = false;
            }
        } else {
            result = Utils.commonCheckPermission(context);
        }
        return result;
    }


    /**
     * Returns true in every case; on Android M and later it only starts the runtime request, with
     * request code 0, when the account or phone-state permission is missing. That request needs
     * cntxt to be an Activity, since it is cast to one.
     */
    public static boolean commonCheckPermission(Context cntxt) {
        Display.DisplayLogD("Rama", "commonCheckPermission");
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.GET_ACCOUNTS,
                    Manifest.permission.READ_PHONE_STATE};
            int PERMISSION_ALL = 0;
            if (!Utils.hasPermissions(cntxt, permissions)) {
                ActivityCompat.requestPermissions((Activity) cntxt, permissions, PERMISSION_ALL);
            }
            else
                Display.DisplayLogD("Srikanth", "is double great");
        } else {
            Display.DisplayLogD("Srikanth", "is great");
        }

        return result;
    }
    /**
     * Gives true below Android M or when context or permissions is null, and otherwise false at
     * the first permission not granted; an empty array gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        Display.DisplayLogD("Rama", "hasPermissions");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Tries to apply the permission only when the first check fails, then checks again and returns
     * that second result, so the answer reflects the state after the attempt.
     */
    private static boolean miuiCheckPermission(Context context, int permissionNumber) {

        Display.DisplayLogD("Rama", "miuiCheckPermission");
        if (!MiuiUtils.checkFloatWindowPermission(context, permissionNumber))
            MiuiUtils.applyMiuiPermission(context);

        return MiuiUtils.checkFloatWindowPermission(context, permissionNumber);
    }

    /**
     * Follows the same check, apply and recheck sequence as the MIUI helper, using MeizuUtils.
     */
    private static boolean meizuCheckPermission(Context context, int permissionNumber) {
        Display.DisplayLogD("Rama", "meizuCheckPermission");
        if (!MeizuUtils.checkFloatWindowPermission(context, permissionNumber))
            MeizuUtils.applyPermission(context);

        return MeizuUtils.checkFloatWindowPermission(context, permissionNumber);
    }


    /**
     * Turns NetworkDetector's code into a label; for example, 3 gives "3G". Code 0 logs "No
     * network" yet still returns "Unknown", as does 5.
     */
    public static String getNetworkType(Context cntxt) {
        NetworkDetector networkDetector = new NetworkDetector(cntxt);
        int Itype = networkDetector.getNetworkType();
        String type = "Unknown";
        if (Itype == 0) {
            Display.DisplayLogD("Network", "No network");
        } else if (Itype >= 1 && Itype <= 5) {
            if (Itype == 1) {
                type = "WIFI";
            } else if (Itype == 2) {
                type = "2G";
            } else if (Itype == 3) {
                type = "3G";
            } else if (Itype == 4) {
                type = "4G";
            } else {
                type = "Unknown";
            }
        }

        return type;
    }

    /**
     * Returns a two-slot array holding latitude then longitude as decimal strings, taken from the
     * first enabled provider that has a last known fix. Without fine-location permission, or with
     * no fix, both slots stay null. No new fix is requested.
     */
    public static String[] getCurrentLocation(Context cntxt) {
        String[] location = new String[2];
        String ln = "", lt = "";
        if (ContextCompat.checkSelfPermission(cntxt, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager) cntxt.getSystemService(Context.LOCATION_SERVICE);
            List<String> prs = lm.getProviders(true);
            Location loc = null;

            for (String pr : prs) {
                loc = lm.getLastKnownLocation(pr);
                if (loc != null) {
                    location[0] = loc.getLatitude() + "";
                    location[1] = loc.getLongitude() + "";
                    break;
                }
            }
        }
        return location;
    }

    public static boolean appExistsInMobile(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // GET_ACTIVITIES is only a flag on the lookup; existence alone decides the result.
            pm.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String compressString(String srcTxt) throws IOException {
        ByteArrayOutputStream rstBao = new ByteArrayOutputStream();
        GZIPOutputStream zos = new GZIPOutputStream(rstBao);
        // getBytes() uses the platform default charset, and uncompressString decodes with
        // IOUtils.toString's default, so both ends must share it.
        zos.write(srcTxt.getBytes());
        // Closing the gzip stream before toByteArray writes the remaining compressed data and
        // trailer; reading rstBao earlier would give an incomplete stream.
        IOUtils.closeQuietly(zos);

        byte[] bytes = rstBao.toByteArray();
        return Base64.byteArrayToBase64(bytes, 0, bytes.length);
    }

    public static String uncompressString(String zippedBase64Str) throws IOException {
        String result = null;
        byte[] bytes = Base64.base64ToByteArray(zippedBase64Str);

        GZIPInputStream zi = null;
        try {
            zi = new GZIPInputStream(new ByteArrayInputStream(bytes));
            result = IOUtils.toString(zi);
        } finally {
            // closeQuietly accepts a null stream, so this also runs when the GZIPInputStream
            // constructor throws on bad data.
            IOUtils.closeQuietly(zi);
        }
        return result;
    }

    /**
     * Encrypts the JSON's string form with DES through EncryptDecrypt, strips newlines from the
     * result, and returns null if encryption fails.
     */
    public static String enCrypt(JSONObject objString)  {
        String message = objString.toString();
        String enc = null;
        try {
            EncryptDecrypt desEncrypter = new EncryptDecrypt("DES", "YOUR_DES_KEY");
            enc = desEncrypter.encrypt(message);
            enc = enc.replaceAll("\n", "");
        } catch (EncryptDecrypt.EncryptionException e) {
            e.printStackTrace();
        }
        return enc;
    }

}
