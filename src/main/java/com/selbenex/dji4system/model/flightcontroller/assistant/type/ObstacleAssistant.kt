/*
 * Contract for reading and toggling obstacle avoidance as one-shot Rx operations.
 */
package com.selbenex.dji4system.model.flightcontroller.assistant.type

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface ObstacleAssistant {
    val obstacleAvoidanceEnabled: Single<Boolean>

    fun setObstacleAvoidanceEnabled(enabled: Boolean): Completable
}
