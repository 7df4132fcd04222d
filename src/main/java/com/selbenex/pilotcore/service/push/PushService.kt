package com.selbenex.pilotcore.service.push

import com.amazon.A3L.messaging.RemoteMessage

/**
 * Receives push callbacks; a later token replaces the earlier one for upload.
 */
interface PushService {
  /**
   * Call this method with the incoming message.
   */
  fun setMessage(message: RemoteMessage)

  /**
   * Call this method with a new device push token.
   */
  fun setToken(token: String)
}
