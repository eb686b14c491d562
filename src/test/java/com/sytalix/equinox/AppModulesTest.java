/*
 * Builds the app's React Native modules from MainApplication's packages against a real
 * ReactApplicationContext and checks what they tell JavaScript, which the context records as
 * strings of the form module.method args. The navigation bar tests drive a global setting, the
 * host lifecycle and the activity's system UI flags. The attribution tests feed results and errors
 * to the application's attribution listener and read the events the emitter module forwards. Work
 * that the modules post to the main thread only runs when a test idles the main looper, so every
 * check of events or flags follows such a call.
 */
package com.sytalix.equinox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.mparticle.AttributionError;
import com.mparticle.AttributionResult;
import com.mparticle.MParticle;
import com.sytalix.equinox.NavigationBar.NavigationBarModule;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppModulesTest {
    /**
     * The global setting the navigation bar module reads and observes: a value of 0 is answered as
     * visible, and a value of 1 is sent as not visible.
     */
    private static final String SETTING = "navigationbar_hide_bar_enabled";
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private final ReactApplicationContext context = new ReactApplicationContext(app);
    private final ContentResolver resolver = app.getContentResolver();
    private final Uri settingUri = Settings.Global.getUriFor(SETTING);
    private final List<String> js = new ArrayList<>();
    private final List<Object> answers = new ArrayList<>();
    /**
     * Resolved values and rejection errors go into one list in arrival order, so a test can check
     * both what was answered and whether the call failed.
     */
    private final Promise promise = new Promise() {
        @Override
        public void resolve(Object value) {
            answers.add(value);
        }

        @Override
        public void reject(Throwable error) {
            answers.add(error);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        context.setJavaScript((module, method, args) -> js.add(module + "." + method + " " + args));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears the MParticle singleton so that an instance installed by one test does not reach
        // later tests.
        MParticle.setInstance(null);
    }

    /** The module of that name, from MainApplication's packages as the host creates them. */
    private NativeModule module(String name) {
        // Scans every package in order and returns the first module with that name. It calls
        // initialize as the host would, which is when the emitter replays held attribution
        // results. A name that no package provides fails the test with that name.
        for (ReactPackage reactPackage : app.getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                if (module.getName().equals(name)) {
                    module.initialize();
                    return module;
                }
            }
        }
        throw new AssertionError(name);
    }

    private void changeSetting(int value) {
        // The explicit notifyChange and the idle make the observer's callback run before the
        // assertions, without relying on the write alone to notify.
        Settings.Global.putInt(resolver, SETTING, value);
        resolver.notifyChange(settingUri, null);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void navigationBarAnswersFollowsTheSettingAndHidesTheBars() {
        Settings.Global.putInt(resolver, SETTING, 0);
        NavigationBarModule navigationBar = (NavigationBarModule) module("AndroidNavigationBar");
        navigationBar.isGalaxyNavBarVisible(promise);
        assertEquals(List.of(true), answers);
        // Resuming twice must still leave a single registered observer for the setting.
        context.onHostResume(activity);
        context.onHostResume(activity);
        assertEquals(1, shadowOf(resolver).getContentObservers(settingUri).size());
        // Only a real change is sent: writing 1 twice produces one event, carrying visibility
        // false.
        changeSetting(1);
        changeSetting(1);
        assertEquals(List.of("RCTDeviceEventEmitter.emit [GALAXY_NAV_BAR_VISIBILITY_CHANGED, {\"isGalaxyNavBarVisible\":false}]"), js);

        // The system UI flags are applied on the main thread, so the looper is idled before they
        // are read.
        navigationBar.hide();
        ShadowLooper.idleMainLooper();
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, flags);
        navigationBar.show();
        ShadowLooper.idleMainLooper();
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, activity.getWindow().getDecorView().getSystemUiVisibility());

        // Destroying the host unregisters the observer.
        context.onHostDestroy();
        assertEquals(0, shadowOf(resolver).getContentObservers(settingUri).size());
    }

    @Test
    public void aMissingSettingRejectsAndSendsNothing() {
        NavigationBarModule navigationBar = (NavigationBarModule) module("AndroidNavigationBar");
        // With no value stored, the query rejects with SettingNotFoundException, and a later
        // change notice sends nothing.
        navigationBar.isGalaxyNavBarVisible(promise);
        assertTrue(answers.get(0) instanceof Settings.SettingNotFoundException);
        context.onHostResume(activity);
        resolver.notifyChange(settingUri, null);
        ShadowLooper.idleMainLooper();
        assertTrue(js.isEmpty());
    }

    @Test
    public void attributionResultsAndErrorsReachJavaScript() throws Exception {
        NativeModule emitter = module("MParticleEventEmitter");
        // The parameters mix strings, numbers, a boolean and nested objects and arrays, and the
        // event carries them with those types kept. The expected strings compare exactly, so the
        // order of the params and error keys in each payload matters.
        app.getAttributionListener().onResult(new AttributionResult()
                .setServiceProviderId(MParticle.ServiceProviders.BRANCH_METRICS)
                .setParameters(new JSONObject("{\"link\":\"x\",\"n\":2,\"ok\":true,\"d\":1.5,\"nested\":{\"list\":[1,\"a\",[false]]}}")));
        // Of these three calls, the result with no parameters sends nothing. The error with a
        // message sends it as error, and the error without one still sends an event with both
        // fields null.
        app.getAttributionListener().onResult(new AttributionResult());
        app.getAttributionListener().onError(new AttributionError().setMessage("offline"));
        app.getAttributionListener().onError(new AttributionError());
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(
                "RCTDeviceEventEmitter.emit [EVENT_MPARTICLE_ON_ATTRIBUTION_COMPLETE, {\"params\":{\"link\":\"x\",\"n\":2,\"ok\":true,\"d\":1.5,\"nested\":{\"list\":[1,\"a\",[false]]}},\"error\":null}]",
                "RCTDeviceEventEmitter.emit [EVENT_MPARTICLE_ON_ATTRIBUTION_COMPLETE, {\"error\":\"offline\",\"params\":null}]",
                "RCTDeviceEventEmitter.emit [EVENT_MPARTICLE_ON_ATTRIBUTION_COMPLETE, {\"error\":null,\"params\":null}]"), js);
        // once the host tears the context down, the module hears no more
        emitter.invalidate();
        // After invalidate, the listener's calls no longer reach JavaScript, so the count stays at
        // three.
        app.getAttributionListener().onError(new AttributionError().setMessage("late"));
        ShadowLooper.idleMainLooper();
        assertEquals(3, js.size());
    }

    @Test
    public void onlyBranchResultsThatMParticleHoldsAreReplayedAtStart() throws Exception {
        AttributionResult branch = new AttributionResult().setServiceProviderId(MParticle.ServiceProviders.BRANCH_METRICS)
                .setParameters(new JSONObject("{\"from\":\"branch\"}"));
        // The second result carries a provider id one past BRANCH_METRICS, so only the first one
        // is a BRANCH_METRICS result.
        AttributionResult other = new AttributionResult().setServiceProviderId(MParticle.ServiceProviders.BRANCH_METRICS + 1)
                .setParameters(new JSONObject("{\"from\":\"other\"}"));
        MParticle.setInstance(new MParticle() {
            @Override
            public Map<Integer, AttributionResult> getAttributionResults() {
                return Map.of(1, branch, 2, other);
            }
        });
        // Creating and initializing the emitter is enough to replay the held result; no listener
        // call is made here.
        module("MParticleEventEmitter");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("RCTDeviceEventEmitter.emit [EVENT_MPARTICLE_ON_ATTRIBUTION_COMPLETE, {\"params\":{\"from\":\"branch\"},\"error\":null}]"), js);
    }
}
