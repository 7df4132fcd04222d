package com.selbenex.pilotshell.ui.auth

import android.content.res.Configuration
import android.os.Bundle
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import coil3.ImageLoader
import coil3.compose.AsyncImage
import coil3.compose.AsyncImagePainter
import com.selbenex.pilotkit.R as KitR
import com.selbenex.pilotkit.common.extension.toEnvironment
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.ui.compose.AppVariant
import com.selbenex.pilotkit.ui.compose.DsTheme
import com.selbenex.pilotkit.ui.compose.itemSubtitleTextStyle
import com.selbenex.pilotkit.ui.compose.itemTitleTextStyle
import com.selbenex.pilotkit.ui.compose.linkButtonTextStyle
import com.selbenex.pilotkit.ui.compose.titleTextStyle
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.compose.login.BaseLoginScreen
import com.selbenex.swift.model.LoginCode
import kotlin.math.ceil
import kotlinx.coroutines.launch

@Composable
fun PilotProfileScreen(
    appVariant: AppVariant,
    selectedPilot: Pilot?,
    pilots: List<Pilot>,
    imageLoader: ImageLoader,
    biometricsUnavailable: Boolean,
    onProfileClicked: (Pilot) -> Unit,
    onRegistrationClicked: () -> Unit,
    onRemovePilotClicked: (Bundle) -> Unit
) {
    BaseLoginScreen(
        appVariant,
        padding = PaddingValues(0.dp)
    ) {
        ProfileScreenTitleCard(modifier = Modifier.padding(0.dp, 0.dp, 0.dp, 16.dp))

        // The pager is capped at 0.67 of the height the login layout offers, which leaves room for
        // the footer below.
        PilotItemsPager(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.67F),
            imageLoader, pilots, selectedPilot, onProfileClicked,
            onRemoveClicked = {
                onRemovePilotClicked.invoke(
                    bundleOf(
                        "pilotId" to it.id,
                        "pilotName" to it.name
                    )
                )
            }
        )
        // The whole footer is one clickable text. Only the login part is styled white and bold,
        // with two spaces separating it from the lead-in.
        Text(
            buildAnnotatedString {
                append(stringResource(id = R.string.auth_pilot_footer))
                append("  ")
                withStyle(
                    style = SpanStyle(
                        color = colorResource(id = KitR.color.white),
                        fontWeight = FontWeight.Bold,
                    ),
                ) {
                    append(stringResource(id = R.string.auth_pilot_login))
                }
            },
            modifier = Modifier
                .clickable { onRegistrationClicked.invoke() }
                .padding(8.dp),
            style = linkButtonTextStyle,
        )

        // The notice appears only while biometrics are reported as unavailable. It is not
        // clickable.
        if (biometricsUnavailable) {
            Text(
                text = stringResource(id = R.string.auth_biometric_disabled),
                modifier = Modifier
                    .padding(8.dp),
                style = linkButtonTextStyle,
            )
        }
    }
}

@Composable
private fun PilotItemsPager(
    modifier: Modifier = Modifier,
    imageLoader: ImageLoader,
    pilots: List<Pilot>,
    selectedPilot: Pilot?,
    onProfileClicked: (Pilot) -> Unit,
    onRemoveClicked: (Pilot) -> Unit
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        val isTablet: Boolean = LocalConfiguration.current.smallestScreenWidthDp >= 600
        val isPhonePortrait: Boolean =
            !isTablet && LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT
        // Despite its name, this is the number of pilots per page, and numberOfRowsPerColumn is
        // half of it: 4 and 2 on a phone, 8 and 4 on a tablet.
        val numberOfColumns = if (isTablet) 8 else 4
        val numberOfRowsPerColumn = numberOfColumns / 2
        // Each page holds numberOfColumns pilots, so 13 pilots give ceil(13 / 4) = 4 pages on a
        // phone and ceil(13 / 8) = 2 on a tablet. An empty list gives 0 pages.
        val pagerState = rememberPagerState(
            pageCount = { ceil(pilots.size.toDouble() / numberOfColumns).toInt() }
        )
        // Two columns are used only when the screen is not a phone in portrait and there are more
        // pilots than one column holds. For example, a phone in landscape with 3 pilots shows two
        // columns, while 2 pilots stay in one column.
        val canSwipe = !isPhonePortrait && pilots.size > numberOfRowsPerColumn
        val coroutineScope = rememberCoroutineScope()

        // The back arrow appears only when there are several pages and an earlier page exists.
        // Otherwise a fixed-width spacer keeps that slot occupied.
        if (pagerState.pageCount > 1 && pagerState.currentPage - 1 >= 0) {
            Image(
                painter = painterResource(id = KitR.drawable.ic_back),
                contentDescription = stringResource(id = KitR.string.common_back),
                modifier = Modifier
                    .clickable {
                        // currentPage is read when the tap happens, so each tap moves exactly one
                        // page from wherever the pager is at that moment.
                        coroutineScope.launch {
                            pagerState.animateScrollToPage(pagerState.currentPage - 1)
                        }
                    }
                    .padding(12.dp)
                    .align(Alignment.CenterVertically),
                colorFilter = ColorFilter.tint(color = colorResource(KitR.color.neutral_text_weak))
            )
        } else {
            Spacer(modifier = Modifier.width(48.dp))
        }
        // This is the only weighted child of the Row, so the pager takes all the width left over
        // after the two arrow slots.
        HorizontalPager(
            modifier = Modifier
                .fillMaxHeight()
                .weight(0.5F),
            state = pagerState,
            contentPadding = PaddingValues(bottom = 4.dp)
        ) { pageIndex ->
            // A page holds numberOfColumns pilots, split over two columns when swiping is possible
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                val columnModifier = if (canSwipe) Modifier.fillMaxWidth(0.5F) else Modifier
                // In single-column mode the first column takes the whole page (4 on a phone); in
                // two-column mode it takes only the first half (indices 0 and 1 of page 0 on a
                // phone).
                val endIndexExcluding = if (canSwipe) numberOfRowsPerColumn else numberOfColumns

                Column(
                    modifier = columnModifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    for (i in 0..<endIndexExcluding) {
                        val pilotItemIndex = i + (pageIndex * numberOfColumns)
                        // The last page may be partly filled, so rendering stops at the end of the
                        // list instead of indexing past it.
                        if (pilotItemIndex >= pilots.size) {
                            break
                        }

                        PilotItem(
                            imageLoader, pilots[pilotItemIndex], selectedPilot,
                            onProfileClicked, onRemoveClicked
                        )
                        Spacer(modifier = Modifier.padding(0.dp, 0.dp, 0.dp, 4.dp))
                    }
                }

                if (canSwipe) {
                    // The 4dp start padding is the gap between the two columns.
                    Column(
                        modifier = Modifier.padding(4.dp, 0.dp, 0.dp, 0.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        for (i in 0..<numberOfRowsPerColumn) {
                            // The second column continues where the first stopped. For a phone on
                            // page 1, the first column holds indices 4 and 5 and this one holds 6
                            // and 7.
                            val pilotItemIndex =
                                i + numberOfRowsPerColumn + (pageIndex * numberOfColumns)
                            if (pilotItemIndex >= pilots.size) {
                                break
                            }

                            PilotItem(
                                imageLoader, pilots[pilotItemIndex], selectedPilot,
                                onProfileClicked, onRemoveClicked
                            )
                            Spacer(modifier = Modifier.padding(0.dp, 0.dp, 4.dp, 4.dp))
                        }
                    }
                }
            }
        }
        // The forward arrow is hidden on the last page. The spacer keeps the slot on this side as
        // wide as on the back side.
        if (pagerState.pageCount > 1 && pagerState.currentPage + 1 < pagerState.pageCount) {
            Image(
                painter = painterResource(id = KitR.drawable.ic_forward),
                contentDescription = stringResource(id = KitR.string.common_next),
                modifier = Modifier
                    .clickable {
                        coroutineScope.launch {
                            pagerState.animateScrollToPage(pagerState.currentPage + 1)
                        }
                    }
                    .padding(12.dp)
                    .align(Alignment.CenterVertically),
                colorFilter = ColorFilter.tint(color = colorResource(KitR.color.neutral_text_weak))
            )
        } else {
            Spacer(modifier = Modifier.width(48.dp))
        }
    }
}

@Composable
private fun PilotItem(
    loader: ImageLoader,
    pilot: Pilot,
    selectedPilot: Pilot?,
    onProfileClicked: (Pilot) -> Unit,
    onRemoveClicked: (Pilot) -> Unit
) {
    val profileImageSize = 44.dp
    val profileImageBorderSize = 2.dp
    val profileImageBackgroundColor = Color.White.copy(alpha = 0.3F)
    // This uses Pilot's equals. The selected pilot is treated as in progress: its row and its
    // remove icon ignore taps, and a spinner is drawn over its avatar.
    val isSelected = pilot == selectedPilot
    Row(
        modifier = Modifier
            .background(profileImageBackgroundColor, RoundedCornerShape(8.dp))
            .run {
                when (isSelected) {
                    false -> clickable { onProfileClicked(pilot) }
                    true -> this
                }
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            modifier = Modifier
                .padding(10.dp, 16.dp, 10.dp, 16.dp)
                .size(profileImageSize)
                .align(Alignment.CenterVertically),
            contentAlignment = Alignment.TopStart
        ) {
            val painter = painterResource(id = R.drawable.ic_pilot)
            AsyncImage(
                model = pilot.avatarUrl,
                contentDescription = "${pilot.name}'s Avatar",
                imageLoader = loader,
                modifier = Modifier
                    .size(profileImageSize)
                    .clip(CircleShape)
                    .border(
                        profileImageBorderSize,
                        colorResource(KitR.color.profile_image_border),
                        CircleShape
                    ),
                transform = { state ->
                    when (state) {
                        is AsyncImagePainter.State.Loading -> AsyncImagePainter.State.Loading(
                            painter
                        )

                        is AsyncImagePainter.State.Error -> AsyncImagePainter.State.Error(
                            painter, state.result
                        )

                        else -> state
                    }
                },
                contentScale = ContentScale.Crop
            )
            if (isSelected) {
                IndeterminateProgressCircle(
                    profileImageSize,
                    3.dp
                )
            }
        }
        Column(
            modifier = Modifier
                .padding(0.dp, 8.dp, 8.dp, 8.dp)
                .align(Alignment.CenterVertically)
                .weight(0.5F),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Names and organisation are kept to one ellipsized line so every item keeps the same
            // height.
            Text(
                text = pilot.name,
                modifier = Modifier.padding(0.dp, 0.dp, 0.dp, 1.dp),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = itemTitleTextStyle
            )
            Text(
                text = pilot.orgName.value,
                style = itemSubtitleTextStyle.copy(Color.White),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The third line is left out for the DP code's environment. For any other environment
            // it shows the formatted login code, or the web URL if no login code other than DP is
            // found.
            val environment = pilot.environment
            val loginCode =
                environment.toLoginCode().takeIf { it != LoginCode.DP }?.name
            val isDefaultEnvironment =
                environment == LoginCode.DP.toEnvironment()
            // stringResource is called inside let, which is inline, so it still runs in the
            // composable scope.
            val text =
                loginCode?.let { stringResource(id = R.string.auth_login_code, it) }
                    ?: run {
                        if (isDefaultEnvironment) {
                            null
                        } else {
                            environment.webUrl
                        }
                    }
            text?.let {
                Text(
                    text = it,
                    modifier = Modifier.padding(0.dp, 1.dp, 0.dp, 0.dp),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = itemSubtitleTextStyle.copy(Color.White)
                )
            }
        }
        Image(
            painter = painterResource(id = KitR.drawable.ic_dismiss),
            contentDescription = stringResource(id = KitR.string.common_delete),
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .run {
                    when (isSelected) {
                        false -> clickable { onRemoveClicked(pilot) }
                        true -> this
                    }
                }
                .padding(8.dp),
            colorFilter = ColorFilter.tint(color = Color.Black)
        )
    }
}

@Composable
private fun IndeterminateProgressCircle(
    size: Dp,
    strokeWidth: Dp
) {
    val infiniteTransition = rememberInfiniteTransition(label = "loadingAnimation")
    // The angle runs linearly from 0 to 360 once per second. Because 360 equals 0, Restart repeats
    // without a visible jump.
    val angle by infiniteTransition.animateFloat(
        initialValue = 0F,
        targetValue = 360F,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "loadingAnimation"
    )
    val transparent = colorResource(id = KitR.color.transparent)
    val blue = colorResource(id = KitR.color.blue)

    Canvas(
        modifier = Modifier.size(size)
    ) {
        rotate(angle, center) {
            // The whole circle is drawn with a transparent-to-blue gradient. Rotating it makes a
            // fading ring that looks like it spins.
            drawArc(
                brush = Brush.linearGradient(listOf(transparent, blue)),
                startAngle = 0F,
                sweepAngle = 360F,
                useCenter = false,
                size = Size(size.toPx(), size.toPx()),
                style = Stroke(width = strokeWidth.toPx())
            )
        }
    }
}

@Composable
private fun ProfileScreenTitleCard(modifier: Modifier = Modifier) {
    Text(
        text = stringResource(id = R.string.auth_pilot_header),
        modifier = modifier,
        style = titleTextStyle
    )
}

@Preview
@Composable
private fun PreviewPhonePager() {
    val context = LocalContext.current
    val loader = remember { ImageLoader.Builder(context).build() }
    DsTheme {
        Box(
            modifier = Modifier.background(MaterialTheme.colors.background),
            contentAlignment = Alignment.TopStart
        ) {
            val selectedPilot = null
            val pilot = (0..12).map { fakePilot("John$it") }
            PilotItemsPager(
                pilots = pilot,
                selectedPilot = selectedPilot,
                imageLoader = loader,
                onProfileClicked = {},
                onRemoveClicked = {}
            )
        }
    }
}

@Preview
@Composable
private fun PreviewPhoneOneColumnPager() {
    val context = LocalContext.current
    val loader = remember { ImageLoader.Builder(context).build() }
    DsTheme {
        Box(
            modifier = Modifier.background(MaterialTheme.colors.background),
            contentAlignment = Alignment.TopStart
        ) {
            val selectedPilot = null
            // With 2 pilots the count is not greater than the per-column count (2 on a phone, 4 on
            // a tablet), so this preview renders a single column.
            val pilot = (0..1).map { fakePilot("John$it") }
            PilotItemsPager(
                pilots = pilot,
                selectedPilot = selectedPilot,
                imageLoader = loader,
                onProfileClicked = {},
                onRemoveClicked = {}
            )
        }
    }
}

@Preview
@Composable
private fun PreviewTabletPager() {
    val context = LocalContext.current
    val loader = remember { ImageLoader.Builder(context).build() }
    DsTheme {
        Box(
            modifier = Modifier.background(MaterialTheme.colors.background),
            contentAlignment = Alignment.TopStart
        ) {
            val selectedPilot = null
            // The tablet layout follows the configuration the preview runs with, not this
            // function's name. The data matches PreviewPhonePager.
            val pilot = (0..12).map { fakePilot("John$it") }
            PilotItemsPager(
                pilots = pilot,
                selectedPilot = selectedPilot,
                imageLoader = loader,
                onProfileClicked = {},
                onRemoveClicked = {}
            )
        }
    }
}

private fun fakePilot(firstName: String): Pilot {
    return Pilot("0", "null", EncryptedString("callsign"), EncryptedString("email"),
        null, null, null, null, null, EncryptedString(firstName), EncryptedString("Smith"),
        "orgid", EncryptedString("orgName"), EncryptedString("1234"), null,
        EncryptedString(""), EncryptedString(""), EncryptedString(""), EncryptedString(""),
        EncryptedString(""), EncryptedString(""), EncryptedString(""), EncryptedString(""), null)
}
