/*
 * Sets up push messaging and uploads the device token for the logged-in pilot. Only when the
 * platform is supported, the feature flag is on and the process is the CoPilot and not the medic
 * one does it initialize messaging with itself as callback. Tokens from onReady or setToken feed a
 * relay, which is combined with the latest logged-in status so that each pair posts the token for
 * that pilot and the organization's device.
 */
package com.selbenex.pilotcore.service.push

import android.content.Context
import com.amazon.A3L.messaging.A3LMessaging
import com.amazon.A3L.messaging.RemoteMessage
import com.amazon.A3L.messaging.exception.PlatformNotSupportedException
import com.amazon.A3L.messaging.registration.InitCallbackResponse
import com.amazon.A3L.messaging.registration.OnInitCallback
import com.selbenex.pilotcore.api.PushApi
import com.selbenex.pilotkit.common.FeatureFlags
import com.selbenex.pilotkit.common.extension.isCoPilot
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.log.Loggable
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotcore.common.extension.isMedicProcess
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

class BasePushService(authService: AuthService, pushApi: PushApi, context: Context) :
    OnInitCallback(),
    Loggable,
    PushService {

  /**
   * Holds the latest token, so a login that happens after the token arrives still triggers an
   * upload.
   */
  private val deviceToken: BehaviorRelay<String> = BehaviorRelay.create()

  init {
    // An unsupported platform lands in the catch and disables push regardless of the flag.
    val allowed = try {
      A3LMessaging.getCurrentPlatform(context)
      FeatureFlags.ALLOW_PUSH_NOTIFICATIONS
    } catch (e: PlatformNotSupportedException) {
      false
    }

    if (allowed && context.isCoPilot() && !context.isMedicProcess()) {
      A3LMessaging.init(context, this)

      // Update token after PilotStatus was LoggedIn
      Observable.combineLatest<PilotStatus.LoggedIn, String, Triple<Organization, Pilot, String>>(
          authService.pilotStatus.ofType(PilotStatus.LoggedIn::class.java),
          deviceToken, { (organization, pilot), token ->
        Triple(organization, pilot, token)
      })
          .switchMapCompletable { (organization, pilot, token) ->
            pushApi.postToken(pilot, organization.deviceId, token).onErrorComplete()
          }
          .subscribe()
    }
  }

  override fun onReady(response: InitCallbackResponse) {
    // A failed initialization leaves the relay empty, so nothing is posted.
    if (response.isSuccessful) {
      setToken(response.token)
    }
  }

  override fun setMessage(message: RemoteMessage) {
    log.d("Payload: ${message.data}")
  }

  override fun setToken(token: String) {
    log.i("Token received")
    deviceToken.accept(token)
  }
}
