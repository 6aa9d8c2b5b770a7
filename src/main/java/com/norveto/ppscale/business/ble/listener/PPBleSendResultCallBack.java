/*
 * Receives a PPScaleSendState; TorreScaleManager hands it to its BleCommandSender.
 */
package com.norveto.ppscale.business.ble.listener;

import com.norveto.ppscale.vo.PPScaleSendState;

public interface PPBleSendResultCallBack {
    void onResult(PPScaleSendState state);
}
