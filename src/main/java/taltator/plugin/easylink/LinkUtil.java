/*
 * Static helpers for the EasyLink module: a cached LinkWifiManager for Wi-Fi state and SSID, quote
 * removal from the SSID, a location check, and a dialog that opens location settings. toOpenGps
 * starts the settings screen with PRIVATE_CODE, and EasyLink.onActivityResult matches that code to
 * read the Wi-Fi name again.
 */
package taltator.plugin.easylink;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class LinkUtil {
    /**
     * EasyLink.onActivityResult reads this same field, so changing it here changes both sides.
     */
    public static int PRIVATE_CODE = 1315;
    /**
     * Built from the first context passed in and reused for every later call, whatever context
     * that call passes.
     */
    private static LinkWifiManager mWifiManager;

    public static LinkWifiManager getWiFiManagerInstance(Context context) {
        try {
            if (mWifiManager == null) {
                mWifiManager = new LinkWifiManager(context);
            }
            return mWifiManager;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null only when the constructor threw; isWifiConnected and getCurrentSSID then throw
        // NullPointerException, which the try blocks in EasyLink catch.
        return null;
    }
    public static boolean isWifiConnected(Context context) {
        return getWiFiManagerInstance(context).isWifiConnected();
    }
    public static String getCurrentSSID(Context context) {
        return getWiFiManagerInstance(context).getCurrentSSID();
    }
    public static String replaceSlash(String wifiName) {
        if (TextUtils.isEmpty(wifiName)) {
            return wifiName;
        }
        // Removes every double-quote character; Android reports SSIDs wrapped in quotes, so
        // "\"Home\"" becomes Home.
        return wifiName.replace("\"", "");
    }
    public static boolean isGpsOpen(Context activity) {
        try {
            // Only Android 9 and later need the GPS provider here; older versions count as open,
            // and any exception counts as closed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                LocationManager locationManager
                        = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                if (isGpsProvider) {
                    return true;
                }else {
                    return false;
                }
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 跳转打开手机GPS
     * @param context
     */
    public static void toOpenGps(final Context context) {
        try {
            // The context must be able to host a dialog, such as an Activity; otherwise show
            // throws and the exception is only printed.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle("提示");
            builder.setMessage("您好,Android9.0版本以上的手机需要开启GPS才可以配置网络");
            builder.setPositiveButton("确定开启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // With a context that is not an Activity the button does nothing, so no result
                    // ever reaches onActivityResult.
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, PRIVATE_CODE);
                    }
                }
            });
            // Cancelling sends nothing, so the JS callback waiting on the Wi-Fi name gets no
            // answer.
            builder.setNegativeButton("取消开启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
