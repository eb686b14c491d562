package com.sytalix.equinox.MParticle

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.mparticle.MParticle

import org.json.JSONArray
import org.json.JSONObject

/**
 * MParticleEventEmitter is a custom module for emitting event to react native when the attribution process is completed.
 * it sends the data or the error that happen during data processing
 * the module emit the data in the following 
 * {
 *  params: object|null
 *  error:string|null
 * }
 */
class MParticleEventEmitterModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext), LifecycleEventListener {

    /**
     * Event name JavaScript subscribes to; both success and error payloads are emitted under it.
     */
    private val EVENT_NAME = "EVENT_MPARTICLE_ON_ATTRIBUTION_COMPLETE"
    /**
     * One receiver instance, registered for both attribution actions in initialize.
     */
    private val receiver: AttributionResultReceiver = AttributionResultReceiver()

    /**
     * an helper function for parsing data coming from mparticle
     * it handles the nested arrays, and the nested objects then creating a [WritableArray]
     */
    private fun convertJsonToArray(jsonArray: JSONArray): WritableArray {
        val array = Arguments.createArray()

        for (i in 0 until jsonArray.length()) {
            // Only Int and Double keep their number type; a Long such as 5000000000 is pushed as
            // the string "5000000000", and JSONObject.NULL as "null".
            when (val value = jsonArray[i]) {
                is JSONObject -> array.pushMap(convertJsonToMap(value))
                is JSONArray -> array.pushArray(convertJsonToArray(value))
                is Boolean -> array.pushBoolean(value)
                is Int -> array.pushInt(value)
                is Double -> array.pushDouble(value)
                is String -> array.pushString(value)
                else -> array.pushString(value.toString())
            }
        }

        return array
    }
    /**
     * an helper function for parsing data coming from mparticle
     * it handles the nested arrays, and the nested objects then creating a [WritableMap]
     */
    private fun convertJsonToMap(jsonObject: JSONObject): WritableMap {
        val map = Arguments.createMap()

        val keys = jsonObject.keys()

        while (keys.hasNext()) {
            val key = keys.next()
            // Same type mapping as the array case: Long values and JSONObject.NULL become strings
            // rather than numbers or null.
            when (val value = jsonObject[key]) {
                is JSONObject -> map.putMap(key, convertJsonToMap(value))
                is JSONArray -> map.putArray(key, convertJsonToArray(value))
                is Boolean -> map.putBoolean(key, value)
                is Int -> map.putInt(key, value)
                is Double -> map.putDouble(key, value)
                is String -> map.putString(key, value)
                else -> map.putString(key, value.toString())
            }
        }

        return map
    }

    override fun initialize() {
        super.initialize()
        reactApplicationContext.addLifecycleEventListener(this)
        
        val intentFilter = IntentFilter()
        intentFilter.addAction("MPARTICLE_ATTRIBUTION_ON_RESULT")
        intentFilter.addAction("MPARTICLE_ATTRIBUTION_ON_ERROR")
        val broadcastManager = LocalBroadcastManager.getInstance(reactApplicationContext)
        // Registering before replaying the cached results below is what lets those broadcasts
        // reach this receiver.
        broadcastManager.registerReceiver(receiver, intentFilter)

        // Null when mParticle has not been started; then nothing is replayed.
        val attributionResults = MParticle.getInstance()?.attributionResults
        if (attributionResults != null && attributionResults.isNotEmpty()) {
            for (attributionResult in attributionResults.values) {
                // Only Branch results are forwarded; other providers' results are ignored.
                if (attributionResult.serviceProviderId == MParticle.ServiceProviders.BRANCH_METRICS) {
                    val parameters = attributionResult.parameters
                    if (parameters != null) {
                        val intent = Intent("MPARTICLE_ATTRIBUTION_ON_RESULT")
                        // Parameters travel as JSON text and are parsed back into a map in the
                        // receiver.
                        intent.putExtra("PARAMS", parameters.toString())
                        broadcastManager.sendBroadcast(intent)
                    }
                }
            }
        }
    }

    override fun getName(): String {
        return "MParticleEventEmitter"
    }

    /**
     * Called when the React context is torn down: the receiver and the lifecycle listener are let
     * go, so that the dead context neither stays alive nor receives later broadcasts.
     */
    override fun invalidate() {
        super.invalidate()
        reactApplicationContext.removeLifecycleEventListener(this)
        LocalBroadcastManager.getInstance(reactApplicationContext).unregisterReceiver(receiver)
    }

    /**
     * a Custom [android.content.BroadcastReceiver] for handling attribution process
     * It listens for 'MPARTICLE_ATTRIBUTION_ON_RESULT' and 'MPARTICLE_ATTRIBUTION_ON_ERROR' action
     */
    inner class AttributionResultReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                //if it's an ERROR we create an Object containing the error and parameters as null
                "MPARTICLE_ATTRIBUTION_ON_ERROR" -> {
                    // Null when the ERROR extra is absent; the payload then carries a null error.
                    val errorString = intent.getStringExtra("ERROR")
                    val map = Arguments.createMap()
                    map.putString("error",errorString)
                    map.putNull("params")
                    reactApplicationContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                        .emit(EVENT_NAME, map)
                }
                //if it's a PARAM we'll be handling the params, and parse it into fully fledged [WritableMap]
                "MPARTICLE_ATTRIBUTION_ON_RESULT" -> {
                    val linkString = intent.getStringExtra("PARAMS")
                    // PARAMS must hold JSON object text, otherwise the constructor throws.
                    val parameters = JSONObject(linkString)
                    val map = convertJsonToMap(parameters)
                    val valueMap = Arguments.createMap()
                    valueMap.putMap("params",map)
                    valueMap.putNull("error")
                    reactApplicationContext
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                        .emit(EVENT_NAME, valueMap)
                }
            }
        }

    }

    /**
     * Required by LifecycleEventListener; this module does nothing on these events.
     */
    override fun onHostResume() {}

    override fun onHostPause() {}

    override fun onHostDestroy() {}
}
