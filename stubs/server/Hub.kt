/*
 * The SignalR JSON hub protocol (version 1) that the app's hub clients speak, for the stand-in hubs: WebSockets only
 * (the app skips negotiation), records separated by 0x1e: the handshake, invocations (with an id: answered by a
 * completion), stream invocations (answered by stream items and a completion), pings and close.
 */
package server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** A hub method's failure: sent back as the completion's error. */
class HubError(message: String) : Exception(message)

abstract class Hub(protected val server: Server, private val path: String) : Part {

    /** One app (or other client) connected to the hub; [groups] are the names it joined. */
    inner class Connection(private val socket: Socket, val session: Session) {
        val id: String = UUID.randomUUID().toString()
        val groups: MutableSet<String> = ConcurrentHashMap.newKeySet()
        internal var handshaken = false
        internal val pending = StringBuilder()

        /** Calls [target] on the client (an event it listens for). */
        fun send(target: String, vararg arguments: Any?) = write(JsonObject().apply {
            addProperty("type", 1)
            addProperty("target", target)
            add("arguments", gson.toJsonTree(arguments))
        })

        internal fun write(message: JsonObject) = socket.send(message.toString() + SEPARATOR)
        internal fun close() = socket.close()
    }

    protected val gson = Gson()
    protected val connections = ConcurrentHashMap<String, Connection>()

    /** The connection's methods: returns the completion's result (null: none), or throws [HubError]. */
    protected abstract fun invoke(connection: Connection, target: String, arguments: JsonArray): Any?

    /** The connection's stream methods: the items to stream. */
    protected open fun stream(connection: Connection, target: String, arguments: JsonArray): List<Any> =
        throw HubError("Unknown stream method '$target'")

    protected open fun connected(connection: Connection) {}
    protected open fun disconnected(connection: Connection) {}

    /** Sends [target] to every connection of [orgId] in [group] (all of the organization's with null), less [except]. */
    protected fun sendToGroup(orgId: String, group: String?, target: String, vararg arguments: Any?, except: Connection? = null) =
        connections.values.filter { it.session.orgId == orgId && it !== except && (group == null || group in it.groups) }
            .forEach { it.send(target, *arguments) }

    /** An upgrade to the hub's path without a valid token is refused as the real hub does. */
    override fun answer(request: Request): Response? =
        if (request.path == path && server.session(request) == null) Response(401, "Unauthorized", "text/plain") else null

    override fun accept(socket: Socket): Boolean {
        if (socket.request.path != path) return false
        val session = server.session(socket.request) ?: return false
        val connection = Connection(socket, session)
        connections[connection.id] = connection
        socket.onClose = { if (connections.remove(connection.id) != null) synchronized(this) { disconnected(connection) } }
        socket.onText = { text -> synchronized(this) { receive(connection, text) } }
        return true
    }

    private fun receive(connection: Connection, text: String) {
        connection.pending.append(text)
        while (true) {
            val end = connection.pending.indexOf(SEPARATOR)
            if (end < 0) return
            val record = connection.pending.substring(0, end)
            connection.pending.delete(0, end + SEPARATOR.length)
            val message = JsonParser.parseString(record).asJsonObject
            if (!connection.handshaken) {
                connection.handshaken = true
                if (message.get("protocol")?.asString != "json") {
                    connection.write(JsonObject().apply { addProperty("error", "Only the json protocol is served") })
                    connection.close()
                    return
                }
                connection.write(JsonObject())
                connected(connection)
                continue
            }
            when (message.get("type")?.asInt) {
                1 -> invocation(connection, message)
                4 -> streamInvocation(connection, message)
                7 -> connection.close()
            }
        }
    }

    private fun invocation(connection: Connection, message: JsonObject) {
        val invocationId = message.get("invocationId")?.asString
        val completion = JsonObject().apply { addProperty("type", 3); addProperty("invocationId", invocationId) }
        try {
            val result = invoke(connection, message.get("target").asString, message.getAsJsonArray("arguments") ?: JsonArray())
            if (result != null) completion.add("result", result as? JsonElement ?: gson.toJsonTree(result))
        } catch (e: HubError) {
            completion.addProperty("error", e.message)
        }
        if (invocationId != null) connection.write(completion)
    }

    private fun streamInvocation(connection: Connection, message: JsonObject) {
        val invocationId = message.get("invocationId").asString
        val completion = JsonObject().apply { addProperty("type", 3); addProperty("invocationId", invocationId) }
        try {
            stream(connection, message.get("target").asString, message.getAsJsonArray("arguments") ?: JsonArray()).forEach { item ->
                connection.write(JsonObject().apply {
                    addProperty("type", 2)
                    addProperty("invocationId", invocationId)
                    add("item", item as? JsonElement ?: gson.toJsonTree(item))
                })
            }
        } catch (e: HubError) {
            completion.addProperty("error", e.message)
        }
        connection.write(completion)
    }

    init {
        // The clients close a connection that has heard nothing for 30 s: the hub pings every 15 s.
        pings.scheduleAtFixedRate({
            connections.values.filter { it.handshaken }.forEach { it.write(JsonObject().apply { addProperty("type", 6) }) }
        }, 15, 15, TimeUnit.SECONDS)
    }

    private companion object {
        const val SEPARATOR = "\u001e"
        val pings = Executors.newSingleThreadScheduledExecutor { Thread(it, "hub pings").apply { isDaemon = true } }
    }
}
