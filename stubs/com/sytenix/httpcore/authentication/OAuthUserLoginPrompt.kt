// Generated stand-in for the map SDK's OAuthUserLoginPrompt.
package com.sytenix.httpcore.authentication

import com.sytenix.internal.jni.CoreOAuthUserLoginPrompt
import com.sytenix.internal.wrapping.WrappingFactory

public open class OAuthUserLoginPrompt internal constructor(internal val coreOAuthUserLoginPrompt: CoreOAuthUserLoginPrompt) {
    internal companion object Factory : WrappingFactory<CoreOAuthUserLoginPrompt, OAuthUserLoginPrompt>(::OAuthUserLoginPrompt)
}
