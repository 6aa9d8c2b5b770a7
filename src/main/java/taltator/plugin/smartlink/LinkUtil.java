/*
 * Static helpers around one shared LinkWifiManager and the GPS setting. The manager is created on
 * first use with the first context passed, and later calls reuse it whatever context they pass.
 * replaceSlash strips double quotes from an SSID. isGpsOpen reports the location state. toOpenGps
 * asks the user to open location settings, launching them with PRIVATE_CODE so a caller's
 * onActivityResult can recognize the return.
 */
package taltator.plugin.smartlink;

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
     * Created once and then kept. It holds the context from its first creation and the WifiInfo
     * captured at that time.
     */
    private static LinkWifiManager mWifiManager;

    public static int PRIVATE_CODE = 1315;//开启GPS权限的返回码

    /**
     * If the constructor throws, null is returned and the next call tries again.
     */
    public static LinkWifiManager getWiFiManagerInstance(Context context) {
        try {
            if (mWifiManager == null) {
                mWifiManager = new LinkWifiManager(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mWifiManager;
    }

    public static boolean isWifiConnected(Context context) {
        return getWiFiManagerInstance(context).isWifiConnected();
    }

    public static String getCurrentSSID(Context context) {
        return getWiFiManagerInstance(context).getCurrentSSID();
    }

    /**
     * Removes every double quote, not only an outer pair. For example, "Home" becomes Home. Null
     * or empty input is returned unchanged.
     */
    public static String replaceSlash(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return ssid;
        }
        return ssid.replace("\"", "");
    }

    public static boolean isGpsOpen(Context context) {
        try {
            // API 28 and above check the GPS provider, older levels return true. If the check
            // throws, the result is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (gps) {
                    return true;//GPS已经开启
                } else {
                    return false;//GPS没有开启
                }
            } else {
                return true;//Android 9.0以下版本,默认可以获取wifi名字
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void toOpenGps(final Context context) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle("提示");
            builder.setMessage("您好,Android9.0版本以上的手机需要开启GPS才可以配置网络");
            builder.setPositiveButton("确定开启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);//开启设置GPS界面
                    // startActivityForResult exists only on Activity. With any other context, the
                    // positive button just closes the dialog.
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, PRIVATE_CODE);
                    }
                }
            });
            // Cancel only closes the dialog. The caller waiting for a Wi-Fi name gets no further
            // answer from this path.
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
