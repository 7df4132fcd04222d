/*
 * Builds a KML waypoint mission template and writes it to template.kml in the app's files
 * directory. build() calls generateXml with the inherited orbit flag. It formats the result with
 * U.formatXml and strips the standalone declaration. It then resolves a Context and writes the
 * text as UTF-8 through okio. generateXml first emits mission settings taken from constraint and
 * metadata. It then emits one Folder, or three in orbit mode, each holding wayline settings and
 * one Placemark per command; each command's action group is handed to generateActions.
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
import com.github.underscore.U
import java.io.File
import kotlin.math.roundToInt
import okio.buffer
import okio.sink
import org.xmlpull.v1.XmlSerializer

class TemplateBuilder(
    constraint: DroneConstraint,
    metadata: Dji5Metadata
) : XmlBuilder(constraint, metadata) {
    fun build(): File {
        // The standalone attribute is stripped in both quote styles, before and after formatting,
        // so it is removed whichever form the text holds at each step.
        val xml = generateXml(isOrbit).replace(" standalone='yes'", "").run {
            U.formatXml(this)
        }.replace(" standalone=\"yes\"", "")

        // Resolve the context from the component scope, falling back to the root scope
        val context: Context = scopeHolder.scope.get()?.get<Context?>() ?: getKoin().rootScope.get()
        // File.sink() truncates any existing template.kml, so each build replaces the previous
        // file; use closes the buffered sink, which flushes the text before the file is returned.
        val file = context.filesDir.resolve("template.kml")
            .also {
                it.sink().buffer().use { sink ->
                    sink.writeUtf8(xml)
                }
            }

        return file
    }

    private fun generateXml(isOrbit: Boolean): String {
        val serializer: XmlSerializer = Xml.newSerializer()
        // Unix time in whole seconds, shared by createTime and updateTime so both carry the same
        // value.
        val referenceTime = System.currentTimeMillis() / 1_000

        // toInt truncates toward zero, so a maximum velocity of 12.9 becomes 12 in every speed
        // element below.
        val maxVelocity = constraint.maximumVelocity.toInt()
        // Lowercased because the heading path mode is written as lowercase text, and it is used in
        // both orbit and non-orbit folders.
        val waypointHeadingPathMode = rotation.rotation.lowercase()
        // Orbit mode passes through each point with continuous curvature; otherwise the drone
        // stops at each point.
        val waypointTurnMode = if (isOrbit) "toPointAndPassWithContinuityCurvature" else "toPointAndStopWithDiscontinuityCurvature"
        val waypointHeadingMode = if (heading == FlightActionHeading.Manual) "manually" else "smoothTransition"
        // The first command's altitude, rounded to the nearest whole number, becomes the take-off
        // security height; for example, 35.6 becomes 36.
        val takeOffHeight = commands.firstOrNull()?.altitude?.roundToInt()

        return serializer.document {
            element("kml") {
                attribute("xmlns", "http://www.opengis.net/kml/2.2")
                attribute("xmlns:wpml", "http://www.dji.com/wpmz/1.0.0")

                element("wpml:author", "AeroWorks")
                element("wpml:createTime", referenceTime.toString())
                element("wpml:updateTime", referenceTime.toString())
                element("Document") {
                    element("wpml:missionConfig") {
                        // Orbit missions fly point to point to the first waypoint; all others use
                        // safely.
                        element("wpml:flyToWaylineMode", if (isOrbit) "pointToPoint" else "safely")
                        element("wpml:finishAction", "noAction")
                        element("wpml:exitOnRCLost", "goContinue")
                        element("wpml:takeOffSecurityHeight", takeOffHeight.toString())
                        element("wpml:globalTransitionalSpeed", maxVelocity.toString())
                        element("wpml:droneInfo") {
                            element("wpml:droneEnumValue", metadata.droneEnumValue.toString())
                            element("wpml:droneSubEnumValue", metadata.droneSubEnumValue.toString())
                        }
                        element("wpml:payloadInfo") {
                            element("wpml:payloadEnumValue", metadata.payloadEnumValue.toString())
                            element("wpml:payloadSubEnumValue", metadata.payloadSubEnumValue.toString())
                            element("wpml:payloadPositionIndex", metadata.payloadPositionIndex.toString())
                        }
                    }

                    // Orbit mode writes three folders with templateId 0, 1 and 2, and each folder
                    // repeats the full command list.
                    repeat(if (isOrbit) 3 else 1) { index ->
                        element("Folder") {
                            element("wpml:templateType", "waypoint")
                            element("wpml:useGlobalTransitionalSpeed", "0")
                            element("wpml:templateId", "$index")
                            element("wpml:waylineCoordinateSysParam") {
                                element("wpml:coordinateMode", "WGS84")
                                element("wpml:heightMode", "relativeToStartPoint")
                                element("wpml:globalHeight", "40")
                                element("wpml:positioningType", "GPS")
                            }

                            element("wpml:autoFlightSpeed", maxVelocity.toString())
                            element("wpml:transitionalSpeed", maxVelocity.toString())
                            element("wpml:caliFlightEnable", "0")
                            element("wpml:gimbalPitchMode", "manual")
                            element("wpml:globalWaypointHeadingParam") {
                                if (isOrbit) {
                                    element("wpml:waypointHeadingPathMode", waypointHeadingPathMode)
                                    element("wpml:waypointHeadingMode", waypointHeadingMode)
                                    // Orbit mode needs at least one command, because commands[0]
                                    // throws on an empty list.
                                    element("wpml:waypointHeadingAngle", commands[0].angle.toString())
                                } else {
                                    element("wpml:waypointHeadingPathMode", waypointHeadingPathMode)
                                    // Non-orbit folders always follow the wayline with angle 0,
                                    // whatever the chosen heading mode is.
                                    element("wpml:waypointHeadingMode", "followWayline")
                                    element("wpml:waypointHeadingAngle", "0")
                                }
                            }
                            element("wpml:globalWaypointTurnMode", waypointTurnMode)
                            element("payloadParam") {
                                element("wpml:payloadPositionIndex", metadata.payloadPositionIndex.toString())
                                element("wpml:imageFormat", "wide,ir,zoom")
                            }

                            // The waypoint index restarts at 0 inside each folder.
                            commands.forEachIndexed { commandIndex, command ->
                                element("Placemark") {
                                    element("Point") {
                                        element("coordinates", command.coordinates)
                                    }

                                    element("wpml:index", "$commandIndex")
                                    // Both height elements get the same rounded altitude.
                                    element("wpml:ellipsoidHeight", command.altitude.roundToDotOne().toString())
                                    element("wpml:height", command.altitude.roundToDotOne().toString())
                                    // Every use-global flag is 0, so each placemark uses its own
                                    // values instead of the folder-level settings above.
                                    element("wpml:useGlobalHeight", "0")
                                    element("wpml:useGlobalSpeed", "0")
                                    element("wpml:useGlobalHeadingParam", "0")
                                    element("wpml:useGlobalTurnParam", "0")
                                    element("wpml:isRisky", "0")

                                    // A command without an action group gets a Placemark with no
                                    // actions.
                                    command.actionGroup?.let { actionGroup -> generateActions(actionGroup) }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
