// Generated stand-in for the map SDK's DrawStatus.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreDrawStatus

public enum class DrawStatus {
    InProgress;

    internal val coreDrawStatus: CoreDrawStatus get() = CoreDrawStatus.values()[ordinal % CoreDrawStatus.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreDrawStatus?): DrawStatus = values()[(core?.ordinal ?: 0) % values().size]
    }
}
