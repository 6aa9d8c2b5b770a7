package taltator.tmj.iglupadapp.ddshare;

import taltator.plugin.youmeng.ddshare.YouMengDDShareActivity;

/**
 * 钉钉分享回调
 */
public class DDShareActivity extends YouMengDDShareActivity {
}
