// Stand-in for the A3L messaging SDK's OnInitCallback: told when push registration ends.
package com.amazon.A3L.messaging.registration;

public abstract class OnInitCallback {
    public abstract void onReady(InitCallbackResponse response);
}
