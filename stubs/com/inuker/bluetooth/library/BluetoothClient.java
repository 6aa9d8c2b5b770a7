/*
 * Stand-in for the inuker BluetoothKit library's BluetoothClient (the library is not served): scans,
 * links, notifications, reads and writes over the simulated peripherals of the world file
 * (standin.Peripheral: advertisements, services, "onNotify" frames once notify is on, "onWrite"
 * replies to each written frame). The Bluetooth switch is the phone's real (shadowed) adapter.
 * Every answer is posted on the main looper, DELAY ms apart, so the script's "wait" drives it.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import standin.Peripheral;

public class BluetoothClient {
    /** ms from a request to its answer, and between two frames of a peripheral */
    private static final int DELAY = 100;
    /** ms between two advertisements of a peripheral */
    private static final int GAP = 500;
    private static final Object SEARCH = new Object();
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SearchResponse searchResponse;
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();
    /** per connected peripheral: its notify subscription (null until notify is on) */
    private final Map<String, Object[]> links = new HashMap<>();
    private final Map<String, Long> nextFrame = new HashMap<>();
    /** per peripheral: how many of its advertisements a scan has seen */
    private final Map<String, Integer> seen = new HashMap<>();
    private final Map<String, BleConnectResponse> connecting = new HashMap<>();

    public BluetoothClient(Context context) {
        this.context = context;
    }

    public boolean isBluetoothOpened() {
        return BluetoothUtils.isBluetoothEnabled();
    }

    public boolean openBluetooth() {
        return BluetoothUtils.openBluetooth();
    }

    public void registerBluetoothStateListener(final BluetoothStateListener listener) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                    listener.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * Replaces a running scan; each peripheral in reach is seen DELAY ms after the start, then with its
     * further advertisements in turn, GAP ms apart. A later scan goes on from the one after the last
     * seen; the last one stays.
     */
    public void search(SearchRequest request, final SearchResponse response) {
        handler.removeCallbacksAndMessages(SEARCH);
        searchResponse = response;
        handler.postDelayed(response::onSearchStarted, SEARCH, 0);
        if (isBluetoothOpened()) {
            for (final Peripheral p : Peripheral.all()) {
                final List<byte[]> ads = p.advertisements();
                final int from = Math.min(seen.getOrDefault(key(p.address()), 0), ads.size() - 1);
                for (int i = from; i < ads.size(); i++) {
                    final int n = i;
                    handler.postDelayed(() -> {
                        seen.put(key(p.address()), n + 1);
                        response.onDeviceFounded(new SearchResult(p.address(), p.name(), p.rssi(), ads.get(n)));
                    }, SEARCH, DELAY + (n - from) * GAP);
                }
            }
        }
        handler.postDelayed(() -> {
            searchResponse = null;
            response.onSearchStopped();
        }, SEARCH, request.duration);
    }

    public void stopSearch() {
        handler.removeCallbacksAndMessages(SEARCH);
        SearchResponse response = searchResponse;
        searchResponse = null;
        if (response != null) {
            response.onSearchCanceled();
        }
    }

    public void connect(final String mac, BleConnectOptions options, final BleConnectResponse response) {
        final String key = key(mac);
        final Peripheral p = Peripheral.find(mac);
        if (p == null || !p.connectable() || !isBluetoothOpened()) {
            handler.postDelayed(() -> response.onResponse(Constants.REQUEST_FAILED, null), key, options.connectTimeout);
            return;
        }
        connecting.put(key, response);
        handler.postDelayed(() -> {
            connecting.remove(key);
            links.put(key, null);
            status(mac, Constants.STATUS_CONNECTED);
            response.onResponse(Constants.REQUEST_SUCCESS, new BleGattProfile(p.services()));
        }, key, DELAY);
    }

    public void disconnect(final String mac) {
        final String key = key(mac);
        handler.removeCallbacksAndMessages(key);
        nextFrame.remove(key);
        final BleConnectResponse pending = connecting.remove(key);
        if (pending != null) {
            handler.post(() -> pending.onResponse(Constants.REQUEST_FAILED, null));
        }
        if (links.containsKey(key)) {
            links.remove(key);
            handler.postDelayed(() -> status(mac, Constants.STATUS_DISCONNECTED), DELAY);
        }
    }

    public int getConnectStatus(String mac) {
        return links.containsKey(key(mac)) ? Constants.STATUS_DEVICE_CONNECTED : Constants.STATUS_DEVICE_DISCONNECTED;
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(key(mac));
        if (list == null) {
            statusListeners.put(key(mac), list = new ArrayList<>());
        }
        list.add(listener);
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(key(mac));
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Switches notify on: the peripheral's "onNotify" frames follow, and the replies to each later write. */
    public void notify(String mac, UUID service, UUID character, final BleNotifyResponse response) {
        final String key = key(mac);
        if (!links.containsKey(key)) {
            handler.post(() -> response.onResponse(Constants.REQUEST_FAILED));
            return;
        }
        links.put(key, new Object[]{service, character, response});
        handler.postDelayed(() -> response.onResponse(Constants.REQUEST_SUCCESS), key, DELAY);
        send(key, Peripheral.find(mac).onNotify());
    }

    public void write(String mac, UUID service, UUID character, byte[] value, final BleWriteResponse response) {
        String key = key(mac);
        boolean linked = links.containsKey(key);
        handler.postDelayed(() -> response.onResponse(linked ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED), key, DELAY);
        if (linked) {
            send(key, Peripheral.find(mac).onWrite(value));
        }
    }

    public void read(String mac, UUID service, UUID character, final BleReadResponse response) {
        Peripheral p = Peripheral.find(mac);
        final byte[] value = p == null || !links.containsKey(key(mac)) ? null : p.read();
        handler.postDelayed(() -> response.onResponse(value == null ? Constants.REQUEST_FAILED : Constants.REQUEST_SUCCESS,
                value == null ? new byte[0] : value), key(mac), DELAY);
    }

    /** Sends the frames to the notify subscription in order, DELAY ms apart, after those already queued. */
    private void send(final String key, List<byte[]> frames) {
        long at = Math.max(SystemClock.uptimeMillis(), nextFrame.containsKey(key) ? nextFrame.get(key) : 0);
        for (final byte[] frame : frames) {
            at += DELAY;
            handler.postAtTime(() -> {
                Object[] n = links.get(key);
                if (n != null) {
                    ((BleNotifyResponse) n[2]).onNotify((UUID) n[0], (UUID) n[1], frame);
                }
            }, key, at);
        }
        nextFrame.put(key, at);
    }

    private void status(String mac, int status) {
        List<BleConnectStatusListener> list = statusListeners.get(key(mac));
        for (BleConnectStatusListener l : list == null ? new ArrayList<BleConnectStatusListener>() : new ArrayList<>(list)) {
            l.onConnectStatusChanged(mac, status);
        }
    }

    /** One token object per address, so that a peripheral's pending answers can be removed together. */
    private static String key(String mac) {
        return String.valueOf(mac).toUpperCase(Locale.US).intern();
    }
}
