// Generated stand-in for the map SDK's GenerateOfflineMapUpdateMode.
package com.sytenix.tasks.offlinemaptask

import com.sytenix.internal.jni.CoreGenerateOfflineMapUpdateMode

public enum class GenerateOfflineMapUpdateMode {
    NoUpdates;

    internal val coreGenerateOfflineMapUpdateMode: CoreGenerateOfflineMapUpdateMode get() = CoreGenerateOfflineMapUpdateMode.values()[ordinal % CoreGenerateOfflineMapUpdateMode.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreGenerateOfflineMapUpdateMode?): GenerateOfflineMapUpdateMode = values()[(core?.ordinal ?: 0) % values().size]
    }
}
