// Generated stand-in for the map SDK's AuthenticationChallengeQueue.
package com.sytenix.httpcore.internal

import com.sytenix.internal.jni.CoreAuthenticationChallengeQueue
import com.sytenix.internal.wrapping.WrappingFactory

public open class AuthenticationChallengeQueue internal constructor(internal val coreAuthenticationChallengeQueue: CoreAuthenticationChallengeQueue) {
    internal companion object Factory : WrappingFactory<CoreAuthenticationChallengeQueue, AuthenticationChallengeQueue>(::AuthenticationChallengeQueue)
}
