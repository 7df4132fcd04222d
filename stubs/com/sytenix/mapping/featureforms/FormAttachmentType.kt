// Generated stand-in for the map SDK's FormAttachmentType.
package com.sytenix.mapping.featureforms

import com.sytenix.internal.jni.CoreFormAttachmentType

public enum class FormAttachmentType {
    Image;

    internal val coreFormAttachmentType: CoreFormAttachmentType get() = CoreFormAttachmentType.values()[ordinal % CoreFormAttachmentType.values().size]

    internal object Factory {
        fun convertToPublic(core: CoreFormAttachmentType?): FormAttachmentType = values()[(core?.ordinal ?: 0) % values().size]
    }
}
