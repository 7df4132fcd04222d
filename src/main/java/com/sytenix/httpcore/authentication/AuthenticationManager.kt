package com.sytenix.httpcore.authentication

import com.sytenix.ArcGISEnvironment
import com.sytenix.httpcore.Url
import com.sytenix.httpcore.isNetworkSecured
import com.sytenix.internal.jni.CoreArcGISAuthenticationChallenge
import com.sytenix.internal.jni.CoreAuthenticationManager
import com.sytenix.internal.jni.CoreIssuedChallengeCallbackListener
import com.sytenix.internal.jni.CoreOAuthUserLoginCallbackListener
import com.sytenix.internal.jni.CoreOAuthUserLoginPrompt
import com.sytenix.internal.jni.CorePortalNetworkSecuredInquiry
import com.sytenix.internal.jni.CorePortalNetworkSecuredInquiryCallbackListener
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * The authentication manager handles challenges to ArcGIS and network resources located behind
 * secured endpoints.  The manager consists of an ArcGIS credential store (security tokens),
 * a network credential store (Basic and related types of authentication), and a mechanism
 * to respond to authentication challenges.
 *
 * Refer to [ArcGISAuthenticationChallengeHandler] or [NetworkAuthenticationChallengeHandler] for
 * more information on responding to challenges issued from secured services and endpoints.
 *
 * SEE ALSO: [ArcGISCredential], [ArcGISCredentialStore], [ArcGISAuthenticationChallenge],
 * [NetworkCredentialStore], [NetworkAuthenticationChallenge], [NetworkCredential]
 */
public class AuthenticationManager internal constructor(
  internal val coreAuthenticationManager: CoreAuthenticationManager
) {

  /**
   * Creates a new core manager; its current credential store becomes the initial
   * arcGISCredentialStore.
   */
  public constructor() : this(CoreAuthenticationManager())

  /**
   * The [ArcGISCredentialStore] where ArcGIS credentials are stored.
   *
   * Assigning a store also sets it on the underlying core authentication manager.
   *
   * SEE ALSO: [ArcGISCredential], [ArcGISCredentialStore], [ArcGISAuthenticationChallenge],
   * [NetworkCredentialStore], [NetworkAuthenticationChallenge], [NetworkCredential]
   */
  public var arcGISCredentialStore: ArcGISCredentialStore = ArcGISCredentialStore.Factory.convertToPublic(coreAuthenticationManager.arcGISCredentialStore)!!
    /**
     * The getter returns this cached field, so the core store must be updated here to keep both
     * sides in step.
     */
    set (value) {
      field = value
      coreAuthenticationManager.arcGISCredentialStore = value.coreArcGISCredentialStore
    }

  /**
   * The handler that implements the [ArcGISAuthenticationChallengeHandler].
   */
  public var arcGISAuthenticationChallengeHandler: ArcGISAuthenticationChallengeHandler?
    get() = ArcGISEnvironment.arcGISHttpClient.authenticationDispatcher.arcGISAuthenticationChallengeHandler
    set(value) {
      // Stored on the shared HTTP client's dispatcher, not on this instance, so every
      // AuthenticationManager reads and replaces the same handler.
      ArcGISEnvironment.arcGISHttpClient.authenticationDispatcher.arcGISAuthenticationChallengeHandler = value
    }

  /**
   * The request retry count reported by the core authentication manager.
   */
  internal val maxRequestRetryCount: Short
    get() = CoreAuthenticationManager.getRequestRetryCount()

  /**
   * The handler that implements the [NetworkAuthenticationChallengeHandler].
   *
   * Further implementation details are found in [NetworkAuthenticationChallengeHandler].
   */
  public var networkAuthenticationChallengeHandler: NetworkAuthenticationChallengeHandler?
    get() = ArcGISEnvironment.arcGISHttpClient.authenticationDispatcher.networkAuthenticationChallengeHandler
    set(value) {
      // Shared through the global dispatcher, like the ArcGIS handler.
      ArcGISEnvironment.arcGISHttpClient.authenticationDispatcher.networkAuthenticationChallengeHandler = value
    }

  /**
   * The [NetworkCredentialStore] where network credentials are stored.
   */
  public var networkCredentialStore: NetworkCredentialStore
    get() = ArcGISEnvironment.arcGISHttpClient.authenticationDispatcher.networkCredentialStore
    set(value) {
      // Shared through the global dispatcher; replacing it affects all instances.
      ArcGISEnvironment.arcGISHttpClient.authenticationDispatcher.networkCredentialStore = value
    }

  /**
   * Replay 0 with an effectively unbounded buffer means tryEmit never fails or suspends, and
   * events emitted while nobody collects are discarded rather than queued.
   */
  private val _arcGISAuthenticationChallengeIssued = MutableSharedFlow<ArcGISAuthenticationChallenge>(
    replay = 0,
    extraBufferCapacity = Int.MAX_VALUE,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
  )
  private val arcGISAuthenticationChallengeIssued: SharedFlow<ArcGISAuthenticationChallenge> = _arcGISAuthenticationChallengeIssued.asSharedFlow()

  /**
   * The core calls this outside any coroutine, so the non-suspending tryEmit is used; with the
   * buffer above it always succeeds.
   */
  private val arcGISAuthenticationChallengeIssuedCallbackListener = CoreIssuedChallengeCallbackListener { challenge ->
    _arcGISAuthenticationChallengeIssued.tryEmit(ArcGISAuthenticationChallenge.Factory.convertToPublic(challenge)!!)
  }

  private val _portalNetworkSecuredInquiry = MutableSharedFlow<PortalNetworkSecuredInquiry>(
    replay = 0,
    extraBufferCapacity = Int.MAX_VALUE,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
  )
  /**
   * Only the collector in init answers these inquiries; without it the core's inquiry would never
   * get a response.
   */
  internal val portalNetworkSecuredInquiry: SharedFlow<PortalNetworkSecuredInquiry> = _portalNetworkSecuredInquiry.asSharedFlow()

  private val portalNetworkSecuredInquiryCallbackListener = CorePortalNetworkSecuredInquiryCallbackListener { inquiry ->
    _portalNetworkSecuredInquiry.tryEmit(PortalNetworkSecuredInquiry.Factory.convertToPublic(inquiry)!!)
  }

  private val _oAuthUserLogin = MutableSharedFlow<OAuthUserLoginPrompt>(
    replay = 0,
    extraBufferCapacity = Int.MAX_VALUE,
    onBufferOverflow = BufferOverflow.DROP_OLDEST
  )
  private val oAuthUserLogin: SharedFlow<OAuthUserLoginPrompt> = _oAuthUserLogin.asSharedFlow()

  private val oAuthUserLoginCallbackListener = CoreOAuthUserLoginCallbackListener { prompt ->
    _oAuthUserLogin.tryEmit(OAuthUserLoginPrompt.Factory.convertToPublic(prompt)!!)
  }

  internal var refererAppId: String
    get() = coreAuthenticationManager.refererAppId
    set(value) {
      coreAuthenticationManager.refererAppId = value
    }

  /**
   * Must stay after the listener properties: Kotlin runs initializers in declaration order, so an
   * earlier init would register uninitialized listeners.
   */
  init {
    coreAuthenticationManager.setArcGISAuthenticationChallengeIssuedCallback(arcGISAuthenticationChallengeIssuedCallbackListener)
    coreAuthenticationManager.setPortalNetworkSecuredInquiryCallback(portalNetworkSecuredInquiryCallbackListener)
    coreAuthenticationManager.setOAuthUserLoginCallback(oAuthUserLoginCallbackListener)

    // Clear out the buffer to releases memory when processed.
    ArcGISEnvironment.scope.launch {
      arcGISAuthenticationChallengeIssued.collect {}
    }

    // Handle checking whether a portal is network-secured or not.
    ArcGISEnvironment.scope.launch {
      portalNetworkSecuredInquiry.collect { event ->
        // Determine whether the portal is network-secured.
        runCatching {
          Url(event.portalUrl).isNetworkSecured()
        }
          // Respond to the inquiry with the result of the `isNetworkSecured` method call.
          .onSuccess { portalIsNetworkSecured -> event.respond(portalIsNetworkSecured) }
          // If the inquiry to the server fails for any reason, respond with an error.
          .onFailure { error -> event.respond(error) }
      }
    }

    // Clear out the buffer to releases memory when processed.
    ArcGISEnvironment.scope.launch {
      oAuthUserLogin.collect {}
    }
  }
}
