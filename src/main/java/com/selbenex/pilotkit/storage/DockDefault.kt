package com.selbenex.pilotkit.storage

import io.reactivex.rxjava3.core.Observable

/**
 * Provides default values for persisted dock config data.
 */
interface DockDefault {
    /** Get the last landing time. */
    val lastLanding: Observable<Long>

    /**
     * Sets the current time as the last landing time.
     */
    fun setLastLanding()
}
