/* Stand-in for the BLE library com.android.ble.blelibrary (not served here): its settings, shared through Ble.options(). */
package com.android.ble.blelibrary.ble;

import android.content.Context;

import com.android.ble.blelibrary.ble.model.BleDevice;
import com.android.ble.blelibrary.ble.model.BleFactory;

import java.util.UUID;

public class Options {
    long scanPeriod = 10 * 1000;
    long connectTimeout = 10 * 1000;
    UUID uuidService;
    UUID uuidWriteCha;
    UUID uuidReadCha;
    UUID uuidNotifyCha;
    BleFactory<? extends BleDevice> factory;

    public Options setLogBleEnable(boolean enable) {
        BleLog.enabled = enable;
        return this;
    }

    /**
     * These setters ignore their argument in this stub and only return this Options for chaining,
     * whereas the library's Options keeps each setting for later use.
     */
    public Options setThrowBleException(boolean throwBleException) {
        return this;
    }

    public Options setAutoConnect(boolean autoConnect) {
        return this;
    }

    public Options setConnectFailedRetryCount(int count) {
        return this;
    }

    public Options setIgnoreRepeat(boolean ignoreRepeat) {
        return this;
    }

    public Options setMaxConnectNum(int maxConnectNum) {
        return this;
    }

    public Options setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public Options setScanPeriod(long scanPeriod) {
        this.scanPeriod = scanPeriod;
        return this;
    }

    public long getScanPeriod() {
        return scanPeriod;
    }

    public Options setUuidService(UUID uuid) {
        uuidService = uuid;
        return this;
    }

    public Options setUuidWriteCha(UUID uuid) {
        uuidWriteCha = uuid;
        return this;
    }

    public Options setUuidReadCha(UUID uuid) {
        uuidReadCha = uuid;
        return this;
    }

    public Options setUuidNotifyCha(UUID uuid) {
        uuidNotifyCha = uuid;
        return this;
    }

    public Options setFactory(BleFactory<? extends BleDevice> factory) {
        this.factory = factory;
        return this;
    }

    public <T extends BleDevice> Ble<T> create(Context context, Ble.InitCallback callback) {
        return Ble.create(context, callback);
    }
}
