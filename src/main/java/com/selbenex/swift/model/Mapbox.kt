/*
 * Returns a Mapbox access token and user ID from the native "swift" library.
 */
package com.selbenex.swift.model

object Mapbox {

    init {
        System.loadLibrary("swift")
    }

    external fun getAccessToken(): String
    external fun getUserId(): String
}
