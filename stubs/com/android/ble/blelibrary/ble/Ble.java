/*
 * Stand-in for the BLE library com.android.ble.blelibrary (not served here): scan, connect, read,
 * notify and write over the simulated peripherals of the world file (standin.Peripheral). Every
 * callback arrives on the main thread through a main-looper Handler; notification frames come
 * FRAME_GAP ms apart, so the script's wait drives them.
 */
package com.android.ble.blelibrary.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.android.ble.blelibrary.ble.callback.BleConnectCallback;
import com.android.ble.blelibrary.ble.callback.BleNotifyCallback;
import com.android.ble.blelibrary.ble.callback.BleReadCallback;
import com.android.ble.blelibrary.ble.callback.BleScanCallback;
import com.android.ble.blelibrary.ble.callback.BleWriteCallback;
import com.android.ble.blelibrary.ble.model.BleDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import standin.Peripheral;

public class Ble<T extends BleDevice> {
    private static final long FRAME_GAP = 100;
    private static final int NOT_SUPPORTED = 2005;
    private static final int BLUETOOTH_OFF = 2006;
    private static final int CONNECT_TIMEOUT = 2031;
    private static final int GATT_FAILED = 2040;
    private static final Options OPTIONS = new Options();
    private static Ble<?> instance;

    public interface InitCallback {
        void success();

        void failed(int failedCode);
    }

    private class Link {
        final T device;
        final Peripheral peripheral;
        BleConnectCallback<T> connect;
        BleNotifyCallback<T> notify;

        Link(T device, Peripheral peripheral, BleConnectCallback<T> connect) {
            this.device = device;
            this.peripheral = peripheral;
            this.connect = connect;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final Map<String, Link> links = new LinkedHashMap<>();
    private BleScanCallback<T> scanCallback;
    private final Runnable scanEnd = this::stopScan;

    private Ble(Context context) {
        this.context = context;
    }

    public static Options options() {
        return OPTIONS;
    }

    @SuppressWarnings("unchecked")
    public static <T extends BleDevice> Ble<T> getInstance() {
        return (Ble<T>) instance;
    }

    static <T extends BleDevice> Ble<T> create(Context context, InitCallback callback) {
        Ble<T> ble = new Ble<>(context);
        instance = ble;
        if (adapter(context) == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            callback.failed(NOT_SUPPORTED);
        } else {
            callback.success();
        }
        return ble;
    }

    private static BluetoothAdapter adapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    private boolean bluetoothOn() {
        BluetoothAdapter adapter = adapter(context);
        return adapter != null && adapter.isEnabled();
    }

    private static String key(String address) {
        return String.valueOf(address).toUpperCase(Locale.US);
    }

    @SuppressWarnings("unchecked")
    private T newDevice(String address, String name) {
        return OPTIONS.factory == null ? (T) new BleDevice(address, name) : (T) OPTIONS.factory.create(address, name);
    }

    public synchronized void startScan(final BleScanCallback<T> callback, long scanPeriod) {
        if (!bluetoothOn()) {
            main.post(() -> callback.onScanFailed(BLUETOOTH_OFF));
            return;
        }
        stopScan();
        scanCallback = callback;
        main.post(callback::onStart);
        for (final Peripheral p : Peripheral.all()) {
            main.post(() -> {
                if (scanCallback == callback) {
                    T device = newDevice(p.address(), p.name());
                    device.setDeviceType(BluetoothDevice.DEVICE_TYPE_LE);
                    callback.onLeScan(device, p.rssi(), p.advertisement());
                }
            });
        }
        main.postDelayed(scanEnd, scanPeriod);
    }

    public synchronized void stopScan() {
        main.removeCallbacks(scanEnd);
        final BleScanCallback<T> callback = scanCallback;
        scanCallback = null;
        if (callback != null) {
            main.post(callback::onStop);
        }
    }

    public synchronized void cancelScanCallback() {
        main.removeCallbacks(scanEnd);
        scanCallback = null;
    }

    public void connect(String address, BleConnectCallback<T> callback) {
        Peripheral p = Peripheral.find(address);
        connect(newDevice(address, p == null ? null : p.name()), callback);
    }

    public synchronized void connect(final T device, final BleConnectCallback<T> callback) {
        final Peripheral p = Peripheral.find(device.getBleAddress());
        if (!bluetoothOn() || p == null || !p.connectable()) {
            main.postDelayed(() -> callback.onConnectFailed(device, bluetoothOn() ? CONNECT_TIMEOUT : BLUETOOTH_OFF),
                    bluetoothOn() ? OPTIONS.connectTimeout : 0);
            return;
        }
        final Link link = new Link(device, p, callback);
        links.put(key(device.getBleAddress()), link);
        device.setConnectionState(BleDevice.CONNECTING);
        main.post(() -> {
            if (links.get(key(device.getBleAddress())) != link) {
                return;
            }
            device.setConnectionState(BleDevice.CONNECTED);
            if (link.connect != null) {
                link.connect.onConnectionChanged(device);
                // Services are reported here with a null BluetoothGatt, whereas an Android GATT
                // connection hands the callback the BluetoothGatt whose services were discovered.
                link.connect.onServicesDiscovered(device, null);
                link.connect.onReady(device);
            }
        });
    }

    public void disconnect(T device) {
        disconnect(device, null);
    }

    public synchronized void disconnect(final T device, final BleConnectCallback<T> callback) {
        final Link link = links.remove(key(device.getBleAddress()));
        if (link == null) {
            return;
        }
        link.device.setConnectionState(BleDevice.DISCONNECTED);
        device.setConnectionState(BleDevice.DISCONNECTED);
        main.post(() -> {
            if (link.connect != null) {
                link.connect.onConnectionChanged(link.device);
            }
            if (callback != null) {
                callback.onConnectionChanged(device);
            }
        });
    }

    public synchronized void disconnectAll() {
        for (Link link : new ArrayList<>(links.values())) {
            disconnect(link.device, null);
        }
    }

    public synchronized List<T> getConnectedDevices() {
        List<T> list = new ArrayList<>();
        for (Link link : links.values()) {
            if (link.device.isConnected()) {
                list.add(link.device);
            }
        }
        return list;
    }

    /** The characteristic when the device is connected and the world's services hold it, else null. */
    private BluetoothGattCharacteristic characteristic(Link link, UUID service, UUID uuid) {
        if (link == null || !link.device.isConnected() || service == null || uuid == null) {
            return null;
        }
        for (Map.Entry<String, List<String>> e : link.peripheral.services().entrySet()) {
            if (e.getKey().equalsIgnoreCase(service.toString())) {
                for (String c : e.getValue()) {
                    if (c.equalsIgnoreCase(uuid.toString())) {
                        // A fresh characteristic with zero properties and permissions is built on
                        // every lookup, unlike one from Android service discovery, which carries
                        // the characteristic's real properties.
                        return new BluetoothGattCharacteristic(uuid, 0, 0);
                    }
                }
            }
        }
        return null;
    }

    public void read(T device, BleReadCallback<T> callback) {
        readByUuid(device, OPTIONS.uuidService, OPTIONS.uuidReadCha, callback);
    }

    public synchronized void readByUuid(final T device, UUID service, UUID uuid, final BleReadCallback<T> callback) {
        Link link = links.get(key(device.getBleAddress()));
        final BluetoothGattCharacteristic c = characteristic(link, service, uuid);
        final byte[] value = c == null ? null : link.peripheral.read();
        main.post(() -> {
            if (value == null) {
                callback.onReadFailed(device, GATT_FAILED);
            } else {
                c.setValue(value);
                callback.onReadSuccess(device, c);
            }
        });
    }

    public synchronized void enableNotify(final T device, final boolean enable, final BleNotifyCallback<T> callback) {
        final Link link = links.get(key(device.getBleAddress()));
        if (characteristic(link, OPTIONS.uuidService, OPTIONS.uuidNotifyCha) == null) {
            main.post(() -> callback.onNotifyFailed(device, GATT_FAILED));
            return;
        }
        link.notify = enable ? callback : null;
        main.post(() -> {
            if (enable) {
                callback.onNotifySuccess(device);
                send(link, link.peripheral.onNotify());
            } else {
                callback.onNotifyCanceled(device);
            }
        });
    }

    public synchronized void write(final T device, final byte[] data, final BleWriteCallback<T> callback) {
        final Link link = links.get(key(device.getBleAddress()));
        final BluetoothGattCharacteristic c = characteristic(link, OPTIONS.uuidService, OPTIONS.uuidWriteCha);
        main.post(() -> {
            if (c == null) {
                callback.onWriteFailed(device, GATT_FAILED);
                return;
            }
            c.setValue(data);
            callback.onWriteSuccess(device, c);
            send(link, link.peripheral.onWrite(data));
        });
    }

    /** The peripheral's frames, FRAME_GAP ms apart, to the notify callback while it is on. */
    private void send(final Link link, List<byte[]> frames) {
        for (int i = 0; i < frames.size(); i++) {
            final byte[] frame = frames.get(i);
            main.postDelayed(() -> {
                if (links.get(key(link.device.getBleAddress())) == link && link.notify != null) {
                    BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(OPTIONS.uuidNotifyCha, 0, 0);
                    c.setValue(frame);
                    link.notify.onChanged(link.device, c);
                }
            }, (i + 1) * FRAME_GAP);
        }
    }

    public synchronized void cancelCallback(Object callback) {
        for (Link link : links.values()) {
            if (link.connect == callback) {
                link.connect = null;
            }
            if (link.notify == callback) {
                link.notify = null;
            }
        }
        if (scanCallback == callback) {
            cancelScanCallback();
        }
    }

    public synchronized void cancelConnectCallbacks() {
        for (Link link : links.values()) {
            link.connect = null;
        }
    }

    public synchronized void released() {
        main.removeCallbacksAndMessages(null);
        scanCallback = null;
        links.clear();
        if (instance == this) {
            instance = null;
        }
    }
}
