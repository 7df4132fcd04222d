// Generated stand-in for the map SDK's PasswordCredential.
package com.sytenix.httpcore.authentication

import com.sytenix.internal.jni.CorePasswordCredential
import com.sytenix.internal.wrapping.WrappingFactory

public open class PasswordCredential internal constructor(internal val corePasswordCredential: CorePasswordCredential) {
    internal companion object Factory : WrappingFactory<CorePasswordCredential, PasswordCredential>(::PasswordCredential)
}
