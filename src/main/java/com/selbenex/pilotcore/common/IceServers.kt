package com.selbenex.pilotcore.common

/**
 * STUN servers used by every WebRTC connection when the server supplies none.
 */
object IceServers {
    val defaultIceServers: List<String> = listOf(
        "stun:stun.l.google.com:19302",
        "stun:stun1.l.google.com:19302",
        "stun:stun2.l.google.com:19302",
        "stun:stun3.l.google.com:19302",
        "stun:stun4.l.google.com:19302",
    )
}
