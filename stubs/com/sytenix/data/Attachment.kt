// Stand-in for the map SDK's Attachment.
package com.sytenix.data

import com.sytenix.internal.jni.CoreAttachment
import com.sytenix.internal.wrapping.WrappingFactory

public open class Attachment internal constructor(internal val coreAttachment: CoreAttachment) {
    internal companion object Factory : WrappingFactory<CoreAttachment, Attachment>(::Attachment)
}
