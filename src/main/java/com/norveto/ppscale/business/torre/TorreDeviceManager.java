package com.norveto.ppscale.business.torre;

/** The CF568 (Torre) scales' device settings; PPScale only hands the instance out. */
public class TorreDeviceManager {
    private static final TorreDeviceManager instance = new TorreDeviceManager();

    public static TorreDeviceManager getInstance() {
        return instance;
    }
}
