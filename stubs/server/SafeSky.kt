/*
 * Stand-in for SafeSky's traffic service public-api.safesky.app (SafeSkyHolder): its beacons call, which takes the
 * key that the backend's SafeSky/ApiKey gives. The aircraft of the "safesky" settings fly circles around the centre
 * of the asked viewport, each at its own radius, altitude and speed; where each one is follows from the clock.
 */
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

class SafeSky(private val server: Server) : Part {

    private val aircraft = server.settings.getAsJsonObject("safesky").getAsJsonArray("aircraft").map { it.asJsonObject }

    override fun answer(request: Request): Response? {
        if (request.host != "public-api.safesky.app" || request.path.trimEnd('/') != "/v1/beacons") return null
        val key = server.settings.getAsJsonObject("api")?.get("safeSkyApiKey")?.asString
        if (key == null || request.header("x-api-key") != key) return Response(401, """{"message":"Unauthorized"}""")
        val viewport = request.query["viewport"]?.split(",")?.mapNotNull { it.toDoubleOrNull() }?.takeIf { it.size == 4 }
            ?: return Response(400, """{"message":"viewport is required"}""")
        val maxAltitude = request.query["altitude_max"]?.toLongOrNull() ?: Long.MAX_VALUE
        val showGrounded = request.query["show_grounded"] == "true"
        val latitude = (viewport[0] + viewport[2]) / 2
        val longitude = (viewport[1] + viewport[3]) / 2
        val halfHeight = abs(viewport[0] - viewport[2]) / 2
        val halfWidth = abs(viewport[1] - viewport[3]) / 2
        val now = System.currentTimeMillis() / 1000
        val beacons = JsonArray()
        aircraft.forEachIndexed { index, plane ->
            val grounded = plane.get("grounded")?.asBoolean == true
            val altitude = if (grounded) 0 else plane.get("altitude").asInt
            if (altitude > maxAltitude || (grounded && !showGrounded)) return@forEachIndexed
            val share = (index + 1.0) / (aircraft.size + 1)
            val speed = if (grounded) 0 else plane.get("speed").asInt // metres a second
            // One lap of a circle of the share's radius (in metres, about 111 km a degree) at the plane's speed.
            val radius = share * halfHeight * 111_000
            val angle = if (speed == 0) 2 * PI * share else (2 * PI * (now * speed / (2 * PI * radius)) + 2 * PI * share) % (2 * PI)
            beacons.add(JsonObject().apply {
                addProperty("id", plane.get("id").asString)
                addProperty("last_update", now)
                addProperty("status", if (grounded) "GROUNDED" else "AIRBORNE")
                addProperty("call_sign", plane.get("callSign").asString)
                addProperty("transponder_type", "ADS-B")
                addProperty("latitude", latitude + share * halfHeight * sin(angle))
                addProperty("longitude", longitude + share * halfWidth * cos(angle))
                addProperty("altitude", altitude)
                addProperty("vertical_rate", 0)
                addProperty("course", (360 - Math.toDegrees(angle)).roundToInt() % 360) // counter-clockwise from the east
                addProperty("ground_speed", speed)
                addProperty("beacon_type", plane.get("type").asString)
            })
        }
        return Response(200, beacons.toString())
    }
}
