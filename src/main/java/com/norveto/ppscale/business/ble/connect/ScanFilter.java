/*
 * Holds a scan filter's UUID list and name; only the name can be read back from this class.
 */
package com.norveto.ppscale.business.ble.connect;

import java.util.List;
import java.util.UUID;

public class ScanFilter {
    private List<UUID> uuids;
    private String name;

    public ScanFilter(List<UUID> uuids, String name) {
        this.uuids = uuids;
        this.name = name;
    }

    public String getName() {
        return  name;
    }
}
