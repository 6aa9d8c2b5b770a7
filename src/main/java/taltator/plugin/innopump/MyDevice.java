/*
 * A BleDevice subclass that only passes address and name to BleDevice's constructor.
 */
package taltator.plugin.innopump;

import com.android.ble.blelibrary.ble.model.BleDevice;

public class MyDevice extends BleDevice {
    public MyDevice(String address, String name) {
        super(address, name);
    }

}
