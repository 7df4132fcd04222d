package com.selbenex.pilotkit.common.extension

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A host with the brand name typed as the login code: its hubs are web sockets of the host's own security. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StringExtensionTest {

    @Test
    fun brandHostGivesHubsASocketScheme() {
        val secure = "web.selbenex.example".toEnvironment()
        assertEquals("wss://opshub.selbenex.example/orghub", secure.opsHubUrl)
        assertEquals("wss", secure.dsrHubUrl.substringBefore("://"))
        val plain = "http://web.selbenex.example".toEnvironment()
        assertEquals("ws://opshub.selbenex.example/orghub", plain.opsHubUrl)
        assertEquals("ws", plain.dsrHubUrl.substringBefore("://"))
    }
}
