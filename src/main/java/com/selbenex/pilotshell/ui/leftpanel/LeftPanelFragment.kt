/*
 * Runs the left-side control panel, linking its alert, marker, media, play and land buttons to a
 * panel view model and an alert view model. onViewCreated first sends clicks and touches to the
 * view models, then observes their LiveData, and each observer updates one part of the panel.
 * Panel state sets which buttons show; on screens without the is_sw720dp flag, an overload also
 * picks corner backgrounds so the stacked buttons get the right rounded edges. Each flight-mode
 * emission rebinds the play button's icon, description and click action.
 */
package com.selbenex.pilotshell.ui.leftpanel

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setRightPadding
import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.Type
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.map.MapTouchMode
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentLeftPanelBinding
import com.selbenex.pilotshell.model.leftpanel.LeftPanelState
import com.selbenex.pilotshell.ui.alert.AlertViewModel

class LeftPanelFragment : Fragment(R.layout.fragment_left_panel) {

    /**
     * Both view models are scoped to this fragment through viewModels(), so they live as long as
     * the fragment, not the activity.
     */
    private val leftPanelViewModel by viewModels<LeftPanelViewModel>()
    private val alertViewModel by viewModels<AlertViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The constructor's layout id already inflated the view, so it is only bound here; the
        // binding stays local and is captured by the lambdas below.
        val binding = FragmentLeftPanelBinding.bind(view)

        binding.alertToggle.onClick {
            // Sends the inverse of the current selection; isSelected itself only changes when
            // alertsVisible emits and setAlertFocus runs.
            alertViewModel.setFocused(!binding.alertToggle.isSelected)
        }

        binding.markerButton.onClick {
            leftPanelViewModel.showMarkerDialog()
        }

        binding.mediaButton.onClick {
            leftPanelViewModel.openMedia()
        }

        // Landing is press-and-hold: pressing shows the progress bar and starts the wait, and
        // releasing or cancelling hides it and stops the wait.
        binding.landButton.setOnTouchListener { _, event ->

            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    binding.landProgress.visibility = View.VISIBLE
                    leftPanelViewModel.awaitLanding()
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    binding.landProgress.visibility = View.GONE
                    leftPanelViewModel.cancelAwaitLanding()
                }
            }
            // Returning false leaves the event unconsumed, so the button's own touch handling
            // still runs.
            return@setOnTouchListener false
        }

        alertViewModel.alerts.observe(viewLifecycleOwner) {
            setAlertIcon(binding, it)
        }

        alertViewModel.alertsVisible.observe(viewLifecycleOwner) {
            setAlertFocus(binding, it)
        }

        leftPanelViewModel.flightMode.observe(viewLifecycleOwner) {
            setFlightMode(binding, it)
        }

        leftPanelViewModel.isMediaEnabled.observe(viewLifecycleOwner) {
            binding.mediaButton.isEnabled = it
        }

        leftPanelViewModel.leftPanelState.observe(viewLifecycleOwner) {
            setButtonConfig(binding, it)
        }

        leftPanelViewModel.mapTouchMode.observe(viewLifecycleOwner) {
            binding.markerButton.isSelected = it is MapTouchMode.Marker
        }

        leftPanelViewModel.downloadMapFocused.observe(viewLifecycleOwner) {
            // Hides the whole panel root, not single buttons, while the download map has focus.
            view.visibility = if (it) View.GONE else View.VISIBLE
        }

        leftPanelViewModel.landProgress.observe(viewLifecycleOwner) {
            binding.landProgress.progress = it
        }
    }

    private fun setAlertFocus(
        binding: FragmentLeftPanelBinding,
        focused: Boolean,
    ) = with(binding) {

        alertToggle.isSelected = focused
        alertToggle.setRightPadding(if (focused) 10f else 0f)
    }

    private fun setAlertIcon(
        binding: FragmentLeftPanelBinding,
        alerts: List<Alert>,
    ) {
        // Any one Persistent alert selects the warning icon; an empty list gets the plain icon.
        if (alerts.any { it.type == Alert.Type.Persistent }) {
            binding.alertToggle.setImageResource(R.drawable.ic_alerts_warning)
        } else {
            binding.alertToggle.setImageResource(R.drawable.ic_alerts)
        }
    }

    private fun setButtonConfig(
        binding: FragmentLeftPanelBinding,
        state: LeftPanelState
    ) {

        val isMap = state.primarySource is ViewSource.Map
        // The safe cast gives null for non-video sources, so control is null and isMedia ends up
        // false.
        val primaryControl = (state.primarySource as? ViewSource.Video)?.sensor?.control
        val secondaryControl = (state.secondarySource as? ViewSource.Video)?.sensor?.control
        // Large screens fall back to the secondary source's control
        val control =
            if (resources.getBoolean(com.selbenex.pilotkit.R.bool.is_sw720dp)) primaryControl ?: secondaryControl
            else primaryControl
        val isMedia = control?.hasMedia ?: false

        binding.mediaButton.isVisible = isMedia
        binding.playButton.isVisible = state.showPlay
        binding.landButton.isVisible = state.showLand

        // Without this, progress shown by a held press would stay on screen once the land button
        // is hidden.
        if (!state.showLand) {
            binding.landProgress.visibility = View.GONE
        }

        // On large screens only marker visibility changes and the backgrounds stay as the layout
        // sets them.
        if (resources.getBoolean(com.selbenex.pilotkit.R.bool.is_sw720dp)) {
            binding.markerButton.isVisible = isMap || state.showMarker
        } else {
            setButtonConfig(binding, isMap, isMedia, state)
        }
    }

    private fun setButtonConfig(
        binding: FragmentLeftPanelBinding,
        isMap: Boolean,
        isMedia: Boolean,
        state: LeftPanelState
    ) {
        // Example: a video source without media, with showMarker, showPlay and showLand all false,
        // gives isMarker false and isAlert true, so the alert toggle takes the fully rounded end
        // background as the only visible button.
        val isMarker = isMap || state.showMarker
        val isAlert = !isMarker && !isMedia && !state.showPlay && !state.showLand
        // Media gets the bottom corner when neither marker nor land is shown, and marker gets it
        // unless land is shown.
        val isMediaCorner = !state.showMarker && !state.showLand

        val alertButton =
            if (isAlert) R.drawable.bg_alerts_toggle_corner_end else R.drawable.bg_alerts_toggle_corner_top_end
        val mediaButton =
            if (isMediaCorner) com.selbenex.pilotkit.R.drawable.bg_toggle_corner_bottom_end
            else com.selbenex.pilotkit.R.drawable.bg_button
        val markerButton =
            if (state.showLand) com.selbenex.pilotkit.R.drawable.bg_button
            else com.selbenex.pilotkit.R.drawable.bg_toggle_corner_bottom_end

        binding.alertToggle.setBackgroundResource(alertButton)
        binding.markerButton.setBackgroundResource(markerButton)
        binding.markerButton.isVisible = isMarker
        binding.mediaButton.setBackgroundResource(mediaButton)
    }

    private fun setFlightMode(
        binding: FragmentLeftPanelBinding,
        flightMode: FlightMode,
    ) = with(binding) {

        // Autonomous mode makes the button a stop control, and Manual mode with any type other
        // than Positioning counts as invalid. Every other mode uses the play action, setGoNowMode.
        val isStop = flightMode is FlightMode.Autonomous
        val isInvalid = flightMode is FlightMode.Manual && flightMode.type != Type.Positioning

        playButton.isSelected = isStop

        when {
            isStop -> {
                playButton.contentDescription = getText(com.selbenex.pilotkit.R.string.common_stop)
                playButton.setImageResource(R.drawable.ic_flight_plan_stop)
                // The click action is rebound on every flightMode emission, so the handler follows
                // the latest mode.
                playButton.onClick { leftPanelViewModel.stopFlightPlan() }
            }

            isInvalid -> {
                playButton.contentDescription = getText(com.selbenex.pilotkit.R.string.common_play)
                playButton.setImageResource(R.drawable.ic_flight_plan_play)
                playButton.onClick { leftPanelViewModel.showInvalidModeAlert() }
            }

            else -> {
                playButton.contentDescription = getText(com.selbenex.pilotkit.R.string.common_play)
                playButton.setImageResource(R.drawable.ic_flight_plan_play)
                playButton.onClick { leftPanelViewModel.setGoNowMode() }
            }
        }
    }
}
