/*
 * Pulls the front LED flag out of LEDsSettings, so a stream of settings can be mapped to booleans.
 */
package com.selbenex.dji4system.model.flightcontroller

import com.selbenex.dji4system.common.extension.frontEnabled

import dji.common.flightcontroller.LEDsSettings

import io.reactivex.rxjava3.functions.Function

internal object FrontLedEnabledMapper : Function<LEDsSettings, Boolean> {
    override fun apply(settings: LEDsSettings) = settings.frontEnabled
}
