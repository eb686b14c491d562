/*
 * Exposes to JavaScript whether the navigation bar counts as visible, read from a global system
 * setting, and lets JavaScript hide or show the system bars of the current activity. Visibility is
 * cached in isNavBarVisible, which the promise method, onHostResume and the settings observer all
 * write. The observer is registered on the first host resume and unregistered on host destroy.
 * Between those, each change of the setting that flips the cached value emits
 * GALAXY_NAV_BAR_VISIBILITY_CHANGED with an isGalaxyNavBarVisible boolean. hide and show post
 * fixed sets of flags to the UI thread.
 */
package com.sytalix.equinox.NavigationBar

import android.database.ContentObserver
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.view.Window

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.modules.core.DeviceEventManagerModule

class NavigationBarModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), LifecycleEventListener {

    /**
     * Null until a resume registers it, and null again after host destroy, so the next resume
     * registers a fresh one.
     */
    private var galaxyNavBarObserver: SettingsObserver? = null
    /**
     * Settings.Global key that is read and observed.
     */
    private val SAMSUNG_NAVIGATION_SETTING = "navigationbar_hide_bar_enabled"
    private val EVENT_NAME = "GALAXY_NAV_BAR_VISIBILITY_CHANGED"
    private val EVENT_PARAM_NAME = "isGalaxyNavBarVisible"
    /**
     * Writes from the promise method or from a resume emit nothing, so a flip first seen there
     * produces no later event.
     */
    private var isNavBarVisible = false

    init {
        reactContext.addLifecycleEventListener(this)
    }


    private inner class SettingsObserver(handler: Handler) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)

            // A missing setting throws here; the exception is dropped and no event is sent.
            try {
                val isVisible = getGalaxyNavBarStatus()
                if (isNavBarVisible != isVisible) {
                    isNavBarVisible = isVisible
                    sendEvent()
                }
            } catch (exception: Exception) {
            }
        }
    }

    // the navigation bar counts as visible while the setting is 0
    private fun getGalaxyNavBarStatus(): Boolean {
        // Having no default, getInt throws SettingNotFoundException when the key is absent.
        return Settings.Global.getInt(
            reactApplicationContext.contentResolver,
            SAMSUNG_NAVIGATION_SETTING
        ) == 0
    }

    private fun sendEvent() {
        val params = Arguments.createMap()
        params.putBoolean(EVENT_PARAM_NAME, isNavBarVisible)
        reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(EVENT_NAME, params);
    }

    @ReactMethod
    fun isGalaxyNavBarVisible(promise: Promise) {
        try {
            isNavBarVisible = getGalaxyNavBarStatus()
            promise.resolve(isNavBarVisible)
        } catch (e: Exception) {
            promise.reject(e);
        }
    }


    override fun getName() = "AndroidNavigationBar"

    override fun onHostResume() {
        // Guards against registering a second observer on repeated resumes.
        if (galaxyNavBarObserver == null) {
            try {
                isNavBarVisible = getGalaxyNavBarStatus()
                val newObserver = SettingsObserver(Handler())
                reactApplicationContext.contentResolver.registerContentObserver(
                    Settings.Global.getUriFor(SAMSUNG_NAVIGATION_SETTING),
                    true,
                    newObserver
                );
                // Stored only after registration succeeds, so a failed attempt is retried on the
                // next resume.
                galaxyNavBarObserver = newObserver
            } catch (e: Exception) {
            }
        }
    }


    override fun onHostPause() {}

    override fun onHostDestroy() {
        if (galaxyNavBarObserver != null) {
            reactApplicationContext.contentResolver.unregisterContentObserver(galaxyNavBarObserver!!)
        }
        galaxyNavBarObserver = null
    }

    private val hideRunnable = Runnable {
        // Does nothing when no activity is attached.
        val window: Window? = currentActivity?.window
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }

    private val showRunnable = Runnable {
        val window: Window? = currentActivity?.window
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    @ReactMethod
    fun hide() {
        UiThreadUtil.runOnUiThread(hideRunnable)
    }

    @ReactMethod
    fun show() {
        UiThreadUtil.runOnUiThread(showRunnable)
    }
}
