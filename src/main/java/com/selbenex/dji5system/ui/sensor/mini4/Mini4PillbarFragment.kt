/*
 * Connects the Mini 4 pill bar layout to Mini4PillbarViewModel by forwarding taps and touches to
 * it and mirroring its LiveData back into the views. Tracking and zoom state come only from the
 * ViewModel. Whether the zoom bar is expanded is held only in the zoom button's selected flag.
 * Everything is wired in onViewCreated, so no view is touched before the layout is bound.
 */
package com.selbenex.dji5system.ui.sensor.mini4

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.viewModels
import com.selbenex.dji5system.R
import com.selbenex.dji5system.databinding.FragmentPillbarMini4Binding
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

/**
 * Mini 4 相机控制栏片段。
 *
 * UI 仅绑定布局与转发交互事件，数据与指令由 ViewModel 处理。
 *
 * 功能：
 * - 自动追踪开关（短按切换、不可用置灰）
 * - 变焦控制（点击切换变焦条显隐、按住变焦、倍数显示、重置）
 *
 * @see Mini4PillbarViewModel 业务逻辑与数据源
 * @see FragmentPillbarMini4Binding 对应的布局绑定
 */
class Mini4PillbarFragment : AbstractPillbarFragment(R.layout.fragment_pillbar_mini4) {

    /**
     * The ViewModel is scoped to this fragment and built by a factory given the fragment's
     * arguments and the key "index".
     */
    private val viewModel: Mini4PillbarViewModel by viewModels {
        Mini4PillbarViewModel::class.getFactory(arguments, "index")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = FragmentPillbarMini4Binding.bind(view)

        // Asks for the opposite of the shown state; the toggle itself changes only when
        // isTrackingEnabled emits back.
        binding.trackToggle.onClick {
            viewModel.setAutoTracking(!binding.trackToggle.isSelected)
        }

        binding.zoomButton.onClick { toggleZoom(binding) }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        binding.zoomInButton.setOnTouchListener { _, e ->
            startZoom(ZoomCommand.In(), e)
            false
        }
        binding.zoomOutButton.setOnTouchListener { _, e ->
            startZoom(ZoomCommand.Out, e)
            false
        }
        binding.zoomResetButton.onClick { viewModel.resetZoom() }

        // Observers are tied to the view lifecycle, so they stop when the view is destroyed even
        // if the fragment survives.
        viewModel.isTrackingEnabled.observe(viewLifecycleOwner) { enabled ->
            binding.trackToggle.isSelected = enabled
        }
        viewModel.isTrackingAvailable.observe(viewLifecycleOwner) { available ->
            binding.trackToggle.isEnabled = available
        }
        viewModel.zoomEnabled.observe(viewLifecycleOwner) { enabled ->
            setZoomEnabled(binding, enabled)
        }
        viewModel.zoomFactor.observe(viewLifecycleOwner) { factor ->
            setZoomText(binding, factor)
        }
    }

    /**
     * Disabling collapses the bar and clears the selected flag, so re-enabling shows only the
     * collapsed zoom button.
     */
    private fun setZoomEnabled(binding: FragmentPillbarMini4Binding, enabled: Boolean) {
        binding.zoomButton.visibility = if (enabled) View.VISIBLE else View.GONE
        if (!enabled) {
            binding.zoomButton.isSelected = false
            binding.zoomInButton.visibility = View.GONE
            binding.zoomOutButton.visibility = View.GONE
            binding.zoomResetButton.visibility = View.GONE
            binding.zoomText.visibility = View.GONE
        }
    }

    private fun setZoomText(binding: FragmentPillbarMini4Binding, level: Float) {
        // The same text goes to both labels so the collapsed button and the expanded readout
        // always agree.
        binding.zoomButton.text = getString(com.selbenex.pilotkit.R.string.zoom_times, level.toString(1, 2))
        binding.zoomText.text = getString(com.selbenex.pilotkit.R.string.zoom_times, level.toString(1, 2))
    }

    private fun toggleZoom(binding: FragmentPillbarMini4Binding) {
        // Flipping the selected flag first makes it the single value all four views follow below.
        binding.zoomButton.isSelected = !binding.zoomButton.isSelected
        binding.zoomInButton.visibility =
            if (binding.zoomButton.isSelected) View.VISIBLE else View.GONE
        binding.zoomOutButton.visibility =
            if (binding.zoomButton.isSelected) View.VISIBLE else View.GONE
        binding.zoomResetButton.visibility =
            if (binding.zoomButton.isSelected) View.VISIBLE else View.GONE
        binding.zoomText.visibility =
            if (binding.zoomButton.isSelected) View.VISIBLE else View.GONE
    }

    private fun startZoom(command: ZoomCommand, event: MotionEvent) {
        // ACTION_DOWN starts the zoom. ACTION_UP or ACTION_CANCEL stops it, so an interrupted
        // gesture doesn't keep zooming. Moves are ignored.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> viewModel.startZoom(command)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> viewModel.stopZoom()
        }
    }
}
