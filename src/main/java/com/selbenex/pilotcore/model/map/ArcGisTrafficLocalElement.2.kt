package com.selbenex.pilotcore.model.map

import com.selbenex.pilotkit.model.map.AircraftIconSet
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.traffic.Traffic
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapLatest

private fun iconSetFor(
    iconFactory: ArcGisIconFactory,
    types: Flow<Traffic.Type>,
    isDarkBasemap: Flow<Boolean>
): Flow<AircraftIconSet> {
    // Level is omitted: the local icon always uses TrafficLevel.Own.
    data class IconKey(val type: Traffic.Type, val isDark: Boolean)

    // Icon sets are created once per key and reused afterwards
    val cache = mutableMapOf<IconKey, AircraftIconSet>()
    // Emits only after both flows have produced a value; then a change in either builds a new key.
    return combine(types, isDarkBasemap) {t, isDark -> IconKey(t, isDark) }
        .mapLatest { key -> cache.getOrPut(key) { iconFactory.createTrafficIcon(key.type, ArcGisIconFactory.TrafficLevel.Own, key.isDark) } }
}
