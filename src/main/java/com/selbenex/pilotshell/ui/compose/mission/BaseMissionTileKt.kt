package com.selbenex.pilotshell.ui.compose.mission

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selbenex.pilotkit.ui.compose.missionSubtitleTextStyle
import com.selbenex.pilotkit.ui.compose.missionTitleTextStyle
import com.selbenex.pilotshell.R

// Content for the tile inviting the pilot to join a mission.
internal val joinMissionTileContent: @Composable ColumnScope.() -> Unit = {
    Text(
        stringResource(R.string.mission_join_subtitle),
        style = missionSubtitleTextStyle
    )
    Text(
        stringResource(R.string.mission_screen_share),
        style = missionTitleTextStyle
    )
}

// Content for the tile showing the last mission, filled with sample text.
internal val lastMissionTileContent: @Composable ColumnScope.() -> Unit = {
    Text(
        stringResource(R.string.misison_last),
        style = missionTitleTextStyle,
        modifier = Modifier.padding(bottom = 8.dp)
    )
    Text(
        "Lorem Ipsum",
        style = missionSubtitleTextStyle,
        modifier = Modifier.padding(bottom = 2.dp)
    )
    Text(
        "Tom & Jerry",
        style = missionSubtitleTextStyle,
        modifier = Modifier.padding(bottom = 2.dp)
    )
    Text(
        "Spike",
        style = missionSubtitleTextStyle
    )
}
