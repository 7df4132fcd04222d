/*
 * Draws the screen-share pill button: PillbarScreen picks its label and icon from isActive and
 * places the button at the end of the base pillbar, while PreviewScreen drives it with its own
 * toggle state.
 */
package com.selbenex.screensharesystem.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.ui.compose.PillButton
import com.selbenex.pilotkit.ui.compose.sensor.BasePillbarScreen

@Composable
private fun PreviewScreen() {
    // Remembered local state that each click flips, so the button alternates between its on and
    // off looks without a view model.
    val isActive = remember { mutableStateOf(false) }
    PillbarScreen(
        isActive = isActive.value,
        onClick = { isActive.value = !isActive.value },
    )
}

@Composable
internal fun PillbarScreen(isActive: Boolean, onClick: () -> Unit) {
    // Both values are assigned exactly once in the branch below, so they can stay val.
    val text: String
    val icon: Painter
    if (isActive) {
        text = stringResource(R.string.display_mode_screen)
        icon = painterResource(R.drawable.ic_pillbar_mode_screen)
    } else {
        text = stringResource(R.string.common_off)
        icon = painterResource(R.drawable.ic_pillbar_mode_off)
    }
    BasePillbarScreen(modifier = Modifier.padding(end = 64.dp)) {
        PillButton(
            modifier = Modifier.align(Alignment.End),
            text = text,
            image = icon,
            isActive = isActive,
            onClick = onClick,
        )
    }
}
