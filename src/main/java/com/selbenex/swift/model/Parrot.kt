/*
 * Supplies an account ID, account provider, API key and token seed from the native "swift"
 * library.
 */
package com.selbenex.swift.model

object Parrot {

    init {
        System.loadLibrary("swift")
    }

    external fun getAccountId(): String
    external fun getAccountProvider(): String
    external fun getApiKey(): String
    external fun getTokenSeed(): String

}
