/*
 * Draws a drawable image as a button icon inside a Row, labelled for accessibility with a string
 * taken from the pilotkit library's resources rather than this app's R.
 */
package com.selbenex.pilotshell.ui.register

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.selbenex.pilotshell.R

@Composable
fun RowScope.OrganizationScreenButtonIcon() = Image(
    painter = painterResource(id = R.drawable.ic_mission_add),
    contentDescription = stringResource(id = com.selbenex.pilotkit.R.string.common_show_hide)
)
