// Stand-in for the map SDK's GenerateOfflineMapUpdateMode.
package com.sytenix.tasks.offlinemaptask

import com.sytenix.internal.jni.CoreGenerateOfflineMapUpdateMode

public sealed class GenerateOfflineMapUpdateMode(private val index: Int) {
    public object NoUpdates : GenerateOfflineMapUpdateMode(0)

    internal val coreGenerateOfflineMapUpdateMode: CoreGenerateOfflineMapUpdateMode get() = CoreGenerateOfflineMapUpdateMode.values()[index % CoreGenerateOfflineMapUpdateMode.values().size]

    internal companion object Factory {
        private val values by lazy { listOf(NoUpdates) }
        fun convertToPublic(core: CoreGenerateOfflineMapUpdateMode?): GenerateOfflineMapUpdateMode = values[(core?.ordinal ?: 0) % values.size]
    }
}
