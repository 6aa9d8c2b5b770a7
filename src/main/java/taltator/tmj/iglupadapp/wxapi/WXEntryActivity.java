package taltator.tmj.iglupadapp.wxapi;

import taltator.plugin.youmeng.wxapi.YouMengWXEntryActivity;

/**
 * 微信回调（微信按包名打开 <包名>.wxapi.WXEntryActivity）
 */
public class WXEntryActivity extends YouMengWXEntryActivity {
}
