/*
 * Defines one corner radius and four rounded shapes built from it: all corners rounded, or flat on
 * the bottom, start or end.
 */
package com.selbenex.pilotkit.ui.compose

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/**
 * All four shapes below use this radius, so changing it changes them all.
 */
internal val PillButtonCornerRadius = 3.dp

internal val pillButtonShape: RoundedCornerShape = RoundedCornerShape(PillButtonCornerRadius)
internal val pillButtonShapeFlatBottom: RoundedCornerShape = RoundedCornerShape(
    topStart = PillButtonCornerRadius,
    topEnd = PillButtonCornerRadius,
    bottomStart = 0.dp,
    bottomEnd = 0.dp,
)
/**
 * Start and end follow layout direction, so in right-to-left layouts the flat corners sit on the
 * right.
 */
internal val pillButtonShapeFlatStart: RoundedCornerShape = RoundedCornerShape(
    topStart = 0.dp,
    topEnd = PillButtonCornerRadius,
    bottomStart = 0.dp,
    bottomEnd = PillButtonCornerRadius,
)
internal val pillButtonShapeFlatEnd: RoundedCornerShape = RoundedCornerShape(
    topStart = PillButtonCornerRadius,
    topEnd = 0.dp,
    bottomStart = PillButtonCornerRadius,
    bottomEnd = 0.dp,
)
