/*
 * Callback for Wi-Fi connection changes reported by NetWorkChangeReceiver.
 */
package taltator.plugin.smartlink;

/**
 * WIFI热点的改变
 */
public interface NetWorkChangeListener {
    void netWorkChange(boolean isConnected);
}
