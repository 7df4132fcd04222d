/*
 * Shows the list of remote sites and the limits of the selected one, then joins that site and
 * moves on. The fragment shares MissionViewModel with its parent fragment. A tap in the list calls
 * select, and the result comes back through the sites and sitePair LiveData into setSites and
 * setSite. The next button acts only while the nav controller is on the mission destination: it
 * starts the button animation, flips the switcher, calls joinDsrSite and navigates to main. The
 * binding exists only between onViewCreated and onDestroyView, and the methods that touch views
 * check it first.
 */
package com.selbenex.pilotshell.ui.mission

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.selbenex.pilotkit.common.extension.autoHideKeyboard
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.metersToFeet
import com.selbenex.pilotkit.ui.HorizontalSeparator
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.FragmentRemoteBinding
import com.selbenex.pilotshell.model.mission.ViewSite
import com.selbenex.pilotshell.ui.mission.adapter.SiteAdapter

class RemoteFragment : Fragment(R.layout.fragment_remote) {
    private var animation: Animation? = null

    /**
     * Cleared only when setSites itself selects the first site. A non-empty list that already has
     * a selection leaves it true, so a later list can still trigger preselection.
     */
    private var isFirst = true

    /**
     * Scoped to the parent fragment, so selection and site state are shared with it rather than
     * owned by this fragment.
     */
    private val viewModel by viewModels<MissionViewModel>(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * Nullable so the fragment holds no views between onDestroyView and the next onViewCreated.
     */
    private var viewBinding: FragmentRemoteBinding? = null

    private fun getSiteAdapter(): SiteAdapter? {
        // Yields null when the binding is gone or the adapter is not a SiteAdapter, so callers
        // skip the update.
        return viewBinding?.siteList?.adapter as? SiteAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        animation = AnimationUtils.loadAnimation(view.context, R.anim.shake)

        val v = FragmentRemoteBinding
            .bind(view)
            .apply {
                nextButton.onClick { onNext() }

                root.autoHideKeyboard()

                siteList.apply {
                    // A tap only reports the site to the view model; the list and details refresh
                    // when the observers below fire.
                    adapter = SiteAdapter {
                        viewModel.select(it)
                    }
                    itemAnimator = null
                    addItemDecoration(
                        HorizontalSeparator(com.selbenex.pilotkit.R.color.gray_n36)
                    )
                    autoHideKeyboard()
                }
            }
        viewBinding = v

        // Bound to viewLifecycleOwner, so these stop delivering at onDestroyView, when the binding
        // is cleared.
        viewModel.sites.observe(viewLifecycleOwner) { sites ->
            setSites(sites)
        }

        viewModel.sitePair.observe(viewLifecycleOwner) { pair ->
            setSite(
                site = pair.first,
                unitSystem = pair.second
            )
        }
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    private fun onNext() {
        // Once navigation has left the mission destination, another tap would navigate with an
        // action that is not valid from there, and the navigation library throws for that.
        if (findNavController().currentDestination?.id != R.id.mission) {
            return
        }

        val v = viewBinding
        if (v == null) {
            return
        }

        (v.nextImage.drawable as? Animatable)
            ?.start()
        // Replaces the switcher's first child with its second.
        v.nextSwitcher.displayedChild = 1

        viewModel.joinDsrSite()

        findNavController().navigate(R.id.mission_to_main)
    }

    private fun setSite(site: DsrSite?, unitSystem: UnitSystem) {
        val v = viewBinding
        if (v == null) {
            return
        }

        // A null site changes nothing, so earlier text and the button state remain. Only a
        // non-null site enables the button.
        if (site == null) {
            return
        }

        v.apply {
            nextButton.isEnabled = true
            maxAltitudeText.text = altitudeToString(site.maxFlightAltitude, unitSystem)
            // The radius uses the plain unit string, without the altitude wrapper used for the
            // other three values.
            maxDistanceText.text = toString(site.maxFlightRadius, unitSystem)
            minAltitudeText.text = altitudeToString(site.minFlightAltitude, unitSystem)
            nameText.text = site.name
            rthAltitudeText.text = altitudeToString(site.goHomeAltitude, unitSystem)
        }
    }

    private fun setSites(sites: List<ViewSite>) {
        getSiteAdapter()?.submitList(sites)

        // On the first non-empty list, preselect the first site unless one is already selected
        if (isFirst && sites.isNotEmpty()) {
            val selected = sites.any { site ->
                site.isSelected
            }
            // Returning here keeps isFirst true and does not override the existing selection.
            if (selected) {
                return
            }

            isFirst = false
            val first = sites.first()
            viewModel.select(first)
        }
    }

    private fun toString(
        radius: Float?,
        unitSystem: UnitSystem
    ): String {
        // Null gives common_none. For Imperial the value is converted to feet before
        // unit_feet_float; any other unit system formats the raw value with unit_meter_float.
        return if (radius == null)
            getString(com.selbenex.pilotkit.R.string.common_none)
        else {
            when (unitSystem) {
                UnitSystem.Imperial -> {
                    val feet = radius.metersToFeet().value
                    getString(com.selbenex.pilotkit.R.string.unit_feet_float, feet)
                }
                else -> {
                    getString(com.selbenex.pilotkit.R.string.unit_meter_float, radius)
                }
            }
        }
    }

    private fun altitudeToString(
        altitude: Float?,
        unitSystem: UnitSystem
    ): String {
        // Same branches as toString, but the unit string is then passed into
        // telemetry_altitude_hat_value.
        return if (altitude == null)
            getString(com.selbenex.pilotkit.R.string.common_none)
        else {
            when (unitSystem) {
                UnitSystem.Imperial -> {
                    val feet = altitude.metersToFeet().value
                    getString(
                        R.string.telemetry_altitude_hat_value,
                        getString(com.selbenex.pilotkit.R.string.unit_feet_float, feet)
                    )
                }

                else -> {
                    getString(
                        R.string.telemetry_altitude_hat_value,
                        getString(com.selbenex.pilotkit.R.string.unit_meter_float, altitude)
                    )
                }
            }
        }
    }
}
