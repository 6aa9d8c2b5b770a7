/*
 * Callback told true when Wi-Fi connects, false when it drops.
 */
package taltator.plugin.easylink;

public interface NetWorkChangeListener {
    void netWorkChange(boolean connected);
}
