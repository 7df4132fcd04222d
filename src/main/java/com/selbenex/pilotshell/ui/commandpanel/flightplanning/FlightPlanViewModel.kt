/*
 * Backs the flight-planning command panel. It turns plan, action and hardware streams from the
 * platform services into LiveData and Observables for the views, and turns user input back into
 * calls on the current edit contexts. Data flows from FlightPlanService's edit context, through
 * the selected action's context, to per-field streams that carry metric values together with the
 * user's length unit system. Name, GSD, overlaps, survey angle, heading, rotation and end action
 * are held locally and written to the action by updateClicked, while altitude, speed, radius,
 * widths and similar fields are sent at once. Rx subscriptions collect in rxDisposable and are
 * disposed in onCleared. Setters assign LiveData with setValue, so they must run on the main
 * thread, while values produced inside Rx pipelines are mostly sent with postValue.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.StockDrone
import com.selbenex.pilotkit.model.StockHardwareService
import com.selbenex.pilotkit.model.StockSensor
import com.selbenex.pilotkit.model.StockSensorFormat
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.LineSearchActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.LineSearchActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.OrbitActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.OrbitActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.ParallelSearchActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.ParallelSearchActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SarActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SarActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SectorSearchActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SupportedFlightActions
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.WaypointActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.WaypointActionEditContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionMapPreset
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionRotation
import com.selbenex.pilotkit.model.flightplanning.enums.ParallelSearchMode
import com.selbenex.pilotkit.model.map.MapTouchMode
import com.selbenex.pilotkit.model.storage.CoordinateSystem
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.cmToIn
import com.selbenex.pilotkit.model.storage.feetToMeter
import com.selbenex.pilotkit.model.storage.inToCm
import com.selbenex.pilotkit.model.storage.mphToMps
import com.selbenex.pilotkit.model.storage.mpsToMph
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.service.ui.UiFocus
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.model.flightplanning.ViewFlightAction
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.dialog.ClearDialog
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.dialog.LoadDialog
import com.selbenex.pilotshell.ui.commandpanel.flightplanning.dialog.SaveDialog
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import kotlin.ranges.ClosedFloatingPointRange
import kotlin.ranges.IntRange

/**
 * Services are looked up from the root Koin scope at each use rather than kept in fields.
 */
class FlightPlanViewModel : ViewModel(), PilotShellComponent {

    private companion object {
        /**
         * Defaults applied by resetActionValues to the local overlap holders, as whole
         * percentages.
         */
        const val DEFAULT_FRONT_OVERLAP = 75
        const val DEFAULT_SIDE_OVERLAP = 60
    }

    /**
     * Snapshot built once per connected aircraft by the first hardware subscription in init. The
     * drone list is already narrowed to drones that support flight planning.
     */
    internal data class StockConfig(
        val drones: List<StockDrone>,
        val sensors: List<StockSensor>,
        val make: String,
        val model: String
    )

    /**
     * Emits the aircraft of each Connected system state. Other states are filtered out rather than
     * mapped to null, so downstream switchMaps keep following the last aircraft until a new
     * connection arrives.
     */
    private val aircraft: Observable<Aircraft> =
        getKoin().rootScope.get<SystemService>().systemState
            .ofType(SystemState.Connected::class.java)
            .map { connected -> connected.system.aircraft }

    /**
     * The it?. guard covers a null aircraft by switching to an empty stream, so no mode is
     * produced for it.
     */
    val flightMode: LiveData<FlightMode> =
        aircraft.switchMap { it?.flightMode ?: Observable.empty() }
            .toDistinctLiveData()

    private val flightPlanEditContext: Observable<Optional<FlightPlanEditContext>> =
        getKoin().rootScope.get<FlightPlanService>().editContext

    /**
     * Mirror of the latest plan edit context, written by the subscription that creates
     * rxDisposable. It must stay declared above rxDisposable: Kotlin runs property initializers in
     * order, so this null initializer runs first and a value delivered synchronously on subscribe
     * is not overwritten.
     */
    private var planEditContext: FlightPlanEditContext? = null

    /**
     * Raised only for the duration of setConfiguration's service call. While it is set, the
     * plan-drone subscription in init drops its setup-package posts.
     */
    private var lockDrone = false

    /**
     * Current hardware selection. It is set by the setters below, by the aircraft subscription and
     * by the plan-drone subscription in init, and each change is mirrored into hasBeenSetup.
     */
    private var selectedDrone: StockDrone? = null

    private var selectedCamera: StockSensor? = null

    private var selectedResolution: StockSensorFormat? = null

    /**
     * Plans without a value are filtered out, so clearing the plan does not reset this stream; it
     * keeps following the last plan's action context until a new plan arrives.
     */
    val actionEditContext: Observable<Optional<FlightActionEditContext>> =
        flightPlanEditContext
            .filter { it.value != null }
            .map { it.value!! }
            .switchMap { it.context }

    /**
     * Created holding the plan-mirror subscription. Every later subscription from init and from
     * the setter and click methods is added here, so onCleared disposes all of them together.
     */
    private val rxDisposable: CompositeDisposable = CompositeDisposable(
        flightPlanEditContext.subscribe {
            planEditContext = it.value
        }
    )

    /**
     * A second subscription to the same service stream, as LiveData, which feeds the LiveData
     * switchMaps below.
     */
    val flightPlanEditContextLD: LiveData<Optional<FlightPlanEditContext>> =
        getKoin().rootScope.get<FlightPlanService>().editContext.toLiveData()

    /**
     * With no plan the switchMap function returns null, which detaches the previous source, so no
     * further time values arrive until a plan is present again.
     */
    val flightPlanTime: LiveData<Optional<Float>> = flightPlanEditContextLD.switchMap {
        it.value?.flightTime?.toLiveData()
    }

    val flightPlanDistance: LiveData<Optional<Float>> = flightPlanEditContextLD.switchMap {
        it.value?.distance?.toLiveData()
    }

    /**
     * combineLatest emits only after both mapped streams have produced a value;
     * FlightTimeTextMapper then turns each pair into the optional battery text.
     */
    val flightPlanBatteries: LiveData<Optional<String>> = Observables
        .combineLatest(
            flightPlanEditContext.switchMap(FlightTimeMapper),
            flightPlanEditContext.switchMap(FlightPlanDroneMapper)
        )
        .map(FlightTimeTextMapper)
        .toLiveData()

    /**
     * Follows the selected action of the current plan; a missing plan detaches the previous
     * source.
     */
    val actionEditContextLD: LiveData<Optional<FlightActionEditContext>> = flightPlanEditContextLD.switchMap {
        it.value?.context?.toLiveData()
    }

    /**
     * Follows the whole plan context, edit or execution. The current action is only available from
     * an execution context; otherwise an empty Optional is paired, and with no plan the action
     * list is an empty Optional as well. ViewFlightActionsMapper builds the view rows from each
     * pair.
     */
    val actions: LiveData<List<ViewFlightAction>> =
        getKoin().rootScope.get<FlightPlanService>().context
            .switchMap { (context) ->
                Observable.combineLatest(
                    context?.actions ?: Observable.just(Optional<List<FlightActionContext>>()),
                    (context as? FlightPlanExecutionContext)?.currentAction
                        ?: Observable.just(Optional<FlightActionExecutionContext>()),
                    ::Pair
                )
            }
            .map(ViewFlightActionsMapper)
            .toLiveData()
    /**
     * Without a plan or drone stream this yields an empty MutableLiveData, which never emits, so
     * droneConstraint keeps its last pair.
     */
    private val droneInit: LiveData<Optional<DroneConstraint>> = flightPlanEditContextLD.switchMap {
        it.value?.drone?.map { optional ->
            Optional(optional.value?.constraint)
        }?.toLiveData() ?: MutableLiveData()
    }

    /**
     * Pairs the drone constraint with the unit system it should be shown in. It only gets a first
     * value when the constraint arrives while unitSystem already holds one; a later unit change
     * alone only re-tags an existing pair.
     */
    private val mutDroneConstraint: MediatorLiveData<Pair<UnitSystem, DroneConstraint>> =
        MediatorLiveData()

    val droneConstraint: LiveData<Pair<UnitSystem, DroneConstraint>> = mutDroneConstraint

    /**
     * Only FlightActionContext actions supply a name; any other context yields a LiveData that
     * never emits.
     */
    private val actionNameInit: LiveData<Optional<String>> = actionEditContextLD.switchMap {
        (it.value as? FlightActionContext)?.name?.toLiveData() ?: MutableLiveData()
    }

    /**
     * Holds the edited name locally. It is seeded from the action, overwritten by setName and
     * resetActionValues, and written back to the action only by updateClicked.
     */
    private val mutActionName: MediatorLiveData<Optional<String>> = MediatorLiveData()

    val actionName: LiveData<Optional<String>> = mutActionName

    /**
     * Each altitude value yields a Units whose imperial field is metres divided by metres per
     * foot, e.g. 100 m gives about 328.1 ft. An action without an altitude stream, or a null
     * altitude, yields NaN in both fields.
     */
    val altitudeObservable: Observable<Units> = actionEditContext
        .switchMap { optional ->
            optional.value?.altitude?.map { it.value ?: Float.NaN }?.map { Units(UnitSystem.Metric, it, it / 1f.feetToMeter().toFloat()) }
                ?: Observable.just(
                    Units(
                        UnitSystem.Metric,
                        Float.NaN,
                        Float.NaN
                    )
                )
        }
        .let {
            // Re-emits on each unit-system change as well as on each altitude change; nothing is
            // emitted until both sources have produced a value.
            Observables.combineLatest(
                it, getKoin().rootScope.get<GlobalDefault>().lengthUnitSystem
            )
        }
        .map { pair ->
            val (units, usePilotSetting) = pair.first to pair.second
            // The unit system only tells the view which field to show; both metric and imperial
            // values are kept in every item.
            units.copy(unitSystem = usePilotSetting)
        }

    /**
     * Flattened into a Triple of display unit system, metres and feet for the views.
     */
    val altitude: LiveData<Triple<UnitSystem, Float, Float>> = altitudeObservable
        .map {
            Triple(
                it.unitSystem,
                it.metric,
                it.imperial
            )
        }
        .toLiveData()

    /**
     * The imperial value is in mph: 5 m/s gives about 11.2 mph.
     */
    val speedObservable: Observable<Units> = actionEditContext
        .switchMap { optional ->
            optional.value?.speed
                ?.map { it.value ?: Float.NaN }
                ?.map { Units(UnitSystem.Metric, it, it.mpsToMph().toFloat()) }
                ?: Observable.just(
                    Units(
                        UnitSystem.Metric,
                        Float.NaN,
                        Float.NaN
                    )
                )
        }
        .let {
            Observables.combineLatest(
                it, getKoin().rootScope.get<GlobalDefault>().lengthUnitSystem
            )
        }
        .map { pair ->
            val (units, usePilotSetting) = pair.first to pair.second

            units.copy(unitSystem = usePilotSetting)
        }

    val speed: LiveData<Triple<UnitSystem, Float, Float>> = speedObservable
        .map {
            Triple(
                it.unitSystem,
                it.metric,
                it.imperial
            )
        }
        .toLiveData()


    /**
     * Only FlightActionContext actions supply an end action; others yield a LiveData that never
     * emits.
     */
    val endAction: LiveData<Optional<FlightActionEndAction>> = actionEditContextLD.switchMap {
        (it.value as? FlightActionContext)?.endAction?.toLiveData() ?: MutableLiveData()
    }

    /**
     * RadiusObservableSelector picks the radius stream for the current action. Null radii are
     * dropped here, so unlike altitude no NaN placeholder is sent and subscribers keep the last
     * radius.
     */
    val radiusObservable: Observable<Units> = actionEditContext
        .switchMap(RadiusObservableSelector)
        .filter { it.value != null }
        .map { it.value!! }
        .let {
            Observable.combineLatest(
                it,
                getKoin().rootScope.get<GlobalDefault>().lengthUnitSystem
            ) { value, system -> value to system }
        }
        .map { pair ->
            val (metric, usePilotSetting) = pair.first to pair.second
            // Metric is kept as given; imperial is metres over metres per foot, e.g. 50 m gives
            // about 164 ft.
            Units(usePilotSetting, metric, metric / 1f.feetToMeter().toFloat())
        }

    val radius: LiveData<Triple<UnitSystem, Float, Float>> = radiusObservable
        .map {
            Triple(
                it.unitSystem,
                it.metric,
                it.imperial
            )
        }
        .toLiveData()

    /**
     * Only a parallel search supplies a value. For other actions the NaN placeholder is removed by
     * the isFinite filter, so subscribers keep the last distance shown.
     */
    val distanceBtwLegs: Observable<Units> = Observable.combineLatest(
        actionEditContext.switchMap { optional ->
            (optional.value as? ParallelSearchActionContext)?.distanceBtwLegs
                ?.filter { it.value != null }
                ?.map { Units(UnitSystem.Metric, it.value!!, it.value!! / 1f.feetToMeter().toFloat()) }
                ?: Observable.just(Units(UnitSystem.Metric, Float.NaN, Float.NaN))
        },
        getKoin().rootScope.get<GlobalDefault>().lengthUnitSystem,
        { u1, u2 -> u1 to u2 }
    )
        .filter { it.first.metric.isFinite() }
        .map { it.first.copy(unitSystem = it.second) }

    /**
     * Emits an empty Optional for any action other than a line search, so switching away still
     * produces a value.
     */
    val dualPass: Observable<Optional<Boolean>> = actionEditContext.switchMap {
        (it.value as? LineSearchActionContext)?.dualPass ?: Observable.just(Optional<Boolean>(null))
    }

    val length: Observable<Units> = Observable.combineLatest(
        actionEditContext.switchMap { optional ->
            (optional.value as? ParallelSearchActionContext)?.length
                ?.filter { it.value != null }
                ?.map { Units(UnitSystem.Metric, it.value!!, it.value!! / 1f.feetToMeter().toFloat()) }
                ?: Observable.just(Units(UnitSystem.Metric, Float.NaN, Float.NaN))
        },
        getKoin().rootScope.get<GlobalDefault>().lengthUnitSystem,
        { u1, u2 -> u1 to u2 }
    )
        .filter { it.first.metric.isFinite() }
        .map { it.first.copy(unitSystem = it.second) }

    /**
     * Emits an empty Optional for any action other than a parallel search.
     */
    val orientation: Observable<Optional<Int>> = actionEditContext.switchMap {
        (it.value as? ParallelSearchActionContext)?.orientation ?: Observable.just(Optional<Int>(null))
    }

    /**
     * Same empty-Optional fallback as orientation for actions other than a parallel search.
     */
    val parallelSearchMode: Observable<Optional<ParallelSearchMode>> =
        actionEditContext.switchMap {
            (it.value as? ParallelSearchActionContext)?.mode ?: Observable.just(Optional<ParallelSearchMode>(null))
        }

    /**
     * The width comes from a parallel search first and from a line search otherwise; other actions
     * emit nothing once the NaN placeholder is filtered out.
     */
    val width: Observable<Units> = Observable.combineLatest(
        actionEditContext.switchMap { optional ->
            ((optional.value as? ParallelSearchActionContext)?.width ?: (optional.value as? LineSearchActionContext)?.width)
                ?.filter { it.value != null }
                ?.map { Units(UnitSystem.Metric, it.value!!, it.value!! / 1f.feetToMeter().toFloat()) }
                ?: Observable.just(Units(UnitSystem.Metric, Float.NaN, Float.NaN))
        },
        getKoin().rootScope.get<GlobalDefault>().lengthUnitSystem,
        { u1, u2 -> u1 to u2 })
        .filter { it.first.metric.isFinite() }
        .map { it.first.copy(unitSystem = it.second) }

    /**
     * Only orbits have a heading stream; any other action gets an empty MutableLiveData that never
     * emits.
     */
    val heading: LiveData<Optional<FlightActionHeading>> = actionEditContextLD.switchMap {
        when (val context = it.value) {
            is OrbitActionContext -> context.headingStream.toLiveData() ?: MutableLiveData()
            else -> MutableLiveData()
        }
    }

    /**
     * As with heading, only an orbit supplies a rotation.
     */
    val rotation: LiveData<Optional<FlightActionRotation>> = actionEditContextLD.switchMap {
        when (val context = it.value) {
            is OrbitActionContext -> context.rotationStream.toLiveData() ?: MutableLiveData()
            else -> MutableLiveData()
        }
    }

    /**
     * Display copies of the edited position. They start as NaN, are filled by publishLocation,
     * edited by setLatitude and setLongitude, and read by updateClicked to build the location it
     * writes.
     */
    private val mutLatitude: MutableLiveData<Double> = MutableLiveData(Double.NaN)
    val latitude: LiveData<Double> = mutLatitude
    private val mutLongitude: MutableLiveData<Double> = MutableLiveData(Double.NaN)
    val longitude: LiveData<Double> = mutLongitude
    private val mutLocation = MutableLiveData<Location>()
    /**
     * Chooses the position source per action type. Survey actions publish nothing; with no action
     * or an unlisted type, the home location of the plan mirror at that moment is shown. Positions
     * are posted to the latitude and longitude holders only while this LiveData is observed.
     */
    val location: LiveData<Optional<Location>> = actionEditContextLD.switchMap {
        when (val context = it.value) {
            is WaypointActionContext -> publishLocation(context.location)
            is OrbitActionContext -> publishLocation(context.locationStream)
            is SarActionContext -> publishLocation(context.location)
            is SurveyActionContext -> null
            else -> publishLocation(planEditContext?.homeLocation)
        } ?: MutableLiveData()
    }

    /**
     * False from each action switch until gsdInit seeds mutGsd with a known unit system; setGsd
     * ignores all input while it is false.
     */
    private var gsdSeeded = false

    /**
     * The reset runs inside the switchMap function, so it happens for each new action context this
     * LiveData receives.
     */
    private val gsdInit: LiveData<Optional<Float>> = actionEditContextLD.switchMap {
        gsdSeeded = false

        when (val context = it.value) {
            is SurveyActionContext -> context.gsd.map { Optional(it.value) }.toLiveData()
            else -> MutableLiveData()
        }
    }

    /**
     * Triple of display unit system, GSD in cm, and GSD in inches, e.g. 2 cm is stored together
     * with about 0.79 in.
     */
    private val mutGsd: MediatorLiveData<Triple<UnitSystem, Float, Float>> = MediatorLiveData()
    val gsd: LiveData<Triple<UnitSystem, Float, Float>> = mutGsd

    /**
     * GimbalAngleMapper picks the angle stream for the current action; null angles are dropped, so
     * the last angle stays.
     */
    val gimbalAngleObservable: Observable<Int> = actionEditContext
        .switchMap(GimbalAngleMapper)
        .filter { it.value != null }
        .map { it.value!! }

    val gimbalAngle: LiveData<Int> = gimbalAngleObservable.toLiveData()

    private val frontOverlapInit: LiveData<Optional<Int>> = actionEditContextLD.switchMap {
        when (val context = it.value) {
            is SurveyActionContext -> context.frontOverlapPercent.map { Optional(it.value) }.toLiveData()
            else -> MutableLiveData()
        }
    }

    private val mutFrontOverlap: MediatorLiveData<Int?> = MediatorLiveData()
    val frontOverlap: LiveData<Int?> = mutFrontOverlap

    /**
     * startWithItem adds an empty head so buffer(2, 1) emits a two-item window as soon as the
     * first real context arrives; only the newest item of each window is used. Orbit, survey and
     * SAR actions supply a flag, and nulls or other actions emit nothing.
     */
    val takePhotosObservable: Observable<Boolean> = flightPlanEditContext
        .switchMap { optional ->
            optional.value?.context ?: Observable.just(Optional<FlightActionEditContext>())
        }
        .startWithItem(Optional())
        .buffer(2, 1)
        .switchMap { buffer ->
            when (val context = buffer.last().value) {
                is OrbitActionContext -> context.takePhotos
                is SurveyActionContext -> context.takePhotos
                is SarActionContext -> context.takePhotos
                else -> Observable.just(Optional<Boolean>())
            }
        }
        .filter { it.value != null }
        .map { it.value!! }

    val takePhotos: LiveData<Boolean> = takePhotosObservable.toLiveData()

    /**
     * Same windowing as takePhotosObservable; only SAR and survey actions supply a terrain-follow
     * flag.
     */
    val terrainFollowObservable: Observable<Boolean> = flightPlanEditContext
        .switchMap { optional ->
            optional.value?.context ?: Observable.just(Optional<FlightActionEditContext>())
        }
        .startWithItem(Optional())
        .buffer(2, 1)
        .switchMap { buffer ->
            when (val context = buffer.last().value) {
                is SarActionContext -> context.terrainFollowEnabled
                is SurveyActionContext -> context.terrainFollowEnabled
                else -> Observable.just(Optional<Boolean>())
            }
        }
        .filter { it.value != null }
        .map { it.value!! }

    val terrainFollow: LiveData<Boolean> = terrainFollowObservable.toLiveData()

    /**
     * A missing action, a non-survey action and a null distance all give 0f.
     */
    private val captureDistanceObservable: Observable<Float> = flightPlanEditContext
        .switchMap { optional ->
            optional.value?.context ?: Observable.just(Optional<FlightActionEditContext>())
        }
        .switchMap { optional ->
            (optional.value as? SurveyActionEditContext)?.captureDistance ?: Observable.just(Optional<Float>())
        }
        .map { it.value ?: 0f }

    /**
     * Pairs the distance with the photo flag. It first emits once both have a value, and because
     * takePhotosObservable drops nulls it never emits for actions without a photo flag.
     */
    val captureDistance: LiveData<Pair<Float, Boolean>> =
        Observables.combineLatest(captureDistanceObservable, takePhotosObservable).toLiveData()

    /**
     * Only surveys supply a side overlap; others yield a LiveData that never emits.
     */
    private val sideOverlapInit: LiveData<Optional<Int>> = actionEditContextLD.switchMap {
        when (val context = it.value) {
            is SurveyActionContext -> context.sideOverlapPercent.map { Optional(it.value) }.toLiveData()
            else -> MutableLiveData()
        }
    }

    private val mutSideOverlap: MediatorLiveData<Int?> = MediatorLiveData()
    val sideOverlap: LiveData<Int?> = mutSideOverlap

    /**
     * Only surveys supply the user-angle flag; others yield a LiveData that never emits.
     */
    private val allowAngleChangeInit: LiveData<Optional<Boolean>> = actionEditContextLD.switchMap {
        when (val context = it.value) {
            is SurveyActionContext -> context.hasUserAngle.map { Optional(it.value) }.toLiveData()
            else -> MutableLiveData()
        }
    }

    private val mutAllowAngleChange: MediatorLiveData<Boolean?> = MediatorLiveData()
    val allowAngleChange: LiveData<Boolean?> = mutAllowAngleChange

    /**
     * The angle arrives as a Float and is truncated to Int by its mediator in init, e.g. 45.9
     * becomes 45.
     */
    private val surveyAngleInit: LiveData<Optional<Float>> = actionEditContextLD.switchMap {
        when (val context = it.value) {
            is SurveyActionContext -> context.angle.map { Optional(it.value) }.toLiveData()
            else -> MutableLiveData()
        }
    }

    private val mutSurveyAngle: MediatorLiveData<Int?> = MediatorLiveData()
    val surveyAngle: LiveData<Int?> = mutSurveyAngle

    /**
     * Survey estimated time, passed straight to the view; other actions yield a LiveData that
     * never emits.
     */
    val surveyTime: LiveData<Optional<Float>> = actionEditContextLD.switchMap {
        when (val context = it.value) {
            is SurveyActionContext -> context.estimatedTime.map { Optional(it.value) }.toLiveData()
            else -> MutableLiveData()
        }
    }

    /**
     * Same windowing as takePhotosObservable; only surveys supply a map preset, and nulls are
     * dropped.
     */
    private val mapPresetObservable: Observable<FlightActionMapPreset> = flightPlanEditContext
        .switchMap { optional ->
            optional.value?.context ?: Observable.just(Optional<FlightActionEditContext>())
        }
        .startWithItem(Optional())
        .buffer(2, 1)
        .switchMap { buffer ->
            (buffer.last().value as? SurveyActionContext)?.mapPreset
                ?: Observable.just(Optional<FlightActionMapPreset>())
        }
        .filter { it.value != null }
        .map { it.value!! }

    val mapPreset: LiveData<FlightActionMapPreset> = mapPresetObservable.toLiveData()

    private val hasPerpendicularInit: LiveData<Optional<Boolean>> = actionEditContextLD.switchMap {
        when (val context = it.value) {
            is SurveyActionContext -> context.hasPerpendicular.map { Optional(it.value) }.toLiveData()
            else -> MutableLiveData()
        }
    }

    /**
     * Initialised from the three selection fields, which are still null at this point, so its
     * first value is three nulls. Having a non-null value is what lets the selection setters copy
     * into one slot.
     */
    private val hasBeenSetup: MediatorLiveData<Triple<StockDrone?, StockSensor?, StockSensorFormat?>> =
        MediatorLiveData<Triple<StockDrone?, StockSensor?, StockSensorFormat?>>().apply {
            value = Triple(selectedDrone, selectedCamera, selectedResolution)
        }

    private val mutHasPerpendicular: MediatorLiveData<Boolean?> = MediatorLiveData()

    val hasPerpendicular: LiveData<Boolean?> = mutHasPerpendicular

    val coordinateSystem: LiveData<CoordinateSystem> =
        getKoin().rootScope.get<GlobalDefault>().coordinateSystem
            .toDistinctLiveData()

    /**
     * Its value is read synchronously by the GSD and drone-constraint mediators, which also add it
     * as a source so it stays active while they are observed.
     */
    val unitSystem: LiveData<UnitSystem> =
        getKoin().rootScope.get<GlobalDefault>().lengthUnitSystem
            .toDistinctLiveData()

    /**
     * Triple of flight-planning drones, all sensors and the chosen drone, camera and format. Both
     * hardware subscriptions in init post into it, and getSetupPackage exposes it.
     */
    private val setupPackage =
        MutableLiveData<Triple<List<StockDrone>, List<StockSensor>, Triple<StockDrone?, StockSensor?, StockSensorFormat?>>>()

    /**
     * The three streams below are assigned at the end of init.
     */
    val supportedFlightActions: Observable<SupportedFlightActions>

    val sarRanges: Observable<SarRanges>

    val sectorSearchRanges: Observable<SectorSearchRanges>

    init {
        // Needs a unit system already present. If the constraint arrives first nothing is stored,
        // and the constraint is not retried when the unit system arrives.
        mutDroneConstraint.addSource(droneInit) {
            val droneConstraintFound = it.value as DroneConstraint?
            val unitSystemFound = unitSystem.value

            if (droneConstraintFound != null && unitSystemFound != null) {
                mutDroneConstraint.value = Pair(unitSystemFound, droneConstraintFound)
            }
        }
        // Only re-tags an existing pair; before the first pair this source does nothing.
        mutDroneConstraint.addSource(unitSystem) { system ->
            mutDroneConstraint.value?.let {
                mutDroneConstraint.value = it.copy(first = system)
            }
        }
        // Each Optional is passed through as is, including empty ones, so an action without a name
        // clears the local name.
        mutActionName.addSource(actionNameInit) { mutActionName.value = it }
        // Seeds GSD only with a non-null metric value and a known unit system, and that is the
        // only place gsdSeeded turns true. Example: 1.5 cm is stored with about 0.59 in.
        mutGsd.addSource(gsdInit) {
            val value = it.value as Float?

            value?.let { metric ->
                val usePilotSetting = unitSystem.value

                if (usePilotSetting != null) {
                    mutGsd.value = Triple(
                        usePilotSetting,
                        metric,
                        metric.cmToIn().toFloat()
                    )
                    gsdSeeded = true
                }
            }
        }
        // Only re-tags an existing GSD triple; the cm and inch values are unchanged.
        mutGsd.addSource(unitSystem) { system ->
            mutGsd.value?.let {
                mutGsd.value = it.copy(first = system)
            }
        }
        // Null overlaps are skipped, so the previous value, such as a reset default, stays.
        mutFrontOverlap.addSource(frontOverlapInit) {
            val frontOverlapFound = it.value as Int?

            frontOverlapFound?.let { overlap ->  mutFrontOverlap.value = overlap }
        }
        mutSideOverlap.addSource(sideOverlapInit) {
            it.value?.let { overlap -> mutSideOverlap.value = overlap }
        }
        mutAllowAngleChange.addSource(allowAngleChangeInit) {
            it.value?.let { allow -> mutAllowAngleChange.value = allow }
        }
        // Unlike the overlap sources, a null angle is written through and clears the local angle.
        mutSurveyAngle.addSource(surveyAngleInit) {
            mutSurveyAngle.value = (it.value as Float?)?.toInt()
        }
        mutHasPerpendicular.addSource(hasPerpendicularInit) {
            val hasPerpendicularFound = it.value as Boolean?

            hasPerpendicularFound?.let { perpendicular -> mutHasPerpendicular.value = perpendicular }
        }
        // For each connected aircraft, combines the flight-planning drones, all sensors and the
        // aircraft's make and model into one StockConfig; toSingle turns that into a Single for
        // flatMapSingle. The default selection is then chosen on the main scheduler, since the
        // setters use setValue.
        rxDisposable += aircraft
            .flatMapSingle { connectedAircraft ->
                Observables.combineLatest(
                    getKoin().rootScope.get<StockHardwareService>().availableDroneConfigurations
                        .map { drones ->
                            drones.filter { it.supportsFlightPlanning ?: false }
                        },
                    getKoin().rootScope.get<StockHardwareService>().availableSensorConfigurations,
                    connectedAircraft.make,
                    connectedAircraft.model,
                    { stockDrones, stockSensors, aircraftMake, aircraftModel ->
                        StockConfig(stockDrones, stockSensors, aircraftMake, aircraftModel)
                    })
                    .toSingle()
            }
            .observeOn(Threads.mainScheduler)
            .subscribe { stockConfig ->
                try {
                    val drones = stockConfig.drones
                    val sensors = stockConfig.sensors
                    val make = stockConfig.make
                    val model = stockConfig.model
                    // A match needs both manufacturer and model equal to the aircraft's, and a
                    // null on either side means no match. No match leaves drone null, which leaves
                    // droneSensors empty and so camera and format null.
                    val drone = drones.find { it.manufacturer?.let { it == make } ?: false && it.model?.let { it == model } ?: false }

                    // Get sensors for the drone but prefer a wide or visual camera
                    val droneSensors = sensors.filter { sensor ->
                        drone != null && (sensor.compatibleDrones ?: emptyArray()).contains(drone.id)
                    }
                    // Finds the index of the first compatible sensor whose lower-cased model
                    // contains "wide" or "visual" and maps it back to that sensor; with none, the
                    // first compatible sensor is used. E.g. models Thermal and Wide Cam pick Wide
                    // Cam, while Thermal and Zoom pick Thermal.
                    val camera = when (val list = droneSensors.mapIndexed { index, sensor -> Pair(index, sensor) }.find {
                        it.second.model?.lowercase()?.let {
                            it.contains("wide") || it.contains("visual")
                        } ?: false
                    }?.first?.let {
                        droneSensors.getOrNull(it)
                    }) {
                        null -> droneSensors.firstOrNull()
                        else -> list
                    }
                    // The first listed format becomes the default; a camera without formats gives
                    // null.
                    val cameraFormat = when (camera) {
                        null -> null
                        else -> camera.formats?.getOrNull(0)
                    }

                    // The selection setters run first. setConfiguration then pushes the choice to
                    // the plan service only when all three are non-null, and the package is posted
                    // last.
                    setSelectedDrone(drone)
                    setSelectedCamera(camera)
                    setSelectedResolution(cameraFormat)

                    setConfiguration(drone, camera, cameraFormat)
                    setupPackage.postValue(
                        Triple(
                            drones,
                            sensors,
                            Triple(
                                drone,
                                camera,
                                cameraFormat
                            )
                        )
                    )
                } catch (e: Exception) {
                    // Any exception from matching or the setters is logged and this aircraft's
                    // defaults are skipped; the subscription stays alive because the exception is
                    // caught inside the handler.
                    log.e("‼️ Error with stock hardware", e)
                }
            }
        // Keeps the selected drone, camera and format in line with the hardware matched to the
        // plan's drone. A plan without a drone yields three nulls, which clear the selection.
        // filter below drops each value produced while lockDrone is set. The combiner has already
        // run for that value, so the selected fields and hasBeenSetup still change; only the
        // setup-package post is skipped.
        rxDisposable += Observable
            .combineLatest(
                getKoin().rootScope.get<StockHardwareService>().availableDroneConfigurations,
                getKoin().rootScope.get<StockHardwareService>().availableSensorConfigurations,
                getKoin().rootScope.get<FlightPlanService>().context
                    .switchMap {
                        // No plan or no drone yields an empty Optional, which the next step turns
                        // into three nulls.
                        it.value?.drone ?: Observable.just(Optional<FlightPlanDrone>())
                    }
                    .switchMap { (drone) ->
                        drone?.let {
                            // matchHardware gives the stock drone, sensor and format for the
                            // plan's drone; switchMap drops a pending match when the plan's drone
                            // changes.
                            getKoin().rootScope.get<StockHardwareService>().matchHardware(it)
                                .toObservable()
                        } ?: Observable.just(Triple<StockDrone?, StockSensor?, StockSensorFormat?>(null, null, null))
                    },
                { drones, sensors, stockHardware ->
                    this.selectedDrone = stockHardware.first
                    this.selectedCamera = stockHardware.second
                    this.selectedResolution = stockHardware.third
                    this.hasBeenSetup.postValue(
                        Triple(
                            selectedDrone,
                            selectedCamera,
                            selectedResolution
                        )
                    )

                    // The drone list is narrowed to flight-planning drones as in the aircraft
                    // subscription; sensors are passed unfiltered.
                    Triple(
                        drones.filter { it.supportsFlightPlanning ?: false },
                        sensors,
                        stockHardware
                    )
                }
            )
            .filter { !lockDrone }
            .subscribe {
                setupPackage.postValue(it)
            }

        // The aircraft's actions pass only for a drone in map view with no site, no execution
        // running and no go-now selection. The start items let this emit before the device mode or
        // an aircraft is known.
        supportedFlightActions = Observable.combineLatest(
            getKoin().rootScope.get<FlightPlanService>().context
                .switchMap(SupportedFlightActionsMapper),
            getKoin().rootScope.get<HubService>().deviceUseCaseMode
                .filter {
                    // Modes without a value are skipped, so the start item true stands until a
                    // real mode arrives.
                    it.value != null
                }
                .map {
                    it.value!!
                }
                .map(SupportedDeviceType)
                .map(SupportedIsDrone)
                .startWithItem(true),
            getKoin().rootScope.get<FlightPlanService>().context
                .map(SupportedIsExecutionContext),
            getKoin().rootScope.get<HubService>().activeSite
                .map(SupportedSitePresent),
            getKoin().rootScope.get<ViewSourceService>().viewSourceConfig
                .map(SupportedIsMapSource),
            aircraft
                .map(SupportedFromAircraft)
                .startWithItem(SupportedFlightActions.all),
            SupportedCombiner
        ).distinctUntilChanged()

        // The plan's drone only triggers a value; every emission maps to the fixed DEFAULT ranges,
        // so the output can only change with the unit system, and distinctUntilChanged drops
        // repeats when just the drone changes.
        sarRanges = Observables.combineLatest(
            flightPlanEditContext.switchMap {
                it.value?.drone ?: Observable.just(Optional<FlightPlanDrone>())
            }.map { SarRanges.DEFAULT },
            getKoin().rootScope.get<GlobalDefault>().lengthUnitSystem
        ) { values, unitSystem ->
            values to unitSystem
        }
            .distinctUntilChanged()
            .map { (ranges, system) ->
                if (system == UnitSystem.Imperial) {
                    // Imperial bounds are divided by metres per foot, e.g. altitude 37..2733 m
                    // becomes about 121.4..8966.5 ft. Speed goes to mph; orientation is left unchanged.
                    val metersPerFoot = 1f.feetToMeter().toFloat()
                    val toFeet = { range: ClosedFloatingPointRange<Float> ->
                        (range.start / metersPerFoot)..(range.endInclusive / metersPerFoot)
                    }

                    // Speed 2..10 m/s becomes about 4.47..22.37 mph; distance, width and length
                    // use the feet conversion, e.g. 9..200 m gives about 29.5..656.2 ft.
                    ranges.copy(
                        speed = ranges.speed.start.mpsToMph().toFloat()..ranges.speed.endInclusive.mpsToMph().toFloat(),
                        altitude = toFeet(ranges.altitude),
                        distanceBtwLegs = toFeet(ranges.distanceBtwLegs),
                        width = toFeet(ranges.width),
                        length = toFeet(ranges.length)
                    )
                } else {
                    ranges
                }
            }

        // Same trigger and conversion pattern as sarRanges; only speed, altitude and radius are
        // converted.
        sectorSearchRanges = Observables.combineLatest(
            flightPlanEditContext.switchMap {
                it.value?.drone ?: Observable.just(Optional<FlightPlanDrone>())
            }.map { SectorSearchRanges.DEFAULT },
            getKoin().rootScope.get<GlobalDefault>().lengthUnitSystem
        ) { ranges, unitSystem ->
            ranges to unitSystem
        }
            .distinctUntilChanged()
            .map { (ranges, system) ->
                if (system == UnitSystem.Imperial) {
                    val metersPerFoot = 1f.feetToMeter().toFloat()
                    val toFeet = { range: ClosedFloatingPointRange<Float> ->
                        (range.start / metersPerFoot)..(range.endInclusive / metersPerFoot)
                    }

                    // For example, a radius of 22.5..1640 m becomes about 73.8..5380.6 ft.
                    ranges.copy(
                        speed = ranges.speed.start.mpsToMph().toFloat()..ranges.speed.endInclusive.mpsToMph().toFloat(),
                        altitude = toFeet(ranges.altitude),
                        radius = toFeet(ranges.radius)
                    )
                } else {
                    ranges
                }
            }
    }


    /**
     * Returns the mutable holder itself, so callers can also post into it.
     */
    fun getSetupPackage() = setupPackage

    /**
     * Disposes the init subscriptions and every subscription added by the click and setter
     * methods.
     */
    override fun onCleared() {
        rxDisposable.dispose()
    }

    /**
     * Does nothing unless all three are non-null. lockDrone is raised only around the service
     * call, so the plan-drone subscription in init skips posts it makes synchronously during the
     * call; posts arriving later still go through.
     */
    fun setConfiguration(
        drone: StockDrone?,
        sensor: StockSensor?,
        resolution: StockSensorFormat?
    ) {
        if (drone != null && sensor != null && resolution != null) {
            lockDrone = true

            getKoin().rootScope.get<FlightPlanService>().setConfiguration(
                drone,
                sensor,
                resolution
            )

            lockDrone = false
        }
    }

    /**
     * Commits the plan after a home-point edit, then returns the map to normal touches and focuses
     * the flight-plan panel.
     */
    fun updateHomeClicked() {
        planEditContext?.commit()
        getKoin().rootScope.get<MapService>().setTouchMode(MapTouchMode.Normal)
        getKoin().rootScope.get<PilotUiService>().setFocus(UiFocus.Left.CommandPanel.FlightPlan)
    }

    /**
     * Writes the buffered edits to the current action. The action is taken from
     * FlightPlanService.context, and only while that context is a plan edit context.
     */
    fun updateClicked() {
        rxDisposable += getKoin().rootScope.get<FlightPlanService>().context
            .filter { it.value != null }
            .map { it.value!! }
            .ofType(FlightPlanEditContext::class.java)
            .switchMap {
                it.context
            }
            .execute {
                val fac = it.value

                // NaN means no position was known; it is still turned into a location and set on
                // waypoints and orbits.
                val latitude = mutLatitude.value ?: Double.NaN
                val longitude = mutLongitude.value ?: Double.NaN
                val loc = (latitude to longitude).toLocation()

                // Each type gets only the buffered values it supports: SAR actions receive just
                // the name, and unlisted types receive nothing before the commits.
                when (fac) {
                    is WaypointActionEditContext -> {
                        mutActionName.value?.value?.let { fac.setName(it) }
                        endActionTmp?.let { fac.setEndAction(it) }
                        fac.setLocation(loc)
                    }
                    is OrbitActionEditContext -> {
                        mutActionName.value?.value?.let { fac.setName(it) }
                        headingTmp?.let { fac.setHeading(it) }
                        rotationTmp?.let { fac.setRotation(it) }
                        fac.setLocation(loc)
                    }
                    is SurveyActionEditContext -> {
                        mutActionName.value?.value?.let { fac.setName(it) }
                        // Only the metric GSD in cm is written to the action.
                        mutGsd.value?.let { fac.setGSD(it.second) }
                        mutSurveyAngle.value?.toFloat()?.let { fac.setAngle(it) }
                        // Overlaps and the user-angle and perpendicular flags are passed even when
                        // null.
                        fac.setFrontOverlapPercent(mutFrontOverlap.value)
                        fac.setSideOverlapPercent(mutSideOverlap.value)
                        fac.setHasUserAngle(mutAllowAngleChange.value)
                        fac.setHasPerpendicular(mutHasPerpendicular.value)
                        endActionTmp?.let { fac.setEndAction(it) }
                    }
                    is SarActionEditContext -> {
                        mutActionName.value?.value?.let { fac.setName(it) }
                    }
                }

                // The action is committed before the plan, then leaves edit mode, and the UI
                // returns to the flight-plan panel.
                fac?.commit()

                planEditContext?.commit()
                fac?.requestEditMode(false)
                getKoin().rootScope.get<MapService>().setTouchMode(MapTouchMode.Normal)
                getKoin().rootScope.get<PilotUiService>().setFocus(UiFocus.Left.CommandPanel.FlightPlan)
            }
    }

    /**
     * Discards edits on the plan and then on the current action, and leaves edit mode. Panel focus
     * only changes when autoSelectFlightPlanTab is true.
     */
    fun cancelClicked(autoSelectFlightPlanTab: Boolean = false) {
        rxDisposable += actionEditContext
            .execute {
                val fac = it.value
                getKoin().rootScope.get<MapService>().setTouchMode(MapTouchMode.Normal)
                if (autoSelectFlightPlanTab) getKoin().rootScope.get<PilotUiService>().setFocus(UiFocus.Left.CommandPanel.FlightPlan)

                planEditContext?.cancel()
                fac?.cancel()
                fac?.requestEditMode(false)
            }
    }

    /**
     * Places a tapped map point according to the touch mode. The current action is read once,
     * before subscribing, and with no plan the tap is ignored.
     */
    fun onLocationFound(location: Location) {
        val ctx = actionEditContextLD.value?.value
        val pctx = planEditContext ?: return

        rxDisposable += getKoin().rootScope.get<MapService>().mapTouchMode
            .execute {
                when (it) {
                    MapTouchMode.HomePoint -> pctx.setHomeLocation(location)
                    // Moves the waypoint being edited, otherwise appends a new waypoint created by
                    // the plan; the orbit branch below works the same way.
                    MapTouchMode.Waypoint -> when (ctx) {
                        is WaypointActionEditContext -> ctx.setLocation(location)
                        else -> pctx.append(pctx.createWaypoint(location))
                    }
                    MapTouchMode.Orbit -> when (ctx) {
                        is OrbitActionEditContext -> ctx.setLocation(location)
                        else -> pctx.append(pctx.createOrbit(location))
                    }
                    else -> Unit
                }
            }
    }

    /**
     * Passes each Optional through unchanged and, as a side effect, posts non-null locations to
     * the latitude, longitude and location holders. A null stream gives null, which the location
     * switchMap turns into an empty LiveData.
     */
    private fun publishLocation(observable: Observable<Optional<Location>>?): LiveData<Optional<Location>>? =
        observable?.map {
            it.value?.let {
                mutLatitude.postValue(it.latitude)
                mutLongitude.postValue(it.longitude)
                mutLocation.postValue(it)
            }
            it
        }?.toLiveData()

    /**
     * Pushes a typed coordinate to the action matching the touch mode. Unlike the orbit and
     * waypoint modes, a home point is committed on the plan at once.
     */
    private fun updateActionLocation(latitude: Double, longitude: Double) {
        val ctx = actionEditContextLD.value?.value
        val pctx = planEditContext
        val location = (latitude to longitude).toLocation()

        rxDisposable += getKoin().rootScope.get<MapService>().mapTouchMode
            .execute {
                when (it) {
                    is MapTouchMode.Orbit -> (ctx as? OrbitActionEditContext)?.setLocation(location)
                    is MapTouchMode.Waypoint -> (ctx as? WaypointActionEditContext)?.setLocation(location)
                    is MapTouchMode.HomePoint -> {
                        pctx?.setHomeLocation(location)
                        pctx?.commit()
                    }
                    else -> Unit
                }
            }
    }

    /**
     * Restores defaults for the displayed and buffered values: empty name, NextPlanItem,
     * AlongPath, Clockwise, 75% and 60% overlap, angle 0 and both flags false. gsdSeeded is left
     * as it is.
     */
    fun resetActionValues() {
        mutLocation.value = (Double.NaN to Double.NaN).toLocation()
        mutLatitude.value = Double.NaN
        mutLongitude.value = Double.NaN
        mutActionName.value = Optional("")
        endActionTmp = FlightActionEndAction.NextPlanItem
        headingTmp = FlightActionHeading.AlongPath
        rotationTmp = FlightActionRotation.Clockwise
        // With Metric this gives (Metric, 1 cm, about 0.39 in); without a known unit system the
        // GSD becomes null.
        mutGsd.value = unitSystem.value?.let {
            Triple(it, 1f, 1f.cmToIn().toFloat())
        }
        mutFrontOverlap.value = DEFAULT_FRONT_OVERLAP
        mutSideOverlap.value = DEFAULT_SIDE_OVERLAP
        mutSurveyAngle.value = 0
        mutAllowAngleChange.value = false
        mutHasPerpendicular.value = false
    }

    /**
     * Puts the map in the touch mode for the action type, focuses the actions panel and starts
     * editing the action on the plan. Unlisted types are logged and nothing else happens.
     */
    fun setAction(flightActionEditContext: FlightActionEditContext) {
        when (flightActionEditContext) {
            is OrbitActionEditContext -> getKoin().rootScope.get<MapService>().setTouchMode(MapTouchMode.Orbit)
            is SurveyActionEditContext -> getKoin().rootScope.get<MapService>().setTouchMode(MapTouchMode.Survey)
            is WaypointActionEditContext -> getKoin().rootScope.get<MapService>().setTouchMode(MapTouchMode.Waypoint)
            is SectorSearchActionEditContext -> getKoin().rootScope.get<MapService>().setTouchMode(MapTouchMode.SectorSearch)
            is LineSearchActionEditContext -> getKoin().rootScope.get<MapService>().setTouchMode(MapTouchMode.LineSearch)
            is ParallelSearchActionEditContext -> getKoin().rootScope.get<MapService>().setTouchMode(MapTouchMode.ParallelSearch)
            else -> {
                log.e("‼️ Unknown action type: $flightActionEditContext")
                return
            }
        }

        getKoin().rootScope.get<PilotUiService>().setFocus(UiFocus.Left.CommandPanel.Actions)
        planEditContext?.edit(flightActionEditContext)
    }

    /**
     * Without a plan mirror this does nothing.
     */
    fun removeAction(flightActionEditContext: FlightActionEditContext) {
        planEditContext?.remove(flightActionEditContext)
    }

    fun getSelectedDrone(): StockDrone? = selectedDrone

    fun getSelectedCamera(): StockSensor? = selectedCamera

    fun getSelectedResolution(): StockSensorFormat? = selectedResolution

    /**
     * Each selection setter updates its field and the matching slot of hasBeenSetup with setValue,
     * so it must be called on the main thread.
     */
    fun setSelectedDrone(drone: StockDrone?) {
        selectedDrone = drone
        this.hasBeenSetup.let {
            it.value = it.value?.copy(first = selectedDrone)
        }
    }

    fun setSelectedCamera(camera: StockSensor?) {
        selectedCamera = camera
        this.hasBeenSetup.let {
            it.value = it.value?.copy(second = selectedCamera)
        }
    }

    fun setSelectedResolution(cameraFormat: StockSensorFormat?) {
        selectedResolution = cameraFormat
        this.hasBeenSetup.let {
            it.value = it.value?.copy(third = selectedResolution)
        }
    }

    /**
     * A missing longitude falls back to 0.0; the display holder is updated before the action so
     * both show the same value.
     */
    fun setLatitude(latitude: Double) {
        mutLatitude.value = latitude
        updateActionLocation(latitude, mutLongitude.value ?: 0.0)
    }

    fun setLongitude(longitude: Double) {
        mutLongitude.value = longitude
        updateActionLocation(mutLatitude.value ?: 0.0, longitude)
    }

    /**
     * Input is in the display unit: with Imperial, 100 ft becomes 30.48 m. Only orbit and
     * sector-search actions take a radius; other actions ignore it.
     */
    fun setRadius(radius: Float) {
        rxDisposable += actionEditContext
            .filter { it.value != null }
            .map { it.value!! }
            .withLatestFrom(getKoin().rootScope.get<GlobalDefault>().lengthUnitSystem) { a, b ->
                a to b
            }
            .execute {
                val fac = it.first

                val radiusMeters = it.second.let {
                    if (it == UnitSystem.Imperial) radius.feetToMeter().toFloat() else radius
                }

                when (fac) {
                    is OrbitActionEditContext -> fac.setRadius(radiusMeters)
                    is SectorSearchActionEditContext -> fac.setRadius(radiusMeters)
                }
            }
    }

    /**
     * take(1) comes after the type filter, so this waits for the first parallel-search action and
     * then ends. withLatestFrom drops the value if the unit system has not emitted yet.
     */
    fun setDistanceBtwLegs(distance: Float) {
        rxDisposable += actionEditContext
            .filter { it.value != null }
            .map { it.value!! }
            .ofType(ParallelSearchActionEditContext::class.java)
            .take(1)
            .withLatestFrom(getKoin().rootScope.get<GlobalDefault>().lengthUnitSystem) { a, b ->
                a to b
            }
            .subscribe {
                val fac = it.first

                val distanceBtwLegs = it.second.let {
                    if (it == UnitSystem.Imperial) distance.feetToMeter().toFloat() else distance
                }

                fac.setDistanceBtwLegs(distanceBtwLegs)
            }

    }

    fun setDualPass(dualPass: Boolean) {
        rxDisposable += actionEditContext
            .filter { it.value != null }
            .map { it.value!! }
            .ofType(LineSearchActionEditContext::class.java)
            .execute {
                it.setDualPass(dualPass)
            }
    }

    /**
     * take(1) comes before the type check, so if the current action is not a parallel search the
     * input is dropped and the subscription ends.
     */
    fun setLength(length: Float) {
        rxDisposable += actionEditContext
            .filter { it.value != null }
            .map { it.value!! }
            .take(1)
            .withLatestFrom(getKoin().rootScope.get<GlobalDefault>().lengthUnitSystem) { a, b ->
                a to b
            }
            .subscribe {
                val fac = it.first

                val lengthMeters = it.second.let {
                    if (it == UnitSystem.Imperial) length.feetToMeter().toFloat() else length
                }

                when (fac) {
                    // Only a parallel search has a length; a line search is sized by its width.
                    is ParallelSearchActionEditContext -> fac.setLength(lengthMeters)
                }
            }
    }

    /**
     * Other action types only log an error.
     */
    fun setOrientation(orientation: Int) {
        rxDisposable += actionEditContext
            .filter { it.value != null }
            .map { it.value!! }
            .execute {
                when (it) {
                    is ParallelSearchActionEditContext -> it.setOrientation(orientation)
                    else -> log.e("‼️ Unknown action type: $it - can't set the orientation!")
                }
            }
    }

    fun setParallelSearchMode(mode: ParallelSearchMode) {
        rxDisposable += actionEditContext
            .filter { it.value != null }
            .map { it.value!! }
            .ofType(ParallelSearchActionEditContext::class.java)
            .execute {
                it.setMode(mode)
            }
    }

    /**
     * Same one-shot conversion as setLength, but both parallel and line searches accept a width.
     */
    fun setWidth(width: Float) {
        rxDisposable += actionEditContext
            .filter { it.value != null }
            .map { it.value!! }
            .take(1)
            .withLatestFrom(getKoin().rootScope.get<GlobalDefault>().lengthUnitSystem) { a, b ->
                a to b
            }
            .subscribe {
                val fac = it.first

                val widthMeters = it.second.let {
                    if (it == UnitSystem.Imperial) width.feetToMeter().toFloat() else width
                }

                (fac as? ParallelSearchActionEditContext)?.setWidth(widthMeters)
                (fac as? LineSearchActionEditContext)?.setWidth(widthMeters)
            }
    }

    /**
     * Only buffered here; the action receives the name when updateClicked runs.
     */
    fun setName(name: String) {
        mutActionName.value = Optional(name)
    }

    /**
     * Sent at once rather than buffered, to the action of the current plan edit context, e.g. 400
     * ft becomes 121.92 m. An empty action Optional is ignored.
     */
    fun setAltitude(altitude: Float) {
        rxDisposable += getKoin().rootScope.get<FlightPlanService>().context
            .filter { it.value != null }
            .map { it.value!! }
            .ofType(FlightPlanEditContext::class.java)
            .switchMap { it.context }
            .take(1)
            .withLatestFrom(getKoin().rootScope.get<GlobalDefault>().lengthUnitSystem) { a, b ->
                a to b
            }
            .subscribe {
                val fac = it.first.value

                val altitudeMeters = it.second.let {
                    if (it == UnitSystem.Imperial) altitude.feetToMeter().toFloat() else altitude
                }

                fac?.setAltitude(altitudeMeters)
            }
    }

    /**
     * Input is in the shown unit and is ignored until gsdSeeded. A value equal to the one shown
     * does nothing, so echoing the current value back sends nothing to the model.
     */
    fun setGsd(gsd: Float) {
        if (gsdSeeded) {
            when (mutGsd.value?.first) {
                UnitSystem.Metric -> if (mutGsd.value?.second != gsd) {
                    mutGsd.value = mutGsd.value?.let {
                        Triple(
                            it.first,
                            gsd,
                            gsd.cmToIn().toFloat()
                        )
                    }
                    setGsdUpdateModel(this, gsd)
                }
                // Input is in inches: 1 in is stored as 2.54 cm, and the metric value goes to the
                // model.
                UnitSystem.Imperial -> if (mutGsd.value?.third != gsd) {
                    val gsdMetric = gsd.inToCm().toFloat()

                    mutGsd.value = mutGsd.value?.let {
                        Triple(
                            it.first,
                            gsdMetric,
                            gsd
                        )
                    }

                    setGsdUpdateModel(this, gsdMetric)
                }
                else -> Unit
            }
        }
    }

    private var altitudeSeeded = false

    /**
     * Checks gsdSeeded again and writes the metric GSD only to a survey action.
     */
    private fun setGsdUpdateModel(mvm: FlightPlanViewModel, gsd: Float) {
        if (mvm.gsdSeeded) {
            mvm.altitudeSeeded = false
            (mvm.actionEditContextLD.value?.value as? SurveyActionEditContext)?.setGSD(gsd)
        }
    }

    /**
     * Imperial input is in mph.
     */
    fun setSpeed(speed: Float) {
        // Sent at once to the current action, e.g. 10 mph is sent as about 4.47 m/s.
        rxDisposable += getKoin().rootScope.get<FlightPlanService>().context
            .filter { it.value != null }
            .map { it.value!! }
            .ofType(FlightPlanEditContext::class.java)
            .switchMap { it.context }
            .take(1)
            .withLatestFrom(getKoin().rootScope.get<GlobalDefault>().lengthUnitSystem) { a, b ->
                a to b
            }
            .subscribe {
                val fac = it.first.value

                val speedMetric = it.second.let {
                    if (it == UnitSystem.Imperial) speed.mphToMps().toFloat() else speed
                }

                fac?.setSpeed(speedMetric)
            }
    }

    /**
     * Buffered choices written by updateClicked. Heading and rotation are only stored here, while
     * setEndAction also sends the end action at once.
     */
    private var endActionTmp: FlightActionEndAction? = null
    private var headingTmp: FlightActionHeading? = null
    private var rotationTmp: FlightActionRotation? = null

    /**
     * A null end action is buffered but not sent.
     */
    fun setEndAction(endAction: FlightActionEndAction?) {
        endActionTmp = endAction
        rxDisposable += getKoin().rootScope.get<FlightPlanService>().context
            .filter { it.value != null }
            .map { it.value!! }
            .ofType(FlightPlanEditContext::class.java)
            .switchMap {
                it.context
            }
            .execute {
                val fac = it.value ?: return@execute

                endAction?.let { fac.setEndAction(it) }
            }
    }

    fun setHeading(heading: FlightActionHeading?) {
        headingTmp = heading
    }

    fun setRotation(rotation: FlightActionRotation?) {
        rotationTmp = rotation
    }

    /**
     * Sent at once to survey, orbit and SAR actions; other types are ignored.
     */
    fun setGimbalAngle(gimbalAngle: Int) {
        rxDisposable += getKoin().rootScope.get<FlightPlanService>().context
            .filter { it.value != null }
            .map { it.value!! }
            .ofType(FlightPlanEditContext::class.java)
            .switchMap { it.context }
            .execute {
                when (val fac = it.value) {
                    is SurveyActionEditContext -> {
                        fac.setGimbalAngle(gimbalAngle)
                    }
                    is OrbitActionEditContext -> {
                        fac.setGimbalAngle(gimbalAngle)
                    }
                    is SarActionEditContext -> {
                        fac.setGimbalAngle(gimbalAngle)
                    }
                    else -> Unit
                }
            }
    }

    /**
     * Updates the local value and, when a survey is being edited, the action at once.
     */
    fun setFrontOverlap(frontOverlap: Int) {
        mutFrontOverlap.value = frontOverlap
        (actionEditContextLD.value?.value as? SurveyActionEditContext)?.setFrontOverlapPercent(frontOverlap)
    }

    fun setSideOverlap(sideOverlap: Int) {
        mutSideOverlap.value = sideOverlap
        (actionEditContextLD.value?.value as? SurveyActionEditContext)?.setSideOverlapPercent(sideOverlap)
    }

    /**
     * The angle reaches the survey action here only when user angles are allowed; otherwise it
     * stays local until updateClicked sends it.
     */
    fun setSurveyAngle(surveyAngle: Int) {
        mutSurveyAngle.value = surveyAngle
        (actionEditContextLD.value?.value as? SurveyActionEditContext)?.let {
            if (mutAllowAngleChange.value == true) {
                it.setUserAngle(surveyAngle.toFloat())
            }
        }
    }

    /**
     * Updates the local flag and, when a survey is being edited, the action at once.
     */
    fun setAllowAngleChange(allowAngleChange: Boolean) {
        mutAllowAngleChange.value = allowAngleChange

        (actionEditContextLD.value?.value as? SurveyActionEditContext)?.apply {
            setHasUserAngle(allowAngleChange)
        }
    }

    /**
     * A null preset returns without change, and non-survey actions are ignored.
     */
    fun setMapPreset(preset: FlightActionMapPreset?) {
        (actionEditContextLD.value?.value as? SurveyActionEditContext)?.setMapPreset(preset ?: return)
    }

    /**
     * A null shows as false locally but is passed to the action as null.
     */
    fun setHasPerpendicular(hasPerpendicular: Boolean?) {
        mutHasPerpendicular.value = hasPerpendicular ?: false

        (actionEditContextLD.value?.value as? SurveyActionEditContext)?.setHasPerpendicular(hasPerpendicular)
    }

    /**
     * Sent at once to orbit, survey and SAR actions; others are ignored.
     */
    fun setTakePhotos(takePhotos: Boolean?) {
        when (val context = actionEditContextLD.value?.value) {
            is OrbitActionEditContext -> context.setTakePhotos(takePhotos)
            is SurveyActionEditContext -> context.setTakePhotos(takePhotos)
            is SarActionEditContext -> context.setTakePhotos(takePhotos)
            else -> Unit
        }
    }

    /**
     * Unsupported actions only log a warning.
     */
    fun setTerrainFollowEnabled(enabled: Boolean?) {
        rxDisposable += actionEditContext
            .filter { it.value != null }
            .map { it.value!! }
            .execute {
                when (val context = it) {
                    is SarActionEditContext -> context.setTerrainFollowEnabled(enabled)
                    is SurveyActionEditContext -> context.setTerrainFollowEnabled(enabled)
                    else -> log.w("Terrain Following unsupported for this context!")
                }
            }
    }

    fun clearFlightPlan() {
        getKoin().rootScope.get<PilotUiService>().setDialog(ClearDialog::class.java)
    }

    fun getPlanEditContext(): FlightPlanEditContext?  = planEditContext

    fun loadFlightPlans() {
        getKoin().rootScope.get<PilotUiService>().setDialog(LoadDialog::class.java)
    }

    /**
     * The name is passed to the save dialog in its arguments under the key name.
     */
    fun saveFlightPlan(name: String) {
        getKoin().rootScope.get<PilotUiService>().setDialog(SaveDialog::class.java, bundleOf("name" to name))
    }

    /**
     * Renames the plan and commits at once; without a plan nothing happens.
     */
    fun setFlightPlanName(name: String) {
        val fac = planEditContext ?: return

        fac.setName(name)
        fac.commit()
    }

    /**
     * Only sets the map touch mode; the action is created later by onLocationFound when the map is
     * tapped.
     */
    fun addFlightAction(action: MapTouchMode) {
        getKoin().rootScope.get<MapService>().setTouchMode(action)
    }

    /**
     * Bounds for search inputs in metric units; sarRanges converts them for imperial display, and
     * orientation 0..360 is never converted.
     */
    data class SarRanges(
        val speed: ClosedFloatingPointRange<Float>,
        val altitude: ClosedFloatingPointRange<Float>,
        val distanceBtwLegs: ClosedFloatingPointRange<Float>,
        val width: ClosedFloatingPointRange<Float>,
        val length: ClosedFloatingPointRange<Float>,
        val orientation: IntRange = 0..360
    ) {
        companion object {
            val DEFAULT = SarRanges(
                2f..10f,
                37f..2733f,
                9f..200f,
                11.1f..1640f,
                11.1f..1640f,
            )
        }
    }

    /**
     * Metric bounds for sector-search inputs, converted by sectorSearchRanges for imperial
     * display.
     */
    data class SectorSearchRanges(
        val speed: ClosedFloatingPointRange<Float>,
        val altitude: ClosedFloatingPointRange<Float>,
        val radius: ClosedFloatingPointRange<Float>,
    ) {
        companion object {
            val DEFAULT = SectorSearchRanges(
                2f..10f,
                37f..2733f,
                22.5f..1640f
            )
        }
    }


    /**
     * One value in both unit systems, with the system to display; the setters convert input back
     * to metric before it reaches the model.
     */
    data class Units(
        val unitSystem: UnitSystem,
        val metric: Float,
        val imperial : Float
    )
}
