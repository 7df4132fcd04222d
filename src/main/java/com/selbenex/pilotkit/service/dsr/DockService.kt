package com.selbenex.pilotkit.service.dsr

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.dsr.DockStatus

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Commands return Completable, so success or failure reaches the caller through the stream.
 * enterDockMode takes id, orgId and password together. The dock ID is Optional and may be empty.
 */
interface DockService {

    /**
     * Get dock status
     */
    val dockStatus: Observable<DockStatus>

    /**
     * Get dock's video token
     */
    val dockCamToken: Single<String>

    /**
     * Get dock's ID
     */
    val dockId: Observable<Optional<String>>

    /**
     * Prepare drone for dock landing
     */
    fun prepareLanding(): Completable

    /**
     * Cancel preparation for dock landing
     */
    fun cancelLanding(): Completable

    /**
     * Enter dock mode
     */
    fun enterDockMode(id: String, orgId: String, password: String): Completable

    /**
     * Exit dock mode
     */
    fun exitDockMode(): Completable
}
