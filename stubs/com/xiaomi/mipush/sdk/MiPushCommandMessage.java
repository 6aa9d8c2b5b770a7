/*
 * Stand-in for Xiaomi push's command message (not served): a register result.
 */
package com.xiaomi.mipush.sdk;

public class MiPushCommandMessage {
    private final String regId;

    public MiPushCommandMessage(String regId) {
        this.regId = regId;
    }

    public String getRegId() {
        return regId;
    }
}
