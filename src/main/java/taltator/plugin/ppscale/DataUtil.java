package taltator.plugin.ppscale;

import com.norveto.ppscale.business.device.PPUnitType;
import com.norveto.ppscale.vo.PPUserModel;

/**
 * The scale module's defaults: the user a bind search runs with, and the unit sent to the scale.
 */
public class DataUtil {
    private static final DataUtil util = new DataUtil();

    public static DataUtil util() {
        return util;
    }

    public PPUserModel getUserModel() {
        return new PPUserModel.Builder().build();
    }

    public PPUnitType getUnit() {
        return PPUnitType.Unit_KG;
    }
}
