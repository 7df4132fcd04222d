/*
 * Keeps app-wide settings in a private SharedPreferences file and mirrors each one in an RxRelay
 * BehaviorRelay, so observers get the current value at once and every later change. At
 * construction each relay is seeded from its stored value, or from a fixed default when the key is
 * absent. Enum settings are read back as an integer index into the enum's values(), and a bounds
 * check sends any out-of-range index to the default. Each setter writes the preference first and
 * then pushes the same value into its relay, so the stored and observed values stay in step. Three
 * separation relays start empty and are filled in the init block after clamping to upper limits.
 */
package com.selbenex.pilotcore.storage

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.putEnum
import com.selbenex.pilotkit.model.MissionSortKey
import com.selbenex.pilotkit.model.storage.CenterPoint
import com.selbenex.pilotkit.model.storage.CenterPointColor
import com.selbenex.pilotkit.model.storage.CoordinateSystem
import com.selbenex.pilotkit.model.storage.PilotLocation
import com.selbenex.pilotkit.model.storage.TelemetryType
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.feet
import com.selbenex.pilotkit.model.storage.toMeters
import com.selbenex.pilotkit.model.traffic.PrimaryTrafficAltitude
import com.selbenex.pilotkit.storage.GlobalDefault
import com.jakewharton.rxrelay3.BehaviorRelay
import kotlin.ranges.coerceAtMost

class BaseGlobalDefault(context: Context) : GlobalDefault {

    /**
     * All reads and writes in this class go through this single preferences file, named "setting"
     * and opened once per instance; MODE_PRIVATE keeps it to this app.
     */
    private val sharedPrefs: SharedPreferences =
        context.getSharedPreferences(
            "setting",
            Context.MODE_PRIVATE
        )

    /**
     * When the key has never been written, biometrics count as enabled.
     */
    override val biometricsEnabled: BehaviorRelay<Boolean> =
        BehaviorRelay.createDefault(
            sharedPrefs.getBoolean(
                BIOMETRICS_ENABLED_KEY,
                true,
            )
        )

    /**
     * getStringSet is declared nullable, so the elvis gives an empty set and the relay never holds
     * null, which RxJava 3 relays would reject.
     */
    override val biometricsEnrolled: BehaviorRelay<Set<String>> =
        BehaviorRelay.createDefault(
            sharedPrefs.getStringSet(BIOMETRICS_ENROLLED_KEY, setOf()) ?: setOf()
        )

    /**
     * The -1 fallback never passes the bounds check, so a missing key yields CenterPoint.None. For
     * example, if the enum had 3 entries, a stored 2 maps to values()[2], while a stored 3 or a
     * missing key both give None. Reordering or removing enum entries changes what every stored
     * index means.
     */
    override val centerPoint: BehaviorRelay<CenterPoint> =
        BehaviorRelay.createDefault(
            sharedPrefs.getInt(CENTER_POINT_KEY, -1).takeIf { it >= 0 && it < CenterPoint.values().size }
                ?.let { CenterPoint.values()[it] }
                ?: CenterPoint.None
        )

    /**
     * Same index pattern as centerPoint; a missing or out-of-range index gives Green.
     */
    override val centerPointColor: BehaviorRelay<CenterPointColor> =
        BehaviorRelay.createDefault(
            sharedPrefs.getInt(CENTER_POINT_COLOR_KEY, -1).takeIf { it >= 0 && it < CenterPointColor.values().size }
                ?.let { CenterPointColor.values()[it] }
                ?: CenterPointColor.Green
        )

    /**
     * Same index pattern; a missing or out-of-range index gives Decimal.
     */
    override val coordinateSystem: BehaviorRelay<CoordinateSystem> =
        BehaviorRelay.createDefault(
            sharedPrefs.getInt(COORDINATE_SYSTEM_KEY, -1).takeIf { it >= 0 && it < CoordinateSystem.values().size }
                ?.let { CoordinateSystem.values()[it] }
                ?: CoordinateSystem.Decimal
        )

    /**
     * Length and temperature share the UnitSystem enum but use separate keys, so each can be
     * changed on its own; both default to Imperial.
     */
    override val lengthUnitSystem: BehaviorRelay<UnitSystem> =
        BehaviorRelay.createDefault(
            sharedPrefs.getInt(LENGTH_UNIT_SYSTEM_KEY, -1).takeIf { it >= 0 && it < UnitSystem.values().size }
                ?.let { UnitSystem.values()[it] }
                ?: UnitSystem.Imperial
        )

    /**
     * Unlike most flags here, this one defaults to off.
     */
    override val obstacleRadarEnabled: BehaviorRelay<Boolean> =
        BehaviorRelay.createDefault(
            sharedPrefs.getBoolean(OBSTACLE_RADAR_ENABLED_KEY, false)
        )

    override val pilotLocation: BehaviorRelay<PilotLocation> =
        BehaviorRelay.createDefault(
            sharedPrefs.getInt(PILOT_LOCATION_KEY, -1).takeIf { it >= 0 && it < PilotLocation.values().size }
                ?.let { PilotLocation.values()[it] }
                ?: PilotLocation.Home
        )

    /**
     * Same index pattern; a missing or out-of-range index gives Standard.
     */
    override val telemetryType: BehaviorRelay<TelemetryType> =
        BehaviorRelay.createDefault(
            sharedPrefs.getInt(TELEMETRY_VIEW_TYPE_KEY, -1).takeIf { it >= 0 && it < TelemetryType.values().size }
                ?.let { TelemetryType.values()[it] }
                ?: TelemetryType.Standard
        )

    override val temperatureUnitSystem: BehaviorRelay<UnitSystem> =
        BehaviorRelay.createDefault(
            sharedPrefs.getInt(TEMPERATURE_UNIT_SYSTEM_KEY, -1).takeIf { it >= 0 && it < UnitSystem.values().size }
                ?.let { UnitSystem.values()[it] }
                ?: UnitSystem.Imperial
        )

    /**
     * Defaults to enabled when the key is absent.
     */
    override val streamingEnabled: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(
        sharedPrefs.getBoolean(STREAMING_ENABLED, true)
    )

    override val showSpois: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(
        sharedPrefs.getBoolean(SHOW_SPOIS, true)
    )

    override val missionSortKey: BehaviorRelay<MissionSortKey> = BehaviorRelay.createDefault(
        sharedPrefs.getInt(MISSION_SORT_KEY, -1).takeIf { it >= 0 && it < MissionSortKey.values().size }
            ?.let { MissionSortKey.values()[it] }
            ?: MissionSortKey.StartDateNewest // default value
    )

    /**
     * Same index pattern; a missing or out-of-range index gives Relative.
     */
    override val primaryTrafficAltitude: BehaviorRelay<PrimaryTrafficAltitude> =
        BehaviorRelay.createDefault(
            sharedPrefs.getInt(PRIMARY_TRAFFIC_ALTITUDE, -1).takeIf { it >= 0 && it < PrimaryTrafficAltitude.values().size }
                ?.let { PrimaryTrafficAltitude.values()[it] }
                ?: PrimaryTrafficAltitude.Relative
        )

    /**
     * These three relays start with no value and receive their first value in the init block.
     * Subscribers attached after construction therefore always get a value.
     */
    override val uncrewedVerticalSeparation: BehaviorRelay<Float> = BehaviorRelay.create()
    override val uncrewedHorizontalSeparation: BehaviorRelay<Float> = BehaviorRelay.create()
    override val crewedVerticalSeparation: BehaviorRelay<Float> = BehaviorRelay.create()
    /**
     * Unlike the other three separations, this one is seeded directly and is not clamped. Its
     * default is 26400 passed through the feet and toMeters extensions, then narrowed to Float.
     */
    override val crewedHorizontalSeparation: BehaviorRelay<Float> = BehaviorRelay.createDefault(
        sharedPrefs.getFloat(CREWED_HORIZONTAL_SEPARATION, 26400.feet.toMeters().toFloat())
    )

    /**
     * A stored basemap always wins. Without one, the boolean resource is_iq picks the default: 2
     * when true, 0 otherwise.
     */
    override val selectedBasemap: BehaviorRelay<Int> = BehaviorRelay.createDefault(
        sharedPrefs.getInt(KEY_SELECTED_BASEMAP, if (context.resources.getBoolean(R.bool.is_iq)) 2 else 0)
    )

    /**
     * A missing key yields null, which is mapped to an empty string because the relay cannot carry
     * null.
     */
    override val medicRestoreUuid: BehaviorRelay<String> = BehaviorRelay.createDefault(
        sharedPrefs.getString(KEY_MEDIC_RESTORE_UUID, null) ?: ""
    )

    /**
     * The count starts at 0 when nothing is stored.
     */
    override val medicRestoreCount: BehaviorRelay<Int> = BehaviorRelay.createDefault(
        sharedPrefs.getInt(KEY_MEDIC_RESTORE_COUNT, 0)
    )

    override val importPerformed: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(
        sharedPrefs.getBoolean(KEY_IMPORT_PERFORMED, false)
    )

    /**
     * Kotlin runs this block in textual order after the property initializers above, so
     * sharedPrefs is already set. Moving the block above sharedPrefs would read an uninitialized
     * field.
     */
    init {
        // Read the stored separations and clamp each one to its maximum
        val crewedVerticalSeparation = sharedPrefs.getFloat(CREWED_VERTICAL_SEPARATION, 914f)
        // The defaults are 122 for uncrewed horizontal and 30 for uncrewed vertical; crewed
        // vertical defaults to 914.
        val uncrewedHorizontalSeparation = sharedPrefs.getFloat(UNCREWED_HORIZONTAL_SEPARATION, 122f)
        val uncrewedVerticalSeparation = sharedPrefs.getFloat(UNCREWED_VERTICAL_SEPARATION, 30f)

        // Only the relays are capped; the stored preference keeps its original value until a
        // setter overwrites it. For example, a stored 3500 publishes 3000, while the 914 default
        // passes unchanged. coerceAtMost sets no lower bound, so negative values pass through.
        this.crewedVerticalSeparation.accept(crewedVerticalSeparation.coerceAtMost(3000f))
        this.uncrewedHorizontalSeparation.accept(uncrewedHorizontalSeparation.coerceAtMost(1000f))
        this.uncrewedVerticalSeparation.accept(uncrewedVerticalSeparation.coerceAtMost(300f))
    }

    /**
     * Every setter follows this order: the androidx edit block applies the change to the in-memory
     * preferences, which are written to disk in the background, and then the relay emits. A reader
     * that queries preferences from a relay callback therefore already sees the new value.
     */
    override fun setBiometricsEnabled(enabled: Boolean) {
        sharedPrefs.edit {
            putBoolean(
                BIOMETRICS_ENABLED_KEY,
                enabled
            )
        }
        biometricsEnabled.accept(enabled)
    }

    /**
     * The relay receives the same set instance that was handed to the preferences editor.
     */
    override fun setBiometricsEnrolled(enrolled: Set<String>) {
        sharedPrefs.edit {
            putStringSet(
                BIOMETRICS_ENROLLED_KEY,
                enrolled
            )
        }
        biometricsEnrolled.accept(enrolled)
    }

    /**
     * The constructor reads this key back with getInt and indexes values(), so whatever putEnum
     * stores must stay an integer position for the round trip to work.
     */
    override fun setCenterPoint(point: CenterPoint) {
        sharedPrefs.edit { putEnum(CENTER_POINT_KEY, point) }
        centerPoint.accept(point)
    }

    override fun setCenterPointColor(color: CenterPointColor) {
        sharedPrefs.edit { putEnum(CENTER_POINT_COLOR_KEY, color) }
        centerPointColor.accept(color)
    }

    override fun setCoordinateSystem(system: CoordinateSystem) {
        sharedPrefs.edit { putEnum(COORDINATE_SYSTEM_KEY, system) }
        coordinateSystem.accept(system)
    }

    /**
     * This setter touches only the length key; the temperature setting keeps its own value.
     */
    override fun setLengthUnitSystem(system: UnitSystem) {
        sharedPrefs.edit { putEnum(LENGTH_UNIT_SYSTEM_KEY, system)  }

        lengthUnitSystem.accept(system)
    }

    override fun setObstacleRadarEnabled(enabled: Boolean) {
        sharedPrefs.edit { putBoolean(OBSTACLE_RADAR_ENABLED_KEY, enabled) }
        obstacleRadarEnabled.accept(enabled)
    }

    /**
     * Same write-then-emit order as the other enum setters.
     */
    override fun setPilotLocation(location: PilotLocation) {
        sharedPrefs.edit { putEnum(PILOT_LOCATION_KEY, location) }

        pilotLocation.accept(location)
    }

    override fun setTelemetryType(type: TelemetryType) {
        sharedPrefs.edit { putEnum(TELEMETRY_VIEW_TYPE_KEY, type) }

        telemetryType.accept(type)
    }

    override fun setTemperatureUnitSystem(system: UnitSystem) {
        sharedPrefs.edit { putEnum(TEMPERATURE_UNIT_SYSTEM_KEY, system) }

        temperatureUnitSystem.accept(system)
    }

    /**
     * This flag and showSpois below are plain booleans and need no index check on read.
     */
    override fun setStreamingEnabled(enabled: Boolean) {
        sharedPrefs.edit { putBoolean(STREAMING_ENABLED, enabled) }
        streamingEnabled.accept(enabled)
    }

    override fun setShowSpois(value: Boolean) {
        sharedPrefs.edit { putBoolean(SHOW_SPOIS, value) }
        showSpois.accept(value)
    }

    override fun setMissionSortKey(value: MissionSortKey) {
        sharedPrefs.edit { putEnum(MISSION_SORT_KEY, value) }
        missionSortKey.accept(value)
    }

    /**
     * The value is read back through the same bounds-checked index pattern on the next
     * construction.
     */
    override fun setPrimaryTrafficAltitude(value: PrimaryTrafficAltitude) {
        sharedPrefs.edit { putEnum(PRIMARY_TRAFFIC_ALTITUDE, value) }
        primaryTrafficAltitude.accept(value)
    }

    /**
     * The setters for the three clamped separations apply no cap. A value above the init limits is
     * published and stored as given, and it is capped only when read back at the next
     * construction.
     */
    override fun setUncrewedVerticalSeparation(value: Float) {
        sharedPrefs.edit { putFloat(UNCREWED_VERTICAL_SEPARATION, value) }
        uncrewedVerticalSeparation.accept(value)
    }

    override fun setUncrewedHorizontalSeparation(value: Float) {
        sharedPrefs.edit { putFloat(UNCREWED_HORIZONTAL_SEPARATION, value) }
        uncrewedHorizontalSeparation.accept(value)
    }

    override fun setCrewedVerticalSeparation(value: Float) {
        sharedPrefs.edit { putFloat(CREWED_VERTICAL_SEPARATION, value) }
        crewedVerticalSeparation.accept(value)
    }

    /**
     * This separation has no cap on either path.
     */
    override fun setCrewedHorizontalSeparation(value: Float) {
        sharedPrefs.edit { putFloat(CREWED_HORIZONTAL_SEPARATION, value) }
        crewedHorizontalSeparation.accept(value)
    }

    /**
     * Any integer is accepted and stored; no range check is applied here or on read.
     */
    override fun setSelectedBasemap(value: Int) {
        sharedPrefs.edit { putInt(KEY_SELECTED_BASEMAP, value) }
        selectedBasemap.accept(value)
    }

    /**
     * An empty string is stored as given, and on the next start it reads back the same as a
     * missing key.
     */
    override fun setMedicRestoreUuid(value: String) {
        sharedPrefs.edit { putString(KEY_MEDIC_RESTORE_UUID, value) }
        medicRestoreUuid.accept(value)
    }

    /**
     * The count is stored as given, with no bounds applied.
     */
    override fun setMedicRestoreCount(value: Int) {
        sharedPrefs.edit { putInt(KEY_MEDIC_RESTORE_COUNT, value) }
        medicRestoreCount.accept(value)
    }

    override fun setImportPerformed(value: Boolean) {
        sharedPrefs.edit { putBoolean(KEY_IMPORT_PERFORMED, value) }
        importPerformed.accept(value)
    }

    /**
     * These strings are the on-disk preference names. Renaming one makes the stored value
     * unreachable, so the setting reads back as its default. Each key is used by exactly one
     * relay.
     */
    private companion object {
        @Deprecated("Use biometricsEnabled instead", ReplaceWith("biometricsEnabled"))
        const val BIOMETRICS_ENABLED_KEY: String = "biometrics_enabled"

        @Deprecated("Use biometricsEnrolled instead", ReplaceWith("biometricsEnrolled"))
        const val BIOMETRICS_ENROLLED_KEY: String = "biometrics_enrolled"

        @Deprecated("Use centerPoint instead", ReplaceWith("centerPoint"))
        const val CENTER_POINT_KEY: String = "center_point"

        @Deprecated("Use centerPointColor instead", ReplaceWith("centerPointColor"))
        const val CENTER_POINT_COLOR_KEY: String = "center_point_color"

        @Deprecated("Use coordinateSystem instead", ReplaceWith("coordinateSystem"))
        const val COORDINATE_SYSTEM_KEY: String = "coordinate"

        @Deprecated("Use lengthUnitSystem instead", ReplaceWith("lengthUnitSystem"))
        const val LENGTH_UNIT_SYSTEM_KEY: String = "unit"

        @Deprecated("Use obstacleRadarEnabled instead", ReplaceWith("obstacleRadarEnabled"))
        const val OBSTACLE_RADAR_ENABLED_KEY: String = "radar_enabled"

        @Deprecated("Use pilotLocation instead", ReplaceWith("pilotLocation"))
        const val PILOT_LOCATION_KEY: String = "pilot"

        @Deprecated("Use telemetryType instead", ReplaceWith("telemetryType"))
        const val TELEMETRY_VIEW_TYPE_KEY: String = "telemetry_view_type"

        @Deprecated("Use temperatureUnitSystem instead", ReplaceWith("temperatureUnitSystem"))
        const val TEMPERATURE_UNIT_SYSTEM_KEY: String = "temperature"

        @Deprecated("Use streamingEnabled instead", ReplaceWith("streamingEnabled"))
        const val STREAMING_ENABLED = "streaming_enabled"

        @Deprecated("Use showSpois instead", ReplaceWith("showSpois"))
        const val SHOW_SPOIS = "show_spois"

        @Deprecated("Use missionSortKey instead", ReplaceWith("missionSortKey"))
        const val MISSION_SORT_KEY = "mission_sort_key"

        @Deprecated("Use primaryTrafficAltitude instead", ReplaceWith("primaryTrafficAltitude"))
        const val PRIMARY_TRAFFIC_ALTITUDE = "primary_traffic_altitude"

        @Deprecated("Use uncrewedVerticalSeparation instead", ReplaceWith("uncrewedVerticalSeparation"))
        const val UNCREWED_VERTICAL_SEPARATION = "vertical_separation"

        @Deprecated("Use uncrewedHorizontalSeparation instead", ReplaceWith("uncrewedHorizontalSeparation"))
        const val UNCREWED_HORIZONTAL_SEPARATION = "horizontal_separation"

        /**
         * The crewed vertical separation is stored under this key name. Any renaming must keep the
         * string itself, or existing users fall back to the 914 default.
         */
        @Deprecated("Use crewedVerticalSeparation instead", ReplaceWith("crewedVerticalSeparation"))
        const val CREWED_VERTICAL_SEPARATION = "adsb_altitude_filter"

        @Deprecated("Use crewedHorizontalSeparation instead", ReplaceWith("crewedHorizontalSeparation"))
        const val CREWED_HORIZONTAL_SEPARATION = "crewed_horizontal_separation"

        @Deprecated("Use selectedBasemap instead", ReplaceWith("selectedBasemap"))
        const val KEY_SELECTED_BASEMAP = "selectedBasemap"

        @Deprecated("Use medicRestoreUuid instead", ReplaceWith("medicRestoreUuid"))
        const val KEY_MEDIC_RESTORE_UUID = "medic_restore_uuid"

        @Deprecated("Use medicRestoreCount instead", ReplaceWith("medicRestoreCount"))
        const val KEY_MEDIC_RESTORE_COUNT = "medic_restore_count"

        /**
         * Read in the constructor with a false default and written only by setImportPerformed.
         */
        @Deprecated("Use importPerformed instead", ReplaceWith("importPerformed"))
        const val KEY_IMPORT_PERFORMED = "import_performed"
    }
}
