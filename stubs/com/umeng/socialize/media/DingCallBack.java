/*
 * Stand-in for Umeng share's DingTalk callback activity (not served): DingTalk opens it with a
 * share result; no share was started from this app, so it closes.
 */
package com.umeng.socialize.media;

public class DingCallBack extends ShareCallbackActivity {
}
