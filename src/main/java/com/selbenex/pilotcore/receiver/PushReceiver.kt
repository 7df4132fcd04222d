/*
 * Relays push callbacks from the A3L messaging service, passing each received message and each new
 * token straight to the PushService that Koin's get looks up on every call.
 */
package com.selbenex.pilotcore.receiver

import android.content.Context
import com.amazon.A3L.messaging.A3LMessagingService
import com.amazon.A3L.messaging.RemoteMessage
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.service.push.PushService
import org.koin.core.get

internal class PushReceiver : A3LMessagingService(), PilotCoreComponent {

    override fun onMessageReceived(context: Context, message: RemoteMessage) {
        get<PushService>().setMessage(message)
    }

    override fun onNewToken(context: Context, token: String) {
        get<PushService>().setToken(token)
    }
}
