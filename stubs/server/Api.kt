/*
 * Stand-in for the app's backend REST API under /v1 (the calls of pilotcore/api): device registration per
 * installation, device (push) tokens, the organization's features, saved flight routes, flight log and debug log
 * uploads (kept in the folder that the settings' "api.uploads" names), and the lists that the settings' "api"
 * section holds (app versions, checklists, COAs, stock drones and sensors, maintenance, the SafeSky key).
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class Api(private val server: Server) : Part {

    private val settings = server.settings.getAsJsonObject("api")
    private val uploads = File(settings.get("uploads").asString)
    private val organizations = server.settings.getAsJsonArray("organizations").map { it.asJsonObject }

    /** A registered device of an organization: its Apps/Register JSON (Organization.Json2) with the ids given to it. */
    val devices = ConcurrentHashMap<String, JsonObject>()
    /** Push tokens, per device id. */
    val deviceTokens = ConcurrentHashMap<String, String>()
    /** Saved flight routes (SavedFlightPlan.Json) of each organization, by id. */
    val routes = ConcurrentHashMap<String, ConcurrentHashMap<String, JsonObject>>()

    private fun json(body: JsonElement) = SignIn.json(body)
    private fun list(name: String, orgId: String?) = settings.get(name).let {
        if (it.isJsonObject) it.asJsonObject.get(orgId) ?: JsonArray() else it
    }

    override fun answer(request: Request): Response? {
        if (!request.path.startsWith("/v1/")) return null
        val path = request.path.removePrefix("/v1/")
        val method = request.method
        // Uploads carry the device's token as a parameter rather than a pilot's bearer token.
        when {
            path == "FlightLogs/Upload" && method == "POST" -> {
                val device = devices.values.firstOrNull { it.get("token").asString == request.query["token"] } ?: return Response(401)
                val log = JsonParser.parseString(request.text).asJsonObject
                if (log.get("deviceId").asString != device.get("deviceId").asString) return Response(400)
                keep("flightlogs", log.get("_id").asString + ".json", request.body)
                return Response(200)
            }
            path == "Apps/DebugLogs" && method == "POST" -> {
                devices.values.firstOrNull { it.get("token").asString == request.query["token"] } ?: return Response(401)
                keep("debuglogs", "${System.currentTimeMillis()}.json", request.body)
                return Response(200)
            }
            // The signed URL that Apps/Elevation/Filename hands out carries no bearer token.
            path.startsWith("Apps/Elevation/Files/") -> return File(Server.file(settings.get("elevation").asString), path.substringAfterLast('/'))
                .takeIf { it.isFile }?.let { Response(200, it.readBytes(), "application/zip") } ?: Response(404)
        }
        val session = server.session(request) ?: return Response(401)
        val orgId = request.header("orgId") ?: session.orgId
        return when {
            path == "Apps/Register" && method == "POST" -> register(JsonParser.parseString(request.text).asJsonObject, session)
            path == "Apps/Active" -> devices[request.query["deviceId"] ?: ""]
                ?.takeIf { it.get("organizationId").asString == orgId && it.get("installationId").asString == request.query["installationId"] }
                ?.let { Response(200) } ?: Response(401)
            path == "Apps/DeviceToken" -> {
                val token = JsonParser.parseString(request.text).asJsonObject
                val deviceId = token.get("deviceId").asString
                if (method == "DELETE") deviceTokens.remove(deviceId)
                else deviceTokens[deviceId] = token.get("deviceToken").asString
                Response(200)
            }
            path == "Apps/Versions" -> json(settings.get("appVersions"))
            path == "Apps/Checklists" -> json(list("checklists", orgId))
            path == "Apps/Elevation/Filename" -> {
                val name = request.query["filename"] ?: ""
                if (!File(Server.file(settings.get("elevation").asString), name).isFile) Response(404)
                else json(JsonPrimitive("http://${request.header("host")}/v1/Apps/Elevation/Files/$name"))
            }
            path == "Organizations/Coas" -> json(list("coas", orgId))
            path.startsWith("Organizations/") -> organizations
                .firstOrNull { it.get("id").asString == path.substringAfter('/') && it.get("id").asString == session.orgId }
                ?.let { json(it.getAsJsonObject("features")) } ?: Response(404)
            path == "FlightRoutes" && method == "GET" -> json(JsonArray().apply {
                routes[orgId]?.values?.filter { !it.get("archived").asBoolean }?.forEach(::add)
            })
            path == "FlightRoutes" && method == "POST" -> {
                val route = JsonParser.parseString(request.text).asJsonObject
                routes.getOrPut(orgId) { ConcurrentHashMap() }[route.get("id").asString] = route
                Response(200)
            }
            path.startsWith("FlightRoutes/") -> {
                val id = path.removePrefix("FlightRoutes/").substringBefore('/')
                val route = routes[orgId]?.get(id) ?: return Response(404)
                when {
                    method == "PUT" -> routes[orgId]!![id] = JsonParser.parseString(request.text).asJsonObject
                    path.endsWith("/Archive") && method == "POST" -> route.addProperty("archived", true)
                    else -> return Response(404)
                }
                Response(200)
            }
            path == "Maintenance/overdue/lookup" -> {
                val serials = JsonParser.parseString(request.text).asJsonArray.map { it.asString }
                json(JsonArray().apply {
                    list("maintenance", orgId).asJsonArray.filter { it.asJsonObject.get("serialNumber").asString in serials }.forEach(::add)
                })
            }
            path == "SafeSky/ApiKey" -> json(JsonObject().apply { add("apiKey", settings.get("safeSkyApiKey")) })
            path == "StockDrones" -> json(settings.get("stockDrones"))
            path == "StockSensors" -> json(settings.get("stockSensors"))
            else -> null
        }
    }

    /** A device registers once per installation: a known installation keeps its ids and token, a new one gets them. */
    private fun register(body: JsonObject, session: Session): Response {
        if (body.get("organizationId").asString != session.orgId) return Response(403)
        val known = body.get("deviceId")?.takeUnless { it.isJsonNull }?.asString?.let { devices[it] }
            ?.takeIf { it.get("installationId").asString == body.get("installationId")?.asString }
        body.addProperty("deviceId", known?.get("deviceId")?.asString ?: UUID.randomUUID().toString())
        body.addProperty("installationId", known?.get("installationId")?.asString ?: UUID.randomUUID().toString())
        body.addProperty("token", known?.get("token")?.asString ?: UUID.randomUUID().toString())
        devices[body.get("deviceId").asString] = body
        return json(body)
    }

    private fun keep(folder: String, name: String, body: ByteArray) {
        File(uploads, folder).apply { mkdirs() }.resolve(name).writeBytes(body)
    }
}
