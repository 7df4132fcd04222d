/*
 * Runs a compass calibration dialog. On view creation it binds the layout, wires the two buttons,
 * subscribes to the view model's cancelable flag and status, and then starts calibration. Each
 * status delivered redraws the whole dialog through setCalibrationState. That method remembers the
 * last rotation step, so the finished, failed and GPS-lock screens still show that step's image
 * and instructions dimmed behind a result panel. The action button either retries after a failure
 * or dismisses, and destroying the view stops the animation and the calibration.
 */
package com.selbenex.pilotshell.ui.drone

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.compass.CompassCalibrationStatus
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.ui.CompassCalibrationDialog
import com.selbenex.pilotkit.ui.onBackPressed
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.DialogCompassCalibrationBinding
import com.selbenex.pilotkit.R as KitR

class BaseCompassCalibrationDialog
    : CompassCalibrationDialog(R.layout.dialog_compass_calibration, R.dimen.compass_calibration_dialog_width) {

    private val viewModel by viewModels<CompassCalibrationViewModel>()
    private var viewBinding: DialogCompassCalibrationBinding? = null
    // Set right after startCalibration and cleared by the next status handled, so only a
    // Calibrated status arriving first is dropped.
    private var justStartedCalibration: Boolean = false
    // Holds only rotation statuses (roll, yaw or any pitch) and is never reset, so it keeps its
    // value across a retry.
    private var lastCalibrationState: CompassCalibrationStatus? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding = DialogCompassCalibrationBinding.bind(view).apply {
            actionButton.onClick { onAction() }
            cancelButton.onClick { dismiss() }
        }

        // The handler is empty, so a back press routed to it does nothing; the dialog closes
        // through the buttons or when cancelable.
        view.onBackPressed(viewLifecycleOwner) {
            // No-op handler
        }

        // The view model decides when the dialog may be cancelled; the dialog only mirrors that
        // value.
        viewModel.isCancelable().observe(viewLifecycleOwner) {
            setCancelable(it)
        }

        viewModel.state.observe(viewLifecycleOwner) { state ->
            setCalibrationState(state)
        }

        viewModel.startCalibration()
        justStartedCalibration = true
    }

    private fun setCalibrationState(state: CompassCalibrationStatus) {
        if (justStartedCalibration && state == CompassCalibrationStatus.Calibrated) {
            // Ignore a 'calibrated' state that arrives right after calibration was started
            DsLog.i("Calibration was just started, ignore showing 'calibrated' state.")
            return
        }
        justStartedCalibration = false
        val isFinished = state == CompassCalibrationStatus.Calibrated
                || state == CompassCalibrationStatus.Failed
        val needsGpsLock = state == CompassCalibrationStatus.NeedsGpsLock
        val showSummary = isFinished || needsGpsLock

        // Pitch is matched with is because it is a subtype carrying its own drawableId and
        // instructionText, while roll and yaw are compared by equality.
        if (state == CompassCalibrationStatus.CalibratingRoll
            || state == CompassCalibrationStatus.CalibratingYaw
            || state is CompassCalibrationStatus.CalibratingPitch
        )
            lastCalibrationState = state

        // We can still display information about the prior state even if we encounter an error, so use the last
        // known good state in the case that we encounter an error/another state that we need
        val useState = when {
            needsGpsLock -> lastCalibrationState ?: CompassCalibrationStatus.CalibratingYaw
            isFinished -> lastCalibrationState ?: state
            else -> state
        }

        viewBinding?.let { binding ->
            val drawableResourceId = when {
                useState == CompassCalibrationStatus.CalibratingRoll
                -> KitR.drawable.compass_calibration_vertical

                useState == CompassCalibrationStatus.CalibratingYaw
                -> KitR.drawable.compass_calibration_horizontal

                useState is CompassCalibrationStatus.CalibratingPitch
                -> useState.drawableId

                else -> null
            }

            // The step content is dimmed to 45% whenever a result panel covers it.
            binding.calibrationContent.alpha = if (showSummary) 0.45f else 1f

            binding.resultPanel.isVisible = showSummary
            binding.resultText.isVisible = showSummary
            binding.actionButton.isVisible = isFinished
            // Calibrated offers only the action button, while Failed and GPS lock also offer
            // cancel.
            binding.cancelButton.isVisible = state == CompassCalibrationStatus.Failed || needsGpsLock
            binding.instructionText.isVisible = !needsGpsLock

            // Uses the raw state, not useState, so the tip hides on summary screens even when the
            // step image remains.
            val showTip = state is CompassCalibrationStatus.CalibratingPitch
                    || state is CompassCalibrationStatus.CalibratingRoll
                    || state is CompassCalibrationStatus.CalibratingYaw
            binding.tipText.isVisible = showTip
            // The attribution is shown only when there is a step image.
            binding.attributionText.isVisible = drawableResourceId != null

            if (showSummary) {
                binding.resultText.text = when {
                    state == CompassCalibrationStatus.Calibrated -> getText(KitR.string.compass_success)
                    state == CompassCalibrationStatus.NeedsGpsLock -> getText(KitR.string.compass_gps_lock)
                    else -> getText(KitR.string.compass_fail)
                }
                binding.resultText.backgroundTintList = requireContext().getColorStateList(
                    when {
                        state == CompassCalibrationStatus.Calibrated -> R.color.compass_calibration_success_background
                        state == CompassCalibrationStatus.NeedsGpsLock -> R.color.compass_calibration_gps_background
                        else -> R.color.compass_calibration_failure_background
                    }
                )
                // Only success gets the check icon; GPS lock and failure share the info icon and
                // differ by tint.
                binding.resultText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    when (state == CompassCalibrationStatus.Calibrated) {
                        true -> R.drawable.ic_check
                        else -> R.drawable.ic_info
                    }, 0, 0, 0
                )
                TextViewCompat.setCompoundDrawableTintList(
                    binding.resultText,
                    requireContext().getColorStateList(
                        when {
                            state == CompassCalibrationStatus.Calibrated -> R.color.compass_calibration_success_icon
                            state == CompassCalibrationStatus.NeedsGpsLock -> R.color.compass_calibration_gps_icon
                            else -> R.color.compass_calibration_failure_icon
                        }
                    )
                )
            }

            // Null for unfinished states, where the button is hidden anyway.
            binding.actionButton.text = when {
                state == CompassCalibrationStatus.Failed -> getText(KitR.string.common_retry)
                state == CompassCalibrationStatus.Calibrated -> getText(android.R.string.ok)
                else -> null
            }

            binding.instructionText.text = when {
                useState == CompassCalibrationStatus.CalibratingRoll
                -> getText(KitR.string.compass_roll)

                useState == CompassCalibrationStatus.CalibratingYaw
                -> getText(KitR.string.compass_yaw)

                useState is CompassCalibrationStatus.CalibratingPitch
                -> getText(useState.instructionText)

                else -> null
            }

            (binding.calibrationImage.drawable as? Animatable)?.stop()
            // On summary screens an existing image is left in place, so the last step's picture
            // stays frozen; resource 0 clears the image when no drawable applies.
            if (!showSummary || binding.calibrationImage.drawable == null) {
                binding.calibrationImage.setImageResource(drawableResourceId ?: 0)
            }
            binding.calibrationImage.isVisible = drawableResourceId != null
            // The animation was stopped above on every update and restarts only while a step is in
            // progress.
            if (!showSummary) {
                (binding.calibrationImage.drawable as? Animatable)?.start()
            }
        }
    }

    private fun onAction() {
        // Reads the status currently held, so retry happens only when Failed is showing and any
        // other state closes the dialog.
        when (viewModel.state.value) {
            CompassCalibrationStatus.Failed -> viewModel.startCalibration()
            else -> dismiss()
        }
    }

    // The animation is stopped before the binding is dropped, because the binding is the only
    // reference to the image.
    override fun onDestroyView() {
        (viewBinding?.calibrationImage?.drawable as? Animatable)?.stop()
        viewBinding = null
        viewModel.stopCalibration()
        super.onDestroyView()
    }
}
