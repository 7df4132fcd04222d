/*
 * Keeps the last metadata from the connected camera and whether a DSR site is active. Both are
 * updated by subscriptions made at construction and released by destroy. getMetadata combines that
 * state with a drone's camera and model strings to return plain, P1-adjusted or DSR-flagged
 * metadata.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.dji5system.model.sensor.camera.type.FlightPlanningCamera
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import com.selbenex.pilotkit.service.hub.HubService

import io.reactivex.rxjava3.disposables.CompositeDisposable

class BaseDji5MetadataManager(
        cameraManager: Dji5CameraManager,
        hubService: HubService
) : Dji5MetadataManager
{
    private val rxDisposable : CompositeDisposable

    private var isDsr = false

    private var metadata : Dji5Metadata = Dji5Metadata.unknown

    init
    {
        // Track the metadata of the connected camera and whether a DSR site is active
        rxDisposable = CompositeDisposable(
        cameraManager
            .connected
            .subscribe { camera ->
                metadata = (
                    camera
                        as? FlightPlanningCamera
                    )
                    ?.metadata
                    ?: Dji5Metadata.unknown
            },

        hubService
            .activeSite
            .subscribe { site ->
                isDsr =
                    site
                        .hasValue()
            })
    }

    override fun destroy()
    {
        rxDisposable.dispose()
    }

    override fun getMetadata(drone: FlightPlanDrone?) : Dji5Metadata
    {
        // A null drone gives empty strings, so neither the P1 test nor the model test can match.
        val cameraModel = drone?.cameraModel ?: ""
        val omniDirectional =
            ((drone?.model ?: "").contains("300")
                || (drone?.model ?: "").contains("350")
                || (drone?.model ?: "").contains("400")
            )

        // Read once so the isP1 check and the copy use the same value, even if the camera
        // subscription replaces it meanwhile.
        val baseMetadata = metadata

        val duplicatedMetadata = if (cameraModel.contains("P1") && omniDirectional && baseMetadata.isP1)
            baseMetadata.copyForP1(cameraModel)
        else
            baseMetadata

        // Applied after the P1 copy, so a P1 on a matching model at a DSR site gets both changes.
        return if (isDsr)
            duplicatedMetadata.copy(isDsr = true)
        else
            duplicatedMetadata
    }
}
