/*
 * Broadcast receiver that turns Wi-Fi broadcasts into calls on one NetWorkChangeListener. It calls
 * with false when the supplicant reports a lost connection, and with true when the Wi-Fi network
 * state reaches CONNECTED. Other actions and states are ignored, and nothing is reported until a
 * listener is set.
 */
package taltator.plugin.smartlink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiManager;

public class NetWorkChangeReceiver extends BroadcastReceiver {
    private NetWorkChangeListener mListener;

    public void setEasyLinkNetWorkChangeListener(NetWorkChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            // A true EXTRA_SUPPLICANT_CONNECTED is not reported here. The connected case comes
            // only from the network-state branch below.
            if (action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {
                boolean connesuccess = intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false);
                if (connesuccess == false) {
                    if (mListener != null) {
                        mListener.netWorkChange(false);
                    }
                }
            }
            if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                int type = networkInfo.getType();
                if (type == ConnectivityManager.TYPE_WIFI) {
                    if (networkInfo.getDetailedState() == DetailedState.CONNECTED) {
                        if (mListener != null) {
                            mListener.netWorkChange(true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
