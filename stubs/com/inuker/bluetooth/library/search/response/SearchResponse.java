/*
 * Stand-in for the inuker BluetoothKit library's SearchResponse (the library is not served): the
 * events of a scan.
 */
package com.inuker.bluetooth.library.search.response;

import com.inuker.bluetooth.library.search.SearchResult;

public interface SearchResponse {
    void onSearchStarted();

    void onDeviceFounded(SearchResult device);

    /** The scan ran its whole duration. */
    void onSearchStopped();

    /** The scan was stopped by stopSearch. */
    void onSearchCanceled();
}
