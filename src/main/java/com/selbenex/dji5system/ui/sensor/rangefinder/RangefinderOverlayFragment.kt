/*
 * Shows the rangefinder distance and target location as an icon and a line of text over the sensor
 * view, tinted with a chosen center-point color. The view model is created from the "index"
 * argument, and its two LiveData streams feed the two setRangefinder overloads. Updates that
 * arrive while no view exists are dropped.
 */
package com.selbenex.dji5system.ui.sensor.rangefinder

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.selbenex.dji5system.R
import com.selbenex.dji5system.databinding.FragmentOverlayRangefinderBinding
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.extension.getFactory
import com.selbenex.pilotkit.common.extension.toString
import com.selbenex.pilotkit.model.sensor.camera.RangefinderInfo
import com.selbenex.pilotkit.model.storage.CenterPointColor
import com.selbenex.pilotkit.model.storage.CoordinateSystem
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.metersToString
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.tap.bind

class RangefinderOverlayFragment : AbstractOverlayFragment(R.layout.fragment_overlay_rangefinder) {

    /**
     * Set in onViewCreated and cleared in onDestroyView; both setters return early while it is
     * null.
     */
    private var viewBinding: FragmentOverlayRangefinderBinding? = null

    private val viewModel: RangefinderOverlayViewModel by viewModels {
        RangefinderOverlayViewModel::class.getFactory(arguments, "index")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentOverlayRangefinderBinding.bind(view)
        binding.tapView.bind(viewLifecycleOwner, viewModel)
        viewBinding = binding

        // Observers use viewLifecycleOwner, so they stop when the view is destroyed and are
        // re-registered on the next onViewCreated.
        viewModel.rangeColor.observe(viewLifecycleOwner) { setRangefinder(it) }
        viewModel.rangeInfo.observe(viewLifecycleOwner) { setRangefinder(it.first, it.second, it.third) }
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    private fun setRangefinder(color: CenterPointColor) {
        val binding = viewBinding ?: return
        // The color is resolved once and then applied to both the icon tint and the text.
        val color1 = color.getColor(requireContext())
        binding.rangeImage.drawable?.setTint(color1)
        binding.rangeText.setTextColor(color1)
    }

    private fun setRangefinder(either: Either<RangefinderInfo, Unit>, coordinateSystem: CoordinateSystem, unitSystem: UnitSystem) {
        val binding = viewBinding ?: return
        // Left carries a reading and shows both views; Right hides them. A missing distance or
        // location falls back to the dash string.
        val enabled = either is Either.Left
        val info = (either as? Either.Left)?.left
        val distance = info?.distance?.let { it.metersToString(unitSystem) }
            ?: getString(com.selbenex.pilotkit.R.string.common_dash)
        val location = info?.location?.toString(coordinateSystem)
            ?: getString(com.selbenex.pilotkit.R.string.common_dash)

        binding.rangeImage.visibility = if (enabled) View.VISIBLE else View.GONE
        binding.rangeText.visibility = if (enabled) View.VISIBLE else View.GONE
        // Both format strings take the distance first and the location second.
        binding.rangeText.text =
            if (unitSystem == UnitSystem.Imperial) getString(com.selbenex.pilotkit.R.string.rangefinder_imperial, distance, location)
            else getString(com.selbenex.pilotkit.R.string.rangefinder_metric, distance, location)
    }

}
