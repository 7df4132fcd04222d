/*
 * Stand-in for the Hextronics dock's API at hexone-{id}.hextron.tech (HexHolder, HexApi, HexStatus): login (a
 * session cookie), telemetry, actions and their status, logout. Each dock of the "hex" settings has its password,
 * serial, place, temperature and firmware; its door and lights are its state. An action runs for a second after it
 * is posted ("inprogress", the door "opening" or "closing"), then changes the state and is "done".
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class Hex(server: Server) : Part {

    private class Dock(val settings: JsonObject) {
        var door = "closed"
        var lights = "dark"
        val sessions: MutableSet<String> = ConcurrentHashMap.newKeySet()
        val actions = ConcurrentHashMap<String, Action>()
    }

    private class Action(val command: String, val posted: Long) {
        var status = "inprogress"
    }

    private val docks = server.settings.getAsJsonObject("hex").getAsJsonObject("docks").entrySet()
        .associate { (id, dock) -> id to Dock(dock.asJsonObject) }

    override fun answer(request: Request): Response? {
        val id = request.host.removePrefix("hexone-").removeSuffix(".hextron.tech")
        if (id == request.host || !request.path.startsWith("/api/")) return null
        val dock = docks[id] ?: return Response(404)
        return synchronized(dock) { answer(dock, request.method, request.path.removePrefix("/api/"), request) }
    }

    private fun answer(dock: Dock, method: String, path: String, request: Request): Response {
        if (method == "POST" && (path == "auth/login" || path == "auth/login_limited")) {
            val password = runCatching { JsonParser.parseString(request.text).asJsonObject.get("password").asString }.getOrNull()
            if (password != dock.settings.get("password").asString) return Response(401, """{"message":"wrong password"}""")
            val token = UUID.randomUUID().toString()
            dock.sessions += token
            return Response(200, """{"token":"$token"}""".toByteArray(), headers = mapOf("Set-Cookie" to "session=$token; Path=/"))
        }
        val session = request.header("cookie")?.split(";")?.map { it.trim() }?.firstOrNull { it.startsWith("session=") }?.removePrefix("session=")
        if (session == null || session !in dock.sessions) return Response(401, """{"message":"not logged in"}""")
        settle(dock)
        return when {
            method == "POST" && path == "auth/logout" -> Response(200, "{}").also { dock.sessions -= session }
            method == "GET" && path == "telemetry" -> Response(200, telemetry(dock).toString())
            method == "POST" && path == "action" -> {
                val command = runCatching { JsonParser.parseString(request.text).asJsonObject.get("command").asString }.getOrNull()
                    ?: return Response(400, """{"message":"command is required"}""")
                val requestId = UUID.randomUUID().toString()
                dock.actions[requestId] = Action(command, System.currentTimeMillis())
                when (command) {
                    "openbox" -> dock.door = "opening"
                    "closebox" -> dock.door = "closing"
                }
                Response(200, """{"request_id":"$requestId"}""")
            }
            method == "GET" && path.startsWith("action/") -> {
                val action = dock.actions[path.removePrefix("action/")] ?: return Response(404, """{"message":"no such action"}""")
                Response(200, """{"statusEnum":"${action.status}"}""")
            }
            else -> Response(404)
        }
    }

    /** Ends the actions whose second has passed: each changes the dock's state, or fails if the dock knows it not. */
    private fun settle(dock: Dock) {
        val now = System.currentTimeMillis()
        dock.actions.values.filter { it.status == "inprogress" && now - it.posted >= 1000 }.forEach { action ->
            action.status = "done"
            when (action.command) {
                "openbox" -> dock.door = "open"
                "closebox" -> dock.door = "closed"
                "lightson" -> dock.lights = "light"
                "lightsoff" -> dock.lights = "dark"
                "powerdronetoggle", "remotecontroltoggle", "swapbattery" -> {}
                else -> action.status = "failed"
            }
        }
    }

    private fun telemetry(dock: Dock) = JsonObject().apply {
        add("status", JsonObject().apply {
            addProperty("door", dock.door)
            addProperty("lights", dock.lights)
            add("internal_temperature_celcius", dock.settings.get("temperature"))
            add("location", dock.settings.get("location"))
            add("serial", dock.settings.get("serial"))
        })
        add("firmware_version", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("name", "version")
                add("version", dock.settings.get("firmware"))
            })
        })
        addProperty("warn_message", "")
        addProperty("error_message", "")
    }
}
