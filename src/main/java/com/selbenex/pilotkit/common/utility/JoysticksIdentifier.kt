/*
 * Maps an Android input device to one of a fixed set of known controllers, by exact vendor and
 * product ids or by exact device name. from tries each entry of all in list order and falls back
 * to Unknown when none match. It stores the answer per device descriptor, so the same device is
 * not matched twice.
 */
package com.selbenex.pilotkit.common.utility

import android.view.InputDevice
import java.util.concurrent.ConcurrentHashMap

interface JoysticksIdentifier {
    fun matches(device: InputDevice): Boolean

    sealed class ClassIdentifier protected constructor(val vendorId: Int, val productId: Int) :
        JoysticksIdentifier {
        override fun matches(device: InputDevice): Boolean {
            return device.vendorId == vendorId && device.productId == productId
        }
    }

    sealed class NamedIdentifier protected constructor(val name: String) : JoysticksIdentifier {
        override fun matches(device: InputDevice): Boolean {
            return device.name == name
        }
    }

    companion object {
        private val cache: ConcurrentHashMap<String, JoysticksIdentifier> = ConcurrentHashMap()
        val all =
            listOf(
                FreeFlyPilotPro,
                Herelink,
                SonyPS5DualSense,
                RazerKishiV3,
                VantageVision2,
            )

        fun from(device: InputDevice): JoysticksIdentifier {
            // After more than 32 descriptors are cached, the whole map is dropped instead of
            // evicting single entries, which keeps it bounded.
            if (cache.size > 32) {
                cache.clear()
            }
            return cache.getOrPut(device.descriptor) {
                // List order decides which identifier wins if several match one device.
                all.firstOrNull { it.matches(device) } ?: Unknown
            }
        }
    }

    data object FreeFlyPilotPro : NamedIdentifier("STMicroelectronics Freefly Systems Controller")

    data object Herelink : NamedIdentifier("mlx_joystick")

    data object SonyPS5DualSense : ClassIdentifier(0x054C, 0x0CE6)

    data object RazerKishiV3 : ClassIdentifier(0x1532, 0x0721)

    data object VantageVision2 : NamedIdentifier("Vantage HID")

    /**
     * Never matches, so it is reached only as the fallback in from.
     */
    object Unknown : JoysticksIdentifier {
        override fun matches(device: InputDevice): Boolean {
            return false
        }
    }
}
