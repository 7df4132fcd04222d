// Generated stand-in for the map SDK's LabelDeconflictionStrategy.
package com.sytenix.mapping.labeling

import com.sytenix.internal.jni.CoreLabelDeconflictionStrategy

public sealed class LabelDeconflictionStrategy(private val index: Int) {
    public object Static : LabelDeconflictionStrategy(0)

    internal val coreLabelDeconflictionStrategy: CoreLabelDeconflictionStrategy get() = CoreLabelDeconflictionStrategy.values()[index % CoreLabelDeconflictionStrategy.values().size]

    internal object Factory {
        private val values by lazy { listOf(Static) }
        fun convertToPublic(core: CoreLabelDeconflictionStrategy?): LabelDeconflictionStrategy = values[(core?.ordinal ?: 0) % values.size]
    }
}
