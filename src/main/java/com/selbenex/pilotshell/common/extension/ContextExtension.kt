/*
 * Context helpers for biometric capability checks and for opening an app's store listing.
 * openStorePage picks a store link from installSource and launches it through safeStartActivity. A
 * missing handler, or a web install, ends at viewSupportPage.
 */
package com.selbenex.pilotshell.common.extension

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.selbenex.pilotkit.common.extension.installSource
import com.selbenex.pilotkit.model.app.InstallSource

/**
 * Returns true if the device supports biometric authentication.
 */
fun Context.hasBiometrics(): Boolean {
  // Face and iris are only queried on API 29+. Older devices report them as false, leaving
  // fingerprint as the only signal.
  val supportsFace = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    packageManager.hasSystemFeature(PackageManager.FEATURE_FACE)
  } else {
    false
  }

  val supportsIris = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
    packageManager.hasSystemFeature(PackageManager.FEATURE_IRIS)
  } else {
    false
  }

  val supportsFingerprint = packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)

  return supportsFace || supportsIris || supportsFingerprint
}

fun Context.openStorePage(iq: Boolean) {

  val packageId = if (iq) {
    "com.selbenex.iq"
  } else {
    "com.selbenex.pilot"
  }

  when (installSource) {
    InstallSource.Amazon -> {
      val uri = Uri.parse("amzn://apps/android?p=$packageId")
      val intent = Intent(Intent.ACTION_VIEW, uri)
      safeStartActivity(intent)
    }
    InstallSource.Google -> {
      val uri = Uri.parse("https://play.google.com/store/apps/details?id=$packageId")
      // Pinned to the Play Store app, so without it the launch fails and the support page opens
      // instead.
      val intent = Intent(Intent.ACTION_VIEW, uri).setPackage("com.android.vending")
      safeStartActivity(intent)
    }
    InstallSource.Web -> {
      viewSupportPage()
    }
  }
}

private fun Context.safeStartActivity(intent: Intent) {
  try {
    startActivity(intent)
  } catch (e: ActivityNotFoundException) {
    viewSupportPage()
}
}

fun Context.viewSupportPage() {
  val url = Uri.parse("https://support.vendor.example/hc/en-us/articles/installing-the-apps")
  // A missing browser is ignored, so the fallback chain ends here without crashing.
  try {
    val intent = Intent(Intent.ACTION_VIEW, url)
    startActivity(intent)
  } catch (e: ActivityNotFoundException) {
  }
}
