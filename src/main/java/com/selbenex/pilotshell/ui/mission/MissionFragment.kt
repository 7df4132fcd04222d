/*
 * Drives a mission screen from the LiveData of MissionViewModel by swapping child fragments and
 * adjusting its ConstraintLayout. onViewCreated binds the layout and observes five streams:
 * connection, secondary aspect ratio, telemetry, view sources and weather. The view-touching
 * handlers write through viewBinding, which is cleared in onDestroyView so that their updates are
 * skipped after the view is gone. Connection changes pick an operation screen or OfflineFragment
 * for missionContainer. The back button returns to the operation screen and resets the view model.
 */
package com.selbenex.pilotshell.ui.mission

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.selbenex.pilotkit.common.extension.autoHideKeyboard
import com.selbenex.pilotkit.common.extension.getColor
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.setStartDrawable
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.ViewSourceConfig
import com.selbenex.pilotkit.model.storage.TelemetryType
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.ui.LandscapeScreen
import com.selbenex.pilotkit.model.weather.Weather
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.extension.drawableId
import com.selbenex.pilotshell.databinding.FragmentMissionBinding
import com.selbenex.pilotshell.ui.telemetry.CondensedTelemetryFragment
import com.selbenex.pilotshell.ui.telemetry.TelemetryFragment
import kotlin.math.roundToInt

class MissionFragment : Fragment(R.layout.fragment_mission), LandscapeScreen {

    private val viewModel by viewModels<MissionViewModel>()

    /**
     * One ConstraintSet is shared by the ratio and bias handlers. Each of them clones the live
     * root first, so an edit made by one handler stays in place when the other applies its own.
     */
    private val constraintSet = ConstraintSet()

    /**
     * This is non-null only between onViewCreated and onDestroyView, which is why every handler
     * reaches it through safe calls.
     */
    private var viewBinding: FragmentMissionBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = FragmentMissionBinding.bind(view)
        binding.infoLayout.backButton.onClick(::onBack)
        binding.infoLayout.root.autoHideKeyboard()
        viewBinding = binding

        viewModel.isConnected.observe(viewLifecycleOwner, ::setConnected)
        viewModel.secondaryAspectRatio.observe(viewLifecycleOwner, ::setSecondaryRatio)
        // telemetryPair is destructured into the connection flag and the telemetry type.
        viewModel.telemetryPair.observe(viewLifecycleOwner) { (isConnected, telemetryType) ->
            setTelemetry(isConnected, telemetryType)
        }
        viewModel.viewSources.observe(viewLifecycleOwner, ::setViewSources)
        viewModel.weather.observe(viewLifecycleOwner) { (weather, length, temperature) ->
            setWeather(weather, length, temperature)
        }
    }

    override fun onDestroyView() {
        viewBinding = null
        super.onDestroyView()
    }

    /**
     * This is the public forward navigation. It always animates and shows the back button.
     */
    fun navigate(fragment: Fragment) = navigate(fragment, true)

    /**
     * A commit() after the state is saved throws IllegalStateException, so such requests are
     * dropped silently.
     */
    private fun navigate(newScreen: Fragment, animate: Boolean) {
        if (isStateSaved) {
            return
        }
        // The back button shows only on animated, forward moves. INVISIBLE keeps its space in the
        // layout, while GONE would not.
        viewBinding?.infoLayout?.backButton?.visibility = when (animate) {
            true -> View.VISIBLE
            false -> View.INVISIBLE
        }
        // When animate is true, the new screen slides in from the right and the old one fades.
        // When it is false, the new screen fades in and the old one slides out to the right.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                if (animate) R.anim.slide_in_right else com.selbenex.pilotkit.R.anim.fade_in,
                if (animate) com.selbenex.pilotkit.R.anim.fade_out else R.anim.slide_out_right,
            )
            .replace(R.id.missionContainer, newScreen)
            .commit()
    }

    private fun onBack() {
        // This goes back without animation, which also hides the back button, before the view
        // model is reset.
        navigate(createOperationFragment(), false)
        viewModel.reset()
    }

    private fun setConnected(isConnected: Boolean) {
        // While offline, the info bar is GONE and takes no space.
        viewBinding?.infoLayout?.root?.visibility = when (isConnected) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        val newScreen = when (isConnected) {
            true -> createOperationFragment()
            false -> OfflineFragment()
        }
        navigate(newScreen, false)
    }

    private fun createOperationFragment(): Fragment =
        if (this.resources.getBoolean(com.selbenex.pilotkit.R.bool.is_iq)) {
            OperationIqFragment()
        } else {
            OperationFragment()
        }

    private fun setSecondaryRatio(aspectRatio: String) {
        viewBinding?.root?.let { root ->
            constraintSet.clone(root)
            constraintSet.setDimensionRatio(R.id.secondaryView, aspectRatio)
            constraintSet.applyTo(root)
        }
    }

    private fun setTelemetry(isConnected: Boolean, telemetryType: TelemetryType) {
        viewBinding?.root?.let { root ->
            val bias = when (telemetryType) {
                TelemetryType.Condensed -> 0f
                else -> 0.5f
            }
            constraintSet.clone(root)
            constraintSet.setHorizontalBias(R.id.telemetryContainer, bias)
            constraintSet.applyTo(root)
            // The bias is applied even when the state is saved; only the fragment swap is skipped
            // in that case.
            if (!isStateSaved) {
                // When disconnected the result is null, and the current telemetry fragment is
                // removed instead of replaced.
                val fragment: Fragment? = when (isConnected) {
                    false -> null
                    true -> when (telemetryType) {
                        TelemetryType.Standard -> TelemetryFragment()
                        else -> CondensedTelemetryFragment()
                    }
                }
                if (fragment != null) {
                    // commitNow runs the replace synchronously, before this handler returns.
                    childFragmentManager.beginTransaction()
                        .replace(R.id.telemetryContainer, fragment)
                        .commitNow()
                } else {
                    val oldFragment = childFragmentManager.findFragmentById(R.id.telemetryContainer)
                    // The remove transaction is built only if the container actually holds a
                    // fragment.
                    if (oldFragment != null) {
                        childFragmentManager.beginTransaction()
                            .remove(oldFragment)
                            .commitNow()
                    }
                }
            }
        }
    }

    private fun setViewSources(config: ViewSourceConfig) {
        viewBinding?.run {
            // Map sources are drawn beige and every other source black_100, through the extension
            // at the end of the class.
            primaryView.setBackgroundColor(config.primary.getColor())
            secondaryView.setBackgroundColor(config.secondary.getColor())
            // Any secondary source that is neither Map nor Video clears the label.
            secondaryText.text = when (val source = config.secondary) {
                is ViewSource.Map -> getText(R.string.viewsource_map)
                is ViewSource.Video -> source.sensor.displayName.getText(requireContext())
                else -> null
            }
        }
    }

    private fun setWeather(weather: Weather?, length: UnitSystem, temperature: UnitSystem) {
        viewBinding?.apply {
            // With weather present, the temperature is rounded to the nearest integer, so 21.6 °C
            // shows as 22 in the Celsius format. Without weather, the dash string fills the string
            // form of the chosen unit format.
            infoLayout.temperatureText.text = if (weather != null) {
                when (temperature) {
                    UnitSystem.Metric -> getString(
                        com.selbenex.pilotkit.R.string.unit_celsius,
                        weather.temperatureCelsius.roundToInt(),
                    )

                    else -> getString(
                        com.selbenex.pilotkit.R.string.unit_fahrenheit,
                        weather.temperatureFahrenheit.roundToInt(),
                    )
                }
            } else {
                when (temperature) {
                    UnitSystem.Metric -> getString(
                        com.selbenex.pilotkit.R.string.unit_celsius_string,
                        getString(R.string.mission_dash),
                    )

                    else -> getString(
                        com.selbenex.pilotkit.R.string.unit_fahrenheit_string,
                        getString(R.string.mission_dash),
                    )
                }
            }

            // The speed unit label depends on the length system. With no weather, the text becomes
            // null and the field is cleared.
            infoLayout.windDirectionText.text = weather?.run {
                when (length) {
                    UnitSystem.Metric -> getString(
                        R.string.mission_wind,
                        getString(com.selbenex.pilotkit.R.string.unit_kilometer_per_hour_default),
                        weather.windDirection,
                    )

                    else -> getString(
                        R.string.mission_wind,
                        getString(com.selbenex.pilotkit.R.string.unit_mile_per_hour_default),
                        weather.windDirection,
                    )
                }
            }
            infoLayout.windSpeedText.text = weather?.run {
                when (length) {
                    // The speed is rounded, so 12.5 kph gives "13". With no weather, the dash text
                    // is shown instead.
                    UnitSystem.Metric -> windSpeedKph.roundToInt().toString()
                    else -> windSpeedMph.roundToInt().toString()
                }
            } ?: getText(R.string.mission_dash)

            // The icon is set only when weather is present. A null weather leaves the previously
            // set drawable in place.
            if (weather != null) {
                infoLayout.temperatureText.setStartDrawable(weather.drawableId)
            }
        }
    }

    /**
     * This maps a source to a colour resource and resolves it through the imported getColor
     * extension.
     */
    private fun ViewSource.getColor(): Int =
        getColor(
            if (this is ViewSource.Map) {
                com.selbenex.pilotkit.R.color.beige
            } else {
                com.selbenex.pilotkit.R.color.black_100
            },
        )
}
