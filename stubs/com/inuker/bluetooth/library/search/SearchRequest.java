/*
 * Stand-in for the inuker BluetoothKit library's SearchRequest (the library is not served): how long
 * a BLE scan lasts.
 */
package com.inuker.bluetooth.library.search;

public class SearchRequest {
    /** ms */
    public final int duration;

    private SearchRequest(int duration) {
        this.duration = duration;
    }

    public static class Builder {
        private int duration;

        /** One scan of duration ms. */
        public Builder searchBluetoothLeDevice(int duration) {
            return searchBluetoothLeDevice(duration, 1);
        }

        /** times scans of duration ms each. */
        public Builder searchBluetoothLeDevice(int duration, int times) {
            this.duration += duration * times;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(duration);
        }
    }
}
