// Stand-in for the map SDK's internal HTTP client parts: the response of its client and the queue of authentication challenges.
package com.sytenix.httpcore.internal

import com.sytenix.httpcore.Request
import com.sytenix.httpcore.authentication.ArcGISAuthenticationChallenge
import com.sytenix.httpcore.authentication.ArcGISAuthenticationChallengeHandler
import com.sytenix.httpcore.authentication.ArcGISAuthenticationChallengeResponse
import com.sytenix.httpcore.authentication.NetworkAuthenticationChallenge
import com.sytenix.httpcore.authentication.NetworkAuthenticationChallengeHandler
import com.sytenix.httpcore.authentication.NetworkAuthenticationChallengeResponse
import com.sytenix.httpcore.authentication.NetworkCredentialStore
import java.io.Closeable
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal interface HttpClientResponse : Closeable {
    val eTag: String
    val code: Int
    val headers: List<Request.Header>
    val message: String
    val body: Body?

    interface Body {
        fun contentType(): String?
        fun contentLength(): Long
        fun byteStream(): InputStream
        fun string(): String
    }
}

/**
 * Hands challenges one at a time to the handler that the app set; with no handler a challenge fails.
 */
internal class AuthenticationChallengeQueue(@Suppress("unused") private val scope: CoroutineScope) {
    var arcGISAuthenticationChallengeHandler: ArcGISAuthenticationChallengeHandler? = null
    var networkAuthenticationChallengeHandler: NetworkAuthenticationChallengeHandler? = null
    var networkCredentialStore: NetworkCredentialStore = NetworkCredentialStore()
    var onCredentialStoreCleared: (() -> Unit)? = null
    private val mutex = Mutex()

    suspend fun enqueue(challenge: NetworkAuthenticationChallenge): NetworkAuthenticationChallengeResponse = mutex.withLock {
        networkAuthenticationChallengeHandler?.handleNetworkAuthenticationChallenge(challenge)
            ?: NetworkAuthenticationChallengeResponse.ContinueAndFail
    }

    suspend fun enqueue(challenge: ArcGISAuthenticationChallenge): ArcGISAuthenticationChallengeResponse = mutex.withLock {
        arcGISAuthenticationChallengeHandler?.handleArcGISAuthenticationChallenge(challenge)
            ?: ArcGISAuthenticationChallengeResponse.ContinueAndFail
    }
}
