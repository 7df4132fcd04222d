// Generated stand-in for the map SDK's HttpClientResponse.
package com.sytenix.httpcore.internal

import com.sytenix.internal.jni.CoreHttpClientResponse
import com.sytenix.internal.wrapping.WrappingFactory

public open class HttpClientResponse internal constructor(internal val coreHttpClientResponse: CoreHttpClientResponse) {
    internal companion object Factory : WrappingFactory<CoreHttpClientResponse, HttpClientResponse>(::HttpClientResponse)
}
