package host;

import android.app.Activity;
import android.app.Application;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** For the tests: a started UniHost on a world given as JSON text, and the activities it creates. */
public class Screens implements InvocationHandler {
    public final List<Activity> created = new ArrayList<>();
    public UniHost host;

    public static Screens start(String world) throws Exception {
        File file = File.createTempFile("world", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), world.getBytes(StandardCharsets.UTF_8));
        System.setProperty("world", file.getPath());
        Screens screens = new Screens();
        screens.host = new UniHost().start();
        screens.host.app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                Screens.class.getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class}, screens));
        return screens;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("onActivityCreated")) {
            created.add((Activity) args[0]);
        }
        return null;
    }

    public Activity last() {
        return created.get(created.size() - 1);
    }
}
