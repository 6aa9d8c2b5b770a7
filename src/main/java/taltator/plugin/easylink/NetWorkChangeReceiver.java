/*
 * Turns two Wi-Fi broadcasts into calls on the listener set through
 * setEasyLinkNetWorkChangeListener. A supplicant-connection change whose connected flag is false
 * reports false; a network-state change for Wi-Fi whose detailed state is CONNECTED reports true.
 * Other actions and intermediate states such as connecting produce no call, and while no listener
 * is set nothing is reported.
 */
package taltator.plugin.easylink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetWorkChangeReceiver extends BroadcastReceiver {
    private NetWorkChangeListener mListener;

    public void setEasyLinkNetWorkChangeListener(NetWorkChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // A missing connected extra defaults to false, so it counts as a disconnect.
            if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION) && !intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false) && this.mListener != null) {
                this.mListener.netWorkChange(false);
            }
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED && this.mListener != null) {
                    this.mListener.netWorkChange(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
