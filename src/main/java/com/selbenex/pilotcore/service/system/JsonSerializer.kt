/*
 * Builds a Moshi instance with the project's JSON adapters and exposes it to Retrofit as a lenient
 * converter factory. The builder registers adapters for auth state, flight plans, logs, geofences
 * and concurrent collections ahead of KotlinJsonAdapterFactory. After the build, the flight plan
 * action adapter gets its per-type sub-adapters from that same Moshi, and shared adapters are
 * stored in the global PilotKitJsonUtilities fields. serialize and deserialize use the instance
 * directly: serialize swallows errors, while deserialize lets them propagate.
 */
package com.selbenex.pilotcore.service.system

import com.selbenex.pilotcore.model.streaming.messages.BettyRequestAdapterFactory
import com.selbenex.pilotcore.service.auth.adapter.AuthStateAdapter
import com.selbenex.pilotkit.common.retrofit.adapter.ConcurrentHashMapAdapterFactory
import com.selbenex.pilotkit.common.retrofit.adapter.CopyOnWriteArrayListAdapterFactory
import com.selbenex.pilotkit.common.retrofit.adapter.LogPairAdapterFactory
import com.selbenex.pilotkit.common.retrofit.adapter.LogSingleAdapterFactory
import com.selbenex.pilotkit.common.retrofit.adapter.LogTripleAdapterFactory
import com.selbenex.pilotkit.common.retrofit.adapter.SerializableLogAdapter
import com.selbenex.pilotkit.model.dsr.command.ContinuousZoomSpeedAdapter
import com.selbenex.pilotkit.model.flightplanning.FlightPlanAction
import com.selbenex.pilotkit.model.flightplanning.FlightPlanLineSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanOrbit
import com.selbenex.pilotkit.model.flightplanning.FlightPlanParallelSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSectorSearch
import com.selbenex.pilotkit.model.flightplanning.FlightPlanWaypoint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.StopPoint
import com.selbenex.pilotkit.model.flightplanning.adapters.FlightActionCaptureIntervalAdapter
import com.selbenex.pilotkit.model.flightplanning.adapters.FlightActionEndActionAdapter
import com.selbenex.pilotkit.model.flightplanning.adapters.FlightActionHeadingAdapter
import com.selbenex.pilotkit.model.flightplanning.adapters.FlightActionRotationAdapter
import com.selbenex.pilotkit.model.flightplanning.adapters.FlightActionTypeAdapter
import com.selbenex.pilotkit.model.flightplanning.adapters.FlightPlanActionAdapter
import com.selbenex.pilotkit.model.flightplanning.adapters.FlightPlanAdapter
import com.selbenex.pilotkit.model.flightplanning.adapters.FlightPlanSurveyAdapter
import com.selbenex.pilotkit.model.flightplanning.adapters.LocationAdapter
import com.selbenex.pilotkit.model.flightplanning.adapters.PilotKitJsonUtilities
import com.selbenex.pilotkit.model.hub.dsr.command.FlightAssessmentAdapter
import com.selbenex.pilotkit.model.hub.dsr.command.GeofenceJsonAdapter
import com.selbenex.pilotkit.model.hub.dsr.command.GeofenceListCommand
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.service.system.Serializer
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Date
import retrofit2.Converter
import retrofit2.converter.moshi.MoshiConverterFactory

class JsonSerializer : Serializer {

    override val factory: Converter.Factory
    private val moshi: Moshi
    /**
     * Kept as a field so the same instance is registered for Date and also handed to
     * PilotKitJsonUtilities.
     */
    private val dateAdapter = Rfc3339DateJsonAdapter()
    /**
     * Created before the build because it is both registered in the builder and later given
     * sub-adapters that can only come from the built Moshi.
     */
    private val flightPlanActionAdapter = FlightPlanActionAdapter()
    private val flightPlanAdapter = FlightPlanAdapter()
    private val flightPlanSurveyAdapter = FlightPlanSurveyAdapter()
    private val serializableLogAdapter = SerializableLogAdapter()

    init {
        // Moshi tries adapters in the order they are added and consults addLast factories after
        // all of them, so these adapters take precedence over reflection-based
        // KotlinJsonAdapterFactory for the types they handle. Adapters registered with an explicit
        // class, as for Date and GeofenceListCommand, match that exact type only.
        moshi = Moshi.Builder()
            .add(AuthStateAdapter())
            .add(CopyOnWriteArrayListAdapterFactory())
            .add(ConcurrentHashMapAdapterFactory())
            .add(FlightActionCaptureIntervalAdapter())
            .add(FlightActionEndActionAdapter())
            .add(FlightActionHeadingAdapter())
            .add(FlightActionTypeAdapter())
            .add(FlightActionRotationAdapter())
            .add(LocationAdapter())
            .add(LogSingleAdapterFactory())
            .add(LogPairAdapterFactory())
            .add(LogTripleAdapterFactory())
            .add(flightPlanActionAdapter)
            .add(flightPlanAdapter)
            .add(flightPlanSurveyAdapter)
            .add(serializableLogAdapter)
            .add(FlightAssessmentAdapter())
            .add(Date::class.java, dateAdapter)
            .add(ContinuousZoomSpeedAdapter())
            .add(GeofenceListCommand::class.java, GeofenceJsonAdapter())
            .add(BettyRequestAdapterFactory)
            .addLast(KotlinJsonAdapterFactory())
            .build()

        // Lenient mode lets Retrofit request and response bodies use JSON that strict parsing
        // would reject.
        factory = MoshiConverterFactory.create(moshi).asLenient()

        // Sub-adapters are wired after the Moshi instance exists
        flightPlanActionAdapter.apply {
            // These lookups go through the built Moshi, so each of these flight plan types uses
            // whichever adapter Moshi resolves for it, while the survey slot reuses the registered
            // survey adapter instance.
            waypointAdapter = moshi.adapter(FlightPlanWaypoint::class.java)
            orbitAdapter = moshi.adapter(FlightPlanOrbit::class.java)
            surveyAdapter = flightPlanSurveyAdapter
            sectorSearchAdapter = moshi.adapter(FlightPlanSectorSearch::class.java)
            lineSearchAdapter = moshi.adapter(FlightPlanLineSearch::class.java)
            parallelSearchAdapter = moshi.adapter(FlightPlanParallelSearch::class.java)
        }

        // These are global fields: each new JsonSerializer overwrites them, so callers reading
        // PilotKitJsonUtilities get the adapters of the most recently constructed instance.
        PilotKitJsonUtilities.dateAdapter = dateAdapter
        PilotKitJsonUtilities.encoder = moshi
        PilotKitJsonUtilities.locationAdapter = moshi.adapter(Location::class.java)
        // Types.newParameterizedType builds List<Location> here and List<List<Location>> below, so
        // the element types are kept rather than erased.
        PilotKitJsonUtilities.locationListAdapter =
            moshi.adapter(Types.newParameterizedType(List::class.java, Location::class.java))
        PilotKitJsonUtilities.nestedLocationListAdapter =
            moshi.adapter<List<List<Location>>>(
                Types.newParameterizedType(
                    List::class.java,
                    Types.newParameterizedType(List::class.java, Location::class.java)
                )
            )
        // Asking for Any gives Moshi's built-in object adapter, which reads JSON into maps, lists,
        // strings, numbers, booleans and null.
        PilotKitJsonUtilities.anyAdapter = moshi.adapter(Any::class.java)
        PilotKitJsonUtilities.stopPointAdapter = moshi.adapter(StopPoint::class.java)
        PilotKitJsonUtilities.actionAdapter = moshi.adapter(FlightPlanAction::class.java)
        PilotKitJsonUtilities.actionListAdapter =
            moshi.adapter(
                Types.newParameterizedType(List::class.java, FlightPlanAction::class.java)
            )
    }

    override fun <T : Any> serialize(data: T): String? {
        return try {
            // The adapter is looked up by the runtime class of data, not by T, so a subclass
            // instance is written with its own class's adapter; blank output is returned as null.
            moshi.adapter(data.javaClass).lenient().toJson(data).takeIf { !it.isNullOrBlank() }
        } catch (e: Throwable) {
            // Any Throwable, such as Moshi finding no adapter for the class, is logged and turned
            // into a null result.
            DsLog.e(throwable = e, message = "Moshi")
            null
        }
    }

    override fun <T> deserialize(type: Class<T>, data: String) =
        moshi.adapter(type).fromJson(data)
}
