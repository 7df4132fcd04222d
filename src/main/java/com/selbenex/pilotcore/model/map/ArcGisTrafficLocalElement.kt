/*
 * Draws the traffic entry for the local aircraft. Its icon set is chosen by traffic type and by
 * whether the dark map is showing, always at the Own traffic level, with a fixed blue colour.
 * Updates resume as soon as the element is constructed.
 */
package com.selbenex.pilotcore.model.map

import android.content.Context
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.traffic.Traffic
import com.selbenex.pilotkit.service.map.MapService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.rx3.asFlow
import com.selbenex.pilotkit.model.map.AircraftIconSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapLatest

class ArcGisTrafficLocalElement(context: Context, iconFactory: ArcGisIconFactory, mapService: MapService,
                                private val traffic: Traffic, coroutineScope: CoroutineScope,
): ArcGisTrafficElement(context, iconFactory, mapService, traffic, iconSetFor(
    iconFactory, traffic.type.asFlow(), mapService.onDarkMap.asFlow()
), flowOf(R.color.droneBlue_100), coroutineScope) {

    // region init

    init {
        resumeUpdates()
    }

    // endregion init

    // Equality and hash are based on the wrapped traffic only.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class must match, so a subclass instance never equals this one.
        if (javaClass != other?.javaClass) return false

        other as ArcGisTrafficLocalElement

        if (traffic != other.traffic) return false

        return true
    }

    override fun hashCode(): Int {
        return traffic.hashCode()
    }
}

private fun iconSetFor(
    iconFactory: ArcGisIconFactory,
    types: Flow<Traffic.Type>,
    isDarkBasemap: Flow<Boolean>
): Flow<AircraftIconSet> {
    // Pairs the traffic type with the dark-map flag, so each combination maps to one icon set.
    data class IconKey(val type: Traffic.Type, val isDark: Boolean)

    // Icon sets are created once per key and reused afterwards
    val cache = mutableMapOf<IconKey, AircraftIconSet>()
    // combine emits only after both flows have produced a value, and then again on every change to
    // either flow. Switching from light to dark and back creates two icon sets and reuses the
    // first.
    return combine(types, isDarkBasemap) {t, isDark -> IconKey(t, isDark) }
        .mapLatest { key -> cache.getOrPut(key) { iconFactory.createTrafficIcon(key.type, ArcGisIconFactory.TrafficLevel.Own, key.isDark) } }
}
