/*
 * Builds a shared login scaffold: a themed full-screen background that picks a landscape or
 * portrait arrangement from the current configuration. Each arrangement pairs a TopoBackground
 * with the app logo banner, then hands the remaining space to ScreenContent. ScreenContent puts an
 * optional top element (or an empty box of the same size) at the end edge, the caller's centered
 * column content below it, and a tappable version label in the bottom-end corner. The top
 * element's size and padding scale with the device's smallest screen width.
 */
package com.selbenex.pilotshell.ui.compose.login

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selbenex.pilotkit.ui.compose.AppVariant
import com.selbenex.pilotkit.ui.compose.DsTheme
import com.selbenex.pilotkit.ui.compose.versionTextStyle
import com.selbenex.pilotshell.common.appVersion

/**
 * topElement receives a Modifier already sized, padded and end-aligned, so the caller only needs
 * to apply it; useTopElementPlaceholder matters only when topElement is null.
 */
@Suppress("unused")
@Composable
fun BaseLoginScreen(
    appVariant: AppVariant,
    topElement: @Composable (Modifier.() -> Unit)? = null,
    useTopElementPlaceholder: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(horizontal = 32.dp),
    content: @Composable ColumnScope.() -> Unit,
) {
    DsTheme {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.background)
        ) {
            val configuration = LocalConfiguration.current

            // Only an explicit landscape orientation takes the side-by-side layout; portrait and
            // undefined orientations both use the stacked layout.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LandscapeContent(appVariant, topElement, useTopElementPlaceholder, contentPadding, content)
            } else {
                PortraitContent(appVariant, topElement, useTopElementPlaceholder, contentPadding, content)
            }
        }
    }
}

@Composable
private fun LandscapeContent(
    appVariant: AppVariant,
    topElement: @Composable (Modifier.() -> Unit)?,
    useTopElementPlaceholder: Boolean,
    contentPadding: PaddingValues,
    content: @Composable ColumnScope.() -> Unit,
) {
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // The logo panel takes 30% of the row's width, and ScreenContent fills what is left.
        Box(
            modifier = Modifier.fillMaxWidth(fraction = 0.3f)
        ) {
            TopoBackground(isLandscape = true)

            AppLogoBanner(appVariant = appVariant)
        }

        ScreenContent(topElement, useTopElementPlaceholder, contentPadding, content)
    }
}

@Composable
private fun PortraitContent(
    appVariant: AppVariant,
    topElement: @Composable (Modifier.() -> Unit)?,
    useTopElementPlaceholder: Boolean,
    contentPadding: PaddingValues,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Read once here because the banner background below needs the top inset, while the Column's
    // own padding keeps its children out of that area.
    val topSafePadding = WindowInsets.safeDrawing.asPaddingValues().calculateTopPadding()
    Column(
        modifier = Modifier.statusBarsPadding().displayCutoutPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // BoxWithConstraints exposes maxHeight, which is 20% of the Column's height, for sizing
        // the background below.
        BoxWithConstraints(
            modifier = Modifier.fillMaxWidth().fillMaxHeight(fraction = 0.2f),
        ) {
            TopoBackground(
                modifier = Modifier
                    .fillMaxWidth()
                    .requiredHeight(maxHeight + topSafePadding * 2)
                    .offset(y = -topSafePadding),
                isLandscape = false,
            )

            AppLogoBanner(appVariant = appVariant)
        }

        ScreenContent(topElement, useTopElementPlaceholder, contentPadding, content)
    }
}

@Composable
private fun ScreenContent(
    topElement: @Composable (Modifier.() -> Unit)?,
    useTopElementPlaceholder: Boolean,
    contentPadding: PaddingValues,
    content: @Composable ColumnScope.() -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            val configuration = LocalConfiguration.current
            // Worked values: smallestScreenWidthDp 411 gives 16dp padding and a 42dp element, 360
            // gives 2dp and 36dp, and 320 gives 2dp and 24dp.
            val topElementPadding = when {
                configuration.smallestScreenWidthDp >= 390 -> 16.dp
                else -> 2.dp
            }
            val topElementSize = when {
                configuration.smallestScreenWidthDp >= 390 -> 42.dp
                configuration.smallestScreenWidthDp >= 360 -> 36.dp
                else -> 24.dp
            }
            // align(End) is available because this runs in ColumnScope, so the caller's element
            // lands at the top-end corner.
            val topElementMod = Modifier
                .padding(topElementPadding)
                .width(topElementSize).height(topElementSize)
                .align(alignment = Alignment.End)

            // The placeholder keeps the content starting at the same height whether or not a top
            // element is given; with neither, the content moves up by the element's size plus
            // padding.
            if (topElement != null) topElement(topElementMod)
            else if (useTopElementPlaceholder) Box(modifier = topElementMod)

            // Fills the rest of the outer column and centers the caller's children horizontally
            // inside contentPadding.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(contentPadding),
                horizontalAlignment = Alignment.CenterHorizontally,
                content = content,
            )
        }

        // Tapping the version label copies it to the clipboard
        val clipboardManager = LocalClipboardManager.current
        val versionString = appVersion.getText(LocalContext.current).toString()
        // Keyed on both inputs so the click lambda is rebuilt only when the clipboard manager or
        // version text changes.
        val onClick = remember(clipboardManager, versionString) {
            {
                clipboardManager.setText(AnnotatedString(versionString))
            }
        }
        // Drawn inside the Box after the columns, so it overlays the content. Modifier order
        // matters: navigation-bar and horizontal padding sit outside clickable, so they are not
        // tappable, while the 12dp vertical padding sits inside it and enlarges the tap area, and
        // alpha dims only the label.
        Text(
            text = versionString,
            modifier = Modifier
                .align(alignment = Alignment.BottomEnd)
                .navigationBarsPadding()
                .padding(horizontal = 24.dp)
                .clickable(onClick = onClick)
                .padding(vertical = 12.dp)
                .alpha(0.5f),
            style = versionTextStyle,
        )
    }
}

@Preview(
    widthDp = 360,
    heightDp = 640,
)
@Composable
private fun PreviewScreen() {
    // With no topElement and the placeholder enabled by default, the preview shows empty reserved
    // space above the button.
    BaseLoginScreen(
        appVariant = AppVariant.Pilot,
        content = {
            Button(
                onClick = {}
            ) {
                Text(
                    text = "Toggle tracking"
                )
            }
        }
    )
}
