/*
 * Lays out a full-size column in DsTheme that pushes the caller's content down behind a top spacer
 * sized as a fraction of the available height. Because content runs with a ColumnScope receiver,
 * children can use column modifiers such as align, as the private preview does with a single
 * PillButton.
 */
package com.selbenex.pilotkit.ui.compose.sensor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.ui.compose.PillButton
import com.selbenex.pilotkit.ui.compose.DsTheme

@Composable
public fun BasePillbarScreen(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // The smallest width stays the same when the device rotates, so the spacer fraction does not
    // flip between orientations.
    val smallestScreenWidthDp = LocalConfiguration.current.smallestScreenWidthDp
    // Tablet-sized screens get a smaller top spacer
    val topSpacerFraction = if(smallestScreenWidthDp >= 720) 0.15f else 0.2f
    DsTheme {
        Column(
            modifier = modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Spacer is measured first, so it takes its fraction of the column's full height: in a
            // 1000dp column, 150dp on screens at least 720dp wide, otherwise 200dp.
            Spacer(modifier = Modifier.fillMaxHeight(topSpacerFraction))
            content()
        }
    }
}

@Composable
private fun PreviewScreen() {
    BasePillbarScreen(
        modifier = Modifier
            .padding(end = 64.dp)
    ) {
        // Align End combined with the 64dp end padding places the button 64dp in from the right
        // edge.
        PillButton(
            modifier = Modifier.align(Alignment.End),
            text = "Hello World!",
            image = painterResource(id = R.drawable.ic_pillbar_mode_off),
            isActive = false,
            onClick = {},
        )
    }

}
