/*
 * Shows a frame of four border views around the fragment while the view model reports a remote
 * critical message that has a color, and hides the frame otherwise. onViewCreated binds the layout
 * once and observes criticalInfo for the view's lifetime, passing each value to setCriticalInfo.
 * That method picks the frame's background from the message color and then calls setBorderVisible,
 * which writes all four views only when their visibility changes.
 */
package com.selbenex.pilotshell.ui.dsr

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.model.ecs.EcsMessage
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.extension.drawableId
import com.selbenex.pilotshell.databinding.FragmentBorderBinding
import com.selbenex.pilotshell.model.systeminfo.CriticalInfo

class BorderFragment : Fragment(R.layout.fragment_border) {

    private val viewModel by viewModels<BorderViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentBorderBinding.bind(view)
        // Tying the observer to viewLifecycleOwner stops updates once the view is destroyed, so
        // the binding captured here is not used after that.
        viewModel.criticalInfo.observe(viewLifecycleOwner) { criticalInfo ->
            setCriticalInfo(binding, criticalInfo)
        }
    }

    private fun setCriticalInfo(
        binding: FragmentBorderBinding,
        criticalInfo: CriticalInfo
    ) {
        when (criticalInfo) {
            is CriticalInfo.Remote -> {
                // A Remote message whose color is None hides the frame, the same as any value that
                // is not Remote.
                if (criticalInfo.message.color != EcsMessage.Color.None) {
                    // For example, a Red message ends up with the drawable of the Magenta color.
                    val drawableId = getBorderColor(criticalInfo).drawableId

                    binding.topBorder.setBackgroundResource(drawableId)
                    binding.bottomBorder.setBackgroundResource(drawableId)
                    binding.leftBorder.setBackgroundResource(drawableId)
                    binding.rightBorder.setBackgroundResource(drawableId)
                    setBorderVisible(binding, isVisible = true)
                }
                else {
                    setBorderVisible(binding, isVisible = false)
                }
            }
            else -> {
                setBorderVisible(binding, isVisible = false)
            }
        }
    }

    // The top border's visibility stands for all four borders.
    private fun setBorderVisible(binding: FragmentBorderBinding, isVisible: Boolean) {
        if (binding.topBorder.isVisible != isVisible) {
            binding.topBorder.isVisible = isVisible
            binding.bottomBorder.isVisible = isVisible
            binding.leftBorder.isVisible = isVisible
            binding.rightBorder.isVisible = isVisible
        }
    }

    // Red messages are drawn with a magenta border.
    private fun getBorderColor(borderColor: CriticalInfo.Remote): EcsMessage.Color {
        return when (borderColor.message.color) {
            EcsMessage.Color.Red -> EcsMessage.Color.Magenta
            else -> borderColor.message.color
        }
    }
}
