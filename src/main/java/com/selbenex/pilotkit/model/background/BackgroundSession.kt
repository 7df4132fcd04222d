package com.selbenex.pilotkit.model.background

import io.reactivex.rxjava3.core.Observable

/**
 * A session stays in effect until release() is called. isActive reports its current state.
 */
interface BackgroundSession {

    /**
     * Whether the session is currently active
     */
    val isActive: Observable<Boolean>

    /**
     * Releases the session
     */
    fun release()
}
