/*
 * Returns an API key read from the native "swift" library.
 */
package com.selbenex.swift.model

object ElneVia {

    init {
        System.loadLibrary("swift")
    }

    external fun getApiKey(): String

}
