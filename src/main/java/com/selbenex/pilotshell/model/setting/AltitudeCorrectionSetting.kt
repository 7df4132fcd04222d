/*
 * Builds the altitude-correction settings group, whose children are a building-height input and,
 * only while the service reports MSL correction enabled, an MSL-correction input and an
 * altimeter-setting input, all shown in the current length unit system. The child inputs are built
 * up front for every unit system and read and write through AltitudeCorrectionService, converting
 * between stored meters or inHg and the displayed units. Three subscriptions cache the service
 * state, the enabled flag and the unit system, and ask the host to re-emit settings only when one
 * of them changes. toSettingNode reads those cached fields to pick the children and the summary,
 * and destroy disposes the subscriptions and every child input.
 */
package com.selbenex.pilotshell.model.setting

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.altitude.AltitudeCorrectionState
import com.selbenex.pilotkit.model.setting.BaseNumberInputSetting
import com.selbenex.pilotkit.model.setting.BaseSelectSettingNode
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.model.setting.type.NumberType
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.hpaToInHg
import com.selbenex.pilotkit.model.storage.inHgToHpa
import com.selbenex.pilotkit.model.storage.metersToWholeUnits
import com.selbenex.pilotkit.model.storage.wholeUnitsToMeters
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.service.altitude.AltitudeCorrectionService
import com.selbenex.pilotshell.R

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

import kotlin.math.roundToInt
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

class AltitudeCorrectionSetting(
    private val host: SettingHost,
    internal val service: AltitudeCorrectionService,
    lengthUnitSystem: Observable<UnitSystem>,
) : Setting {
    // Setting model variables

    private var isEnabled: Boolean = false
    /**
     * One input is prebuilt per unit system, so a unit change only selects another map entry;
     * every entry shares the id "building_height", and a null entry reaches the service as null
     * through the safe calls.
     */
    private val buildingHeightSettings: Map<UnitSystem, BaseNumberInputSetting<Int>> =
        UnitSystem.values().associateWith { unitSystem ->
            BaseNumberInputSetting(
                host = host,
                id = "building_height",
                name = LocalizedResource(
                    when (unitSystem) {
                        UnitSystem.Imperial -> R.string.settings_building_height_imperial
                        UnitSystem.Metric -> R.string.settings_building_height_metric
                    },
                ),
                getValue = service
                    .altitudeCorrectionState
                    .map { Optional(it.buildingHeight.metersToWholeUnits(unitSystem)) },
                type = NumberType.UnsignedInteger,
                setValue = { value ->
                    Completable.create { emitter ->
                        service.setBuildingHeight(value?.wholeUnitsToMeters(unitSystem))
                        // The write is synchronous, so the Completable completes as soon as it is
                        // made.
                        emitter.onComplete()
                    }
                },
            )
        }
    /**
     * Signed because the correction may be negative, unlike building height; conversion follows
     * the same meters-to-whole-units path as building height.
     */
    private val mslCorrectionSettings: Map<UnitSystem, BaseNumberInputSetting<Int>> =
        UnitSystem.values().associateWith { unitSystem ->
            BaseNumberInputSetting(
                host = host,
                id = "msl_correction",
                name = LocalizedResource(
                    when (unitSystem) {
                        UnitSystem.Imperial -> R.string.settings_msl_correction_imperial
                        UnitSystem.Metric -> R.string.settings_msl_correction_metric
                    },
                ),
                getValue = service
                    .altitudeCorrectionState
                    .map { Optional(it.mslCorrection.metersToWholeUnits(unitSystem)) },
                type = NumberType.SignedInteger,
                setValue = { value ->
                    Completable.create { emitter ->
                        service.setMslCorrection(value?.wholeUnitsToMeters(unitSystem))
                        emitter.onComplete()
                    }
                },
            )
        }
    /**
     * The service keeps the altimeter setting in inHg, so this imperial input passes the decimal
     * value through unconverted.
     */
    private val altimeterInHgSetting =
        BaseNumberInputSetting(
            host = host,
            id = "altimeter_setting",
            name = LocalizedResource(R.string.settings_altimeter_setting_imperial),
            getValue = service
                .altitudeCorrectionState
                .map { Optional(it.altimeterSettingInHg) },
            type = NumberType.UnsignedDecimal,
            setValue = { value ->
                Completable.create { emitter ->
                    service.setAltimeterSettingInHg(value)
                    emitter.onComplete()
                }
            },
        )
    /**
     * Shares the id "altimeter_setting" with the inHg input, and toSettingNode adds only one of
     * the two at a time; the stored inHg is converted to hPa and rounded for display, and an
     * entered whole hPa is converted back to inHg before it is stored.
     */
    private val altimeterHpaSetting =
        BaseNumberInputSetting(
            host = host,
            id = "altimeter_setting",
            name = LocalizedResource(R.string.settings_altimeter_setting_metric),
            getValue = service
                .altitudeCorrectionState
                .map { Optional(it.altimeterSettingInHg?.inHgToHpa()?.roundToInt()) },
            type = NumberType.UnsignedInteger,
            setValue = { value ->
                Completable.create { emitter ->
                    service.setAltimeterSettingInHg(value?.toDouble()?.hpaToInHg())
                    emitter.onComplete()
                }
            },
        )
    /**
     * Cached copies start at these defaults and are used by toSettingNode until the first emission
     * of each stream arrives.
     */
    private var state: AltitudeCorrectionState = AltitudeCorrectionState()
    private var unitSystem: UnitSystem = UnitSystem.Imperial

    // RX helper

    private val rxDisposable = CompositeDisposable(
        service.altitudeCorrectionState
            .subscribe {
                // The equality check keeps a repeated emission from making the host re-emit
                // settings for an unchanged state.
                if (state != it) {
                    state = it
                    host.reemitSettings()
                }
            },
        service.isMslCorrectionEnabled
            .subscribe {
                // A change here adds or removes two child nodes, so the host must re-emit for the
                // tree to update.
                if (isEnabled != it) {
                    isEnabled = it
                    host.reemitSettings()
                }
            },
        lengthUnitSystem.subscribe {
            // A unit change swaps which prebuilt inputs and which summary strings toSettingNode
            // uses.
            if (unitSystem != it) {
                unitSystem = it
                host.reemitSettings()
            }
        },
    )

    /**
     * Disposes the input for every unit system, including the ones not currently shown, since all
     * of them were created in the constructor.
     */
    override fun destroy() {
        rxDisposable.dispose()
        buildingHeightSettings.values.forEach(BaseNumberInputSetting<Int>::destroy)
        mslCorrectionSettings.values.forEach(BaseNumberInputSetting<Int>::destroy)
        altimeterInHgSetting.destroy()
        altimeterHpaSetting.destroy()
    }

    /**
     * The children are rebuilt on each call from the cached fields, so the result reflects the
     * values seen at the last host re-emit.
     */
    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode =
        BaseSelectSettingNode(
            id = "altitude_correction",
            isSelected = isSelected,
            name = LocalizedResource(R.string.settings_altitude_correction),
            children = buildList {
                // getValue cannot miss here because both maps are keyed by every value of
                // UnitSystem.values().
                add(buildingHeightSettings.getValue(unitSystem).toSettingNode(false, null))
                // When disabled only building height is listed, and the summary below uses the
                // building-height-only strings.
                if (isEnabled) {
                    add(mslCorrectionSettings.getValue(unitSystem).toSettingNode(false, null))
                    add(
                        when (unitSystem) {
                            UnitSystem.Imperial -> altimeterInHgSetting
                            UnitSystem.Metric -> altimeterHpaSetting
                        }.toSettingNode(false, null),
                    )
                }
            },
            parent = parent,
            current = state.toDisplayResource(isEnabled, unitSystem),
        )
}


/**
 * Chooses the summary string by the enabled flag and the unit system, formatting heights in whole
 * units of that system.
 */
internal fun AltitudeCorrectionState.toDisplayResource(
    isMslCorrectionEnabled: Boolean,
    unitSystem: UnitSystem
): Resource =
    if (isMslCorrectionEnabled) {
        val mslCorrection: Int = mslCorrection.metersToWholeUnits(unitSystem)
        // Only positive values get a "+" prefix, because negative ones already carry "-" from
        // toString and zero stays "0": 5 becomes "+5", -3 stays "-3".
        val formattedMslCorrection: String =
            (if (mslCorrection > 0) "+" else "") + mslCorrection.toString()
        FormattedResource(
            when (unitSystem) {
                UnitSystem.Imperial -> R.string.settings_altitude_correction_summary_imperial
                UnitSystem.Metric -> R.string.settings_altitude_correction_summary_metric
            },
            buildingHeight.metersToWholeUnits(unitSystem),
            formattedMslCorrection
        )
    } else {
        // With MSL correction disabled, the stored MSL correction is left out of the summary.
        FormattedResource(
            when (unitSystem) {
                UnitSystem.Imperial -> R.string.settings_building_height_summary_imperial
                UnitSystem.Metric -> R.string.settings_building_height_summary_metric
            },
            buildingHeight.metersToWholeUnits(unitSystem)
        )
    }
