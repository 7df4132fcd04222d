package com.sytenix.internal

import android.os.Build
import com.sytenix.ArcGISEnvironment
import com.sytenix.LicenseLevel
import java.util.Locale

/**
 * Calculates and caches the HTTP `User-Agent` header, according to the following definition:
 *
 *     <product>/<version> (<operating system>; <device architecture>; <device name>[; <developer
 *     mode>])
 *
 * For example:
 *
 *     SyteNix-Kotlin/0.1 (Android 14.2; arm64-v8a; GOOGLE-PIXEL-6; devmode)
 */
internal object UserAgent {

    private const val SYTENIX_NAME = "SyteNix-Kotlin"

    private val sdkVersion = ArcGISEnvironment.sdkVersion

    /**
     * The license is read on every call, so a license change takes effect at once, while the other
     * parts are cached on first use. The devmode suffix is added only for the Developer level.
     */
    override fun toString(): String = if (isDeveloperMode()) {
        "$SYTENIX_NAME/$sdkVersion (Android $osVersion; $cpuArchitecture; $deviceName; devmode)"
    } else {
        "$SYTENIX_NAME/$sdkVersion (Android $osVersion; $cpuArchitecture; $deviceName)"
    }

    private fun isDeveloperMode(): Boolean {
        return ArcGISEnvironment.license.level == LicenseLevel.Developer
    }

    val deviceName: String by lazy {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // The case-sensitive prefix test keeps the model as-is, e.g. "Pixel 6" from "Google"
        // becomes "GOOGLE-PIXEL-6".
        if (model != null && model.startsWith(manufacturer)) {
            model
        } else {
            "$manufacturer-$model".replace(' ', '-').uppercase(Locale.ENGLISH)
        }
    }

    val osVersion: String by lazy {
        // Get the major and minor version numbers.
        val versionSegments = Build.VERSION.RELEASE.split(".")
        // The version may not have a minor number in the format. If it does not exist, assume 0.
        val versionString = buildString {
            // Only two segments are kept, e.g. "14.2.1" gives "14.2" and "14" gives "14.0".
            if (versionSegments.size > 1) {
                append(versionSegments[0])
                append('.')
                append(versionSegments[1])
            } else {
                append(versionSegments[0])
                append(".0")
            }
        }
        versionString
    }

    val cpuArchitecture: String by lazy {
        // The first ABI is the device's most preferred one.
        Build.SUPPORTED_ABIS[0]
    }
}
