/*
 * Stand-in for the Hi-Flying SmartLink library's ISmartLinker (not served by any registry reached
 * here).
 */
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {
    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void setOthers(String others);

    void setTimeoutPeriod(int timeoutPeriod);

    void start(Context context, String password, String ssid);

    void stop();
}
