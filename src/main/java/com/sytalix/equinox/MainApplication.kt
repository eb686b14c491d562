/*
 * Sets up the process at start: it exposes the native packages and starts Sentry and mParticle
 * only when their string resources are filled in. Builds whose resources are empty therefore run
 * without either SDK. Attribution callbacks leave this class only as local broadcasts, so a
 * receiver must match the action strings and extra keys used here exactly.
 */
package com.sytalix.equinox

import android.app.Application
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.react.ReactPackage
import com.mparticle.AttributionError
import com.mparticle.AttributionListener
import com.mparticle.AttributionResult
import com.mparticle.MParticle
import com.mparticle.MParticleOptions
import com.sytalix.equinox.MParticle.MParticlePackage
import com.sytalix.equinox.NavigationBar.NavigationBarPackage
import com.sytalix.equinox.media.AudioPackage
import com.sytalix.equinox.media.VideoPackage
import io.sentry.Sentry

/**
 * The app: lists its packages for the React Native host, starts Sentry when its DSN is set, and
 * starts mParticle when its credentials are set, handing attribution results and errors on to
 * MParticleEventEmitterModule.
 */
class MainApplication : Application() {
  /**
   * A getter, so every read builds new package instances instead of reusing one list.
   */
  val packages: List<ReactPackage>
    get() = listOf(MParticlePackage(), NavigationBarPackage(), AudioPackage(), VideoPackage())

  /**
   * One listener per application, registered with mParticle in onCreate; each callback posts a
   * local broadcast, which never leaves this app's process.
   */
  val attributionListener = object : AttributionListener {
    override fun onResult(result: AttributionResult) {
      // As in the module's replay, a result without parameters is not passed on.
      val parameters = result.parameters ?: return
      val intent = Intent("MPARTICLE_ATTRIBUTION_ON_RESULT")
      // Parameters go out in their toString form, so receivers get text and not an object.
      intent.putExtra("PARAMS", parameters.toString())
      LocalBroadcastManager.getInstance(this@MainApplication).sendBroadcast(intent)
    }

    override fun onError(error: AttributionError) {
      val intent = Intent("MPARTICLE_ATTRIBUTION_ON_ERROR")
      intent.putExtra("ERROR", error.message)
      LocalBroadcastManager.getInstance(this@MainApplication).sendBroadcast(intent)
    }
  }

  override fun onCreate() {
    super.onCreate()
    val dsn = getString(R.string.sentry_dsn)
    // An empty DSN resource skips Sentry.init entirely.
    if (dsn.isNotEmpty()) {
      Sentry.init { options -> options.dsn = dsn }
    }
    val key = getString(R.string.mparticle_api_key)
    val secret = getString(R.string.mparticle_api_secret)
    // Both key and secret are needed; if either is empty, mParticle is never started and the
    // attribution listener never fires.
    if (key.isNotEmpty() && secret.isNotEmpty()) {
      MParticle.start(
        MParticleOptions.builder(this)
          .credentials(key, secret)
          .attributionListener(attributionListener)
          .build(),
      )
    }
  }
}
