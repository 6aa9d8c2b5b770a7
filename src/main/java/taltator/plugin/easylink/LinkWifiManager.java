/*
 * Reads Wi-Fi details from Android's WifiManager and ConnectivityManager: the SSID, whether Wi-Fi
 * or any network is up, and the device and gateway IPv4 addresses as dotted strings. Each instance
 * keeps the Context, the WifiManager and a WifiInfo snapshot taken in the constructor. Every
 * method except getBaseSSID catches exceptions, prints the stack trace and returns a fallback ("",
 * false or -1). SSID lookups strip surrounding quotes and fall back to the Wi-Fi NetworkInfo extra
 * info when the SSID reads "<unknown ssid>".
 */
package taltator.plugin.easylink;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

public class LinkWifiManager {
    /**
     * Quotes are stripped only when SDK_INT is at least this value; on lower levels the SSID
     * passes through unchanged.
     */
    private static final int BUILD_VERSION_JELLYBEAN = 17;
    private Context mContext = null;
    private WifiInfo mWifiInfo = null;
    private WifiManager mWifiManager = null;


    public LinkWifiManager(Context context) {
        this.mContext = context;
        this.mWifiManager = (WifiManager) this.mContext.getSystemService(Context.WIFI_SERVICE);
        // The connection info is captured once here, so getBaseSSID and getCurrentIpAddressConnected
        // report the network as it was at construction, while getCurrentSSID and
        // getCurrentIpAddressConnectedInt (the address startLink hands on) query it again.
        this.mWifiInfo = this.mWifiManager.getConnectionInfo();
    }

    /**
     * Reads the constructor's snapshot, has no try/catch so failures reach the caller, treats only
     * "<unknown ssid>" (not "") as missing, and returns the extra info without stripping its
     * quotes.
     */
    public String getBaseSSID() {
        String ssid = removeSSIDQuotes(this.mWifiInfo.getSSID());
        return ssid.equals("<unknown ssid>") ? ((ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getExtraInfo() : ssid;
    }

    public String getCurrentSSID() {
        String ssid = "";
        try {
            ssid = removeSSIDQuotes(this.mWifiManager.getConnectionInfo().getSSID());
            // An empty SSID also triggers the fallback to the Wi-Fi NetworkInfo extra info.
            if (ssid.equals("<unknown ssid>") || ssid.equals("")) {
                ssid = ((ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getExtraInfo();
            }
            // The extra info can itself be quoted, so it is stripped again; null or empty yields
            // "".
            return !TextUtils.isEmpty(ssid) ? removeSSIDQuotes(ssid) : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public boolean isWifiConnected() {
        try {
            // Any exception, such as a null Wi-Fi NetworkInfo, ends in false.
            if (((ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks the active network of any type, not only Wi-Fi; no active network gives false.
     */
    public boolean isNetWork() {
        boolean available = false;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                available = true;
            }
            return available;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getCurrentIpAddressConnected() {
        try {
            int ipAddress = this.mWifiInfo.getIpAddress();
            return String.format("%d.%d.%d.%d", Integer.valueOf(ipAddress & 255), Integer.valueOf((ipAddress >> 8) & 255), Integer.valueOf((ipAddress >> 16) & 255), Integer.valueOf((ipAddress >> 24) & 255)).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public int getCurrentIpAddressConnectedInt() {
        try {
            return this.mWifiManager.getConnectionInfo().getIpAddress();
        } catch (Exception e) {
            e.printStackTrace();
            // -1 is returned only when reading the connection info throws.
            return -1;
        }
    }

    public String getGatewayIpAddress() {
        try {
            int gatewayAddr = this.mWifiManager.getDhcpInfo().gateway;
            return String.format("%d.%d.%d.%d", Integer.valueOf(gatewayAddr & 255), Integer.valueOf((gatewayAddr >> 8) & 255), Integer.valueOf((gatewayAddr >> 16) & 255), Integer.valueOf((gatewayAddr >> 24) & 255)).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String removeSSIDQuotes(String ssid) {
        try {
            // "\"Home\"" becomes "Home"; a null SSID or a lone quote character throws and yields
            // "".
            return Build.VERSION.SDK_INT >= BUILD_VERSION_JELLYBEAN && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
