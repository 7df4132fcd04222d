// Stand-in for the A3L messaging SDK's A3LMessagingService: a receiver that turns push intents into messages and tokens.
package com.amazon.A3L.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class A3LMessagingService extends BroadcastReceiver {

    static final String EXTRA_TOKEN = "token";

    @Override
    public void onReceive(Context context, Intent intent) {
        String token = intent.getStringExtra(EXTRA_TOKEN);
        if (token != null) {
            onNewToken(context, token);
        } else {
            onMessageReceived(context, new RemoteMessage(intent.getExtras()));
        }
    }

    public abstract void onMessageReceived(Context context, RemoteMessage message);

    public abstract void onNewToken(Context context, String token);
}
