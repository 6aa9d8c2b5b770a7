/*
 * Stand-in for uni-app's UniJSCallback (the uni-app SDK is not served): the answer to a JS call,
 * once (invoke) or again and again (invokeAndKeepAlive).
 */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
