// Stand-in for the map SDK's Bluetooth radio provider of beacon scans: it starts and stops, and hears no beacons.
package com.sytenix.internal.location.indoors

import android.content.Context
import android.os.ParcelUuid
import java.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

internal class RadioProvider(@Suppress("unused") private val context: Context, @Suppress("unused") private val isInUse: Boolean) {

    val serviceDataReceived: Flow<ServiceData?> = emptyFlow()

    val iBeaconDataReceived: Flow<IBeaconData?> = emptyFlow()

    fun start(): Result<Unit> = Result.success(Unit)

    fun stop(): Result<Unit> = Result.success(Unit)

    class ServiceData(val scanFinishedTimestamp: Instant, val data: Map<ParcelUuid, ByteArray>, val rssi: Int)

    class IBeaconData(val scanFinishedTimestamp: Instant, val name: String, val txPower: Int, val rssi: Int)
}
