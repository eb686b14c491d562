/*
 * Robolectric test that runs the app's React Native packages without JavaScript. It creates every
 * native module and view manager that MainApplication lists, prints what JavaScript would receive,
 * and then drives the parts that system properties name. The navigation bar module is driven
 * through a global setting and host pause and resume, the attribution listener through a result or
 * an error, and a player view through props and a list of commands. Between steps, run lets the
 * main looper and background threads catch up.
 */
package com.sytalix.equinox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.mparticle.AttributionError;
import com.mparticle.AttributionResult;
import com.mparticle.MParticle;
import com.sytalix.equinox.NavigationBar.NavigationBarModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Does React Native's part for the app under Robolectric: takes MainApplication's packages, creates
 * their modules and views, calls them as JavaScript would, and prints every event that reaches
 * JavaScript. Input (system properties): navbar and navbar.change (the setting
 * navigationbar_hide_bar_enabled, then a change of it); attribution (a result's JSON) and
 * attribution.error (a message); player (VideoPlayer, LiveVideoPlayer or AudioPlayer), its props as
 * prop.NAME=VALUE, commands (comma-separated: play, pause, rewind N, fastForward N, reload, wait S).
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    /** Lets the main looper and the player's thread run for the given time. */
    static void run(long millis) throws InterruptedException {
        // Advances in 10 ms steps, e.g. run(1000) makes 100 steps. Each step idles the main looper
        // by 10 ms and sleeps 2 ms of real time so other threads can progress.
        for (long done = 0; done < millis; done += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
    }

    /**
     * Passed wherever a module expects a Promise, so resolutions and rejections appear in the
     * output.
     */
    private final Promise printer = new Promise() {
        @Override
        public void resolve(Object value) {
            System.out.println("promise resolved: " + value);
        }

        @Override
        public void reject(Throwable error) {
            System.out.println("promise rejected: " + error);
        }
    };

    @Test
    public void run() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Each event sent to JavaScript prints with its module, method and arguments.
        context.setJavaScript((module, method, args) -> System.out.println("JS " + module + "." + method + " " + args));
        // Keyed by name in package order; a later module or view with the same name replaces the
        // earlier one.
        Map<String, NativeModule> modules = new LinkedHashMap<>();
        Map<String, ViewManager> views = new LinkedHashMap<>();
        for (ReactPackage reactPackage : app.getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                // Each module is initialized as it is created, before onHostResume below.
                module.initialize();
                modules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                views.put(manager.getName(), manager);
            }
        }
        System.out.println("modules " + modules.keySet() + ", views " + views.keySet());
        // The host is resumed only after all modules exist, so every module sees the resume.
        context.onHostResume(activity);

        String navbar = System.getProperty("navbar");
        if (navbar != null) {
            NavigationBarModule navigationBar = (NavigationBarModule) modules.get("AndroidNavigationBar");
            // The setting is written before the visibility query, so the promise resolves against
            // the value given as navbar.
            Settings.Global.putInt(app.getContentResolver(), "navigationbar_hide_bar_enabled", Integer.parseInt(navbar));
            navigationBar.isGalaxyNavBarVisible(printer);
            // A pause and then a resume let the module react to the host coming back after the
            // setting was written.
            context.onHostPause();
            context.onHostResume(activity);
            String change = System.getProperty("navbar.change");
            if (change != null) {
                Settings.Global.putInt(app.getContentResolver(), "navigationbar_hide_bar_enabled", Integer.parseInt(change));
                // Writing the setting notifies nobody by itself; notifyChange on its URI reaches
                // any observer registered for that setting.
                app.getContentResolver().notifyChange(Settings.Global.getUriFor("navigationbar_hide_bar_enabled"), null);
            }
            navigationBar.hide();
            // One 10 ms step lets posted work run before the flags are read.
            run(10);
            System.out.println("after hide(), system UI flags " + activity.getWindow().getDecorView().getSystemUiVisibility());
            navigationBar.show();
            run(10);
            System.out.println("after show(), system UI flags " + activity.getWindow().getDecorView().getSystemUiVisibility());
        }

        // The property holds JSON for the result's parameters; invalid JSON makes the JSONObject
        // constructor throw.
        if (System.getProperty("attribution") != null) {
            app.getAttributionListener().onResult(new AttributionResult()
                    .setServiceProviderId(MParticle.ServiceProviders.BRANCH_METRICS)
                    .setParameters(new JSONObject(System.getProperty("attribution"))));
        }
        if (System.getProperty("attribution.error") != null) {
            app.getAttributionListener().onError(new AttributionError().setMessage(System.getProperty("attribution.error")));
        }
        run(10);

        String player = System.getProperty("player");
        if (player != null) {
            ViewManager manager = views.get(player);
            View view = manager.createView(new ThemedReactContext(context, activity));
            view.setId(1);
            Map<String, Object> props = new LinkedHashMap<>();
            for (String name : System.getProperties().stringPropertyNames()) {
                if (name.startsWith("prop.")) {
                    // substring(5) drops the prefix prop., so prop.volume=1 becomes volume mapped
                    // to the string 1; every value stays a string.
                    props.put(name.substring(5), System.getProperty(name));
                }
            }
            System.out.println("create " + player + " with " + props);
            manager.updateProperties(view, props);
            // Gives the player one second to start before the first command.
            run(1000);
            // Without commands the player simply runs for three seconds.
            for (String command : System.getProperty("commands", "wait 3").split(",")) {
                String[] words = command.trim().split(" ");
                if (words[0].equals("wait")) {
                    // Seconds may be fractional, e.g. wait 1.5 runs for 1500 ms.
                    run((long) (Double.parseDouble(words[1]) * 1000));
                    continue;
                }
                System.out.println("command " + command.trim());
                JavaOnlyArray args = new JavaOnlyArray();
                if (words.length > 1) {
                    // true or false becomes a Boolean; anything else must parse as an integer,
                    // e.g. rewind 10 passes 10.
                    args.add(words[1].equals("true") || words[1].equals("false") ? (Object) Boolean.valueOf(words[1]) : Integer.valueOf(words[1]));
                }
                // The command name is looked up in the manager's command map to get the id that
                // receiveCommand takes.
                manager.receiveCommand(view, (Integer) manager.getCommandsMap().get(words[0]), args);
                run(300);
            }
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Lists the notifications the app posted, with title, text and number of actions.
            for (Notification notification : shadowOf(notifications).getAllNotifications()) {
                System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + ", " + notification.actions.length + " actions");
            }
            // Dropping the view and running once more lets teardown logs arrive before they are
            // printed.
            manager.onDropViewInstance(view);
            run(10);
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MuxMonitor")) {
                System.out.println("MuxMonitor: " + item.msg);
            }
        }
    }
}
