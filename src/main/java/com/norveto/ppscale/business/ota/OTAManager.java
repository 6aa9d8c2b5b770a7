package com.norveto.ppscale.business.ota;

/** Firmware update state: an update runs only while ota is set; nothing in the SDK sets it yet. */
public class OTAManager {
    private static final OTAManager instance = new OTAManager();
    private final OTADelegate otaDelegate = new OTADelegate();
    private boolean ota;

    public static OTAManager getInstance() {
        return instance;
    }

    public boolean isOTA() {
        return ota;
    }

    public OTADelegate getOtaDelegate() {
        return otaDelegate;
    }
}
