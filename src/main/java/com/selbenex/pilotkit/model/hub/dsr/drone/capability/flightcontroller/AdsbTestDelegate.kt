/*
 * Feeds four canned ADS-B snapshots into the adsb relay on the main thread at 10, 15, 20 and 25
 * seconds after construction, and compares each snapshot's aircraft list with the one before it.
 * The private test methods wrap a list field in an AdsbInfo and push it through adsb. The pipeline
 * built in init pairs consecutive lists, matches aircraft by code, logs each comparison, and wraps
 * aircraft that are new or not equal to their earlier entry as DsrAdsbInfo. Both subscriptions are
 * in place before the first post fires, so the pipeline sees every snapshot.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller

import android.os.Handler
import android.os.Looper
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.traffic.Traffic
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

class AdsbTestDelegate : AdsbCapable {

    /**
     * Bound to the main looper, so test1 through test4 all run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * A BehaviorRelay keeps the latest AdsbInfo and replays it to each new subscriber. Here values
     * enter only through accept in the test methods.
     */
    override val adsb: BehaviorRelay<AdsbInfo> = BehaviorRelay.create()

    init {
        adsb.subscribe()
        // Kotlin runs property initializers and init blocks in declaration order, so list1 to
        // list4 are still unset while this block runs. The delays let those lists be assigned
        // before any test method reads them.
        handler.postDelayed(this::test1, 10_000)
        handler.postDelayed(this::test2, 15_000)
        handler.postDelayed(this::test3, 20_000)
        handler.postDelayed(this::test4, 25_000)

        // startWithItem gives the first real snapshot an empty predecessor, and buffer(2, 1) then
        // emits overlapping pairs: [empty, list1], [list1, list2], [list2, list3], [list3, list4].
        adsb.map { it.airplaneStates }
            .startWithItem(emptyList())
            .buffer(2, 1)
            .flatMap {
                // Each buffer holds two consecutive lists, and destructuring takes the older one
                // first.
                val (previous, current) = it
                current
                    .filter { aircraft ->
                        val temp = previous.find { a -> a.code == aircraft.code }
                        log("temp.code? ${temp?.code}, isEqual? ${aircraft == temp}")
                        aircraft != temp
                    }
                    .map { a -> DsrAdsbInfo(a) }
                    .let { list -> return@flatMap Observable.fromIterable(list) }
            }
            .subscribe()
    }

    private fun test1() {
        DsLog.d("\uD83E\uDD84 test1...")
        // Each test method sends a fixed id, a warning level, NO_ACTION as the escape direction
        // and Dji as the source, together with one of the list fields.
        adsb.accept(AdsbInfo(
            0, AdsbInfo.WarningLevel.LEVEL_1, AdsbInfo.EscapeDirection.NO_ACTION, list1, AdsbManufacturer.Dji))
    }

    private fun test2() {
        DsLog.d("\uD83E\uDD84 test2...")
        adsb.accept(AdsbInfo(
            1, AdsbInfo.WarningLevel.LEVEL_2, AdsbInfo.EscapeDirection.NO_ACTION, list2, AdsbManufacturer.Dji))
    }

    private fun test3() {
        DsLog.d("\uD83E\uDD84 test3...")
        adsb.accept(AdsbInfo(
            2, AdsbInfo.WarningLevel.LEVEL_3, AdsbInfo.EscapeDirection.NO_ACTION, list3, AdsbManufacturer.Dji))
    }

    private fun test4() {
        DsLog.d("\uD83E\uDD84 test4...")
        adsb.accept(AdsbInfo(
            2, AdsbInfo.WarningLevel.LEVEL_1, AdsbInfo.EscapeDirection.NO_ACTION, list4, AdsbManufacturer.Dji))
    }

    private fun log(msg: String) {
        DsLog.d(msg)
    }

    /**
     * list1 and list2 each hold only a04263, with different numeric values. list3 and list4 have
     * identical contents: the list2 entry plus a50c15 and z04263.
     */
    private val list1 = listOf(
        AdsbInfo.Aircraft(
                242.0, AdsbInfo.WarningLevel.LEVEL_1, 0.0,
                Location("dji-airsense").apply {
                    latitude = 37.52299
                    longitude = -77.652655
                },
                515.0, AdsbInfo.Aircraft.AltitudeSource.BAROMETER,
                "a04263", null, 5162,
                142.0, AdsbInfo.Aircraft.Direction.NORTH_WEST, 0,
                AdsbInfo.Aircraft.RelativeHeightTrend.NO_CHANGE, Traffic.Type.Unknown)
    )

    private val list2 = listOf(
            AdsbInfo.Aircraft(
                    235.0, AdsbInfo.WarningLevel.LEVEL_1, 0.0,
                    Location("dji-airsense").apply {
                        latitude = 37.52299
                        longitude = -77.652655
                    },
                    507.0, AdsbInfo.Aircraft.AltitudeSource.BAROMETER,
                    "a04263", null, 5054,
                    150.0, AdsbInfo.Aircraft.Direction.NORTH_WEST, 0,
                    AdsbInfo.Aircraft.RelativeHeightTrend.NO_CHANGE, Traffic.Type.Unknown)
    )

    private val list3 = listOf(
            AdsbInfo.Aircraft(
                    235.0, AdsbInfo.WarningLevel.LEVEL_1, 0.0,
                    Location("dji-airsense").apply {
                        latitude = 37.52299
                        longitude = -77.652655
                    },
                    507.0, AdsbInfo.Aircraft.AltitudeSource.BAROMETER,
                    "a04263", null, 5054,
                    150.0, AdsbInfo.Aircraft.Direction.NORTH_WEST, 0,
                    AdsbInfo.Aircraft.RelativeHeightTrend.NO_CHANGE, Traffic.Type.Unknown),
            AdsbInfo.Aircraft(
                    280.0, AdsbInfo.WarningLevel.LEVEL_1, 0.0,
                    Location("dji-airsense").apply {
                        latitude = 37.52268
                        longitude = -77.650773
                    },
                    553.0, AdsbInfo.Aircraft.AltitudeSource.BAROMETER,
                    "a50c15", null, 5945,
                    267.0, AdsbInfo.Aircraft.Direction.NORTH_EAST, 0,
                AdsbInfo.Aircraft.RelativeHeightTrend.MOVE_DOWNWARD, Traffic.Type.Unknown),
            AdsbInfo.Aircraft(
                    235.0, AdsbInfo.WarningLevel.LEVEL_2, 0.0,
                    Location("dji-airsense").apply {
                        latitude = 37.531979
                        longitude = -77.645535
                    },
                    507.0, AdsbInfo.Aircraft.AltitudeSource.BAROMETER,
                    "z04263", null, 5054,
                    170.0, AdsbInfo.Aircraft.Direction.NORTH_WEST, 0,
                    AdsbInfo.Aircraft.RelativeHeightTrend.NO_CHANGE, Traffic.Type.Unknown)
    )

    private val list4 = listOf(
            AdsbInfo.Aircraft(
                    235.0, AdsbInfo.WarningLevel.LEVEL_1, 0.0,
                    Location("dji-airsense").apply {
                        latitude = 37.52299
                        longitude = -77.652655
                    },
                    507.0, AdsbInfo.Aircraft.AltitudeSource.BAROMETER,
                    "a04263", null, 5054,
                    150.0, AdsbInfo.Aircraft.Direction.NORTH_WEST, 0,
                    AdsbInfo.Aircraft.RelativeHeightTrend.NO_CHANGE, Traffic.Type.Unknown),
            AdsbInfo.Aircraft(
                    280.0, AdsbInfo.WarningLevel.LEVEL_1, 0.0,
                    Location("dji-airsense").apply {
                        latitude = 37.52268
                        longitude = -77.650773
                    },
                    553.0, AdsbInfo.Aircraft.AltitudeSource.BAROMETER,
                    "a50c15", null, 5945,
                    267.0, AdsbInfo.Aircraft.Direction.NORTH_EAST, 0,
                    AdsbInfo.Aircraft.RelativeHeightTrend.MOVE_DOWNWARD, Traffic.Type.Unknown),
            AdsbInfo.Aircraft(
                    235.0, AdsbInfo.WarningLevel.LEVEL_2, 0.0,
                    Location("dji-airsense").apply {
                        latitude = 37.531979
                        longitude = -77.645535
                    },
                    507.0, AdsbInfo.Aircraft.AltitudeSource.BAROMETER,
                    "z04263", null, 5054,
                    170.0, AdsbInfo.Aircraft.Direction.NORTH_WEST, 0,
                    AdsbInfo.Aircraft.RelativeHeightTrend.NO_CHANGE, Traffic.Type.Unknown)
    )
}
