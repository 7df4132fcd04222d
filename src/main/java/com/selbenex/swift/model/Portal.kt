/*
 * Supplies a username and password from the native "swift" library.
 */
package com.selbenex.swift.model

object Portal {

    init {
        System.loadLibrary("swift")
    }

    external fun getUsername(): String
    external fun getPassword(): String

}
