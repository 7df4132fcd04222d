package com.sytenix.httpcore.internal

import com.sytenix.ArcGISEnvironment
import com.sytenix.httpcore.authentication.ArcGISAuthenticationChallenge
import com.sytenix.httpcore.authentication.ArcGISAuthenticationChallengeHandler
import com.sytenix.httpcore.authentication.ArcGISAuthenticationChallengeResponse
import com.sytenix.httpcore.authentication.NetworkAuthenticationChallenge
import com.sytenix.httpcore.authentication.NetworkAuthenticationChallengeHandler
import com.sytenix.httpcore.authentication.NetworkAuthenticationChallengeResponse
import com.sytenix.httpcore.authentication.NetworkCredentialStore
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/**
 * Both kinds of challenge go through one queue, and the handler and store properties read and
 * write the queue's own fields. The queue is built lazily, so ArcGISEnvironment.scope is first
 * read when one of these members is first used.
 */
internal class AuthenticationDispatcher {
  /**
   * A queue that handles HTTP challenges one at a time. A single challenge handler is set at a
   * time on the queue and the Http challenges are handled in FIFO order.
   */
  private val challengeQueue by lazy { AuthenticationChallengeQueue(ArcGISEnvironment.scope) }

  /**
   * The [ArcGISAuthenticationChallengeHandler] to handle ArcGIS authentication challenges.
   * The handler will receive a challenge when [handleArcGISChallengeAsync] is triggered.
   */
  var arcGISAuthenticationChallengeHandler by challengeQueue::arcGISAuthenticationChallengeHandler

  /**
   * The [NetworkAuthenticationChallengeHandler] to handle Network authentication challenges.
   * The handler will receive a challenge when [handleNetworkAuthenticationChallenge] is triggered.
   */
  var networkAuthenticationChallengeHandler by challengeQueue::networkAuthenticationChallengeHandler

  /**
   * The [NetworkCredentialStore] instance.
   */
  var networkCredentialStore: NetworkCredentialStore by challengeQueue::networkCredentialStore

  /**
   * A callback called when [NetworkCredentialStore] is cleared.
   */
  var onNetworkCredentialStoreCleared by challengeQueue::onCredentialStoreCleared

  /**
   * Passes the [NetworkAuthenticationChallenge] to the dispatcher and returns a response when the
   * challenge has finished processing.
   */
  suspend fun handleNetworkAuthenticationChallenge(
    challenge: NetworkAuthenticationChallenge
  ): NetworkAuthenticationChallengeResponse = challengeQueue.enqueue(challenge)

  /**
   * Passes the [ArcGISAuthenticationChallenge] to the queue and returns a Deferred that
   * completes once the challenge is handled and a response is received.
   *
   * Note: The challenge is responded to by calling the respective methods to continue on
   * [ArcGISAuthenticationChallenge].
   */
  fun handleArcGISChallengeAsync(challenge: ArcGISAuthenticationChallenge): Deferred<Unit> =
    ArcGISEnvironment.scope.async(Dispatchers.Default) {
      // wait for the response
      val response = challengeQueue.enqueue(challenge)
      // respond with it
      try {
        // The response arrives only after the queue has run the handler. enqueue sits outside this
        // try, so its errors fail the returned Deferred rather than the challenge.
        when (response) {
          is ArcGISAuthenticationChallengeResponse.ContinueWithCredential -> {
            // continue with the provided credential, if any
            challenge.continueWithCredential(response.credential)
          }

          is ArcGISAuthenticationChallengeResponse.ContinueAndFailWithError -> {
            // continue and fail with the provided error
            challenge.continueAndFailWithError(response.error)
          }

          is ArcGISAuthenticationChallengeResponse.ContinueAndFail -> {
            // continue and fail
            challenge.continueAndFail()
          }

          is ArcGISAuthenticationChallengeResponse.Cancel -> {
            // cancel the challenge
            challenge.cancel()
          }
        }
      } catch (e: Throwable) {
        // If a continuation call throws, the challenge is failed with that throwable so it still
        // gets an answer.
        challenge.continueAndFailWithError(e)
      }
    }
}
