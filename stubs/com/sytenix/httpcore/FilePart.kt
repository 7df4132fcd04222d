// Generated stand-in for the map SDK's FilePart.
package com.sytenix.httpcore

import com.sytenix.internal.jni.CoreFilePart
import com.sytenix.internal.wrapping.WrappingFactory

public open class FilePart internal constructor(internal val coreFilePart: CoreFilePart) {
    internal companion object Factory : WrappingFactory<CoreFilePart, FilePart>(::FilePart)
}
