package com.selbenex.pilotcore.model.traffic

import com.selbenex.pilotcore.model.map.ArcGisTrafficElement
import io.reactivex.rxjava3.processors.BehaviorProcessor

/**
 * Only this file can use this type. The BehaviorProcessor hands its latest update to each new
 * subscriber.
 */
internal data class AircraftWithUpdateProcessor<T>(
    val element: ArcGisTrafficElement,
    val updates: BehaviorProcessor<T>
)
