package com.selbenex.pilotcore.service.map

import com.sytenix.mapping.PortalItem
import com.sytenix.portal.Portal
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.model.map.layer.ServiceGeodatabase
import com.selbenex.pilotkit.service.map.GeodatabaseCapable
import com.jakewharton.rxrelay3.BehaviorRelay
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class GeodatabaseCapableDelegate :

    GeodatabaseCapable,
    PilotCoreComponent
{
    companion object
    {
        /**
         * Map of Service Geodatabase Portal Item titles and the Portal Item IDs that they are associated with
         *
         * Only the IDs are used to load the service geodatabases from the portal
         */
        val PORTAL_IDs = mapOf(
            "Weather" to "992fdc2afc224242b2c31a7f3c108064",
            "NWS_Watches_and_Warnings" to "a6134ae01aad44c499d12feec782b386",
            "Active_Hurricanes_V1" to "248e7b5827a34b248647afb012c58787",
            "Recent_Hurricanes_V1" to "adfe292a67f8471a9d8230ef93294414",
            "USA_Wildfires_v1" to "d957997ccee7408287a963600a77f61f",
            "National_Grid_Layer" to "d96095fb637846889fb0e46ce69e3967",
        )
    }


    /**
     * Get the list of available Services Geodatabases
     */
    override val serviceGeodatabases: BehaviorRelay<List<ServiceGeodatabase>> = BehaviorRelay.createDefault(listOf())


    // Publishes either every geodatabase, fully loaded, or an empty list, never a partial set.
    override suspend fun loadGeodatabases(portal: Portal)
    {
        // One geodatabase per portal item ID, in the map's declared order. The titles are not
        // used.
        val geodatabases = PORTAL_IDs.values.map {
            ServiceGeodatabase(PortalItem(portal, it))
        }

        /* Load all geodatabases */
        try {
            // coroutineScope returns only after every launched load finishes, so the loads run
            // concurrently but the relay is set once. If any load throws, the others are cancelled
            // and the exception reaches the catch.
            coroutineScope {
                geodatabases.forEach {
                    launch { it.load() }
                }
            }

            serviceGeodatabases.accept(geodatabases)
        }

        catch (exception: Exception)
        {
            /* Clear out the relay */
            serviceGeodatabases.accept(listOf())

            log.e("‼️ Error loading ServiceGeodatabases!", exception)
        }
    }
}
