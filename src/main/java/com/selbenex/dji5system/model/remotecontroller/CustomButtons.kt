/*
 * Builds the list of custom-button ids the current device exposes and maps any id to a string
 * resource for its label. availableForCurrentDevice reads DeviceKind.current on every call, so
 * supported also follows whatever device is current at that moment. labelResource does not consult
 * the device at all.
 */
package com.selbenex.dji5system.model.remotecontroller

import com.selbenex.dji5system.R
import com.selbenex.pilotkit.model.app.DeviceKind

class CustomButtons {

    private val baseButtons = listOf(
        "custom_button_c1",
        "custom_button_c2",
    )

    private val rcPlusButtons = listOf(
        "custom_button_c3",
        "custom_button_l1",
        "custom_button_l2",
        "custom_button_l3",
        "custom_button_r1",
        "custom_button_r2",
        "custom_button_r3"
    )

    private val fiveDButtons = listOf(
        "custom_button_5d_tap",
        "custom_button_5d_up",
        "custom_button_5d_down",
        "custom_button_5d_left",
        "custom_button_5d_right"
    )

    /**
     * Order is always the two base buttons first, then the RC Plus group, then the 5D group; the
     * two type checks are independent, so a device matching both gets both groups.
     */
    fun availableForCurrentDevice(): List<String> = buildList {
        addAll(baseButtons)

        if (DeviceKind.current is DeviceKind.DjiRcPlus) {
            addAll(rcPlusButtons)
        }

        if (DeviceKind.current is DeviceKind.Dji) {
            addAll(fiveDButtons)
        }
    }

    /**
     * Rebuilds the whole list on each call, so the result is never cached across device changes.
     */
    fun supported(buttonId: String): Boolean =
        availableForCurrentDevice().contains(buttonId)

    /**
     * The c1 and c2 labels come from pilotkit's resources and the rest from this module's; any id
     * not listed, including an empty string, falls back to the generic custom-button mapping
     * label.
     */
    fun labelResource(buttonId: String): Int =
        when (buttonId) {
            "custom_button_5d_up" -> R.string.remote_button_5d_up
            "custom_button_5d_down" -> R.string.remote_button_5d_down
            "custom_button_5d_left" -> R.string.remote_button_5d_left
            "custom_button_5d_right" -> R.string.remote_button_5d_right
            "custom_button_5d_tap" -> R.string.remote_button_5d_tap
            "custom_button_c1" -> com.selbenex.pilotkit.R.string.remote_button_c1
            "custom_button_c2" -> com.selbenex.pilotkit.R.string.remote_button_c2
            "custom_button_c3" -> R.string.remote_button_c3
            "custom_button_l1" -> R.string.remote_button_l1
            "custom_button_l2" -> R.string.remote_button_l2
            "custom_button_l3" -> R.string.remote_button_l3
            "custom_button_r1" -> R.string.remote_button_r1
            "custom_button_r2" -> R.string.remote_button_r2
            "custom_button_r3" -> R.string.remote_button_r3
            else -> R.string.generic_accessory_custom_button_mapping
        }
}
