/*
 * Runs a plugin host under Robolectric, driven by a script of commands. start() sets the simulated
 * phone from the world's "phone" section and reads the plugin registration asset. It then runs
 * onCreate on each hook class that loads, builds MainActivity as the page, and creates each
 * registered module that loads, all sharing one UniSDKInstance. runScript() then runs one command
 * per line, and after each command settle() drains the JS HandlerThread and the main looper and
 * pops finished screens off the stack. The stack, lastModule, answeredRequest and wifi are shared
 * between commands, so "open" needs an earlier call that started an activity, and "grant"/"deny"
 * need a pending permission request.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import standin.World;
import taltator.tmj.iglupadapp.MainActivity;

/**
 * The start: plays the uni-app host under Robolectric. It sets the phone's state from the world file
 * (-Dworld=FILE), reads the registration file, calls every hook's onCreate, builds MainActivity as
 * the page, gives every module its instance and runs the script (-Dscript=FILE), printing every
 * callback as "MODULE.METHOD invoke|keepAlive {json}".
 */
@RunWith(RobolectricTestRunner.class)
public class UniHost {
    /** Everything printed, for the tests. */
    public final List<String> printed = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Modules keyed by their registration name, in registration order. A module whose class fails
     * to load is left out, so call() reports "no module" for it.
     */
    public final Map<String, UniModule> modules = new LinkedHashMap<>();
    public Application app;
    /**
     * The MainActivity at the bottom of the stack. answerPermissions uses it to decide whether a
     * request's result goes to a module or to an activity.
     */
    public MainActivity page;

    /**
     * Index 0 is always the main page screen. settle() never pops below one entry, so the "link"
     * command can use stack.get(0).
     */
    private final List<Screen> stack = new ArrayList<>();
    /**
     * Created in start(). Calls to methods not marked uiThread, and every settle(), post to it, so
     * start() must run before any of them.
     */
    private Handler jsThread;
    /**
     * The module of the most recent call, set before its method runs. open() makes it the caller
     * of the new screen, and answerPermissions sends page-level results to it.
     */
    private UniModule lastModule;
    /**
     * getLastRequestedPermission keeps returning the same request after it is answered. Comparing
     * by identity with this field stops one request from being answered twice.
     */
    private ShadowActivity.PermissionsRequest answeredRequest;
    /** The phone's Wi-Fi as last set (world or script), null while the world gives none. */
    private JSONObject wifi;

    /** An activity on the stack, or a system screen (controller null) that the host plays. */
    private static class Screen {
        /**
         * Null marks a system screen that the host plays itself, such as a Bluetooth enable
         * request. click and back set done on it instead of finishing an activity.
         */
        ActivityController<? extends Activity> controller;
        Intent intent;
        /**
         * -1 for the main page. settle() calls onActivityResult only when this is zero or more.
         */
        int requestCode;
        UniModule caller;
        boolean done;
        /**
         * Read only for system screens; for real activities settle() takes the shadow's result
         * code instead. A back on a system screen therefore reports RESULT_CANCELED, and a click
         * reports RESULT_OK.
         */
        int result = Activity.RESULT_CANCELED;
    }

    @Test
    public void run() throws Exception {
        // Without -Dscript the test prints a hint and returns early, so it passes without doing
        // anything.
        String script = System.getProperty("script");
        if (script == null) {
            System.err.println("UniHost: give -Dscript=FILE and -Dworld=FILE");
            return;
        }
        start();
        runScript(new String(Files.readAllBytes(Paths.get(script)), StandardCharsets.UTF_8));
    }

    /** For the tests: runs a script against a world given as JSON text, returns what was printed. */
    public static List<String> run(String script, String world) throws Exception {
        // Starts a fresh host on the given world and runs the script on it. Robolectric gives each
        // test method its own application.
        UniHost host = start(world);
        host.runScript(script);
        return host.printed;
    }

    /** For the tests: a host started on a world given as JSON text. */
    public static UniHost start(String world) throws Exception {
        // Writes the world text to a temporary file and points the "world" property at it, the
        // same way -Dworld=FILE does. The property stays set for any later host in the same JVM.
        File file = File.createTempFile("world", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), world.getBytes(StandardCharsets.UTF_8));
        System.setProperty("world", file.getPath());
        return new UniHost().start();
    }

    /** For the tests: the phone's log under tag since the last call (or the test's start). */
    public static List<String> logged(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        // The reset clears the log of every tag, not just this one. A second call for a different
        // tag sees only what was logged after this call.
        ShadowLog.reset();
        return out;
    }

    public UniHost start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Phone state is set first, so hooks and modules see it from their first call.
        setPhone(World.section("phone"));
        JSONObject registration;
        try (InputStream in = app.getAssets().open("dcloud_uniplugins.json")) {
            registration = JSON.parseObject(in, StandardCharsets.UTF_8, JSONObject.class);
        }
        Map<String, String> classes = new LinkedHashMap<>();
        // Each entry may name a hooksClass and a plugins array. Only plugins of type "module" are
        // kept; a repeated name replaces the class but keeps the name's first position in the map.
        JSONArray nativePlugins = registration.getJSONArray("nativePlugins");
        for (int i = 0; i < nativePlugins.size(); i++) {
            JSONObject entry = nativePlugins.getJSONObject(i);
            String hook = entry.getString("hooksClass");
            if (hook != null) {
                // A hook class that fails to load is skipped after a note on stderr. Its onCreate
                // gets the application before any activity exists.
                Class<?> cls = load(hook);
                if (cls != null) {
                    ((UniAppHookProxy) cls.getDeclaredConstructor().newInstance()).onCreate(app);
                }
            }
            JSONArray plugins = entry.getJSONArray("plugins");
            for (int j = 0; plugins != null && j < plugins.size(); j++) {
                JSONObject plugin = plugins.getJSONObject(j);
                if ("module".equals(plugin.getString("type"))) {
                    classes.put(plugin.getString("name"), plugin.getString("class"));
                }
            }
        }
        // When the world gives a deepLink that this app resolves, the page is launched with that
        // VIEW intent. Otherwise it gets a plain explicit intent.
        String deepLink = World.get().getString("deepLink");
        Intent launch = deepLink == null ? null : linkIntent(deepLink);
        if (launch == null) {
            launch = new Intent(app, MainActivity.class);
        }
        Screen main = new Screen();
        // setup() takes the activity through create, start and resume, so the page is resumed
        // before any module exists.
        main.controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        main.requestCode = -1;
        stack.add(main);
        page = (MainActivity) main.controller.get();
        // Modules are created after the page because they all share this one instance wrapping it.
        UniSDKInstance instance = new UniSDKInstance(page);
        for (Map.Entry<String, String> e : classes.entrySet()) {
            Class<?> cls = load(e.getValue());
            if (cls != null) {
                UniModule module = (UniModule) cls.getDeclaredConstructor().newInstance();
                module.mUniSDKInstance = instance;
                modules.put(e.getKey(), module);
            }
        }
        HandlerThread thread = new HandlerThread("JSThread");
        thread.start();
        // Module methods not marked uiThread run on this looper thread. The test thread drives the
        // main looper.
        jsThread = new Handler(thread.getLooper());
        // Runs whatever the page's setup posted before the first script command.
        settle();
        return this;
    }

    /** The intent a link opens, as the phone resolves it, or null (said on stderr) when the app claims none. */
    private Intent linkIntent(String link) {
        // Builds the intent a browser link makes (VIEW, BROWSABLE) and resolves it with
        // MATCH_DEFAULT_ONLY. An activity from another package counts as no match. setClassName
        // makes the intent explicit for buildActivity and newIntent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo found = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (found == null || !found.activityInfo.packageName.equals(app.getPackageName())) {
            System.err.println("UniHost: no activity of the app opens " + link);
            return null;
        }
        return intent.setClassName(app, found.activityInfo.name);
    }

    /**
     * Returns null instead of throwing, so a class that is not on the classpath only skips that
     * hook, module or screen.
     */
    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.err.println("UniHost: class not built: " + name);
            return null;
        }
    }

    /** The phone's own state, from the world's "phone" object. */
    private void setPhone(JSONObject phone) throws Exception {
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // getBooleanValue treats a missing key as false, so Bluetooth starts off unless the world
        // says true. In contrast, ble and notifications stay on unless they are explicitly false,
        // because Boolean.FALSE.equals(null) is false.
        shadowOf(adapter).setEnabled(phone.getBooleanValue("bluetooth"));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE,
                !Boolean.FALSE.equals(phone.getBoolean("ble")));
        // GPS is only touched when it is explicitly false; otherwise the shadow's default stays.
        if (Boolean.FALSE.equals(phone.getBoolean("gps"))) {
            setGps(false);
        }
        // Wi-Fi is set after GPS, so setWifi hides or shows the SSID according to the GPS state
        // just set.
        JSONObject wifi = phone.getJSONObject("wifi");
        if (wifi != null) {
            setWifi(wifi);
        }
        JSONObject storage = phone.getJSONObject("storage");
        // Each key names a SharedPreferences file, and each value is stored by its JSON type. true
        // goes to putBoolean, 5 to putInt, a number beyond int range to putLong, and any other
        // number, such as 1.5, to putFloat. Strings and nested objects are stored through
        // String.valueOf.
        for (String file : storage == null ? Collections.<String>emptySet() : storage.keySet()) {
            SharedPreferences.Editor editor = app.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
            for (Map.Entry<String, Object> e : storage.getJSONObject(file).entrySet()) {
                Object v = e.getValue();
                if (v instanceof Boolean) {
                    editor.putBoolean(e.getKey(), (Boolean) v);
                } else if (v instanceof Integer) {
                    editor.putInt(e.getKey(), (Integer) v);
                } else if (v instanceof Long) {
                    editor.putLong(e.getKey(), (Long) v);
                } else if (v instanceof Number) {
                    editor.putFloat(e.getKey(), ((Number) v).floatValue());
                } else {
                    editor.putString(e.getKey(), String.valueOf(v));
                }
            }
            // commit() writes synchronously, so a plugin reading the file right after start sees
            // the values.
            editor.commit();
        }
        JSONArray permissions = phone.getJSONArray("permissions");
        if (permissions != null) {
            // Listed permissions are granted before anything runs; the rest stay ungranted until a
            // "grant" answers a request.
            shadowOf(app).grantPermissions(permissions.toArray(new String[0]));
        }
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(!Boolean.FALSE.equals(phone.getBoolean("notifications")));
    }

    private void setGps(boolean on) throws Exception {
        // Re-applies the stored Wi-Fi after changing GPS, so the SSID follows the new GPS state.
        // For example, accepting the location settings screen makes a hidden SSID readable.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        if (wifi != null) {
            setWifi(wifi);
        }
    }

    /**
     * The phone's Wi-Fi as the world's phone.wifi gives it: connected, ssid, ip, gateway. As on
     * Android 9 and later, the name reads as unknown while GPS is off.
     */
    private NetworkInfo setWifi(JSONObject wifi) throws Exception {
        // Stored before anything else, so later setGps and wifi() calls start from this state.
        this.wifi = wifi;
        boolean connected = wifi.getBooleanValue("connected");
        boolean gps = ((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        // The SSID is given only when connected and GPS is on. Otherwise the WifiInfo keeps its
        // unknown name and the network's extra info is null.
        String ssid = connected && gps ? wifi.getString("ssid") : null;
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The world has no separate "enabled" flag, so Wi-Fi is enabled exactly when it is
        // connected.
        wifiManager.setWifiEnabled(connected);
        WifiInfo info = ShadowWifiInfo.newInstance(); // its SSID reads "<unknown ssid>" until set
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
        }
        if (wifi.getString("ip") != null) {
            // getByName does no lookup for a literal address; a host name here would be resolved.
            shadowOf(info).setInetAddress(InetAddress.getByName(wifi.getString("ip")));
        }
        shadowOf(wifiManager).setConnectionInfo(info);
        if (wifi.getString("gateway") != null) {
            DhcpInfo dhcp = new DhcpInfo();
            byte[] g = InetAddress.getByName(wifi.getString("gateway")).getAddress();
            dhcp.gateway = (g[0] & 0xff) | (g[1] & 0xff) << 8 | (g[2] & 0xff) << 16 | (g[3] & 0xff) << 24;
            shadowOf(wifiManager).setDhcpInfo(dhcp);
        }
        // A fresh NetworkInfo is built on each call; its extra info carries the SSID, which is
        // null when hidden.
        NetworkInfo network = wifiNetwork(connected);
        shadowOf(network).setExtraInfo(ssid);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // with no active network Robolectric forgets every network, the Wi-Fi one too: so that goes first
        shadowOf(cm).setActiveNetworkInfo(connected ? network : null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
        return network;
    }

    private static NetworkInfo wifiNetwork(boolean connected) {
        // Availability, connectedness and both states all follow the connected flag; the subtype
        // is 0.
        return ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /**
     * The script's "wifi off" / "wifi on SSID" (no SSID: the network it had): sets the phone's
     * Wi-Fi and sends the broadcasts Android sends for the change.
     */
    public void wifi(boolean on, String ssid) throws Exception {
        // A clone, so the stored state changes only when setWifi stores the new object. With no
        // earlier Wi-Fi, "wifi on" without an SSID gives a network with no name.
        JSONObject next = wifi == null ? new JSONObject() : (JSONObject) wifi.clone();
        boolean was = next.getBooleanValue("connected");
        next.put("connected", on);
        if (ssid != null) {
            next.put("ssid", ssid);
        }
        NetworkInfo network = setWifi(next);
        if (was) { // leaves the network it was on
            app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_NETWORK_INFO, wifiNetwork(false)));
            app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.DISCONNECTED));
        }
        // The on/off broadcasts go out only when the state actually flips. For example, "wifi on
        // B" while connected to A sends A's disconnect, no state change, then COMPLETED and B's
        // network state.
        if (was != on) {
            app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
                    .putExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, on));
            app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_WIFI_STATE, on ? WifiManager.WIFI_STATE_ENABLED : WifiManager.WIFI_STATE_DISABLED)
                    .putExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, on ? WifiManager.WIFI_STATE_DISABLED : WifiManager.WIFI_STATE_ENABLED));
        }
        if (on) {
            app.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_NEW_STATE, (Parcelable) SupplicantState.COMPLETED));
            app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_NETWORK_INFO, network));
        }
    }

    public void runScript(String script) throws Exception {
        // Each line is split into at most four parts, so a call's JSON, the fourth part, may
        // contain spaces.
        for (String line : script.split("\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 4);
            switch (parts[0]) {
                case "call":
                    // A call without JSON gets empty options, "{}".
                    call(parts[1], parts[2], parts.length > 3 ? parts[3] : "{}");
                    break;
                case "wait":
                    // "wait MS" lets phone time pass; see pass().
                    pass(Long.parseLong(parts[1]));
                    break;
                case "open":
                    open();
                    break;
                case "click":
                    click(parts[1]);
                    break;
                case "back":
                    back();
                    break;
                case "grant":
                case "deny":
                    answerPermissions("grant".equals(parts[0]));
                    break;
                case "link":
                    Intent intent = linkIntent(parts[1]);
                    if (intent != null) {
                        // Delivered as newIntent to the main page, like a link tapped while the
                        // app is running.
                        stack.get(0).controller.newIntent(intent);
                    }
                    break;
                case "wifi":
                    // Re-split into at most three parts, so an SSID may contain spaces.
                    String[] wifiParts = line.split("\\s+", 3);
                    wifi("on".equals(wifiParts[1]), wifiParts.length > 2 ? wifiParts[2] : null);
                    break;
                case "destroy":
                    // Only the modules are told; the activities on the stack stay as they are.
                    for (UniModule module : modules.values()) {
                        module.onActivityDestroy();
                    }
                    break;
                default:
                    System.err.println("UniHost: unknown command: " + line);
            }
            // settle() runs after every line, even unknown commands, so each command sees the
            // effects of the previous one.
            settle();
        }
    }

    public void call(final String name, final String methodName, String json) throws Exception {
        final UniModule module = modules.get(name);
        if (module == null) {
            System.err.println("UniHost: no module " + name);
            return;
        }
        Method found = null;
        // Only public methods annotated with UniJSMethod count. The method is invoked with
        // (options, callback), so it must take exactly those two arguments.
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(methodName) && m.isAnnotationPresent(UniJSMethod.class)) {
                found = m;
            }
        }
        if (found == null) {
            System.err.println("UniHost: no method " + name + "." + methodName);
            return;
        }
        final Method method = found;
        final JSONObject options = JSON.parseObject(json);
        final UniJSCallback callback = new UniJSCallback() {
            @Override
            public void invoke(Object data) {
                // Each callback prints one line, and a module that calls back several times prints
                // several lines.
                print(name + "." + methodName + " invoke " + JSON.toJSONString(data));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                print(name + "." + methodName + " keepAlive " + JSON.toJSONString(data));
            }
        };
        // Set before the method runs, so an activity or permission request it starts is tied to
        // this module.
        lastModule = module;
        Runnable invocation = new Runnable() {
            @Override
            public void run() {
                try {
                    method.invoke(module, options, callback);
                } catch (InvocationTargetException e) {
                    System.err.println("UniHost: " + name + "." + methodName + " threw");
                    e.getCause().printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // uiThread methods run right here on the test thread, which drives the main looper; others
        // run on the JS thread and are waited for.
        if (method.getAnnotation(UniJSMethod.class).uiThread()) {
            invocation.run();
        } else {
            onJsThread(invocation);
        }
    }

    /** Runs r on the JS thread and waits for it, while the main thread keeps running what is due. */
    private void onJsThread(final Runnable r) throws InterruptedException {
        // Polls the latch every 2 ms and idles the main looper between polls. JS-thread code that
        // waits for work posted to the main thread therefore still finishes. There is no time
        // limit.
        final CountDownLatch done = new CountDownLatch(1);
        jsThread.post(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    done.countDown();
                }
            }
        });
        while (!done.await(2, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void print(String line) {
        // print can run on the JS thread as well as the test thread. printed is a synchronized
        // list for the same reason.
        synchronized (System.out) {
            System.out.println(line);
        }
        printed.add(line);
    }

    /** Lets MS milliseconds of the phone's time pass, in small steps so that other threads keep up. */
    public void pass(long ms) throws Exception {
        // Steps of 10 ms with the remainder last, so 25 ms runs 10, 10, then 5. A wait of 0 does
        // nothing. The 1 ms real sleep between steps lets other threads keep up with the phone's
        // clock.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(10, ms - t)));
            Thread.sleep(1);
        }
    }

    /** Runs what is due on the JS and main threads, gives other threads a moment, hands on finished screens. */
    private void settle() throws Exception {
        // An empty task: waiting for it means everything queued on the JS thread before it has
        // run.
        onJsThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        // Five idle-and-sleep rounds give background threads time to post back to the main looper.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(2);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Pops finished screens from the top, never the main page. A system screen counts as
        // finished once done is set, and an activity once it is finishing.
        while (stack.size() > 1) {
            Screen top = stack.get(stack.size() - 1);
            if (top.controller == null ? !top.done : !top.controller.get().isFinishing()) {
                break;
            }
            // A system screen reports its own result with no data; an activity's result code and
            // intent come from its shadow, and the activity is then driven through pause, stop and
            // destroy.
            int resultCode = top.result;
            Intent data = null;
            if (top.controller != null) {
                resultCode = shadowOf(top.controller.get()).getResultCode();
                data = shadowOf(top.controller.get()).getResultIntent();
                top.controller.pause().stop().destroy();
            }
            stack.remove(stack.size() - 1);
            // A screen started without a request code (below zero) gives no result. No module
            // hears about it either when the caller's class is unknown.
            if (top.caller != null && top.requestCode >= 0) {
                top.caller.onActivityResult(top.requestCode, resultCode, data);
            }
            // Pairs with the onActivityPause in open(): modules resume only once the page is alone
            // again.
            if (stack.size() == 1) {
                for (UniModule module : modules.values()) {
                    module.onActivityResume();
                }
            }
            // Runs what onActivityResult posted before the next screen is checked.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public Activity top() {
        // System screens have no activity, so they are skipped. With none left, the page is
        // returned.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller != null) {
                return stack.get(i).controller.get();
            }
        }
        return page;
    }

    /** Builds the activity that the last call started (or plays the system screen it asked for). */
    @SuppressWarnings("unchecked")
    public void open() throws Exception {
        ShadowActivity.IntentForResult started = null;
        for (ShadowActivity.IntentForResult next;
             (next = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
            started = started == null ? next : started; // the most recent comes first
        }
        if (started == null) {
            System.err.println("UniHost: no activity was started");
            return;
        }
        Screen screen = new Screen();
        screen.intent = started.intent;
        screen.requestCode = started.requestCode;
        screen.caller = lastModule;
        // An implicit intent is resolved through the package manager. Only a class in this app's
        // package is built; anything else, such as a system request, becomes a system screen with
        // no controller.
        ComponentName component = started.intent.getComponent();
        if (component == null) {
            component = started.intent.resolveActivity(app.getPackageManager());
        }
        Class<?> cls = null;
        if (component != null && component.getPackageName().equals(app.getPackageName())) {
            cls = load(component.getClassName());
        }
        if (cls != null && Activity.class.isAssignableFrom(cls)) {
            screen.controller = Robolectric.buildActivity((Class<? extends Activity>) cls, started.intent).setup();
        }
        stack.add(screen);
        // Modules pause only when the first screen covers the page, not for screens stacked above
        // it.
        if (stack.size() == 2) {
            for (UniModule module : modules.values()) {
                module.onActivityPause();
            }
        }
    }

    /** Clicks the view with that id name in the showing dialog or the top activity. On a system screen, "ok" accepts. */
    public void click(String idName) throws Exception {
        Screen top = stack.get(stack.size() - 1);
        // On a system screen the id name is not looked up. Bluetooth enable turns the adapter on
        // and broadcasts OFF to ON. Location settings turns GPS on. Any other system screen is
        // simply accepted.
        if (top.controller == null && stack.size() > 1) {
            String action = String.valueOf(top.intent.getAction());
            if (action.equals(BluetoothAdapter.ACTION_REQUEST_ENABLE)) {
                BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                shadowOf(adapter).setEnabled(true);
                app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                        .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON)
                        .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF));
            } else if (action.equals(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) {
                setGps(true);
            }
            top.result = Activity.RESULT_OK;
            top.done = true;
            return;
        }
        // The app's own ids are tried first, then framework ids such as android:id/button1 on an
        // AlertDialog button.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(idName, "id", "android");
        }
        View view = null;
        // A showing dialog is searched before the top activity, since it covers it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            view = dialog.findViewById(id);
        }
        if (view == null) {
            view = top().findViewById(id);
        }
        if (view == null) {
            System.err.println("UniHost: no view " + idName);
            return;
        }
        view.performClick();
    }

    public void back() throws Exception {
        Screen top = stack.get(stack.size() - 1);
        // A showing dialog takes the back first. Then the top activity gets it, and settle() picks
        // it up if that finishes it. A system screen is marked done with its default canceled
        // result.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else if (top.controller != null) {
            top.controller.get().onBackPressed();
        } else if (stack.size() > 1) {
            top.done = true;
        }
    }

    /** Answers the pending permission request of the top activity (or the page). */
    public void answerPermissions(boolean grant) {
        Activity activity = top();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answeredRequest) {
            System.err.println("UniHost: no permission request is pending");
            return;
        }
        answeredRequest = request;
        // Every requested permission gets the same answer. The shadow application's grants are
        // updated too, so later permission checks agree with the answer.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(app).denyPermissions(request.requestedPermissions);
        }
        // When the page asked, modules made the request through it, so the result goes to the
        // module of the last call. Another activity receives it itself.
        if (activity == page) {
            lastModule.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        } else {
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }
}
