/*
 * Adds Context helpers that read the app id string, look up the default display, classify where
 * the app was installed from, detect co-pilot builds, and load drawables that must exist.
 */
package com.selbenex.pilotkit.common.extension

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.hardware.display.DisplayManager
import android.os.Build
import android.view.Display
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.app.InstallSource

val Context.appId: String
    get() = resources.getString(R.string.app_id)

/**
 * Null when the DisplayManager service cannot be obtained.
 */
val Context.defaultDisplay: Display?
    get() = ContextCompat.getSystemService(this, DisplayManager::class.java)?.getDisplay(Display.DEFAULT_DISPLAY)

val Context.installSource: InstallSource get() {
    val pm = packageManager

    // API 30 and above use getInstallSourceInfo; older versions fall back to
    // getInstallerPackageName.
    val installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        pm.getInstallSourceInfo(packageName).installingPackageName
    } else {
        pm.getInstallerPackageName(packageName)
    }

    // Any other installer name, including null, is treated as Web.
    return when (installer) {
        "com.amazon.venezia" -> InstallSource.Amazon
        "com.android.vending" -> InstallSource.Google
        else -> InstallSource.Web
    }
}

// Co-pilot builds are identified by a package name ending in "iq".
fun Context.isCoPilot(): Boolean = packageName.endsWith("iq")

@Throws(Resources.NotFoundException::class)
fun Context.requireDrawable(@DrawableRes drawableId: Int) : Drawable {
    // Turns a missing drawable, where ContextCompat returns null, into a NotFoundException.
    return ContextCompat.getDrawable(this, drawableId) ?: throw Resources.NotFoundException()
}
