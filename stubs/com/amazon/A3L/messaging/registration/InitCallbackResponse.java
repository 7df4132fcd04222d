// Stand-in for the A3L messaging SDK's InitCallbackResponse: the outcome of push registration.
package com.amazon.A3L.messaging.registration;

public class InitCallbackResponse {

    private final boolean successful;
    private final String token;

    public InitCallbackResponse(boolean successful, String token) {
        this.successful = successful;
        this.token = token;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getToken() {
        return token;
    }
}
