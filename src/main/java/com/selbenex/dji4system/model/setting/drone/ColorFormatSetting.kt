/*
 * Offers the color format as a select setting limited to I420 and NV12, mirroring the value stored
 * in the system defaults. A subscription made with the object feeds update, which keeps current in
 * step and asks the aircraft system to re-emit settings. apply writes the user's choice back to
 * storage, and destroy ends the subscription.
 */
package com.selbenex.dji4system.model.setting.drone

import com.selbenex.dji4system.R
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.dji4system.model.setting.AbstractSelectSetting
import com.selbenex.pilotkit.model.koin.get
import com.selbenex.pilotkit.model.storage.ColorFormat
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotkit.storage.SystemDefault

internal class ColorFormatSetting : AbstractSelectSetting<ColorFormat>("color_format", LocalizedResource(R.string.color_format)), DpsComponent {

    private val rxDisposable = get<SystemDefault>().colorFormat
            .subscribe(this::update)

    init {
        // Initializers run in declaration order, so this assignment happens after the subscription
        // above has been made.
        options = arrayOf(ColorFormat.I420, ColorFormat.NV12)
    }

    override fun apply(value: ColorFormat) {
        get<SystemDefault>().setColorFormat(value)
    }

    override fun destroy() {
        rxDisposable.dispose()
    }

    private fun update(colorFormat: ColorFormat) {
        // Skipping equal values avoids re-emitting settings for repeated emissions.
        if (current == colorFormat) return

        current = colorFormat
        get<DpsAircraftSystem>().reemitSettings()
    }

    /**
     * Labels each option with its enum constant name, e.g. NV12 shows as "NV12" rather than a
     * localized string.
     */
    override fun getResource(value: ColorFormat) = StringResource(value.name)
}
