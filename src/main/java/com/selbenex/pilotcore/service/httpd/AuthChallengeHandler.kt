/*
 * Answers the networking library's authentication challenges. Username/password challenges get the
 * Portal's stored username and password. Server-trust challenges are declined. Client-certificate
 * challenges raise an exception.
 */
package com.selbenex.pilotcore.service.httpd

import com.sytenix.httpcore.authentication.NetworkAuthenticationChallenge
import com.sytenix.httpcore.authentication.NetworkAuthenticationChallengeHandler
import com.sytenix.httpcore.authentication.NetworkAuthenticationChallengeResponse
import com.sytenix.httpcore.authentication.NetworkAuthenticationType
import com.sytenix.httpcore.authentication.PasswordCredential
import com.selbenex.swift.model.Portal

internal object AuthChallengeHandler: NetworkAuthenticationChallengeHandler {
    override suspend fun handleNetworkAuthenticationChallenge(challenge: NetworkAuthenticationChallenge): NetworkAuthenticationChallengeResponse {
        // The credentials are read from Portal on each challenge, so a change of login applies to
        // the next challenge without registering this handler again.
        return when (val networkAuthenticationType = challenge.networkAuthenticationType) {
            is NetworkAuthenticationType.UsernamePassword -> NetworkAuthenticationChallengeResponse.ContinueWithCredential(
                PasswordCredential(
                    username = Portal.getUsername(),
                    password = Portal.getPassword()
                )
            )

            is NetworkAuthenticationType.ServerTrust -> {
                // A server-trust challenge continues but fails, so the server's certificate is not
                // accepted through this handler.
                NetworkAuthenticationChallengeResponse.ContinueAndFail
            }

            is NetworkAuthenticationType.ClientCertificate -> {
                // The exception leaves the suspend call and goes back to whatever raised the
                // challenge.
                throw UnsupportedOperationException("Client certificate authentication is not supported.")
            }
        }
    }
}
