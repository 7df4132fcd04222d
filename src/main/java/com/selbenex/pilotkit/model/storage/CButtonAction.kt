/*
 * Lists the actions that can be bound to a button, each with a localized label. A companion
 * comparator puts None first and sorts the rest by constant name. optOutButtonsSortedByName uses
 * that comparator on every entry except AugmentedReality to build the list.
 */
package com.selbenex.pilotkit.model.storage

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource

enum class CButtonAction(val resource: Resource) {
    None(resource = LocalizedResource(R.string.common_none)),
    CameraFocus(resource = LocalizedResource(R.string.remote_focus)),
    ThermalFfc(resource = LocalizedResource(R.string.remote_ffc)),
    LightFront(resource = LocalizedResource(R.string.remote_light_front)),
    LightRear(resource = LocalizedResource(R.string.remote_light_rear)),
    LightSpotlight(resource = LocalizedResource(R.string.remote_light_spotlight)),
    GimbalReset(resource = LocalizedResource(R.string.gimbal_reset)),
    LightBeacon(resource = LocalizedResource(R.string.remote_light_beacon)),
    ModeCycle(resource = LocalizedResource(R.string.remote_mode_cycle)),
    ZoomIn(resource = LocalizedResource(R.string.zoom_in)),
    ZoomOut(resource = LocalizedResource(R.string.zoom_out)),
    ModeSideBySide(resource = LocalizedResource(R.string.remote_mode_side)),
    ModeThermal(resource = LocalizedResource(R.string.remote_mode_thermal)),
    ModeVisual(resource = LocalizedResource(R.string.remote_mode_visual)),
    ModeZoom(resource = LocalizedResource(R.string.remote_mode_zoom)),
    ViewSourceSwap(resource = LocalizedResource(R.string.remote_swap)),
    ZoomReset(resource = LocalizedResource(R.string.zoom_reset)),
    GimbalCycle(resource = LocalizedResource(R.string.remote_gimbal_cycle)),
    ModeMix(resource = LocalizedResource(R.string.remote_mode_mix)),
    ModePictureInPicture(resource = LocalizedResource(R.string.remote_mode_picture)),
    AugmentedReality(resource = LocalizedResource(R.string.augmented_reality_toggle)),
    Rangefinder(resource = LocalizedResource(R.string.remote_rangefinder));

    companion object {
        // None first, the rest by name
        private val comparator: Comparator<CButtonAction> = Comparator<CButtonAction> { action0, action1 ->
            if (action0 == action1) return@Comparator 0

            // None comes first on whichever side it appears; equal pairs are handled just above,
            // so None against None returns 0 and never reaches these lines.
            if (action0 == None) return@Comparator -1
            if (action1 == None) return@Comparator 1

            // Compares the enum names, not the labels, by String.compareTo, which goes by char
            // code; for example, GimbalCycle sorts before GimbalReset, and LightBeacon before
            // LightFront.
            action0.name.compareTo(action1.name)
        }

        fun optOutButtonsSortedByName(): List<CButtonAction> {
            // The sort replaces declaration order, so the result starts None, CameraFocus,
            // GimbalCycle, GimbalReset, and it holds 21 of the 22 constants because
            // AugmentedReality is left out.
            return entries.filter { it != AugmentedReality }.sortedWith(comparator)
        }
    }
}
