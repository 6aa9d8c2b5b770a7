/*
 * Runs the Permission module through UniHost against a phone whose notification switch and granted
 * permissions come from the world JSON, and checks each answer line. It covers the notification
 * check, checking and requesting runtime permissions while the script grants or denies, the error
 * for a missing list, and the intent that opens the app's settings page.
 */
package taltator.plugin.permission;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import host.UniHost;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    @Test
    public void notificationPermissionFollowsTheSwitch() throws Exception {
        // The data field carries a boolean, with code success or error to match.
        assertEquals(Arrays.asList("Permission.checkNotificationPermission invoke {\"msg\":\"已打开通知权限\",\"code\":\"success\",\"data\":true}"),
                UniHost.run("call Permission checkNotificationPermission {}", "{\"phone\":{\"notifications\":true}}"));
        assertEquals(Arrays.asList("Permission.checkNotificationPermission invoke {\"msg\":\"未打开通知权限\",\"code\":\"error\",\"data\":false}"),
                UniHost.run("call Permission checkNotificationPermission {}", "{\"phone\":{\"notifications\":false}}"));
    }

    @Test
    public void checkAndApplyAnswerEachPermission() throws Exception {
        // Only CAMERA starts granted. The first apply asks both permissions but reports only
        // RECORD_AUDIO, false after deny. The second apply reports it true after grant.
        List<String> out = UniHost.run("call Permission checkPermission {\"permissions\":[\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"]}\n"
                        + "call Permission applyPermission {\"permissions\":[\"android.permission.CAMERA\",\"android.permission.RECORD_AUDIO\"]}\n"
                        + "deny\n"
                        + "call Permission applyPermission {\"permissions\":[\"android.permission.RECORD_AUDIO\"]}\n"
                        + "grant\n"
                        + "call Permission applyPermission {\"permissions\":[\"android.permission.CAMERA\"]}\n",
                "{\"phone\":{\"permissions\":[\"android.permission.CAMERA\"]}}");
        assertEquals(Arrays.asList(
                "Permission.checkPermission invoke {\"msg\":\"\",\"code\":\"success\",\"data\":[{\"android.permission.CAMERA\":true},{\"android.permission.RECORD_AUDIO\":false}]}",
                "Permission.applyPermission keepAlive {\"msg\":\"\",\"code\":\"success\",\"data\":[{\"android.permission.RECORD_AUDIO\":false}]}",
                "Permission.applyPermission keepAlive {\"msg\":\"\",\"code\":\"success\",\"data\":[{\"android.permission.RECORD_AUDIO\":true}]}",
                // all granted already: no request, the answer at once
                "Permission.applyPermission keepAlive {\"msg\":\"\",\"code\":\"success\",\"data\":[{\"android.permission.CAMERA\":true}]}"), out);
    }

    @Test
    public void missingPermissionsListIsTheErrorAnswer() throws Exception {
        // Without a permissions key, the call gives one error line and nothing else.
        List<String> out = UniHost.run("call Permission checkPermission {}", "{}");
        assertEquals(1, out.size());
        assertEquals(true, out.get(0).contains("\"code\":\"error\""));
    }

    @Test
    public void toPermissionSettingOpensTheAppDetails() throws Exception {
        // The host is started directly rather than through run, so its page is at hand for reading
        // the started intent.
        UniHost host = UniHost.start("{}");
        host.runScript("call Permission toPermissionSetting {}");
        assertEquals(Arrays.asList("Permission.toPermissionSetting invoke {\"msg\":\"\",\"code\":\"success\",\"data\":\"\"}"), host.printed);
        android.content.Intent started = org.robolectric.Shadows.shadowOf(host.page).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The settings intent's data points at this app's package.
        assertEquals("package:taltator.tmj.iglupadapp", started.getDataString());
    }
}
