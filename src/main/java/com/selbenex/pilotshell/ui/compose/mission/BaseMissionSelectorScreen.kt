/*
 * Lays out composable mission tiles in a themed grid whose tiles per row depend on screen
 * orientation. BaseMissionSelectorScreen applies DsTheme and a full-size modifier, then hands off
 * to MissionTilesContent. MissionTilesContent collects tiles into a shared buffer and emits a Row
 * whenever the buffer is full or the last tile is reached. Each tile is called with a weighted
 * Modifier, so the tiles in a row split its width. A preview renders seven dummy tiles through the
 * same path.
 */
package com.selbenex.pilotshell.ui.compose.mission

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.ui.compose.DsTheme
import com.selbenex.pilotkit.ui.compose.missionTitleTextStyle

@Composable
fun BaseMissionSelectorScreen(
    tilesPerRowLandscape: Int,
    tilesPerRowPortrait: Int,
    tilesList: List<@Composable ((Modifier) -> Unit)>,
    modifier: Modifier = Modifier,
) {
    DsTheme {
        val contentModifier = modifier.fillMaxSize()
        MissionTilesContent(
            tilesPerRowLandscape,
            tilesPerRowPortrait,
            tilesList,
            contentModifier
        )
    }
}

@Composable
private fun MissionTilesContent(
    tilesPerRowLandscape: Int,
    tilesPerRowPortrait: Int,
    tilesList: List<@Composable ((Modifier) -> Unit)>,
    modifierParam: Modifier = Modifier,
) {
    // Holds the tiles of the row being built. It is filled before each Row and emptied inside it,
    // so it never carries tiles into the next row.
    var rowTilesList = ArrayList<@Composable ((Modifier) -> Unit)>()

    // Orientation comes from LocalConfiguration, so a rotation recomposes with the other count.
    // The preview passes 3 for landscape and 1 for portrait.
    val tilesPerRow: Int = if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) {
        tilesPerRowPortrait
    } else {
        tilesPerRowLandscape
    }

    val modifier =
        modifierParam.fillMaxSize().padding(horizontal = 0.dp, vertical = tilePaddingDp)
    Column(modifier,
        verticalArrangement = Arrangement.spacedBy(tilePaddingDp),
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        // With seven tiles and three per row, rows are emitted at indexes 2, 5 and 6, giving rows
        // of 3, 3 and 1 tiles.
        tilesList.forEachIndexed { index, missionTile ->

            rowTilesList.add(missionTile)

            // Emit a row once it is full or when the last tile has been collected
            if (rowTilesList.size == tilesPerRow || index == tilesList.size - 1) {

                // Every row has the same weight with fill false, so rows share the column's height
                // evenly but may stay shorter than their share.
                Row(
                    Modifier.fillMaxWidth().weight(0.5f, false)
                        .padding(horizontal = tilePaddingDp, vertical = 0.dp),
                    horizontalArrangement = Arrangement.spacedBy(tilePaddingDp),
                    verticalAlignment = Alignment.CenterVertically
                )
                {
                    rowTilesList.forEach {
                        // Tiles in a short last row split the full width among fewer tiles, so
                        // they can come out wider than tiles in full rows.
                        it(Modifier.weight(0.5f, false))
                    }
                    // Must run after the forEach above, or the row would render without its tiles.
                    rowTilesList.clear()

                }



            }

        }

    }
}

@Composable
private fun Preview() {
    // Builds seven tiles for indexes 0 to 6.
    val list = buildList<(@Composable (Modifier) -> Unit)> {
        for (it in 0..6) {
            add { modifier -> DummyTile(modifier, it) }
        }
    }

    Box(Modifier.background(colorResource(R.color.gray_n15)), contentAlignment = Alignment.TopStart) {
        BaseMissionSelectorScreen(3, 1, list)
    }
}

@Composable
private fun DummyTile(modifierParam: Modifier = Modifier, index: Int) {

    BaseMissionTile(
        backgroundImage = painterResource(com.selbenex.pilotshell.R.drawable.ic_mission_last),
        descriptionText =  stringResource(com.selbenex.pilotshell.R.string.misison_last),
        onTileClicked =  {/* no op*/ },
        modifier = modifierParam,
        endIconImage = if (index % 2 == 0)
            painterResource(R.drawable.ic_disabled)
        else
            painterResource(R.drawable.ic_forward),
        content =  {
            Text("Dummy" + index, style = missionTitleTextStyle)
        },
    )

}
