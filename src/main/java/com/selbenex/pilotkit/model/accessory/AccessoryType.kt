/*
 * Maps an accessory to a drawable icon, choosing a generic type from text in the accessory id.
 */
package com.selbenex.pilotkit.model.accessory

import androidx.annotation.DrawableRes
import com.selbenex.pilotkit.R

enum class AccessoryType(@DrawableRes val drawableId: Int) {

    Dropper(R.drawable.ic_accessory_dropper),

    Light(R.drawable.ic_accessory_spotlight),

    Speaker(R.drawable.ic_accessory_speaker),

    // Default
    Unknown(R.drawable.ic_accessory_unknown);

    companion object {

        /**
         * Matches ignore case and are checked in order, so the first hit wins: "HookLight" gives
         * Dropper. An id with none of the three words gives Unknown.
         */
        fun getGenericType(id: String) = when {
            id.contains("hook", true) -> Dropper
            id.contains("light", true) -> Light
            id.contains("speaker", true) -> Speaker
            else -> Unknown
        }
    }
}
