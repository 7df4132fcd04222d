/*
 * Holds an immutable snapshot of left panel state: a focus that may be null, two view sources and
 * three visibility flags.
 */
package com.selbenex.pilotshell.model.leftpanel

import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.service.ui.UiFocus

data class LeftPanelState(
    val leftFocus: UiFocus.Left?,
    val primarySource: ViewSource,
    val secondarySource: ViewSource,
    val showMarker: Boolean,
    val showPlay: Boolean,
    val showLand: Boolean
)
