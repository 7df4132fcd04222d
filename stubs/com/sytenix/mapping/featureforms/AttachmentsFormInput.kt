// Stand-in for the map SDK's AttachmentsFormInput.
package com.sytenix.mapping.featureforms

import com.sytenix.internal.jni.CoreAttachmentsFormInput
import com.sytenix.internal.wrapping.WrappingFactory

public open class AttachmentsFormInput internal constructor(internal val coreAttachmentsFormInput: CoreAttachmentsFormInput) {
    internal companion object Factory : WrappingFactory<CoreAttachmentsFormInput, AttachmentsFormInput>(::AttachmentsFormInput)
}
