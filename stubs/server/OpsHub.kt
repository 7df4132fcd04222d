/*
 * Stand-in for the operations hub (SignalR, accounts URL + /orghub): keeps each organization's state (missions,
 * feature layers and features, symbols, imagery layers, magic video links and video licence from the settings'
 * "opsHub" section; the drones, sensors and features that apps add; signed URLs of its bucket's objects, as
 * [Bucket.sign] makes them) and tells the other connected apps, with the
 * methods and events that the app's hub code (pilotcore/model/hub/ops) invokes and listens for.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.UUID
import javax.imageio.ImageIO

class OpsHub(server: Server) : Hub(server, "/orghub") {

    private class Organization(val id: String, val settings: JsonObject) {
        val features = LinkedHashMap<String, JsonObject>()
        val drones = LinkedHashMap<String, JsonObject>()
        val sensors = LinkedHashMap<String, JsonObject>()
        /** Drone id to the token and connection that own it (given by connectDrone). */
        val owners = HashMap<String, Pair<String, String>>()
        fun list(name: String): List<JsonObject> = settings.getAsJsonArray(name)?.map { it.asJsonObject } ?: listOf()
        fun mission(id: String?) = list("missions").firstOrNull { it.get("id").asString == id }
    }

    private val settings = server.settings.getAsJsonObject("opsHub") ?: JsonObject()
    private val organizations = settings.getAsJsonObject("organizations")?.entrySet()
        ?.associate { (id, value) -> id to Organization(id, value.asJsonObject) } ?: mapOf()

    init {
        organizations.values.forEach { org -> org.list("features").forEach { org.features[it.get("id").asString] = it } }
    }

    /** The symbols' pictures (their assetUrl under the web URL): a plain solid square each. */
    override fun answer(request: Request): Response? =
        if (request.method == "GET" && request.path.startsWith("/symbols/")) Response(200, picture, "image/png") else super.answer(request)

    private val picture = ByteArrayOutputStream().also { out ->
        ImageIO.write(BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB).apply { createGraphics().apply { color = Color.ORANGE; fillRect(0, 0, 24, 24) } }, "png", out)
    }.toByteArray()

    private val Connection.org get() = organizations[session.orgId] ?: throw HubError("Unknown organization")

    override fun connected(connection: Connection) {
        val org = organizations[connection.session.orgId] ?: return
        connection.send("OrganizationJoined", JsonObject().apply {
            addProperty("id", org.id)
            addProperty("name", org.settings.get("name")?.asString ?: org.id)
            addProperty("hasVideoLicense", org.settings.get("hasVideoLicense")?.asBoolean ?: false)
            addProperty("mobileCtaOnMapLayerManagementPanel", org.settings.get("mobileCtaOnMapLayerManagementPanel")?.asBoolean ?: false)
        })
    }

    /** The drones that the connection flew go offline with it. */
    override fun disconnected(connection: Connection) {
        val org = organizations[connection.session.orgId] ?: return
        org.owners.filterValues { it.second == connection.id }.keys.forEach { droneId ->
            org.owners.remove(droneId)
            setConnected(org, org.drones.getValue(droneId), false)
        }
    }

    override fun invoke(connection: Connection, target: String, arguments: JsonArray): Any? {
        val org = connection.org
        val request = arguments.firstOrNull()?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        fun text(index: Int) = arguments.get(index).takeUnless { it.isJsonNull }?.asString
        return when (target) {
            "GetVideoLicense" -> mapOf("hasVideoLicense" to (org.settings.get("hasVideoLicense")?.asBoolean ?: false))
            "GetMissions" -> org.list("missions").map { mission(org, it) }
            "GetMissionMetas" -> org.list("missions").map { mission ->
                val id = mission.get("id").asString
                val drones = org.drones.values.filter { it.get("hubMissionId")?.asString == id && it.get("connected").asBoolean }
                mapOf(
                    "id" to id, "droneCount" to drones.size,
                    "videoCount" to org.sensors.values.count { it.get("hubMissionId")?.asString == id && it.get("connected").asBoolean },
                    "deviceCount" to connections.values.count { "mission:$id" in it.groups },
                )
            }
            "GetMissionWithCode" -> {
                val mission = org.list("missions").firstOrNull { it.get("code")?.asString == request.get("code")?.asString }
                if (mission == null) failure("No mission with code ${request.get("code")?.asString}")
                else success("hubMission" to mission(org, mission))
            }
            "JoinMission" -> {
                org.mission(request.get("missionId")?.asString) ?: throw HubError("No such mission")
                connection.groups += "mission:${request.get("missionId").asString}"
                null
            }
            "LeaveMission" -> { connection.groups -= "mission:${request.get("missionId")?.asString}"; null }
            "GetDrones" -> success("hubDrones" to org.drones.values.filter { it.get("hubMissionId")?.asString == request.get("missionId")?.asString })
            "AddDroneToMission" -> addDrone(connection, org, request)
            "RemoveDroneFromMission" -> {
                org.drones.values.firstOrNull { it.get("serial")?.asString == text(0) && it.get("hubMissionId")?.asString == text(1) }?.let { drone ->
                    org.drones.remove(drone.get("id").asString)
                    sendToGroup(org.id, "mission:${text(1)}", "DroneRemoved", drone)
                }
                null
            }
            "connectDrone" -> {
                val drone = org.drones[request.get("droneId")?.asString] ?: return failure("No such drone")
                val token = UUID.randomUUID().toString()
                org.owners[drone.get("id").asString] = token to connection.id
                drone.addProperty("pilotId", request.get("pilotId")?.asString)
                drone.addProperty("lastConnected", System.currentTimeMillis())
                setConnected(org, drone, true)
                success("token" to token)
            }
            "disconnectDrone" -> {
                val drone = org.drones[request.get("droneId")?.asString] ?: throw HubError("No such drone")
                org.owners.remove(drone.get("id").asString)
                setConnected(org, drone, false)
                null
            }
            "UpdateCallSignWithModel" -> {
                val drone = owned(org, text(0), text(1)) ?: throw HubError("Not the drone's pilot")
                drone.addProperty("callSign", text(2))
                text(3)?.let { drone.addProperty("model", it) }
                sendToGroup(org.id, "mission:${drone.get("hubMissionId")?.asString}", "DroneUpdated", drone)
                null
            }
            "JoinDrone", "LeaveDrone" -> org.drones[request.get("droneId")?.asString]
                ?.let { success("hubDrone" to it) } ?: failure("No such drone")
            "getDroneSensors" -> org.sensors.values.filter { it.get("hubDroneId")?.asString == text(0) }
            "addDroneSensor" -> addSensor(connection, org, request)
            "connectSensor", "disconnectSensor" -> {
                val sensor = org.sensors[request.get("sensorId")?.asString] ?: return failure("No such sensor")
                val connected = target == "connectSensor"
                sensor.addProperty("connected", connected)
                val droneId = sensor.get("hubDroneId").asString
                val mission = org.drones[droneId]?.get("hubMissionId")?.asString
                sendToGroup(org.id, "mission:$mission", if (connected) "DroneSensorAdded" else "DroneSensorRemoved", droneId, sensor, except = connection)
                if (connected) success("token" to org.owners[droneId]?.first) else null
            }
            "joinSensor", "leaveSensor" -> {
                val sensorId = text(0) ?: throw HubError("No sensor")
                if (target == "joinSensor") connection.groups += "sensor:$sensorId" else connection.groups -= "sensor:$sensorId"
                sendToGroup(org.id, "sensor:$sensorId", if (target == "joinSensor") "SensorVideoJoined" else "SensorVideoLeft",
                    sensorId, mapOf("connectionId" to connection.id, "userId" to connection.session.email), except = connection)
                true
            }
            "GetMissionFeatureLayers" -> success("featureLayers" to org.list("featureLayers")
                .filter { it.get("hubMissionId")?.asString == request.get("missionId")?.asString })
            "JoinFeatureLayer", "LeaveFeatureLayer" -> {
                val layerId = text(0)
                if (org.list("featureLayers").none { it.get("id").asString == layerId }) return false
                if (target == "JoinFeatureLayer") connection.groups += "layer:$layerId" else connection.groups -= "layer:$layerId"
                true
            }
            "AddFeature" -> {
                val layer = org.list("featureLayers").firstOrNull { it.get("id").asString == request.get("featureLayerId")?.asString }
                    ?: return failure("No such feature layer")
                val feature = JsonObject().apply {
                    addProperty("id", UUID.randomUUID().toString())
                    addProperty("hubMissionId", layer.get("hubMissionId")?.asString)
                    addProperty("organizationId", org.id)
                    addProperty("createDate", System.currentTimeMillis().toDouble())
                    addProperty("createUserId", connection.session.email)
                }
                org.features[feature.get("id").asString] = write(org, feature, request)
                sendToGroup(org.id, "layer:${layer.get("id").asString}", "FeatureAdded", feature)
                success("feature" to feature)
            }
            "UpdateFeature" -> {
                val feature = org.features[request.get("featureId")?.asString] ?: throw HubError("No such feature")
                write(org, feature, request)
                feature.addProperty("modifiedDate", System.currentTimeMillis().toDouble())
                feature.addProperty("modifiedUserId", connection.session.email)
                sendToGroup(org.id, "layer:${feature.get("featureLayerId").asString}", "FeatureUpdated", feature)
                null
            }
            "RemoveFeature" -> {
                val feature = org.features.remove(request.get("featureId")?.asString) ?: throw HubError("No such feature")
                sendToGroup(org.id, "layer:${feature.get("featureLayerId").asString}", "FeatureRemoved", feature)
                null
            }
            "GetOrgsMobileSymbols" -> success("mobileSymbols" to org.list("mobileSymbols"))
            "GetOrgsMobileLines" -> success("mobileLines" to org.list("mobileLines"))
            "GetImageryLayers" -> {
                val teamIds = request.getAsJsonArray("teamIds")?.map { it.asString }.orEmpty()
                success("imageryLayers" to org.list("imageryLayers").filter { layer ->
                    layer.getAsJsonArray("teamIds")?.map { it.asString }?.let { ids -> ids.any { it in teamIds } } ?: true
                })
            }
            "GetSignedTileUrl" -> request.get("bucketName")?.asString?.takeIf { it == org.id }
                ?.let { Bucket.sign(server, it, request.get("objectKey").asString) } ?: throw HubError("Not the organization's bucket")
            "GetMagicVideoLinks" -> success("magicVideoLinks" to org.list("magicVideoLinks")
                .filter { it.get("hubMissionId")?.asString == request.get("missionId")?.asString })
            else -> if (target.matches(DRONE_CHANNEL)) {
                val group = "drone:${text(0)}:${target.removePrefix("Join").removePrefix("Leave")}"
                if (target.startsWith("Join")) connection.groups += group else connection.groups -= group
                null
            } else telemetry(connection, org, target, arguments)
        }
    }

    override fun stream(connection: Connection, target: String, arguments: JsonArray): List<Any> {
        if (target != "GetFeaturesStream") return super.stream(connection, target, arguments)
        val layerId = arguments.firstOrNull()?.asJsonObject?.get("featureLayerId")?.asString
        return connection.org.features.values.filter { it.get("featureLayerId")?.asString == layerId }
    }

    /** The update* calls of a drone's pilot: the events that the other members listen for, to who joined their channel. */
    private fun telemetry(connection: Connection, org: Organization, target: String, arguments: JsonArray): Any? {
        val name = target.removePrefix("update")
        if (name == target || arguments.size() < 3) throw HubError("Unknown hub method '$target'")
        val drone = owned(org, arguments.get(0).asString, arguments.get(1).takeUnless { it.isJsonNull }?.asString) ?: return null
        if (name !in EVENTS) return null
        val droneId = drone.get("id").asString
        val group = if (name in CHANNELS) "drone:$droneId:Drone${name}Updates" else "mission:${drone.get("hubMissionId")?.asString}"
        sendToGroup(org.id, group, "${name}Updated", droneId, arguments.get(2), except = connection)
        return null
    }

    private fun addDrone(connection: Connection, org: Organization, request: JsonObject): Any {
        val missionId = request.get("missionId")?.takeUnless { it.isJsonNull }?.asString
            ?: org.list("missions").firstOrNull { it.get("code")?.asString == request.get("missionCode")?.asString }?.get("id")?.asString
        org.mission(missionId) ?: return failure("No such mission")
        val serial = request.get("serial")?.asString
        val drone = org.drones.values.firstOrNull { it.get("serial")?.asString == serial && it.get("hubMissionId")?.asString == missionId }
            ?: JsonObject().apply {
                addProperty("id", UUID.randomUUID().toString())
                addProperty("serial", serial)
                addProperty("hubMissionId", missionId)
                addProperty("organizationId", org.id)
                addProperty("connected", false)
                org.drones[get("id").asString] = this
            }
        drone.addProperty("model", request.get("model")?.asString)
        drone.addProperty("callSign", request.get("callSign")?.asString)
        drone.addProperty("pilotName", connection.session.email)
        sendToGroup(org.id, "mission:$missionId", "DroneAdded", drone, except = connection)
        return success("hubDrone" to drone)
    }

    private fun addSensor(connection: Connection, org: Organization, request: JsonObject): Any {
        val drone = owned(org, request.get("droneId")?.asString, request.get("token")?.asString) ?: return failure("Not the drone's pilot")
        val streaming = settings.getAsJsonObject("streaming") ?: JsonObject()
        val sensor = JsonObject().apply {
            addProperty("id", UUID.randomUUID().toString())
            addProperty("model", request.get("sdkModel")?.asString)
            addProperty("hubDroneId", drone.get("id").asString)
            addProperty("hubMissionId", drone.get("hubMissionId")?.asString)
            addProperty("pilotId", drone.get("pilotId")?.asString ?: "")
            addProperty("pilotName", connection.session.email)
            addProperty("organizationId", org.id)
            addProperty("connected", false)
            streaming.entrySet().forEach { (key, value) -> add(key, value) }
            addProperty("serverToken", UUID.randomUUID().toString())
            addProperty("secret", UUID.randomUUID().toString())
            addProperty("roomId", (org.sensors.size + 1).toLong())
        }
        org.sensors[sensor.get("id").asString] = sensor
        return success("hubSensor" to sensor)
    }

    private fun owned(org: Organization, droneId: String?, token: String?) =
        org.drones[droneId]?.takeIf { token != null && org.owners[droneId]?.first == token }

    private fun setConnected(org: Organization, drone: JsonObject, connected: Boolean) {
        drone.addProperty("connected", connected)
        sendToGroup(org.id, "mission:${drone.get("hubMissionId")?.asString}", "DroneUpdated", drone)
    }

    private fun mission(org: Organization, mission: JsonObject) =
        mission.deepCopy().apply { addProperty("orgName", org.settings.get("name")?.asString ?: org.id) }

    /** Sets a feature's fields from an add or update request; the symbol is the organization's symbol of that id. */
    private fun write(org: Organization, feature: JsonObject, request: JsonObject): JsonObject {
        listOf("featureLayerId", "name", "description", "geometry", "symbolId", "customSymbolId").forEach { key ->
            request.get(key)?.takeUnless { it.isJsonNull || (key == "customSymbolId" && it.asString.isEmpty()) }?.let { feature.add(key, it) }
        }
        val symbol: JsonElement? = org.list("mobileSymbols").map { it.getAsJsonObject("symbol") }
            .firstOrNull { it?.get("id")?.asString == feature.get("symbolId")?.asString }
        symbol?.let { feature.add("symbol", it) }
        return feature
    }

    private fun success(vararg values: Pair<String, Any?>) = mapOf("success" to true, "error" to "") + values
    private fun failure(error: String) = mapOf("success" to false, "error" to error)

    private companion object {
        val DRONE_CHANNEL = Regex("(Join|Leave)Drone\\w+Updates")
        /** The drone telemetry events that apps listen for (update<name> gives <name>Updated). */
        val EVENTS = setOf("Position", "BatteryRemaining", "AltitudeAGL", "AltitudeMSL", "Heading", "Speed",
            "VerticalSpeed", "IsFlying", "MotorsOn", "SPOI")
        /** Those with a channel that apps join (JoinDrone<name>Updates); the others go to the mission. */
        val CHANNELS = setOf("Position", "BatteryRemaining", "AltitudeAGL", "AltitudeMSL", "Heading", "IsFlying", "SPOI")
    }
}
