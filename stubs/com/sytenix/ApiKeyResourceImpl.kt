// Generated stand-in for the map SDK's ApiKeyResourceImpl.
package com.sytenix

import com.sytenix.internal.jni.CoreApiKeyResourceImpl
import com.sytenix.internal.wrapping.WrappingFactory

public open class ApiKeyResourceImpl internal constructor(internal val coreApiKeyResourceImpl: CoreApiKeyResourceImpl) {
    internal companion object Factory : WrappingFactory<CoreApiKeyResourceImpl, ApiKeyResourceImpl>(::ApiKeyResourceImpl)
}
