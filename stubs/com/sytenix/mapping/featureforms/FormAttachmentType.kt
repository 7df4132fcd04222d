// Stand-in for the map SDK's FormAttachmentType.
package com.sytenix.mapping.featureforms

import com.sytenix.internal.jni.CoreFormAttachmentType

public sealed class FormAttachmentType(private val index: Int) {
    public object Image : FormAttachmentType(0)

    internal val coreFormAttachmentType: CoreFormAttachmentType get() = CoreFormAttachmentType.values()[index % CoreFormAttachmentType.values().size]

    internal companion object Factory {
        private val values by lazy { listOf(Image) }
        fun convertToPublic(core: CoreFormAttachmentType?): FormAttachmentType = values[(core?.ordinal ?: 0) % values.size]
    }
}
