/*
 * Receives the outcome of one FTC_Service transmission on behalf of an EasyLink module and the
 * callback that was current when sending began. When onFTCfinished gets a socket and a non-empty
 * JSON string, it writes a minimal HTTP 200 response, closes the socket, reports success through
 * invoke and calls stopPacketData on the module. The failure paths report an error through
 * invokeAndKeepAlive, which leaves the callback open.
 */
package taltator.plugin.easylink;

import com.alibaba.fastjson.JSONObject;
import com.mxchip.ftc_service.FTC_Listener;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class EasyLinkFTCListener implements FTC_Listener {
    //通讯句柄
    private UniJSCallback mCallback;
    //easylink实例
    private EasyLink mEasyLinkInstance;

    /**
     * The callback is captured when transmission starts, so results go here even if EasyLink has
     * since stored a newer one.
     */
    public EasyLinkFTCListener(EasyLink easyLink, UniJSCallback uniJSCallback) {
        //存储回调信息
        mCallback = uniJSCallback;
        //存储easyLink实例
        mEasyLinkInstance = easyLink;
    }

    @Override
    public void onFTCfinished(Socket socket, String jsonString) {
        try {
            // A null jsonString passes this check and is then dropped in writeData without any
            // callback.
            if (socket != null && !"".equals(jsonString)) {
                writeData(socket, jsonString);
            } else {
                // A null socket or an empty string is reported as 配置失败 and the callback is kept
                // alive.
                if (mCallback != null) {
                    JSONObject jo = new JSONObject();
                    jo.put("code", "error");
                    jo.put("msg", "配置失败");
                    mCallback.invokeAndKeepAlive(jo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallback != null) {
                JSONObject jo = new JSONObject();
                jo.put("code", "error");
                jo.put("msg", e.getMessage());
                mCallback.invokeAndKeepAlive(jo);
            }
        }
    }

    private void writeData(Socket socket, String jsonString) {
        try {
            // The JSON content is never parsed; success depends only on the string being present.
            if (socket != null && jsonString != null && !"".equals(jsonString)) {
                try {
                    String body = "{ }";
                    String status = "HTTP/1.1 200 OK\r\n";
                    status += "Content-Type: application/json\r\n";
                    // Content-Length is body.length(), which is 3 for "{ }"; this matches the byte
                    // count because the body is ASCII.
                    status += "Content-Length: " + body.length() + "\r\n";
                    status += "Connection: keep-alive\r\n";
                    status += "\r\n";
                    status += body;
                    status += "";
                    OutputStream socketOutput = socket.getOutputStream();
                    // getBytes uses the platform default charset, and because the whole response
                    // is ASCII the bytes are the same under any ASCII-based charset.
                    socketOutput.write(status.getBytes());
                    socketOutput.close();
                    socket.close();
                    //配置成功
                    configNetworkSuccess();
                } catch (IOException e) {
                    e.printStackTrace();
                    // If this close also throws, the outer catch reports that exception's message
                    // instead of 配置失败.
                    socket.close();
                    if (mCallback != null) {
                        JSONObject jo = new JSONObject();
                        jo.put("code", "error");
                        jo.put("msg", "配置失败");
                        mCallback.invokeAndKeepAlive(jo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallback != null) {
                JSONObject jo = new JSONObject();
                jo.put("code", "error");
                jo.put("msg", e.getMessage());
                mCallback.invokeAndKeepAlive(jo);
            }
        }
    }

    private void configNetworkSuccess() {
        try {
            // Success is sent through invoke, which ends the callback.
            if (mCallback != null) {
                JSONObject jo = new JSONObject();
                jo.put("code", "success");
                jo.put("msg", "恭喜您,配网成功");
                mCallback.invoke(jo);
            }
            // This runs even when mCallback is null, so transmission stops and the multicast lock
            // is released either way.
            mEasyLinkInstance.stopPacketData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FTC_Service passes a length here; the method body is empty, so JS is told nothing.
     */
    @Override
    public void isSmallMTU(final int len) {
        //可提示用户板子使用的是小mtu
    }
}
