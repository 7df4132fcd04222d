/*
 * Compile-time switches. Two are always false, and push notifications are on only for non-Amazon
 * devices in non-PROD builds.
 */
package com.selbenex.pilotkit.common

import android.os.Build
import com.selbenex.pilotkit.BuildConfig

object FeatureFlags {

    val ENABLE_MVL_POC = false
    val SAVE_FLIGHT_LOG_TO_DOWNLOADS = false
    val ALLOW_PUSH_NOTIFICATIONS = Build.MANUFACTURER != "Amazon" && !BuildConfig.PROD

}
