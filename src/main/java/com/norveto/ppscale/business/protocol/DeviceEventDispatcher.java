package com.norveto.ppscale.business.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.norveto.ppscale.business.ble.listener.BleDataStateInterface;
import com.norveto.ppscale.business.ble.listener.PPLockDataInterface;
import com.norveto.ppscale.business.ble.listener.PPProcessDateInterface;
import com.norveto.ppscale.business.ble.listener.ProtocalFilterImpl;
import com.norveto.ppscale.business.device.DeviceManager;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.util.ByteUtil;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.vo.PPBodyBaseModel;
import com.norveto.ppscale.vo.PPBodyFatModel;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPUserModel;

/**
 * Decodes what a scale sends and calls the app's listeners on the main thread.
 * <p>A weight frame (notify, or the payload of an advertisement) is 11 bytes: byte 0 scale type (CA..CF), 1 model
 * code, 2 unit code, 3-4 weight in 0.01 kg (low byte first), 5-6 impedance in ohm (low byte first),
 * 7 heart rate, 8 unit, 9 state (00 weighing, 01 locked, 02 locked while the heart rate is still
 * measured, 03 overweight), 10 reserved. Other frames are Wi-Fi replies (WifiConfigResponseHandler).
 */
public class DeviceEventDispatcher {
    private static DeviceEventDispatcher instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProtocalFilterImpl filter = new ProtocalFilterImpl();
    private PPUserModel userModel;
    private BleDataStateInterface bleDataStateInterface;
    private PPDeviceModel linkWanted;
    private PPDeviceModel lastDevice;
    /** The scale that is not direct, let go after its unit frame: it sends its weight in its advertisements. */
    private volatile PPDeviceModel letGo;

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DeviceEventDispatcher();
        }
    }

    public static DeviceEventDispatcher getInstance() {
        return instance;
    }

    /** The link's own listener (BleConnectManager); also told when Wi-Fi configuration stops retrying. */
    public void setBleDataStateInterface(BleDataStateInterface bleDataStateInterface) {
        this.bleDataStateInterface = bleDataStateInterface;
    }

    public void configure(ProtocalFilterImpl impl, PPUserModel userModel) {
        this.filter = impl;
        this.userModel = userModel;
        letGo = null;
        impl.setBleDataStateInterface(bleDataStateInterface);
        WifiConfigResponseHandler.getInstance().setProtocolFilter(impl);
    }

    /** The search's listener for the last scale seen: asked for the link when that scale wants one. */
    public void registerDataCallback(final BleDataStateInterface callback) {
        final PPDeviceModel model = linkWanted;
        linkWanted = null;
        if (model != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.connectDevice(DeviceManager.getDeviceType(model.getDeviceName()));
                }
            });
        }
    }

    /** clearCache: forget the scale seen last. */
    public void setSearchMode(boolean clearCache) {
        if (clearCache) {
            lastDevice = null;
            linkWanted = null;
        }
    }

    public void updateDeviceInfo(PPDeviceModel deviceModel) {
        lastDevice = deviceModel;
    }

    public void letGo(PPDeviceModel deviceModel) {
        letGo = deviceModel;
    }

    /**
     * An advertisement's payload: a pure broadcast scale, or the one let go until the next configure,
     * sends its weight in it; a connectable one asks for the link (connectDevice of the callback the
     * search registers next, with the type bits of its name).
     */
    public void saveDeviceModel(String payload, PPDeviceModel deviceModel) {
        updateDeviceInfo(deviceModel);
        if (!deviceModel.deviceConnectAbled || deviceModel == letGo) {
            dispatchHexData(payload, deviceModel);
            return;
        }
        linkWanted = deviceModel;
    }

    public void dispatchRawData(byte[] value, PPDeviceModel deviceModel) {
        dispatchHexData(ByteUtils.byteToString(value), deviceModel);
    }

    public void dispatchBmdjData(byte[] value) {
        dispatchRawData(value, lastDevice);
    }

    public void dispatchHexData(String hex, final PPDeviceModel deviceModel) {
        if (hex.length() >= 40) {
            hex = ScaleDataParser.trimRepeatedFrame(hex);
        }
        if (hex.length() != 22 || !hex.startsWith("C")) {
            WifiConfigResponseHandler.getInstance().onDataReceived(ByteUtils.stringToBytes(hex), deviceModel, handler);
            return;
        }
        double weight = ScaleDataParser.parseWeight(hex);
        int impedance = ByteUtil.hexToTen(hex.substring(12, 14) + hex.substring(10, 12));
        int heartRate = ByteUtil.hexToTen(hex.substring(14, 16));
        PPUnitType unit = ScaleDataParser.parseUnit(hex, deviceModel);
        final int state = ByteUtil.hexToTen(hex.substring(18, 20));
        final PPProcessDateInterface process = filter.getPPProcessDateInterface();
        final PPLockDataInterface lock = filter.getPPLockDataInterface();
        Logger.d("weight " + weight + " impedance " + impedance + " state " + state);
        if (state == 0) {
            final PPBodyBaseModel model = new PPBodyBaseModel(weight, impedance, userModel, deviceModel, unit);
            model.setPpHeartRate(heartRate);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (process != null) {
                        process.monitorProcessData(model, deviceModel);
                    }
                }
            });
            return;
        }
        final PPBodyFatModel model = state == 3 ? null : new PPBodyFatModel(weight, impedance, userModel, deviceModel, unit);
        if (model != null) {
            model.setPpHeartRate(heartRate);
            model.setHeartRateEnd(state != 2);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (lock != null && model != null) {
                    lock.monitorLockData(model, deviceModel);
                } else if (lock != null) {
                    lock.monitorOverWeight();
                }
            }
        });
    }
}
