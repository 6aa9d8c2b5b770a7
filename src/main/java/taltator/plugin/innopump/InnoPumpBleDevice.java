/*
 * Extends the library's BleDevice, built from an address and a local name and adding no state.
 */
package taltator.plugin.innopump;

import com.android.ble.blelibrary.ble.model.BleDevice;

class InnoPumpBleDevice extends BleDevice {
    public InnoPumpBleDevice(String address, String localName) {
        super(address, localName);
    }
}
