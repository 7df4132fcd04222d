/*
 * Shows a scrollable set of cards, one for each flight action the view model reports as supported.
 * A tap on a card calls the view model's addFlightAction with the matching MapTouchMode.
 * ChooseFlightActionScreen collects the supported-actions stream as Compose state, so the cards
 * are rebuilt whenever that stream emits. When the value equals SupportedFlightActions.none, a
 * message replaces the cards. FlightActionCard is the shared bordered card that stacks an icon
 * over a title and forwards clicks.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.action

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rxjava3.subscribeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.selbenex.pilotkit.model.flightplanning.contexts.SupportedFlightActions
import com.selbenex.pilotkit.model.map.MapTouchMode
import com.selbenex.pilotkit.ui.compose.DsTheme
import com.selbenex.pilotkit.ui.compose.FlowRow
import com.selbenex.pilotkit.ui.compose.subtitleTextStyle
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.FlightPlanViewModel

/**
 * Builds its own FlightPlanViewModel with the no-argument constructor, so the preview shows
 * whatever that instance emits, or SupportedFlightActions.default until it does.
 */
@Composable
@Preview(showBackground = true)
private fun PreviewFlightActions() {
    ChooseFlightActionScreen(viewModel = FlightPlanViewModel())
}

/**
 * The caller supplies the view model. This screen only reads supportedFlightActions and calls
 * addFlightAction, and it keeps no state of its own beyond the remembered scroll position.
 */
@Composable
fun ChooseFlightActionScreen(viewModel : FlightPlanViewModel) {
    DsTheme(false) {
        val commonModifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())

        Column(modifier = commonModifier) {
            // Until the observable first emits, SupportedFlightActions.default is used, so the
            // first frame shows that default set. Each later emission recomposes the screen with
            // the new value.
            val supportedFlightActions = viewModel.supportedFlightActions.subscribeAsState(SupportedFlightActions.default).value

            // verify that there is at least 1 action that is supported
            if (supportedFlightActions == SupportedFlightActions.none) {
                Text(
                    text = stringResource(R.string.flight_plan_no_flight_actions_supported),
                    modifier = Modifier.padding(16.dp),
                    style = subtitleTextStyle
                )
                // Exits only the Column lambda, so the FlowRow below is never built while no
                // action is supported. The scroll container and theme still wrap the message.
                return@Column
            }

            FlowRow {

                // Each flag is tested on its own, so any mix of cards can appear, always in this
                // fixed order: waypoint, orbit, survey, sector search, line search, parallel
                // search, grid search, home.
                if (supportedFlightActions.waypoints) {
                    FlightActionCard(
                        title = stringResource(R.string.action_waypoint),
                        drawableId = R.drawable.ic_flight_action_waypoint,
                        modifier = Modifier.weight(1F),
                        onClick = { viewModel.addFlightAction(MapTouchMode.Waypoint) }
                    )
                }
                if (supportedFlightActions.orbits) {
                    FlightActionCard(
                        title = stringResource(R.string.action_orbit),
                        drawableId = R.drawable.ic_flight_action_orbit,
                        modifier = Modifier.weight(1F),
                        onClick = { viewModel.addFlightAction(MapTouchMode.Orbit) }
                    )
                }
                if (supportedFlightActions.surveys) {
                    // Only the survey icon is drawn at 1.3F. The scale modifier changes drawing,
                    // not measured size, so this card keeps the same layout footprint as its
                    // neighbours.
                    FlightActionCard(
                        title = stringResource(R.string.action_survey),
                        drawableId = R.drawable.ic_flight_action_survey,
                        modifier = Modifier.weight(1F),
                        scale = 1.3F,
                        onClick = { viewModel.addFlightAction(MapTouchMode.Survey) }
                    )
                }
                if (supportedFlightActions.sectorSearch) {
                    FlightActionCard(
                        title = stringResource(R.string.action_sector_search),
                        drawableId = R.drawable.ic_flight_action_sar_sector_search,
                        modifier = Modifier.weight(1F),
                        onClick = { viewModel.addFlightAction(MapTouchMode.SectorSearch) }
                    )
                }
                if (supportedFlightActions.lineSearch) {
                    FlightActionCard(
                        title = stringResource(R.string.action_line_search),
                        drawableId = R.drawable.ic_flight_action_sar_line_search,
                        modifier = Modifier.weight(1F),
                        onClick = { viewModel.addFlightAction(MapTouchMode.LineSearch) }
                    )
                }
                if (supportedFlightActions.parallelSearch) {
                    FlightActionCard(
                        title = stringResource(R.string.action_parallel_search),
                        drawableId = R.drawable.ic_flight_action_sar_parallel,
                        modifier = Modifier.weight(1F),
                        onClick = { viewModel.addFlightAction(MapTouchMode.ParallelSearch) }
                    )
                }
                if (supportedFlightActions.gridSearch) {
                    FlightActionCard(
                        title = stringResource(R.string.action_grid_search),
                        drawableId = R.drawable.ic_flight_action_sar_parallel_grid,
                        modifier = Modifier.weight(1F),
                        onClick = { viewModel.addFlightAction(MapTouchMode.GridSearch) }
                    )
                }
                if (supportedFlightActions.home) {
                    // Home asks for 40% of the available width through fillMaxWidth(0.4f) instead
                    // of taking a weight like the other cards, and it draws its icon at 1.2F.
                    FlightActionCard(
                        title = stringResource(R.string.action_home_point),
                        drawableId = R.drawable.ic_flight_action_home,
                        modifier = Modifier.fillMaxWidth(0.4f),
                        scale = 1.2F,
                        onClick = { viewModel.addFlightAction(MapTouchMode.HomePoint) }
                    )
                }
            }
        }
    }
}

/**
 * The opt-in is needed because Material marks the Card overload that takes onClick as
 * experimental.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun FlightActionCard(title: String, drawableId: Int, modifier: Modifier, scale : Float = 1F, onClick: () -> Unit) {
    // defaultMinSize comes before padding in the chain, so the 120.dp minimum includes the 4.dp
    // padding on each side. The drawn card surface is therefore at least 112.dp wide.
    Card(
        onClick = onClick,
        modifier = modifier
            .defaultMinSize(minWidth = 120.dp)
            .padding(4.dp),
        backgroundColor = Color.Transparent,
        border = BorderStroke(1.dp, Color.Gray)) {
        Column (horizontalAlignment = Alignment.CenterHorizontally) {
            // Padding sits outside scale, so only the 56 by 57 dp icon box is enlarged and the
            // 8.dp gap is not. ContentScale.Fit keeps the drawable's aspect ratio inside that box.
            Image(
                painter = painterResource(id = drawableId),
                contentDescription = "",
                modifier = Modifier
                    .padding(8.dp)
                    .scale(scale)
                    .height(56.dp)
                    .width(57.dp),
                contentScale = ContentScale.Fit
            )
            // The title has no top padding of its own and sits right under the icon's 8.dp
            // padding. It uses the same subtitle style as the empty-state message.
            Text(
                title,
                modifier = Modifier
                    .padding(start = 8.dp, end = 8.dp, bottom = 8.dp),
                style = subtitleTextStyle
            )
        }
    }
}
