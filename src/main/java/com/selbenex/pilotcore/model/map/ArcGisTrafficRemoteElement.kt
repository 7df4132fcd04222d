package com.selbenex.pilotcore.model.map

import com.selbenex.pilotkit.model.map.AircraftIconSet
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.traffic.RemoteTraffic
import com.selbenex.pilotkit.model.traffic.Traffic
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Each call builds its own cache, so icon sets are never shared between traffic objects.
 */
private fun iconSetFor(
    iconFactory: ArcGisIconFactory,
    isDarkBasemap: Observable<Boolean>,
    traffic: RemoteTraffic
): Flow<AircraftIconSet> {
    data class IconKey(val type: Traffic.Type, val level: ArcGisIconFactory.TrafficLevel, val isDark: Boolean)

    // Icon sets are created once per key; the mutex guards the cache lookup and insert
    val cache = mutableMapOf<IconKey, AircraftIconSet>()
    val cacheMutex = Mutex()
    val type = traffic.traffic.type.asFlow()
    // Only level changes pass through, so live updates with the same level build no new key.
    val level = traffic.live.map { l -> l.level }.distinctUntilChanged().asFlow()
    // Nothing is emitted until type, level and basemap have each produced a value.
    return combine(type, level, isDarkBasemap.asFlow()) { t, l, isDark -> IconKey(t, l, isDark) }
        .mapLatest { key -> cacheMutex.withLock { cache.getOrPut(key) { iconFactory.createTrafficIcon(key.type, key.level, key.isDark) } } }
}
