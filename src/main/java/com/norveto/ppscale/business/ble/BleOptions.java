package com.norveto.ppscale.business.ble;

import java.util.List;

/**
 * Search options. deviceType holds PPDeviceType.Scale bits, set from the protocol once a scale is
 * found; directGetHistory asks for a link at once, to read the history.
 */
public class BleOptions {
    private int searchTag;
    private int deviceType;
    private int featuresFlag = ScaleFeatures.FEATURES_NORMAL;
    private boolean directGetHistory;
    private List<String> deviceListCustorm;

    public static class ScaleFeatures {
        public static final int FEATURES_NORMAL = 0;
        public static final int FEATURES_BMDJ = 1;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getFeaturesFlag() {
        return featuresFlag;
    }

    public boolean isDirectGetHistory() {
        return directGetHistory;
    }

    public void setDirectGetHistory(boolean directGetHistory) {
        this.directGetHistory = directGetHistory;
    }

    /** Names the search keeps; null or empty keeps every supported scale. */
    public List<String> getDeviceListCustorm() {
        return deviceListCustorm;
    }

    public static class Builder {
        private final BleOptions options = new BleOptions();

        public Builder setSearchTag(int searchTag) {
            options.searchTag = searchTag;
            return this;
        }

        public BleOptions build() {
            return options;
        }
    }
}
