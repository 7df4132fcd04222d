/*
 * Stand-in for the media server that the app streams video to (a Janus-style WebSocket, "janus-protocol", with the
 * video room plugin): sessions, plugin handles and rooms as the app's BettyConnection and IncomingVideoConnection
 * use them. A publisher's offer is taken and answered; a subscriber of a room's feed gets that publisher's offer,
 * so that the two peer connections join (the WebRTC stand-in, stubs/webrtc, carries the frames between them).
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class MediaServer : Part {
    private class Room(val pin: String) {
        /** The publishers' offers by their participant id. */
        val publishers = ConcurrentHashMap<Long, Pair<String, String>>()
    }

    private val ids = AtomicLong(1000)
    private val rooms = ConcurrentHashMap<Long, Room>()

    override fun accept(socket: Socket): Boolean {
        if (socket.request.header("sec-websocket-protocol") != "janus-protocol") return false
        socket.onText = { text -> socket.send(answer(JsonParser.parseString(text).asJsonObject, socket)) }
        return true
    }

    private fun answer(message: JsonObject, socket: Socket): String {
        val transaction = message.get("transaction")?.asString
        fun reply(janus: String) = JsonObject().apply {
            addProperty("janus", janus)
            addProperty("transaction", transaction)
            message.get("session_id")?.let { add("session_id", it) }
        }
        return when (message.get("janus").asString) {
            "create", "attach" -> reply("success").apply { add("data", JsonObject().apply { addProperty("id", ids.incrementAndGet()) }) }
            "keepalive", "trickle" -> reply("ack")
            "message" -> {
                val body = message.getAsJsonObject("body")
                val room = body.get("room").asLong
                val (data, jsep) = plugin(body, room, message.getAsJsonObject("jsep"))
                // Joining, publishing and starting are answered later, as events; the rest at once.
                val later = body.get("request").asString in setOf("joinandconfigure", "join", "start")
                val response = reply(if (later) "event" else "success")
                response.add("plugindata", JsonObject().apply {
                    addProperty("plugin", "janus.plugin.videoroom")
                    add("data", data)
                })
                if (jsep != null) response.add("jsep", jsep)
                if (later) socket.send(reply("ack").toString())
                response
            }
            else -> reply("error").apply {
                add("error", JsonObject().apply { addProperty("code", 453); addProperty("reason", "Unknown request") })
            }
        }.toString()
    }

    /** The video room's answer to a request: its data, and a session description where one goes with it. */
    private fun plugin(body: JsonObject, roomId: Long, jsep: JsonObject?): Pair<JsonObject, JsonObject?> {
        val data = JsonObject().apply { addProperty("room", roomId) }
        val room = rooms[roomId]
        when (body.get("request").asString) {
            "create" -> {
                rooms.putIfAbsent(roomId, Room(body.get("pin").asString))
                data.addProperty("videoroom", "created")
            }
            "joinandconfigure" -> {
                if (room == null || room.pin != body.get("pin").asString) return error(data, 426, "No such room")
                val offer = jsep?.get("sdp")?.asString ?: return error(data, 429, "Missing offer")
                room.publishers[body.get("id").asLong] = body.get("display").asString to offer
                data.addProperty("videoroom", "joined")
                data.addProperty("id", body.get("id").asLong)
                return data to JsonObject().apply {
                    addProperty("type", "answer")
                    addProperty("sdp", answerTo(offer))
                }
            }
            "listparticipants" -> {
                data.addProperty("videoroom", "participants")
                data.add("participants", JsonArray().apply {
                    room?.publishers?.forEach { (id, publisher) ->
                        add(JsonObject().apply {
                            addProperty("id", id)
                            addProperty("display", publisher.first)
                            addProperty("publisher", true)
                        })
                    }
                })
            }
            "join" -> {
                if (room == null || room.pin != body.get("pin").asString) return error(data, 426, "No such room")
                val publisher = room.publishers[body.get("feed").asLong] ?: return error(data, 428, "No such feed")
                data.addProperty("videoroom", "attached")
                data.addProperty("id", body.get("feed").asLong)
                return data to JsonObject().apply {
                    addProperty("type", "offer")
                    addProperty("sdp", publisher.second)
                }
            }
            "start" -> data.addProperty("started", "ok")
            else -> return error(data, 423, "Unknown request")
        }
        return data to null
    }

    private fun error(data: JsonObject, code: Int, reason: String): Pair<JsonObject, JsonObject?> {
        data.addProperty("videoroom", "event")
        data.addProperty("error_code", code)
        data.addProperty("error", reason)
        return data to null
    }

    /** The media server's answer: the offer's media lines, received only, with the server's own ICE credentials. */
    private fun answerTo(offer: String) = offer.lines().filter { it.isNotEmpty() }.joinToString("\r\n", postfix = "\r\n") {
        when {
            it.startsWith("a=ice-ufrag:") -> "a=ice-ufrag:mediaserver"
            it == "a=sendrecv" || it == "a=sendonly" -> "a=recvonly"
            it.startsWith("a=msid:") -> "a=msid:- -"
            else -> it
        }
    }
}
