// Generated stand-in for the map SDK's LabelDeconflictionStrategy.
package com.sytenix.mapping.labeling

import com.sytenix.internal.jni.CoreLabelDeconflictionStrategy

public enum class LabelDeconflictionStrategy {
    Static;

    internal val coreLabelDeconflictionStrategy: CoreLabelDeconflictionStrategy get() = CoreLabelDeconflictionStrategy.values()[ordinal % CoreLabelDeconflictionStrategy.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreLabelDeconflictionStrategy?): LabelDeconflictionStrategy = values()[(core?.ordinal ?: 0) % values().size]
    }
}
