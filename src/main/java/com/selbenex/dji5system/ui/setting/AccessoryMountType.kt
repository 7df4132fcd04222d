/*
 * Mount types indexed by ordinal: 0 is Main, 1 is External.
 */
package com.selbenex.dji5system.ui.setting

enum class AccessoryMountType {
    Main,
    External;

    companion object {
        /**
         * Values outside 0..1 throw an index exception.
         */
        fun fromInt(value: Int): AccessoryMountType =
            entries[value]
    }
}
