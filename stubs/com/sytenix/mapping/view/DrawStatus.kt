// Generated stand-in for the map SDK's DrawStatus.
package com.sytenix.mapping.view

import com.sytenix.internal.jni.CoreDrawStatus

public sealed class DrawStatus(private val index: Int) {
    public object InProgress : DrawStatus(0)

    internal val coreDrawStatus: CoreDrawStatus get() = CoreDrawStatus.values()[index % CoreDrawStatus.values().size]

    internal object Factory {
        private val values by lazy { listOf(InProgress) }
        fun convertToPublic(core: CoreDrawStatus?): DrawStatus = values[(core?.ordinal ?: 0) % values.size]
    }
}
