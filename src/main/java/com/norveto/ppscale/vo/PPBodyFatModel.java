package com.norveto.ppscale.vo;

import com.norveto.ppscale.business.device.PPUnitType;

/**
 * Body composition computed from weight, impedance and the user.
 */
public class PPBodyFatModel extends PPBodyBaseModel {

    public PPBodyFatModel(double ppWeightKg, PPUserModel userModel, PPDeviceModel deviceModel, PPUnitType unit) {
        this(ppWeightKg, 0, userModel, deviceModel, unit);
    }

    public PPBodyFatModel(double ppWeightKg, int impedance, PPUserModel userModel, PPDeviceModel deviceModel, PPUnitType unit) {
        super(ppWeightKg, impedance, userModel, deviceModel, unit);
    }
}
