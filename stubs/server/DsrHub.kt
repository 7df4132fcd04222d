/*
 * Stand-in for the DSR hub (SignalR, accounts URL + /dispatch), the server through which remote operators command
 * drones and docks (not rebuilt here): it accepts the pilot's token, answers GetIceServers with none and the launch
 * sites from the settings' "dsrHub" section, registers drones and docks, takes status updates, and relays between
 * the connections of one session what one sends for the other (the operator's connection request and dock actions,
 * SDP and ICE). It sends nothing of its own.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID

class DsrHub(server: Server) : Hub(server, "/dispatch") {

    private val sites = server.settings.getAsJsonObject("dsrHub")?.getAsJsonObject("sites") ?: JsonObject()
    /** Registered drones and docks: serial to id, token and the connection that registered it. */
    private val registered = HashMap<String, Triple<String, String, String>>()
    private val docks = HashMap<String, JsonObject>()
    /** The last status that each drone's app sent. */
    val statuses = HashMap<String, JsonObject>()

    override fun invoke(connection: Connection, target: String, arguments: JsonArray): Any? {
        val request = arguments.firstOrNull()?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        fun peer(index: Int) = connections[arguments.get(index).asString]?.takeIf { it.session.orgId == connection.session.orgId }
        return when (target) {
            "GetIceServers" -> mapOf("success" to true, "servers" to listOf<Any>())
            "GetLaunchSites" -> mapOf("success" to true, "launchSites" to (sites.getAsJsonArray(connection.session.orgId) ?: JsonArray()))
            "RegisterDfrDrone", "RegisterDock" -> {
                val serial = request.get("serial").asString
                val (id, token) = Triple(UUID.randomUUID().toString(), UUID.randomUUID().toString(), connection.id)
                    .also { registered[serial] = it }
                // The app sends RegisterDock before its CreateDock is answered: the dock's id is made here, CreateDock keeps it.
                mapOf("success" to true, "id" to id, "token" to token, "dockId" to if (target == "RegisterDock")
                    docks.getOrPut(serial) { JsonObject().apply { addProperty("id", id); addProperty("serial", serial) } }.get("id").asString else null)
            }
            "GetDock" -> docks[request.get("serial")?.asString]?.let { mapOf("success" to true, "dock" to it) }
                ?: mapOf("success" to false, "error" to "No such dock")
            "CreateDock", "UpdateDock" -> {
                request.addProperty("id", request.get("id")?.asString ?: docks[request.get("serial").asString]?.get("id")?.asString ?: UUID.randomUUID().toString())
                docks[request.get("serial").asString] = request
                mapOf("success" to true, "dock" to request)
            }
            "JoinStatusUpdates" -> { connection.groups += "status:${arguments.get(0).asString}"; null }
            "UpdateStatus" -> {
                val droneId = request.get("droneId")?.asString
                if (registered.values.any { it.first == droneId && it.second == request.get("token")?.asString }) statuses[droneId!!] = request
                null
            }
            "UpdateDockStatus", "RespondDockToken" -> null
            "SendSessionDescription" -> { peer(0)?.send("OnSessionDescription", arguments.get(1)); null }
            "SendIceCandidate" -> { peer(0)?.send("OnIceCandidate", arguments.get(1)); null }
            // The remote operator's side: asks the app that registered the drone for a session, or sends its dock an action.
            "RequestConnection" -> {
                val drone = registered.values.firstOrNull { it.first == arguments.get(0).asString } ?: throw HubError("No such drone")
                connections[drone.third]?.send("ConnectionRequested", mapOf("localPilotConnectionId" to drone.third,
                    "remotePilotConnectionId" to connection.id, "remotePilotName" to connection.session.email))
                null
            }
            "SendDockAction" -> {
                registered[request.get("serial")?.asString]?.let { connections[it.third] }?.send("DockActionSent", request)
                null
            }
            else -> throw HubError("Unknown hub method '$target'")
        }
    }
}
