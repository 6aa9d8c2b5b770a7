/*
 * Builds hex command frames for a scale and writes them, through the BluetoothClient, to the
 * configured service and characteristic of the device's MAC address. The builder fills the
 * sender's fields directly. The device, UUIDs and client must be set before any write.
 * getCommandExecutor hands out executors whose write() is the one path every frame takes, and
 * ExtendedCommands writes through the executor it wraps. When a write's response arrives, a quiet
 * executor reports nothing, otherwise the executor's own callback is used, falling back to the
 * sender-wide one.
 */
package com.norveto.ppscale.business.ble.command;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.norveto.ppscale.business.ble.listener.PPBleSendResultCallBack;
import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.util.ByteUtil;
import com.norveto.ppscale.util.Logger;
import com.norveto.ppscale.vo.PPDeviceModel;
import com.norveto.ppscale.vo.PPScaleSendState;
import com.norveto.ppscale.vo.PPUserGender;
import com.norveto.ppscale.vo.PPUserModel;

import java.util.Calendar;
import java.util.Locale;

/**
 * Writes command frames to the scale's writable characteristic. The frames (hex; uu = PPUnitType
 * code, text = UTF-8):
 * FD 00 uu display unit, then FE gg ss aa hh user (group, sex 0 male / 1 female, age, height cm);
 * FD 01 uu kitchen-scale unit; FD 02 uu history unit; FD 03 uu electronic-scale unit;
 * F1 yyyy MM dd HH mm ss time; F2 00 history; F2 01 delete history; F3 00 status; F4 00 BMDJ on;
 * F5 00 end of link; F7 text server IP; F8 text server DNS; F9 00 reset device; FA 00 zero;
 * 09 00 read Wi-Fi settings; 0C 00 delete Wi-Fi settings;
 * 0A / 0B 01 00 ll text 00 SSID / password (part 1 of 1, length), the layout the scale answers with.
 */
public class BleCommandSender {
    private PPDeviceModel device;
    private java.util.UUID serviceUuid;
    private java.util.UUID characteristicUuid;
    private BluetoothClient bluetoothClient;
    /**
     * When set, every display-unit change is followed by a user frame.
     */
    private PPUserModel user;
    /**
     * Only shown in the write log; it does not change any frame.
     */
    private int deviceType;
    /**
     * Read when each response arrives, so replacing it also redirects results of writes still
     * pending.
     */
    private PPBleSendResultCallBack sendResultCallback;

    public void setSendResultCallback(PPBleSendResultCallBack sendResultCallback) {
        this.sendResultCallback = sendResultCallback;
    }

    /** quiet: the frames' results are not reported; otherwise to the send result callback set when they arrive. */
    public CommandExecutor getCommandExecutor(boolean quiet) {
        // A new executor on each call, so a callback given to one executor is not seen by others.
        return new CommandExecutor(quiet);
    }

    public void configWifi(String ssid, String pwd) {
        // Both frames are written back to back without waiting for the first response; each result
        // is reported on its own.
        CommandExecutor executor = getCommandExecutor(false);
        executor.write(textFrame("0A", ssid));
        // A null password is sent as empty text: textFrame("0B", "") gives 0B01000000.
        executor.write(textFrame("0B", pwd == null ? "" : pwd));
    }

    private static String textFrame(String head, String text) {
        String hex = ByteUtil.stringToHexString(text);
        // The length byte is the byte count of the text, half the hex length. A hex text of 6162
        // gives 0A010002616200 for the SSID.
        return head + "0100" + String.format(Locale.US, "%02X", hex.length() / 2) + hex + "00";
    }

    private static String unitFrame(int which, PPUnitType unit) {
        // Each field is two hex digits, so which 2 with unit type 1 gives FD0201.
        return String.format(Locale.US, "FD%02X%02X", which, unit.getType());
    }

    public class CommandExecutor {
        private final boolean quiet;
        private PPBleSendResultCallBack callBack;

        CommandExecutor(boolean quiet) {
            this.quiet = quiet;
        }

        public CommandExecutor withSendResultCallback(PPBleSendResultCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        void write(String hex) {
            Logger.d("write " + device.getDeviceMac() + " type " + deviceType + " " + hex);
            bluetoothClient.write(device.getDeviceMac(), serviceUuid, characteristicUuid, ByteUtils.stringToBytes(hex), new BleWriteResponse() {
                @Override
                public void onResponse(int code) {
                    // quiet wins over both callbacks. Otherwise the executor's own callback is
                    // used, then the sender's.
                    PPBleSendResultCallBack cb = quiet ? null : callBack != null ? callBack : sendResultCallback;
                    if (cb != null) {
                        // Any code other than REQUEST_SUCCESS counts as a failed send.
                        cb.onResult(code == Constants.REQUEST_SUCCESS ? PPScaleSendState.PP_SEND_SUCCESS : PPScaleSendState.PP_SEND_FAIL);
                    }
                }
            });
        }

        public void setDisplayUnit(PPUnitType unit) {
            write(unitFrame(0, unit));
            if (user != null) {
                // Each user field takes one byte. For example, group 1, female, age 30, height 170
                // gives FE01011EAA.
                write(String.format(Locale.US, "FE%02X%02X%02X%02X", user.groupNum,
                        user.sex == PPUserGender.PPUserGenderFemale ? 1 : 0, user.age, user.userHeight));
            }
        }

        public void setKitchenScaleUnit(PPUnitType unit) {
            write(unitFrame(1, unit));
        }

        public void setHistoryUnit(PPUnitType unit) {
            write(unitFrame(2, unit));
        }

        public void syncTime() {
            Calendar c = Calendar.getInstance();
            // The year takes two bytes (four hex digits). Calendar months start at 0, hence the
            // +1.
            write(String.format(Locale.US, "F1%04X%02X%02X%02X%02X%02X", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)));
        }

        public void fetchHistory() {
            write("F200");
        }

        public void deleteHistoryData() {
            write("F201");
        }

        public void requestStatus() {
            write("F300");
        }

        public void startBmdj() {
            write("F400");
        }

        /** Says goodbye, then ends the link. */
        public void disconnectWifi() {
            write("F500");
            // The disconnect is requested right after the write is issued, without waiting for its
            // response.
            bluetoothClient.disconnect(device.getDeviceMac());
        }

        public ExtendedCommands getExtendedCommands() {
            // A new wrapper on each call, sharing this executor's quiet flag and callback.
            return new ExtendedCommands(this);
        }
    }

    public static class ExtendedCommands {
        private final CommandExecutor executor;

        ExtendedCommands(CommandExecutor executor) {
            this.executor = executor;
        }

        public void setElectronicScaleUnit(PPUnitType unit) {
            executor.write(unitFrame(3, unit));
        }

        public void modifyServerIp(String serverIp) {
            // Unlike the Wi-Fi frames, the text has no part, length or terminator bytes.
            executor.write("F7" + ByteUtil.stringToHexString(serverIp));
        }

        public void modifyServerDns(String serverDns) {
            executor.write("F8" + ByteUtil.stringToHexString(serverDns));
        }

        public void resetDevice() {
            executor.write("F900");
        }

        public void zero() {
            executor.write("FA00");
        }

        public void queryWifiConfig() {
            executor.write("0900");
        }

        public void deleteWifiConfig() {
            executor.write("0C00");
        }
    }

    public static class BleCommandSenderBuilder {
        /**
         * build() returns this same instance, so setter calls made after build still change it.
         */
        private final BleCommandSender sender = new BleCommandSender();

        public BleCommandSenderBuilder setDevice(PPDeviceModel device) {
            sender.device = device;
            return this;
        }

        public BleCommandSenderBuilder setServiceUuid(java.util.UUID serviceUuid) {
            sender.serviceUuid = serviceUuid;
            return this;
        }

        public BleCommandSenderBuilder setCharacteristicUuid(java.util.UUID characteristicUuid) {
            sender.characteristicUuid = characteristicUuid;
            return this;
        }

        public BleCommandSenderBuilder setBluetoothClient(BluetoothClient bluetoothClient) {
            sender.bluetoothClient = bluetoothClient;
            return this;
        }

        public BleCommandSenderBuilder setUser(PPUserModel user) {
            sender.user = user;
            return this;
        }

        public BleCommandSenderBuilder setDeviceType(int deviceType) {
            sender.deviceType = deviceType;
            return this;
        }

        public BleCommandSender build() {
            return sender;
        }
    }
}
