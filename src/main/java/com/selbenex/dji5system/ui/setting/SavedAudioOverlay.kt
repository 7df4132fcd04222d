/*
 * Builds a speaker audio overlay: a fixed-size area with a dropdown of saved audio files and
 * play-once and play-loop buttons, plus a volume row below it. Selection, playback state and
 * volume all come in as parameters and leave only through the callbacks onSelected, play, stop and
 * setVolume. Local remembered state covers only whether the dropdown or the slider is open, the
 * slider's pending value and its auto-close countdown. The slider sends its volume only when a
 * drag ends, and it closes on its own after a timeout unless it is touched or adjusted.
 */
package com.selbenex.dji5system.ui.setting

import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.storage.SpeakerAudio
import com.selbenex.pilotkit.ui.compose.pillButtonShape
import com.selbenex.pilotkit.ui.compose.pillButtonShapeFlatBottom
import com.selbenex.pilotkit.ui.compose.pillButtonShapeFlatEnd
import com.selbenex.pilotkit.ui.compose.pillButtonShapeFlatStart
import com.selbenex.pilotkit.ui.compose.pillButtonTextStyle

import kotlinx.coroutines.delay

import kotlin.time.Duration.Companion.milliseconds

/**
 * Width of both columns in PillOverlayFrame. The volume row's 210dp slider box plus its 50dp
 * speaker button comes to 260dp, which fits within this width.
 */
private val MaxOverlayWidth = 262.dp

/**
 * Holds no state of its own. play(false) plays once and play(true) loops; stop ends either kind of
 * playback.
 */
@Composable
fun SavedAudioOverlay(
    savedAudio: List<SpeakerAudio>,
    selectedAudioFile: SpeakerAudio?,
    isPlayingOnce: Boolean,
    isPlayingLoop: Boolean,
    currentVolume: Int,
    setVolume: (Int) -> Unit,
    onSelected: (SpeakerAudio) -> Unit,
    play: (repeatLoop: Boolean) -> Unit,
    stop: () -> Unit,
) {
    // The volume row is passed as overflow content, so it sits below the fixed-height area rather
    // than inside it.
    PillOverlayFrame(
        overflowContent = { VolumeRow(currentVolume, setVolume) },
        content = {
            AudioDropdown(savedAudio, selectedAudioFile, onSelected)
            // The buttons stay shown while audio is playing, even if no file is selected
            if (isPlayingOnce || isPlayingLoop || selectedAudioFile != null) {
                // Both buttons share the same stop callback but each has its own playing flag, so
                // each button shows Stop only for its own mode.
                SpeakerButtonRow(
                    isPlayingOnce,
                    isPlayingLoop,
                    playOnce = { play(false) },
                    playLoop = { play(true) },
                    stop,
                )
            }
        },
    )
}

/**
 * Frame for the overlay with a fixed size.
 *
 * @param overflowContent Content that is allowed to overflow the overlay. Will be
 *   displayed below the content.
 * @param content The content to display inside the overlay.
 */
@Composable
fun PillOverlayFrame(
    overflowContent: @Composable () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // End alignment matters only for overflow content narrower than MaxOverlayWidth; such content
    // is placed at the right edge.
    Column(
        modifier = Modifier.width(MaxOverlayWidth),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End,
    ) {
        // Because the height is fixed at 108dp, the overflow content always starts at the same
        // offset, whether or not the button row is shown.
        Column(
            content = content,
            modifier = Modifier
                // Column width doesn't change
                .width(MaxOverlayWidth)
                // Column height is fixed
                .height(108.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        )
        overflowContent()
    }
}

@Composable
fun SpeakerButtonRow(
    isPlayingOnce: Boolean,
    isPlayingLoop: Boolean,
    playOnce: () -> Unit,
    playLoop: () -> Unit,
    stop: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Pressing play-once while a loop is playing calls playOnce, not stop, because this button
        // only checks isPlayingOnce.
        AudioPlayButton(isPlayingOnce, R.string.play_once, stop, playOnce)
        Spacer(Modifier.width(12.dp))
        AudioPlayButton(isPlayingLoop, R.string.play_loop, stop, playLoop)
    }
}

@Composable
fun RowScope.AudioPlayButton(
    isPlaying: Boolean,
    @StringRes playText: Int,
    onStop: () -> Unit,
    onPlay: () -> Unit,
) {
    // The click toggles: while playing it calls onStop, otherwise onPlay. weight(1F) splits the
    // row evenly, so each button takes half of the width left after the 12dp spacer.
    Button(
        onClick = { if (isPlaying) onStop() else onPlay() },
        modifier = Modifier.weight(1F),
        shape = pillButtonShape,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(R.color.chrome_gray_80),
            contentColor = Color.White,
        ),
        contentPadding = PaddingValues(2.dp),
    ) {
        // While playing, the label switches to the shared stop string in place of playText. Both
        // labels are shown in upper case.
        val text = stringResource(if (isPlaying) R.string.common_stop else playText).uppercase()
        val icon =
            painterResource(if (isPlaying) R.drawable.ic_stop else R.drawable.ic_play)
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The Box stacks the icon centred over either the 32dp spinner or the 32dp spacer, so
            // the button keeps the same size in both states.
            Box(contentAlignment = Alignment.Center) {
                // A spacer of the same size keeps the layout stable when not playing
                if (isPlaying) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(32.dp),
                        color = colorResource(R.color.blue),
                    )
                } else {
                    Spacer(Modifier.size(32.dp))
                }
                Icon(painter = icon, contentDescription = null)
            }
            Spacer(Modifier.width(8.dp))
            Text(text)
        }
    }
}

@Composable
fun VolumeRow(
    currentVolume: Int,
    setVolume: (Int) -> Unit,
) {
    // Milliseconds; with the 100ms tick below, the countdown runs about 3000 / 100 = 30 loop
    // passes before closing.
    val timeout = 3000 // How long the slider stays open after its last adjusted
    val timerTick = 100 // How often the timer ticks (and last time is removed)

    // Keyed on currentVolume, so a new volume from the caller replaces the local value. While
    // dragging, only this local value changes; setVolume is not called until the drag ends.
    var sliderValue by remember(currentVolume) { mutableIntStateOf(currentVolume) }
    var sliderOpen by remember { mutableStateOf(false) }
    // Shared by the countdown, the slider's pointer handler, onValueChangeFinished and the speaker
    // button; each of those writers sets it back to the full timeout.
    var timeRemaining by remember { mutableIntStateOf(timeout) }
    val speakerShape = if (sliderOpen) pillButtonShapeFlatStart else pillButtonShape

    // Counts down the timeout while the slider is open
    LaunchedEffect(sliderOpen) {
        // The effect restarts whenever sliderOpen changes. Closing the slider cancels the running
        // countdown, and this early return keeps the restarted effect from counting while the
        // slider is closed.
        if (!sliderOpen) return@LaunchedEffect
        // The remaining time is lowered before each delay. If another writer resets timeRemaining
        // to 3000 partway through, the loop simply keeps counting from the reset value, which
        // extends how long the slider stays open.
        while (timeRemaining > 0) {
            timeRemaining -= timerTick
            delay(timerTick.milliseconds)
        }
        // Time out by closing the slider and resetting the timer
        sliderOpen = false
        // Resetting here gives the next opening a full timeout. Setting sliderOpen to false above
        // also restarts the effect, which then returns early.
        timeRemaining = timeout
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AnimatedVisibility(
            visible = sliderOpen,
            enter = expandHorizontally(),
        ) {
            // The flat end of this box meets the speaker button, whose shape becomes flat at the
            // start while the slider is open.
            Box(
                modifier = Modifier
                    .width(210.dp)
                    // Same height as the speaker button
                    .height(30.dp)
                    .background(colorResource(R.color.chrome_gray_80), pillButtonShapeFlatEnd)
                    .padding(horizontal = 6.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // The value runs from 0 to 100. toInt truncates fractions, so a drag position of
                // 47.9 is stored as 47.
                Slider(
                    value = sliderValue.toFloat(),
                    onValueChange = { sliderValue = it.toInt() },
                    valueRange = 0F..100F,
                    colors = SliderDefaults.colors(
                        thumbColor = colorResource(R.color.blue),
                        activeTrackColor = Color.White,
                        inactiveTrackColor = Color.Gray,
                    ),
                    onValueChangeFinished = {
                        setVolume(sliderValue)
                        // Reset the timer when the user adjusts the volume
                        timeRemaining = timeout
                    },
                    modifier = Modifier
                        // The slider should stay open on input
                        .pointerInput(Unit) {
                            // Reading events in the Initial pass sees each press before the Slider
                            // handles it. Any touch, including holding still without dragging,
                            // therefore resets the countdown, whereas onValueChangeFinished fires
                            // only when the gesture ends.
                            awaitPointerEventScope {
                                while (true) {
                                    val event = awaitPointerEvent(PointerEventPass.Initial)
                                    if (event.changes.any { it.pressed }) {
                                        timeRemaining = timeout
                                    }
                                }
                            }
                        },
                )
            }
        }
        // Toggles the slider open or closed.
        PillButton(
            painterResource(R.drawable.ic_accessory_speaker),
            modifier = Modifier
                .height(30.dp).width(50.dp)
                .background(colorResource(R.color.chrome_gray_80), speakerShape),
        ) {
            sliderOpen = !sliderOpen
            // Resets the timer on every toggle so that each new opening starts with the full
            // timeout.
            timeRemaining = timeout
        }
    }
}

/**
 * A replacement for a Button that uses a custom background.
 */
@Composable
fun PillButton(
    painter: Painter,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Remembered so the ripple's interaction state survives recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    // The caller's modifier, which carries the size and background, is applied before clickable,
    // and the padding comes after it. The ripple and the touch area therefore cover the whole box.
    Box(
        contentAlignment = Alignment.Center,
        modifier =
            modifier
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple(bounded = true),
                    role = Role.Button,
                    onClick = onClick,
                )
                .padding(horizontal = 8.dp, vertical = 8.dp),
    ) {
        Icon(
            painter = painter,
            contentDescription = null,
            tint = Color.White  // Explicitly set contrast color for icon
        )
    }
}

@Composable
fun AudioDropdown(
    audioFiles: List<SpeakerAudio>,
    selectedAudioFile: SpeakerAudio?,
    onSelected: (SpeakerAudio) -> Unit,
) {
    // Holds the measured pixel size of the column, so the menu can be given the same width as the
    // text box.
    var textFieldSize by remember { mutableStateOf(Size.Zero) }
    var expanded by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier.onGloballyPositioned {
            textFieldSize = it.size.toSize()
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // When nothing is selected, the text shows a prompt if files exist and a "no audio files"
        // message if the list is empty.
        val text = selectedAudioFile?.name
            ?: stringResource(if (audioFiles.isNotEmpty()) R.string.select_audio_file else R.string.no_audio_files)
        // Ignore any user input if no options are available
        val onClick = if (audioFiles.isNotEmpty()) {
            { expanded = true }
        } else null

        // The text is gray until a file is selected and white after that.
        DropDownTextBox(
            text,
            textColor =
                if (selectedAudioFile != null) colorResource(R.color.white) else colorResource(
                    R.color.gray_n67
                ),
            expanded,
            onClick,
        )

        // The menu width is converted from the measured pixel size to dp using the current
        // density.
        DropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
            modifier = Modifier
                .background(colorResource(R.color.chrome_gray_100))
                .width(with(LocalDensity.current) { textFieldSize.width.toDp() }),
        ) {
            // Choosing an item calls onSelected and closes the menu. The box only shows the new
            // name once the caller passes it back as selectedAudioFile.
            audioFiles.forEach { audioFile ->
                DropdownMenuItem(onClick = {
                    onSelected(audioFile)
                    expanded = false
                }) {
                    Text(
                        text = audioFile.name,
                        color = Color.White,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = pillButtonTextStyle,
                    )
                }
            }
        }
    }
}

@Composable
fun DropDownTextBox(
    text: String,
    textColor: Color,
    expanded: Boolean,
    onClick: (() -> Unit)?,
) {
    // The bottom is flat while the menu is expanded, so the box and the menu below it appear
    // joined.
    val shape = if (expanded) pillButtonShapeFlatBottom else pillButtonShape
    // The background is drawn before the clip and the clickable, so the press ripple is clipped to
    // the same pill shape. The click is enabled only when onClick is not null.
    Box(
        contentAlignment = Alignment.CenterStart,
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.chrome_gray_80), shape)
            .clip(shape)
            .clickable(
                enabled = onClick != null,
                onClick = onClick ?: {},
            )
            .padding(8.dp),
    ) {
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            color = textColor,
            style = pillButtonTextStyle,
        )
        // The arrow appears only when the box can be clicked, which means only when the list has
        // files to choose from.
        if (onClick != null) {
            Icon(
                Icons.Default.ArrowDropDown,
                contentDescription = null,
                modifier = Modifier.align(Alignment.CenterEnd),
                tint = textColor,
            )
        }
    }
}
