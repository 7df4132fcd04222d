// Generated stand-in for the map SDK's LicenseLevel.
package com.sytenix

import com.sytenix.internal.jni.CoreLicenseLevel

public enum class LicenseLevel {
    Developer;

    internal val coreLicenseLevel: CoreLicenseLevel get() = CoreLicenseLevel.values()[ordinal % CoreLicenseLevel.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreLicenseLevel?): LicenseLevel = values()[(core?.ordinal ?: 0) % values().size]
    }
}
