/*
 * Turns a screen-capture permission result into a MediaProjection, wrapped in Optional, but only
 * while the given background session reports itself active; otherwise it logs and returns an empty
 * Optional.
 */
package com.selbenex.pilotkit.common.extension

import android.content.Intent
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.background.BackgroundSession
import com.selbenex.pilotkit.model.log.DsLog
import io.reactivex.rxjava3.core.Single

/**
 * Gets a Single MediaProjection instance, if the BackgroundSession is active
 */
fun MediaProjectionManager.getSafeMediaProjectionSingle(
    backgroundSession: BackgroundSession,
    resultCode: Int,
    resultData: Intent
): Single<Optional<MediaProjection>> {
    // The session flag is read once per subscription, so a later change in session state does not
    // alter a result already delivered.
    return backgroundSession.isActive.toSingle().map {
        if (!it) {
            DsLog.e("Could not retrieve MediaProjection as background session is not active.")
            return@map Optional(null)
        }else{
            val mediaProjection = getMediaProjection(resultCode, resultData)
            return@map Optional(mediaProjection)
        }
    }
}
