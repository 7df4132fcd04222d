/*
 * Lets the user choose which camera streams share the video link and how bandwidth is split
 * between them. The view model's pair supplies a set of physical sources and a camera config.
 * setCameraConfig then labels the switches, records whether the sources need exclusive video,
 * positions the slider and checks the switches. Each switch change re-runs onCheckedChanged, which
 * enables Apply only when the number of checked streams fits the exclusivity rule and fills in the
 * left and right name labels. Apply sends the three switch states and the slider share back to the
 * view model, and Reset asks it to reset the camera config.
 */
package com.selbenex.dji4system.ui.setting.bandwidth

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.dji4system.R
import com.selbenex.dji4system.databinding.FragmentSettingBandwidthBinding
import com.selbenex.dji4system.model.sensor.CameraConfig
import com.selbenex.pilotkit.common.extension.inv
import com.selbenex.pilotkit.common.extension.onClick
import dji.common.airlink.PhysicalSource
import kotlin.math.roundToInt

class BandwidthSettingFragment : Fragment(R.layout.fragment_setting_bandwidth), CompoundButton.OnCheckedChangeListener {

    private val viewModel by viewModels<BandwidthSettingViewModel>()

    /**
     * Set in onViewCreated and cleared in onDestroyView. Every handler returns early while it is
     * null, so callbacks that arrive late touch no destroyed views.
     */
    private var viewBinding: FragmentSettingBandwidthBinding? = null

    /**
     * Written by setCameraConfig from the config's exclusiveVideo flags and read by
     * onCheckedChanged to decide how many streams may be selected.
     */
    private var leftExclusive = false
    private var rightExclusive = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FragmentSettingBandwidthBinding.bind(view).also {
            it.applyButton.onClick { onApply() }
            it.firstSwitch.setOnCheckedChangeListener(this)
            it.resetButton.onClick { viewModel.resetCameraConfig() }
            it.secondSwitch.setOnCheckedChangeListener(this)
            it.sliderView.onChange = { setPercentTexts(it) }
            it.thirdSwitch.setOnCheckedChangeListener(this)
        }.also { viewBinding = it }

        viewModel.pair.observe(viewLifecycleOwner) { (set, config) -> setCameraConfig(set, config!!) }
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    override fun onCheckedChanged(view: CompoundButton, isChecked: Boolean) {
        val viewBinding = viewBinding ?: return

        // Counts the checked switches. A hidden second switch still counts if it is checked.
        val checkCount = listOfNotNull(
            viewBinding.firstSwitch.isChecked,
            viewBinding.secondSwitch.isChecked,
            viewBinding.thirdSwitch.isChecked,
        ).count { it }

        // An exclusive video source leaves room for only one selected stream
        viewBinding.applyButton.isEnabled = checkCount == when {
            // Exactly one checked stream is expected in three cases: an exclusive left source with
            // the first switch checked, an exclusive right source with the second checked, or any
            // exclusive source while the second switch is hidden, as in the Dual layout. Otherwise
            // exactly two are expected. For example, with Dual and an exclusive main, checking
            // first and third counts 2 against an expected 1, so Apply stays disabled.
            leftExclusive && viewBinding.firstSwitch.isChecked ||
                    rightExclusive && viewBinding.secondSwitch.isChecked ||
                    (leftExclusive || rightExclusive) &&
                    viewBinding.secondSwitch.visibility != View.VISIBLE -> 1
            else -> 2
        }

        when {
            // The left label takes the first switch's name and falls back to the second's. If
            // neither is checked, it keeps its previous text.
            viewBinding.firstSwitch.isChecked -> viewBinding.leftNameText
                .setText(viewBinding.firstSwitch.text)
            viewBinding.secondSwitch.isChecked -> viewBinding.leftNameText
                .setText(viewBinding.secondSwitch.text)
        }

        when {
            // The right label prefers the third, then the second, then the first. So with only the
            // first checked, both labels show the first switch's name.
            viewBinding.thirdSwitch.isChecked -> viewBinding.rightNameText
                .setText(viewBinding.thirdSwitch.text)
            viewBinding.secondSwitch.isChecked -> viewBinding.rightNameText
                .setText(viewBinding.secondSwitch.text)
            viewBinding.firstSwitch.isChecked -> viewBinding.rightNameText
                .setText(viewBinding.firstSwitch.text)
        }
    }

    /**
     * With LEFT_CAM in the set, the first switch is checked only for a Dual, LeftFpv or LeftRight
     * config whose allocation is exactly 0f. Otherwise any of those three config types checks it.
     */
    private fun getFirstChecked(set: Set<PhysicalSource>, config: CameraConfig) = when {
        PhysicalSource.LEFT_CAM in set -> config.let {
            it is CameraConfig.Dual && it.allocation == 0f ||
                    it is CameraConfig.Many.LeftFpv && it.allocation == 0f ||
                    it is CameraConfig.Many.LeftRight && it.allocation == 0f
        }
        else -> config.let {
            it is CameraConfig.Dual ||
                    it is CameraConfig.Many.LeftFpv ||
                    it is CameraConfig.Many.LeftRight
        }
    }

    private fun getSecondChecked(config: CameraConfig) = config.let {
        it is CameraConfig.Many.LeftRight || it is CameraConfig.Many.RightFpv
    }

    /**
     * Mirrors getFirstChecked for FPV_CAM. Here the allocation must be exactly 1f, and the Dual,
     * LeftFpv or RightFpv types check the switch.
     */
    private fun getThirdChecked(set: Set<PhysicalSource>, config: CameraConfig) = when {
        PhysicalSource.FPV_CAM in set -> config.let {
            it is CameraConfig.Dual && it.allocation == 1f ||
                    it is CameraConfig.Many.LeftFpv && it.allocation == 1f ||
                    it is CameraConfig.Many.RightFpv && it.allocation == 1f
        }
        else -> config.let {
            it is CameraConfig.Dual ||
                    it is CameraConfig.Many.LeftFpv ||
                    it is CameraConfig.Many.RightFpv
        }
    }

    /**
     * The slider value is divided by 100 and passed through inv. Null is sent instead when the
     * slider is disabled, which setCameraConfig does for Single configs.
     */
    fun onApply() {
        val viewBinding = viewBinding ?: return

        viewModel.setCameraConfig(
            viewBinding.firstSwitch.isChecked,
            viewBinding.secondSwitch.isChecked,
            viewBinding.thirdSwitch.isChecked,
            if (viewBinding.sliderView.isEnabled) {
                (viewBinding.sliderView.value / 100f).inv()
            } else null
        )
    }

    private fun setCameraConfig(set: Set<PhysicalSource>, config: CameraConfig) {
        val viewBinding = viewBinding ?: return

        val main = when (config) {
            is CameraConfig.Dual -> {
                val count = if (config.main.exclusiveVideo) 1 else 2
                leftExclusive = config.main.exclusiveVideo
                rightExclusive = false

                viewBinding.firstSwitch.setText(config.main.shortName)
                viewBinding.headingText.text =
                    resources.getQuantityString(R.plurals.bandwidth_header, count, count)
                viewBinding.secondSwitch.isVisible = false

                config.allocation
            }
            is CameraConfig.Many -> {
                leftExclusive = config.left.exclusiveVideo
                rightExclusive = config.right.exclusiveVideo

                viewBinding.firstSwitch.setText(config.left.shortName)
                viewBinding.headingText.text =
                    resources.getQuantityString(R.plurals.bandwidth_header, 2, 2)
                viewBinding.secondSwitch.isVisible = true
                viewBinding.secondSwitch.setText(config.right.shortName)

                config.allocation
            }
            CameraConfig.Single -> null
        }

        // A Single config has no allocation, so the slider falls back to 50. For example, an
        // allocation whose inv is 0.3f gives a value of 30.
        val percentAmount = main?.inv() ?: 0.5f
        val value = (percentAmount * 100).roundToInt()

        when (value) {
            // When the slider already holds this value, the percent labels are refreshed directly
            // here.
            viewBinding.sliderView.value -> setPercentTexts(listOf(value))
            else -> viewBinding.sliderView.value = value
        }

        // The switch states are set last, after the exclusive flags and the second switch's
        // visibility, because each change fires onCheckedChanged, which reads those.
        viewBinding.firstSwitch.isChecked = getFirstChecked(set, config)
        viewBinding.secondSwitch.isChecked = getSecondChecked(config)
        viewBinding.sliderView.isEnabled = main != null
        viewBinding.thirdSwitch.isChecked = getThirdChecked(set, config)
    }

    /**
     * values[0] is the right share and must exist. A value of 30 shows 70% on the left and 30% on
     * the right.
     */
    fun setPercentTexts(values: List<Int>) {
        val viewBinding = viewBinding ?: return

        viewBinding.leftPercentText.text = getString(
            com.selbenex.pilotkit.R.string.unit_percent,
            100 - values[0]
        )
        viewBinding.rightPercentText.text = getString(
            com.selbenex.pilotkit.R.string.unit_percent,
            values[0]
        )
    }
}
