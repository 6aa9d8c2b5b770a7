/*
 * Reads Wi-Fi state through WifiManager and ConnectivityManager: the current SSID, whether Wi-Fi
 * or any network is connected, and the device and gateway IPv4 addresses as dotted strings. SSIDs
 * that arrive with surrounding quotes are unquoted by removeSSIDQuotes. When the name comes back
 * as <unknown ssid>, the SSID methods fall back to the extra info of the Wi-Fi NetworkInfo. Apart
 * from the constructor and getBaseSSID, the methods catch exceptions and return a fallback of an
 * empty string, false or -1.
 */
package taltator.plugin.smartlink;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

public class LinkWifiManager {
    private WifiManager mWifiManager = null;
    private WifiInfo mWifiInfo = null;
    private Context mContext = null;

    /**
     * API level 17. From this level on, removeSSIDQuotes strips surrounding quotes; below it the
     * SSID is returned unchanged.
     */
    private static final int BUILD_VERSION_JELLYBEAN = 17;

    public LinkWifiManager(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Connection info is read here for getBaseSSID and the IP methods; getCurrentSSID reads it
        // again.
        mWifiInfo = mWifiManager.getConnectionInfo();
    }

    /**
     * Reads the snapshot taken at construction, so a network joined later is not seen. Unlike
     * getCurrentSSID, it catches nothing, does not treat an empty name as missing, and returns the
     * extra-info fallback with any quotes left on.
     */
    public String getBaseSSID() {
        String ssid = removeSSIDQuotes(mWifiInfo.getSSID());
        if (ssid.equals("<unknown ssid>")) {
            ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            ssid = mWifi.getExtraInfo();
        }
        return ssid;
    }

    public String getCurrentSSID() {
        String ssid = "";
        try {
            ssid = removeSSIDQuotes(mWifiManager.getConnectionInfo().getSSID());
            // Either marker falls back to the extra info of the Wi-Fi NetworkInfo, which is
            // unquoted again below. For example, "Home" from either source returns Home.
            if (ssid.equals("<unknown ssid>") || ssid.equals("")) {
                ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                ssid = mWifi.getExtraInfo();
            }
            if (!TextUtils.isEmpty(ssid)) {
                return removeSSIDQuotes(ssid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty name from both sources, or any exception, gives the empty string.
        // SmartLink treats that as no name found.
        return "";
    }

    public boolean isWifiConnected() {
        boolean isWifiConnect = false;
        ConnectivityManager manager;
        try {
            manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only the Wi-Fi NetworkInfo is checked, so a connection over mobile data gives false.
            isWifiConnect = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
            if (isWifiConnect) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isNetWork() {
        boolean ret = false;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // Counts any active network, not only Wi-Fi, and tests isAvailable rather than
            // isConnected.
            if (networkInfo != null && networkInfo.isAvailable()) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getCurrentIpAddressConnected() {
        String ipAddress = "";
        try {
            int ipAddr = mWifiInfo.getIpAddress();
            ipAddress = String.format("%d.%d.%d.%d",
                    (ipAddr & 0xff),
                    (ipAddr >> 8 & 0xff),
                    (ipAddr >> 16 & 0xff),
                    (ipAddr >> 24 & 0xff)).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipAddress;
    }

    public int getCurrentIpAddressConnectedInt() {
        // -1 marks a failure to read the snapshot.
        int ipAddress = -1;
        try {
            ipAddress = mWifiInfo.getIpAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipAddress;
    }

    public String getGatewayIpAddress() {
        String ipAddress = "";
        try {
            DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
            // Read from fresh DHCP info on each call. It uses the same low-byte-first layout as
            // the device address, so the same shifts apply.
            int gatewayAddr = dhcpInfo.gateway;
            ipAddress = String.format("%d.%d.%d.%d",
                    (gatewayAddr & 0xff),
                    (gatewayAddr >> 8 & 0xff),
                    (gatewayAddr >> 16 & 0xff),
                    (gatewayAddr >> 24 & 0xff)).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ipAddress;
    }

    public static String removeSSIDQuotes(String ssid) {
        try {
            // remove quotes if necessary
            if (android.os.Build.VERSION.SDK_INT >= BUILD_VERSION_JELLYBEAN && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            return ssid;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
