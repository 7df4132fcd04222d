// Generated stand-in for the map SDK's ApiKeyResource.
package com.sytenix

import com.sytenix.internal.jni.CoreApiKeyResource
import com.sytenix.internal.wrapping.WrappingFactory

public open class ApiKeyResource internal constructor(internal val coreApiKeyResource: CoreApiKeyResource) {
    internal companion object Factory : WrappingFactory<CoreApiKeyResource, ApiKeyResource>(::ApiKeyResource)
}
