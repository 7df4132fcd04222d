/*
 * Pulls the rear LED flag out of LEDsSettings, for mapping a stream of settings to booleans.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.common.extension.rearEnabled

import dji.common.flightcontroller.LEDsSettings

import io.reactivex.rxjava3.functions.Function

internal object RearLedEnabledMapper : Function<LEDsSettings, Boolean> {
    override fun apply(settings: LEDsSettings) = settings.rearEnabled
}
