package com.belnerel.game;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Starts the program the way Android does and talks to it the way script does: through the names
 * that AppActivity.onBridge() gives, reading the answers that reach the engine's evalString.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Scripts that reach evalString are read back from ShadowLog under this tag.
     */
    static final String BRIDGE_TAG = "Cocos2dxJavascriptJavaBridge";

    protected ActivityController<? extends Activity> controller;
    protected AppActivity app;

    /** Launches the manifest's MAIN/LAUNCHER activity, resolved through the package manager. */
    @SuppressWarnings("unchecked")
    protected AppActivity launch() throws Exception {
        // FileProvider keeps the roots it found in the folders of the test before.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Context context = RuntimeEnvironment.getApplication();
        // This intent is null if the manifest declares no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume before the tests see it.
        controller = Robolectric.buildActivity(launcher, intent).setup();
        // This throws ClassCastException if the launcher activity is not an AppActivity.
        app = (AppActivity) controller.get();
        return app;
    }

    /**
     * This sets a static field by reflection; a static final field throws IllegalAccessException
     * even after setAccessible.
     */
    static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Calls the static call of the class that the bridge map names for id, as script does. */
    protected static Object callBridge(int id, Object... args) throws Exception {
        Map<String, String> map = new Gson().fromJson(AppActivity.onBridge(),
                new TypeToken<Map<String, String>>() {}.getType());
        // Map values have the form "class@method"; an id missing from the map makes get() return
        // null, so split() throws NullPointerException.
        String[] target = map.get(String.valueOf(id)).split("@");
        for (Method m : Class.forName(target[0]).getDeclaredMethods()) {
            // Overloads are told apart only by parameter count, and the first match wins;
            // getDeclaredMethods has no fixed order.
            if (m.getName().equals(target[1]) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                // The receiver is null, so the target must be static.
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(target[0] + "." + target[1]);
    }

    /** Waits up to 10 s, running the main looper, for found to give something, and returns it. */
    protected static <T> T await(String what, Callable<T> found) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // This runs the tasks posted to the main looper, so work handed back to it can finish
            // before found is asked again.
            shadowOf(Looper.getMainLooper()).idle();
            T result = found.call();
            if (result != null) return result;
            Thread.sleep(10);
        }
        fail("no " + what + "; scripts so far: " + scripts());
        // fail() throws, so this return is never reached.
        return null;
    }

    /** Waits for a script containing part to reach evalString, and returns it. */
    protected static String awaitScript(String part) throws Exception {
        return await("script with " + part, () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(BRIDGE_TAG)) {
                if (item.msg.contains(part)) return item.msg;
            }
            return null;
        });
    }

    /**
     * Waits for window.onNativeCallScript(name, json) with the given session and returns the JSON.
     */
    protected static JsonObject awaitCallback(String name, int session) throws Exception {
        String prefix = "window.onNativeCallScript('" + name + "','";
        return await(name + " answer for session " + session, () -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(BRIDGE_TAG)) {
                int at = item.msg.indexOf(prefix);
                if (at < 0) continue;
                // The argument runs from the end of the prefix to just before the closing "')}".
                // For example, ...onNativeCallScript('x','{"session":3}')} gives {"session":3}.
                String arg = item.msg.substring(at + prefix.length(), item.msg.length() - "')}".length());
                // This undoes the script-string escaping: \' becomes ' and \\ becomes \.
                JsonObject json = JsonParser.parseString(arg.replace("\\'", "'").replace("\\\\", "\\")).getAsJsonObject();
                // Answers for other sessions are skipped, and the first match in log order is
                // returned; JSON without a session field throws here.
                if (json.get("session").getAsInt() == session) return json;
            }
            return null;
        });
    }

    /** Every script that reached evalString so far, in order. */
    protected static String scripts() {
        return logs(BRIDGE_TAG);
    }

    /** Every message logged under tag so far, one line each. */
    protected static String logs(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) all.append(item.msg).append('\n');
        return all.toString();
    }
}
