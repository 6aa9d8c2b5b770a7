package com.norveto.ppscale.business.ble.connection;

import com.inuker.bluetooth.library.model.BleGattProfile;
import com.norveto.ppscale.business.ble.BleOptions;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPScaleDefine;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * GATT of the scales (16-bit UUIDs on the Bluetooth base):
 * scale service FFF0 with notify FFF1 and write FFF2; OTA service FFC0 with FFC1-FFC3;
 * device information 180A with software revision 2A28; battery 180F with level 2A19.
 */
public class BleConnectionChecker {
    static final int NOTIFY = 0xFFF1, WRITE = 0xFFF2, OTA1 = 0xFFC1, OTA2 = 0xFFC2, OTA3 = 0xFFC3, REVISION = 0x2A28, BATTERY = 0x2A19;

    /**
     * Whether a found scale is linked at once rather than through the protocol's connectDevice:
     * scales whose advertisement carries no data (Torre, food scales), or when history is asked for.
     */
    public static boolean shouldConnect(PPDeviceModel model, BleOptions options) {
        if (model == null || !model.deviceConnectAbled) {
            return false;
        }
        return model.deviceProtocolType == PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre
                || model.deviceType == PPScaleDefine.PPDeviceType.PPDeviceTypeCA
                || (options != null && options.isDirectGetHistory());
    }

    /** Tells the listener every characteristic, then the notify one before the writable one. */
    public static void dispatchProfile(BleGattProfile profile, GattEventListener listener) {
        UUID[] write = null;
        for (Map.Entry<UUID, List<UUID>> service : profile.getServices().entrySet()) {
            for (UUID c : service.getValue()) {
                UUID s = service.getKey();
                listener.onCharacteristicFound(s, c);
                switch (shortUuid(c)) {
                    case NOTIFY: listener.onNotifyReady(s, c); break;
                    case WRITE: write = new UUID[]{s, c}; break;
                    case OTA1: listener.onOtaResponse1(s, c); break;
                    case OTA2: listener.onOtaResponse2(s, c); break;
                    case OTA3: listener.onOtaResponse3(s, c); break;
                    case REVISION: listener.readSoftwareRevision(s, c); break;
                    case BATTERY: listener.readBattery(s, c); break;
                    default: break;
                }
            }
        }
        if (write != null) {
            listener.onWritableFound(write[0], write[1]);
        }
    }

    /** BMDJ scales talk over the notify characteristic alone. */
    public static void dispatchBmdjProfile(BleGattProfile profile, GattEventListener listener) {
        for (Map.Entry<UUID, List<UUID>> service : profile.getServices().entrySet()) {
            for (UUID c : service.getValue()) {
                if (shortUuid(c) == NOTIFY) {
                    listener.onNotifyReady(service.getKey(), c);
                }
            }
        }
    }

    private static int shortUuid(UUID uuid) {
        return (int) (uuid.getMostSignificantBits() >>> 32) & 0xFFFF;
    }
}
