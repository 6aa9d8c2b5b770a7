/*
 * Stand-in for the MXCHIP FTC library's FTC_Listener (not served by any registry reached here):
 * told when a provisioned device has reported in on the phone's socket.
 */
package com.mxchip.ftc_service;

import java.net.Socket;

public interface FTC_Listener {
    /** The device's socket, still open for the answer, and the device-information JSON it sent. */
    void onFTCfinished(Socket socket, String jsonString);

    void isSmallMTU(int len);
}
