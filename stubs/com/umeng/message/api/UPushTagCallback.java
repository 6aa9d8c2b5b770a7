/*
 * Stand-in for Umeng push's tag callback (not served).
 */
package com.umeng.message.api;

public interface UPushTagCallback<T> {
    void onMessage(boolean success, T result);
}
