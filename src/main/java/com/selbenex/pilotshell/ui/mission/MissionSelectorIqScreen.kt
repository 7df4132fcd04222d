/*
 * Builds a Compose mission-selector screen out of tiles and lets a shared base screen lay them
 * out. The MSAT and screen-share tiles are always present, and a last-mission tile is added only
 * when a previous mission is supplied. Each tile is a lambda that takes a Modifier; the lambdas
 * are collected in a list and passed with per-row counts to BaseMissionSelectorScreen. A feature
 * flag decides whether a tile receives its click callback, and a tile with a null callback is
 * drawn dimmed, with a disabled icon and a not-licensed line. Two previews render the screen in
 * landscape and portrait using a stub mission.
 */
package com.selbenex.pilotshell.ui.mission

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.UseCaseMode
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.hub.common.MagicVideoLink
import com.selbenex.pilotkit.model.hub.ops.OpsHubDrone
import com.selbenex.pilotkit.model.hub.ops.OpsHubFeatureLayer
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.model.mission.FlightType
import com.selbenex.pilotkit.ui.compose.missionSubtitleTextStyle
import com.selbenex.pilotkit.ui.compose.missionTitleTextStyle
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.model.mission.LastOpsMission
import com.selbenex.pilotshell.ui.compose.mission.BaseMissionSelectorScreen
import com.selbenex.pilotshell.ui.compose.mission.BaseMissionTile

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Tiles per row passed to BaseMissionSelectorScreen: two columns in landscape and one in portrait.
 */
private const val TILES_PER_ROW_LANDSCAPE = 2
private const val TILES_PER_ROW_PORTRAIT = 1

@Composable
fun MissionSelectorIqScreen(
    mission: LastOpsMission?,
    isMsatEnabled: Boolean,
    isScreenSharingEnabled: Boolean,
    onMsatClicked: () -> Unit,
    onScreenShareClicked: () -> Unit,
    onJoinLastMissionClicked: () -> Unit
) {
    // Each tile is stored as a lambda so the base screen can supply the Modifier that sizes and
    // places it. List order is display order: MSAT, then screen share, then the optional last
    // mission.
    val missionTiles = arrayListOf<@Composable (Modifier) -> Unit>(
        {
            // Passing null instead of the callback is what disables the tile. MsatTile derives its
            // enabled state purely from this nullness, so a false flag gives a dimmed, unclickable
            // tile.
            MsatTile(
                modifier = it,
                onMsatClicked = if (isMsatEnabled) onMsatClicked else null
            )
        },
        {
            // Same null-means-disabled rule as the MSAT tile, driven by the screen-sharing flag.
            ScreenShareTile(
                modifier = it,
                onScreenShareClicked = if (isScreenSharingEnabled) onScreenShareClicked else null
            )
        },
    )

    // The tile is appended only for a non-null mission, so the list holds three tiles or two. The
    // inner name shadows the nullable parameter with its non-null value, and the tile captures
    // that value.
    mission?.let { mission ->
        missionTiles.add {
            LastMissionTile(
                modifier = it,
                mission = mission,
                onJoinLastMissionClicked = onJoinLastMissionClicked
            )
        }
    }

    BaseMissionSelectorScreen(
        TILES_PER_ROW_LANDSCAPE,
        TILES_PER_ROW_PORTRAIT,
        missionTiles
    )
}

/**
 * Landscape preview on a Pixel C device profile, drawn over the gray_n15 background so the tiles
 * are visible.
 */
@Preview(device = Devices.PIXEL_C, showBackground = false)
@Composable
private fun PreviewScreen() {
    Box(modifier = Modifier.background(colorResource(id = com.selbenex.pilotkit.R.color.gray_n15))) {
        MissionSelectorIqScreen(
            mission = mockMission,
            isMsatEnabled = true,
            isScreenSharingEnabled = true,
            onMsatClicked = {},
            onScreenShareClicked = {},
            onJoinLastMissionClicked = {})
    }
}

/**
 * Portrait preview, made by appending an orientation setting to the tablet device spec, which
 * exercises the one-tile-per-row layout.
 */
@Preview(device = Devices.TABLET + ",orientation=portrait", showBackground = false)
@Composable
private fun PreviewScreenPortrait() {
    Box(modifier = Modifier.background(colorResource(id = com.selbenex.pilotkit.R.color.gray_n15))) {
        MissionSelectorIqScreen(
            mission = mockMission,
            isMsatEnabled = true,
            isScreenSharingEnabled = true,
            onMsatClicked = {},
            onScreenShareClicked = {},
            onJoinLastMissionClicked = {})
    }
}

/**
 * A non-null onMsatClicked means licensed and clickable, and null means disabled. No separate flag
 * is passed, so the callback and the enabled state cannot disagree.
 */
@Composable
private fun MsatTile(
    onMsatClicked: (() -> Unit)?,
    modifier: Modifier = Modifier
) {
    // Equivalent to onMsatClicked != null.
    val isEnabled = onMsatClicked?.let { true } ?: false
    // The whole tile drops to half opacity when disabled, and the null callback goes straight to
    // onTileClicked, so the tile has no click handler.
    BaseMissionTile(
        modifier = modifier.alpha(if (isEnabled) 1f else 0.5f),
        backgroundImage = painterResource(R.drawable.ic_mission_msat),
        descriptionText = stringResource(id = R.string.mission_streaming_and_tracking),
        onTileClicked = onMsatClicked,
        endIconImage = if (isEnabled) {
            painterResource(id = com.selbenex.pilotkit.R.drawable.ic_forward)
        } else {
            painterResource(id = com.selbenex.pilotkit.R.drawable.ic_disabled)
        }) {
        // The subtitle appears only when enabled and the not-licensed note only when disabled. The
        // column therefore always shows the title plus exactly one extra line.
        if (isEnabled) {
            Text(text = stringResource(id = R.string.mission_join_subtitle), style = missionSubtitleTextStyle)
        }

        Text(
            text = stringResource(id = R.string.mission_streaming_and_tracking),
            style = missionTitleTextStyle
        )

        if (!isEnabled) {
            Text(text = stringResource(id = R.string.mission_not_licensed), style = missionTitleTextStyle)
        }
    }
}

/**
 * Mirrors MsatTile line for line, with the screen-sharing image and string; a null
 * onScreenShareClicked disables it in the same way.
 */
@Composable
private fun ScreenShareTile(
    onScreenShareClicked: (() -> Unit)?,
    modifier: Modifier = Modifier
) {
    val isEnabled = onScreenShareClicked?.let { true } ?: false
    BaseMissionTile(
        modifier = modifier.alpha(if (isEnabled) 1f else 0.5f),
        backgroundImage = painterResource(R.drawable.ic_mission_screensharing),
        descriptionText = stringResource(id = R.string.mission_screen_share),
        onTileClicked = onScreenShareClicked,
        endIconImage = if (isEnabled) {
            painterResource(id = com.selbenex.pilotkit.R.drawable.ic_forward)
        } else {
            painterResource(id = com.selbenex.pilotkit.R.drawable.ic_disabled)
        }) {
        // As in MsatTile, either the join subtitle or the not-licensed note accompanies the title,
        // never both.
        if (isEnabled) {
            Text(text = stringResource(id = R.string.mission_join_subtitle), style = missionSubtitleTextStyle)
        }

        Text(
            text = stringResource(id = R.string.mission_screen_share),
            style = missionTitleTextStyle
        )

        if (!isEnabled) {
            Text(text = stringResource(id = R.string.mission_not_licensed), style = missionTitleTextStyle)
        }
    }
}

/**
 * Always enabled, because its callback is non-nullable, and drawn without the alpha or end-icon
 * handling of the other two tiles. It stacks four lines: a label, the hub mission name, the call
 * sign and the device type's display name.
 */
@Composable
private fun LastMissionTile(mission: LastOpsMission, onJoinLastMissionClicked: () -> Unit, modifier: Modifier = Modifier) =
    BaseMissionTile(
        modifier = modifier,
        backgroundImage = painterResource(id = R.drawable.ic_mission_last),
        onTileClicked = onJoinLastMissionClicked,
        descriptionText = stringResource(id = R.string.misison_last)) {
        // The 8 dp bottom padding separates the label from the three detail lines, which are
        // spaced 2 dp apart.
        Text(
            text = stringResource(id = R.string.misison_last),
            modifier = Modifier.padding(bottom = 8.dp),
            style = missionTitleTextStyle
        )

        Text(
            text = mission.hubMission.name,
            modifier = Modifier.padding(bottom = 2.dp),
            style = missionSubtitleTextStyle
        )

        Text(
            text = mission.callSign,
            modifier = Modifier.padding(bottom = 2.dp),
            style = missionSubtitleTextStyle
        )

        Text(
            text = mission.deviceType.displayName,
            style = missionSubtitleTextStyle
        )
    }

// Sample mission shown by the previews
private val mockMission = LastOpsMission(
    "Maverick",
    null,
    DeviceType.Airplane,
    FlightType("foo", id = "bar"),
    UseCaseMode.Msat,
    object : OpsHubMission {
        // In this stub, streams use Observable.never or Single.never so nothing ever emits,
        // Completable results complete at once, and the nullable properties are null. Only name
        // and id hold values, and name is what LastMissionTile displays.
        override fun destroy() {}
        override val name = "BravoZulu-1717"
        override val archived = null
        override val clientAllowedFlightTypes = null
        override val clientFlightType = null
        override val coaId = null
        override val code = null
        override val description = null
        override val endDate = null
        override val id: String = "missionId"
        override val isDefault = null
        override val isMissionLoading: Observable<Boolean> = Observable.never()
        override val isTraining = null
        override val notes = null
        override val onAircraftAdded: Observable<AircraftSystem> = Observable.never()
        override val onAircraftRemoved: Observable<AircraftSystem> = Observable.never()
        override val onFeatureLayerReceived: Observable<OpsHubFeatureLayer> = Observable.never()
        // Returns a stream that never emits, so the stub adds no drone.
        override fun addDrone(system: AircraftSystem, callSign: String): Observable<OpsHubDrone> = Observable.never()
        override fun removeDrone(serial: String): Completable = Completable.complete()
        // Never emits, so nothing in the preview sees any connected serials.
        override val connectedSerialsByIdIncludingSelf: Observable<Map<String, Optional<String>>> = Observable.never()
        override fun join(): Completable = Completable.complete()
        override fun leave(): Completable = Completable.complete()
        override fun getMagicVideoLink(missionId: String): Single<MagicVideoLink> = Single.never()
        override fun startBroadcasting(pilotId: String, callSign: String) {}
        override fun stopBroadcasting() {}
        override fun updateCallSign(callSign: String): Completable = Completable.complete()
        override val orgName = null
        override val startDate = null
        override val teamIds = null

    }
)
