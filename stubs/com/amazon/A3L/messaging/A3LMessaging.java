// Stand-in for the A3L messaging SDK (push platform host): this build has no push platform, so every device reports none.
package com.amazon.A3L.messaging;

import android.content.Context;

import com.amazon.A3L.messaging.exception.PlatformNotSupportedException;
import com.amazon.A3L.messaging.registration.InitCallbackResponse;
import com.amazon.A3L.messaging.registration.OnInitCallback;

public class A3LMessaging {

    /**
     * @throws PlatformNotSupportedException always: no push platform is bundled
     */
    public static String getCurrentPlatform(Context context) throws PlatformNotSupportedException {
        throw new PlatformNotSupportedException("No push platform on this device");
    }

    /**
     * Reports an unsuccessful registration, without a token.
     */
    public static void init(Context context, OnInitCallback callback) {
        callback.onReady(new InitCallbackResponse(false, null));
    }
}
