/*
 * Adds nothing to YouMengShareEntryActivity; it only gives that class a name in this app's
 * package.
 */
package taltator.tmj.iglupadapp.apshare;

import taltator.plugin.youmeng.apshare.YouMengShareEntryActivity;

public class ShareEntryActivity extends YouMengShareEntryActivity {


}
