/*
 * Stand-in for the Hi-Flying SmartLink library's OnSmartLinkListener (not served by any registry
 * reached here).
 */
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
