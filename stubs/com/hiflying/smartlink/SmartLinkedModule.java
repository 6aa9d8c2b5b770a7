/*
 * Stand-in for the Hi-Flying SmartLink library's SmartLinkedModule (not served by any registry
 * reached here): a device that has joined the network. The project reads none of its members.
 */
package com.hiflying.smartlink;

public class SmartLinkedModule {
}
