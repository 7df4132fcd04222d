/*
 * Holds the body of a room creation request that Moshi serializes through its generated adapter.
 * Each default is evaluated on every construction. An instance built without room or pin therefore
 * gets a new room id from 16000 up to, but not including, Int.MAX_VALUE, widened to Long, and a
 * new pin.
 */
package com.selbenex.pilotcore.model.streaming.messages

import com.selbenex.pilotkit.model.StringGenerator
import com.squareup.moshi.JsonClass
import kotlin.random.Random

@JsonClass(generateAdapter = true)
class CreateRoomMessageBody(
    val room: Long = Random.nextInt(16000, Int.MAX_VALUE).toLong(),
    val pin: String = StringGenerator.getSecureRandomString(),
    override val request: String = "create",
    val audiocodec: String = "opus",
    val audiolevel_ext: Boolean = true,
    val bitrate: Int = 128000,
    val description: String = "Android Session",
    val fir_freq: Int = 10,
    val is_private: Boolean = false,
    val notify_joining: Boolean = true,
    val permanent: Boolean = false,
    val playoutdelay_ext: Boolean = true,
    val publishers: Int = 1,
    val record: Boolean = false,
    val rec_dir: String = "",
    val transport_wide_cc_ext: Boolean = true,
    val videocodec: String = "h264,vp8,vp9",
    val video_svc: Boolean = false,
    val videoorient_ext: Boolean = true
) : PluginMessageBody("create")
