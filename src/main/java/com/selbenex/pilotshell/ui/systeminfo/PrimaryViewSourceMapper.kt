/*
 * Extracts the primary view source from a view source configuration, ignoring the rest of the
 * configuration.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.ViewSourceConfig

import io.reactivex.rxjava3.functions.Function

object PrimaryViewSourceMapper : Function<ViewSourceConfig, ViewSource> {
    override fun apply(state: ViewSourceConfig) : ViewSource = state.primary
}
