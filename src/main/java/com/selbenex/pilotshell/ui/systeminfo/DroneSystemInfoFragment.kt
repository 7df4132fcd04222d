/*
 * Shows a drone's link status: cellular signal level, radio frequency, and remote and video link
 * levels, each as an icon or text on its view. Four LiveData streams from the view model are
 * observed against the view lifecycle, and each feeds one private setter. The setters read the
 * binding, which is held only from onViewCreated to onDestroyView; with no binding they change
 * nothing. The cellular and frequency buttons pass their clicks to the view model's navigation
 * calls.
 */
package com.selbenex.pilotshell.ui.systeminfo

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentSystemsInfoDroneBinding

/**
 * Drone system info content.
 */
class DroneSystemInfoFragment : Fragment(R.layout.fragment_systems_info_drone) {

    private val viewModel: DroneSystemInfoViewModel by viewModels()

    /**
     * Nullable so the views can be released in onDestroyView while the fragment itself lives on.
     */
    private var viewBinding: FragmentSystemsInfoDroneBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentSystemsInfoDroneBinding.bind(view)

        binding.cellularButton.onClick(viewModel::navigateCellular)
        binding.frequencyButton.onClick(viewModel::navigateRadio)

        // Every setter reads this field, so it is set before any observer is registered.
        viewBinding = binding

        // Only the inner value is passed on, and it may be null; a null value hides the cellular
        // button and its separator.
        viewModel.cellularLevel.observe(viewLifecycleOwner) {
            setCellularLevel(it.value)
        }

        viewModel.frequency.observe(viewLifecycleOwner) {
            setFrequency(it.value)
        }

        viewModel.remoteLevel.observe(viewLifecycleOwner, ::setRemoteLevel)
        viewModel.videoLevel.observe(viewLifecycleOwner, ::setVideoLevel)
    }

    override fun onDestroyView() {
        // Cleared before super, so any later setter call finds no binding and does nothing.
        viewBinding = null

        super.onDestroyView()
    }

    private fun setCellularLevel(level: Signal.Level?) {
        val binding = viewBinding ?: return

        // Visibility is set before the icon is chosen, because the null branch returns early and
        // leaves the drawable unchanged. For example, Level.Three shows the button and separator
        // and sets ic_drone_cellular_3.
        binding.cellularButton.isVisible = level != null
        binding.separator1View.isVisible = level != null

        val id = when (level) {
            Signal.Level.Five -> com.selbenex.pilotkit.R.drawable.ic_drone_cellular_5
            Signal.Level.Four -> com.selbenex.pilotkit.R.drawable.ic_drone_cellular_4
            Signal.Level.Three -> com.selbenex.pilotkit.R.drawable.ic_drone_cellular_3
            Signal.Level.Two -> com.selbenex.pilotkit.R.drawable.ic_drone_cellular_2
            Signal.Level.One -> com.selbenex.pilotkit.R.drawable.ic_drone_cellular_1
            Signal.Level.Zero -> com.selbenex.pilotkit.R.drawable.ic_drone_cellular_0
            null -> return
        }

        binding.cellularButton.setStartDrawable(id)
    }

    /**
     * The level here is non-null, so every case maps to an icon. These icons come from this
     * module's resources, while the cellular icons come from the library's.
     */
    private fun setRemoteLevel(level: Signal.Level) {
        val id = when (level) {
            Signal.Level.Five -> R.drawable.ic_drone_remote_5
            Signal.Level.Four -> R.drawable.ic_drone_remote_4
            Signal.Level.Three -> R.drawable.ic_drone_remote_3
            Signal.Level.Two -> R.drawable.ic_drone_remote_2
            Signal.Level.One -> R.drawable.ic_drone_remote_1
            Signal.Level.Zero -> R.drawable.ic_drone_remote_0
        }

        viewBinding?.remoteText?.setStartDrawable(id)
    }

    private fun setVideoLevel(level: Signal.Level) {
        val id = when (level) {
            Signal.Level.Five -> R.drawable.ic_drone_video_5
            Signal.Level.Four -> R.drawable.ic_drone_video_4
            Signal.Level.Three -> R.drawable.ic_drone_video_3
            Signal.Level.Two -> R.drawable.ic_drone_video_2
            Signal.Level.One -> R.drawable.ic_drone_video_1
            Signal.Level.Zero -> R.drawable.ic_drone_video_0
        }

        viewBinding?.videoText?.setStartDrawable(id)
    }

    /**
     * A value such as 2400 is passed as the format argument of unit_megahertz. Null hides the
     * button and the second separator and clears the text.
     */
    private fun setFrequency(frequency: Int?) {
        val binding = viewBinding ?: return

        binding.frequencyButton.isVisible = frequency != null
        binding.frequencyButton.text = frequency?.let { getString(com.selbenex.pilotkit.R.string.unit_megahertz, it) }

        binding.separator2View.isVisible = frequency != null
    }
}
