/*
 * Stand-in for the inuker BluetoothKit library's BleConnectOptions (the library is not served):
 * the connect timeout (retries and the service discovery are not simulated).
 */
package com.inuker.bluetooth.library.connect.options;

public class BleConnectOptions {
    public final int connectTimeout;

    private BleConnectOptions(Builder b) {
        connectTimeout = b.connectTimeout;
    }

    public static class Builder {
        private int connectTimeout = 30000;

        public Builder setConnectRetry(int retry) {
            return this;
        }

        public Builder setConnectTimeout(int ms) {
            connectTimeout = ms;
            return this;
        }

        public Builder setServiceDiscoverRetry(int retry) {
            return this;
        }

        public Builder setServiceDiscoverTimeout(int ms) {
            return this;
        }

        public BleConnectOptions build() {
            return new BleConnectOptions(this);
        }
    }
}
