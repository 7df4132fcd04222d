/*
 * Wraps one KMZ mission. A KmzBuilder resolved through Koin produces the file, the last built file
 * is kept in kmzFile, and uploadKmz hands its absolute path to Dji5MissionManager. Heading and
 * rotation are set on the builder, and each buildKmz call replaces the earlier file.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionRotation

import io.reactivex.rxjava3.core.Completable

import java.io.File

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class BaseDji5KmzMission(
        constraint: DroneConstraint,
        drone: FlightPlanDrone?,
        private val missionManager: Dji5MissionManager
) : Dji5KmzMission, Dji5Component
{
    // Resolved from the current drone scope, falling back to the root scope
    override val kmzBuilder: KmzBuilder = run {
        // Koin invokes this lambda while resolving, passing constraint and drone to the KmzBuilder
        // definition.
        val parameters: () -> DefinitionParameters = { parametersOf(constraint, drone) }
        val scope: Scope? = scopeHolder.scope.get()
        scope?.get<KmzBuilder>(KmzBuilder::class, null, parameters)
            ?: getKoin().rootScope.get(KmzBuilder::class, null, parameters)
    }

    // Read through the builder on each access, not cached.
    override val metadata get() = kmzBuilder.metadata

    // Keeps track of whether the KMZ file has been uploaded successfully
    @Volatile
    override var isKmzUploaded = false
        set(value)
        {
            // Writes are serialized on this instance, while reads rely on @Volatile alone.
            synchronized(this) {
                field = value
            }
        }

    // The last built KMZ file
    override var kmzFile: File? = null

    override fun buildKmz(data: KmzData, suffix: Int)
    {
        kmzFile = kmzBuilder.build(data, suffix)
    }

    override fun setHeading(value: FlightActionHeading)
    {
        kmzBuilder.heading = value
    }

    override fun setRotation(value: FlightActionRotation)
    {
        kmzBuilder.rotation = value
    }

    // Nothing is uploaded unless buildKmz has run, since a null file leaves this null before
    // orComplete. isKmzUploaded is not changed here.
    override fun uploadKmz() : Completable
    {
        val uploadCompletable = kmzFile
            ?.let {
                missionManager
                    .uploadKmz(it.absolutePath)
            }

        return uploadCompletable.orComplete()
    }
}
