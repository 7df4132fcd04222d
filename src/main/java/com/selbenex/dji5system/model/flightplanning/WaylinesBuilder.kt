/*
 * Serializes the planned commands into a KML document with wpml elements and writes it to
 * waylines.wpml in the app's files directory. build drives the work. generateXml walks the
 * inherited commands once per Folder, and configureWaypoint picks each waypoint's heading
 * parameters from the orbit flag, heading, rotation and the next command. The getXml helpers turn
 * heading and rotation values into wpml text. The XmlSerializer is passed as the receiver through
 * every nested element block.
 */
package com.selbenex.dji5system.model.flightplanning

import android.content.Context
import android.util.Xml
import com.selbenex.dji5system.common.extension.attribute
import com.selbenex.dji5system.common.extension.document
import com.selbenex.dji5system.common.extension.element
import com.selbenex.pilotkit.common.extension.roundToDotOne
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionRotation
import com.github.underscore.U
import okio.buffer
import okio.sink
import org.xmlpull.v1.XmlSerializer
import java.io.File
import kotlin.math.min
import kotlin.math.roundToInt

class WaylinesBuilder(constraint: DroneConstraint, metadata: Dji5Metadata): XmlBuilder(constraint, metadata) {
    /**
     * Returns the same file path on every call; okio's sink opens the file without appending, so
     * earlier content is replaced.
     */
    fun build(): File {
        // The standalone declaration is removed twice: once here, where the serializer writes it
        // with single quotes, and again after formatting, where it appears with double quotes.
        val xml = generateXml(isOrbit).replace(" standalone='yes'", "")
        val formattedXml = U.formatXml(xml).replace(" standalone=\"yes\"", "")

        // Resolve the Context from the component scope, falling back to the root scope
        val scope = scopeHolder.scope.get()
        val context = scope?.get<Context>() ?: getKoin().rootScope.get<Context>()
        val file = File(context.filesDir, "waylines.wpml")
        val fileString = formattedXml

        // use closes the buffered sink, which flushes the text before the file is returned.
        file.sink().buffer().use {
            it.writeUtf8(fileString)
        }

        return file
    }

    private fun generateXml(isOrbit: Boolean): String {
        val serializer = Xml.newSerializer()
        val stringBuilder = serializer.document {
            element("kml") {
                attribute("xmlns", "http://www.opengis.net/kml/2.2")
                attribute("xmlns:wpml", "http://www.dji.com/wpmz/1.0.0")

                // Only the first command's altitude is used; with no commands this is null, and
                // takeOffSecurityHeight receives the text "null".
                val takeOffAltitude = commands.firstOrNull()?.altitude?.roundToInt()
                // toInt truncates, so a maximumVelocity of 15.7 gives 15. That value is the
                // transitional speed, the auto flight speed and the cap on every waypoint speed.
                val globalSpeed = this@WaylinesBuilder.constraint.maximumVelocity.toInt()
                val useStraight = if (isOrbit) "0" else "1"

                element("Document") {
                    element("wpml:missionConfig") {
                        element("wpml:flyToWaylineMode", if (isOrbit) "pointToPoint" else "safely")
                        element("wpml:finishAction", "noAction")
                        element("wpml:exitOnRCLost", "goContinue")
                        element("wpml:takeOffSecurityHeight", "$takeOffAltitude")
                        element("wpml:globalTransitionalSpeed", "$globalSpeed")
                        element("wpml:droneInfo") {
                            element("wpml:droneEnumValue", "${metadata.droneEnumValue}")
                            element("wpml:droneSubEnumValue", "${metadata.droneSubEnumValue}")
                        }
                        element("wpml:payloadInfo") {
                            element("wpml:payloadEnumValue", "${metadata.payloadEnumValue}")
                            element("wpml:payloadSubEnumValue", "${metadata.payloadSubEnumValue}")
                            element("wpml:payloadPositionIndex", "${metadata.payloadPositionIndex}")
                        }
                    }

                    // Orbit missions emit three Folders with templateId and waylineId 0, 1 and 2,
                    // each repeating every placemark; other missions emit a single Folder with id
                    // 0.
                    repeat(if (isOrbit) 3 else 1) { index ->
                        element("Folder") {
                            element("wpml:templateId", "$index")
                            element("wpml:executeHeightMode", "relativeToStartPoint")
                            element("wpml:waylineId", "$index")
                            element("wpml:autoFlightSpeed", "$globalSpeed")

                            commands.forEachIndexed { i, it ->
                                element("Placemark") {
                                    element("Point") {
                                        element("coordinates", it.coordinates)
                                    }
                                    // Indexes restart at 0 in each Folder and follow the order of
                                    // commands.
                                    element("wpml:index", "$i")
                                    element("wpml:executeHeight", "${it.altitude.roundToDotOne()}")
                                    // Capped at the global speed: with globalSpeed 15, a rounded
                                    // command speed of 18.0 is written as 15.0.
                                    element("wpml:waypointSpeed", "${min(it.speed.roundToDotOne(), globalSpeed.toFloat())}")
                                    element("wpml:waypointHeadingParam") {
                                        configureWaypoint(i, it)
                                    }
                                    element("wpml:waypointTurnParam") {
                                        element("wpml:waypointTurnMode", it.turnMode.value)
                                        element("wpml:waypointTurnDampingDist", "0")
                                    }
                                    element("wpml:useStraightLine", useStraight)
                                    element("wpml:isRisky", "0")
                                    // Action elements appear only for commands that carry an
                                    // action group.
                                    it.actionGroup?.let {
                                        generateActions(it)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return stringBuilder
    }

    /**
     * index must be the command's position in commands, because it selects both the current turn
     * mode and the following waypoint.
     */
    private fun XmlSerializer.configureWaypoint(index: Int, currentWaypoint: NavigateToWaypointCommand) {
        val nextWaypoint = commands.getOrNull(index + 1)

        if (isOrbit) {
            // The first waypoint (index 0) always takes the else branch, so only later waypoints
            // aim at the orbit location when heading is Center.
            if (heading == FlightActionHeading.Center && orbitLocation != null && index > 0) {
                element("wpml:waypointHeadingMode", "towardPOI")
                orbitLocation?.let {  location ->
                    element("wpml:waypointPoiPoint", "${location.latitude},${location.longitude},${location.altitude}")
                }
            } else {
                element("wpml:waypointHeadingPathMode", rotation.getXml())
                element("wpml:waypointHeadingMode", heading.getXml())
                element("wpml:waypointHeadingAngle", "${currentWaypoint.angle}")
            }
        } else if (metadata.requirePoiForHeadingFollowWayline && commands[index].turnMode == WaypointTurnMode.Stop && nextWaypoint != null) {
            element("wpml:waypointPoiPoint", "${nextWaypoint.latitude},${nextWaypoint.longitude},${nextWaypoint.altitude}")
            element("wpml:waypointHeadingMode", "towardPOI")
            element("wpml:waypointHeadingPathMode", "followBadArc")
        } else {
            element("wpml:waypointHeadingPathMode", "followBadArc")
            element("wpml:waypointHeadingMode", "followWayline")
            element("wpml:waypointHeadingAngle", "0")
        }
    }

    /**
     * Manual and AlongPath have their own strings; every other heading falls back to
     * smoothTransition.
     */
    private fun FlightActionHeading.getXml() = when (this) {
        FlightActionHeading.Manual ->  {
            "manually"
        }
        FlightActionHeading.AlongPath -> {
            "followWayline"
        }
        else -> {
            "smoothTransition"
        }
    }

    private fun FlightActionRotation.getXml() = rotation.lowercase()
}
