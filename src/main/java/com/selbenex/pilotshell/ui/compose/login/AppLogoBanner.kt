/*
 * Draws the login screen's branding. AppLogoBanner swaps between per-variant logos with an
 * animated transition whenever its AppVariant argument changes. TopoBackground paints a
 * white-tinted topographic image that fades out along a gradient mask, whose direction follows the
 * orientation. The two composables share no state, and the previews render the banner for three
 * variants inside DsTheme.
 */
package com.selbenex.pilotshell.ui.compose.login

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewLightDark

import com.selbenex.pilotkit.ui.compose.AppVariant
import com.selbenex.pilotkit.ui.compose.DsTheme
import com.selbenex.pilotshell.R

@Composable
fun AppLogoBanner(modifier: Modifier = Modifier, appVariant: AppVariant) {
    // The old logo fades out over 375 ms, while the new one waits those 375 ms and then fades in
    // and grows from 92% scale over 220 ms (375 - 155). The two logos never blend, and a full swap
    // takes 595 ms.
    AnimatedContent(
        targetState = appVariant,
        transitionSpec = {
            fadeIn(tween(375 - 155, delayMillis = 375)) +
                    scaleIn(
                        tween(375 - 155, delayMillis = 375),
                        initialScale = 0.92f
                    ) togetherWith
                    fadeOut(tween(375))
        },
        label = "animate app logo",
    ) { localAppVariant ->
        Box(
            modifier = modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // align(Alignment.Center) overrides the Box's TopStart alignment for this child, so
            // the padded logo sits centred in the filled area. The content description reads the
            // variant's name string, so accessibility services announce the product name.
            Image(
                painter = painterResource(id = localAppVariant.logoId),
                contentDescription = stringResource(id = localAppVariant.nameId),
                modifier = Modifier
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.auth_logo_padding_horizontal),
                        vertical = dimensionResource(id = R.dimen.auth_logo_padding_vertical),
                    )
                    .align(Alignment.Center),
            )
        }
    }
}

@Composable
fun TopoBackground(modifier: Modifier = Modifier, isLandscape: Boolean) {
    // Only the alpha of these colours matters after the DstIn blend below, so the image ends at
    // 16% opacity on the far side of the gradient.
    val background = listOf(
        MaterialTheme.colors.background,
        Color.White.copy(alpha = 0.16f)
    )
    // In landscape the fade runs left to right, and in portrait it runs top to bottom.
    val condition = if (isLandscape) Brush.horizontalGradient(colors = background)
    else Brush.verticalGradient(colors = background)
    Image(
        painter = painterResource(id = com.selbenex.pilotkit.R.drawable.ic_topo_light),
        contentDescription = stringResource(id = com.selbenex.pilotkit.R.string.common_back), modifier = modifier
            .fillMaxSize()
            // Alpha below 1 forces an offscreen layer so the DstIn gradient masks only this image
            .graphicsLayer { alpha = 0.99f }
            .drawWithContent {
                drawContent()
                // DstIn keeps the pixels already drawn and scales them by the gradient's alpha
                // while discarding its colour, so it must run after drawContent.
                drawRect(condition, blendMode = BlendMode.DstIn)
            },
        contentScale = ContentScale.Crop,
        colorFilter = ColorFilter.tint(color = colorResource(id = com.selbenex.pilotkit.R.color.white)),
    )
}

@PreviewLightDark
@Composable
private fun PreviewPilot() {
    DsTheme {
        // With the default Modifier, fillMaxSize makes the banner take the whole preview area.
        AppLogoBanner(appVariant = AppVariant.Pilot)
    }
}

@PreviewLightDark
@Composable
private fun PreviewOhm() {
    DsTheme {
        AppLogoBanner(appVariant = AppVariant.Ohm)
    }
}

@PreviewLightDark
@Composable
private fun PreviewAxon() {
    DsTheme {
        AppLogoBanner(appVariant = AppVariant.Axon)
    }
}
