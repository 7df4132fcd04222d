package com.selbenex.pilotkit.model.hub.ops

import com.selbenex.pilotkit.common.Destroyable
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface OpsHubDrone: Destroyable, OpsHubDroneMetadata {
    /**
     * Connects a drone to a mission
     *
     * @param missionId the ops hub mission ID this drone is being used for
     * @param code the ops hub mission code
     * @param pilotId the ops hub Pilot ID
     * @return an OpsHubConnectionResult representing the success or failure to connect
     */
    fun connect(missionId: String, code: String?, pilotId: String): Single<OpsHubConnectionResult>
    /**
     * Failures of update and disconnect surface as onError on the returned Completable, not as an
     * OpsHubConnectionResult.
     */
    fun update(callSign: String): Completable
    fun disconnect(): Completable
}
