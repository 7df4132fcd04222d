// Stand-in for the drone SDK's FlyZoneThreadUtils: runs fly-zone callbacks on the main thread.
package com.ixteto.drone.sdk.vmodelx.module.flyzone.utils

import android.os.Handler
import android.os.Looper

object FlyZoneThreadUtils {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Runs [block] on the main thread after [delayMillis] (at once if already there and no delay). */
    @JvmStatic
    @JvmOverloads
    fun launchMain(block: () -> Unit, delayMillis: Long = 0) {
        if (delayMillis <= 0 && Looper.myLooper() == Looper.getMainLooper()) block()
        else mainHandler.postDelayed(block, delayMillis)
    }
}
