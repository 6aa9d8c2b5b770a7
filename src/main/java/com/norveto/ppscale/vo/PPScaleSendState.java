/*
 * Results a send attempt can report, without numeric codes of their own.
 */
package com.norveto.ppscale.vo;

/** 指令发送结果 */
public enum PPScaleSendState {
    PP_SEND_SUCCESS, PP_SEND_FAIL, PP_DEVICE_ERROR, PP_DEVICE_NO_CONNECT
}
