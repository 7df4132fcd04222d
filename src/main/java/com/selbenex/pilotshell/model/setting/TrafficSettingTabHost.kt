/*
 * Declares the traffic tab of the settings system: one toggle, one select and four numeric range
 * settings, each bound to a getter and setter on the GlobalDefault store resolved through Koin.
 * The host supplies its id, label and ordering to the base tab host and builds its setting list on
 * demand. The range entries convert the store's Float values to Int for display and convert the
 * chosen Int back to Float on write.
 */
package com.selbenex.pilotshell.model.setting

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Completables
import com.selbenex.pilotkit.model.setting.BaseRangeSetting
import com.selbenex.pilotkit.model.setting.BaseSelectSetting
import com.selbenex.pilotkit.model.setting.BaseToggleSetting
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.AbstractSettingTabHost
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.traffic.PrimaryTrafficAltitude
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotshell.common.PilotShellComponent
import io.reactivex.rxjava3.core.Single
import org.koin.core.get

/**
 * A singleton, so every setting built below refers to this same host instance through host = this.
 */
object TrafficSettingTabHost : AbstractSettingTabHost(),
    PilotShellComponent {

    override val id =
        "traffic"

    override val name =
        LocalizedIconResource(
            drawableId = R.drawable.ic_action_settings,
            stringId = com.selbenex.pilotshell.R.string.settings_traffic,
            iconOnly = true
        )

    /**
     * Uses the enum ordinal, so this tab's order follows the declaration order of
     * SettingTabPriority; reordering that enum moves this tab.
     */
    override val priority =
        SettingTabPriority.Traffic.ordinal

    /**
     * Always throws, so this tab works only with callers that never ask it for a fragment; the
     * return type Nothing tells the compiler that the call does not return normally.
     */
    override fun createSettingFragment(): Nothing =
        throw IllegalStateException(
            "not supported in GeneralSettingDialog"
        )

    /**
     * A getter rather than a stored list: each read builds new setting objects and resolves
     * GlobalDefault from Koin again, so Koin must be started before the first read.
     */
    override val initialSettings: List<Setting>
        get() = listOf(

            BaseToggleSetting(
                host = this,
                id = "show_spois",
                nameId = com.selbenex.pilotshell.R.string.settings_show_spois,
                setValue = get<GlobalDefault>()::setShowSpois,
                getValue = get<GlobalDefault>().showSpois,
            ),

            BaseSelectSetting(
                host = this,
                id = "primary_traffic_altitude",
                nameId = com.selbenex.pilotshell.R.string.settings_primary_traffic_altitude,
                getResource = {
                    LocalizedResource(
                        when (this) {
                            // The when is an expression over the enum, so it must cover every
                            // PrimaryTrafficAltitude entry; adding an entry without a label here
                            // fails compilation.
                            PrimaryTrafficAltitude.Relative -> com.selbenex.pilotshell.R.string.settings_primary_traffic_altitude_relative
                            PrimaryTrafficAltitude.Msl -> com.selbenex.pilotshell.R.string.settings_primary_traffic_altitude_msl
                            PrimaryTrafficAltitude.Agl -> com.selbenex.pilotshell.R.string.settings_primary_traffic_altitude_agl
                        }
                    )
                },
                getSupportedValues = PrimaryTrafficAltitude.entries,
                setValue = get<GlobalDefault>()::setPrimaryTrafficAltitude,
                getValue = get<GlobalDefault>().primaryTrafficAltitude,
            ),

            BaseRangeSetting(
                host = this,
                id = "vertical_separation",
                nameId = com.selbenex.pilotshell.R.string.settings_traffic_vertical_separation,
                getSupportedValues = Single.just(
                    0..300
                ),
                getValue = get<GlobalDefault>().uncrewedVerticalSeparation.map { it.toInt() },
                setValue = { value ->
                    Completables.run {
                        // The slider works in whole numbers: toInt truncates the stored Float on
                        // read (12.7 becomes 12) and the chosen Int is written back as a Float, so
                        // a fractional value set elsewhere is lost once the user saves from here.
                        get<GlobalDefault>().setUncrewedVerticalSeparation(
                            value.toFloat()
                        )
                    }
                },
                getText = BaseRangeSetting.meters,
            ),

            BaseRangeSetting(
                host = this,
                id = "horizontal_separation",
                nameId = com.selbenex.pilotshell.R.string.settings_traffic_horizontal_separation,
                getSupportedValues = Single.just(
                    0..1000
                ),
                getValue = get<GlobalDefault>().uncrewedHorizontalSeparation.map { it.toInt() },
                setValue = { value ->
                    Completables.run {
                        // Same Float to Int round trip as the vertical entry, over the range 0 to
                        // 1000 and labeled with the meters formatter.
                        get<GlobalDefault>().setUncrewedHorizontalSeparation(
                            value.toFloat()
                        )
                    }
                },
                getText = BaseRangeSetting.meters,
            ),

            BaseRangeSetting(
                host = this,
                id = "adsb_vertical_separation",
                nameId = com.selbenex.pilotshell.R.string.settings_traffic_adsb_vertical_separation,
                getSupportedValues = Single.just(
                    0..3000
                ),
                getValue = get<GlobalDefault>().crewedVerticalSeparation.map { it.toInt() },
                setValue = { value ->
                    Completables.run {
                        // The adsb ids write the crewed values, while the two entries above write
                        // the uncrewed ones, so the id strings do not match the setter names.
                        get<GlobalDefault>().setCrewedVerticalSeparation(
                            value.toFloat()
                        )
                    }
                },
                getText = BaseRangeSetting.meters,
            ),

            BaseRangeSetting(
                host = this,
                id = "adsb_horizontal_separation",
                nameId = com.selbenex.pilotshell.R.string.settings_traffic_adsb_horizontal_separation,
                getSupportedValues = Single.just(
                    0..24000
                ),
                getValue = get<GlobalDefault>().crewedHorizontalSeparation.map { it.toInt() },
                setValue = { value ->
                    Completables.run {
                        // The widest range in this tab, 0 to 24000, still shown with the meters
                        // text formatter.
                        get<GlobalDefault>().setCrewedHorizontalSeparation(
                            value.toFloat()
                        )
                    }
                },
                getText = BaseRangeSetting.meters,
            ),
        )

}
