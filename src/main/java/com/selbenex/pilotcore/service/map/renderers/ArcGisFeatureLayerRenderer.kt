package com.selbenex.pilotcore.service.map.renderers

import com.sytenix.geometry.Geometry
import com.sytenix.geometry.Point
import com.sytenix.mapping.labeling.LabelDeconflictionStrategy
import com.sytenix.mapping.labeling.LabelDefinition
import com.sytenix.mapping.view.Graphic
import com.sytenix.mapping.view.GraphicsOverlay
import com.sytenix.mapping.view.GraphicsRenderingMode
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.map.ArcGisOpsHubFeature
import com.selbenex.pilotcore.model.map.ArcGisSymbolElement
import com.selbenex.pilotkit.common.extension.projectGeometry
import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.ops.OpsHubFeature
import com.selbenex.pilotkit.model.hub.ops.OpsHubSymbolType
import com.selbenex.pilotkit.model.map.SymbolRenderer
import com.selbenex.pilotkit.model.map.element.Element
import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.hub.HubService
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ArcGisFeatureLayerRenderer(
    private val isDarkBasemap: Observable<Boolean>,
    private val authService: AuthService,
    private val hubService: HubService
) : SymbolRenderer, PilotCoreComponent {

    private val compositeDisposable = CompositeDisposable()
    /**
     * This is kept apart so a mission change drops only mission-scoped subscriptions. The basemap
     * and mission subscriptions in compositeDisposable stay active.
     */
    private val missionDisposable = CompositeDisposable()

    /**
     * The map is keyed by feature id and keeps the last feature seen, so later lists can detect
     * changes by equality.
     */
    private val featureToElement = mutableMapOf<String?, Pair<OpsHubFeature, Element>>()

    // The pilot web URL the current elements were built with
    private var lastPilotKey: Any? = null

    // Graphics layer updates are queued and run in order on the main thread
    private val updateQueue = PublishRelay.create<() -> Unit>()

    override val graphicsLayer = GraphicsOverlay(renderingMode = GraphicsRenderingMode.Dynamic)
    /**
     * BehaviorRelay replays the most recent element to each new subscriber.
     */
    override val onElementAdded = BehaviorRelay.create<InteractiveElement>()
    override val onElementRemoved = BehaviorRelay.create<InteractiveElement>()

    init {
        // Each update is caught on its own. An exception reaching onError would end this
        // subscription and no later update would run.
        compositeDisposable += updateQueue.observeOn(Threads.mainScheduler).subscribeBy(
            onNext = { callback ->
                try {
                    callback.invoke()
                } catch (ex: Exception) {
                    log.e("‼️ Error with a feature layer update", ex)
                }
            },
            onError = { ex ->
                log.e("Failed to process the given feature layer update", ex)
            }
        )
    }

    override fun start() {
        compositeDisposable += isDarkBasemap.subscribe { isDark ->
            setupLabelDefinitions(isDarkBasemap = isDark)
        }

        compositeDisposable += hubService.activeMission
            .observeOn(Schedulers.single())
            .subscribe { (mission) ->
                // Clean up anything from the previous mission (if there was one)
                featureToElement.clear()
                // Stopping the previous mission's stream first keeps a late emission from
                // re-adding its features after the clear below.
                missionDisposable.clear()
                // The clear is queued behind any pending updates, so it runs after them on the
                // main thread.
                updateQueue.accept {
                    graphicsLayer.graphics.clear()
                }

                // Now look for new features when the mission changes
                if (mission != null) {
                    // This emits again when the logged-in pilot's id changes or a new feature list
                    // arrives. The debounce keeps only the last emission of a burst, so a list
                    // replaced several times within 500 ms is diffed once.
                    missionDisposable += Observable.combineLatest(
                        authService.pilotStatus
                            .ofType(PilotStatus.LoggedIn::class.java)
                            .distinctUntilChanged { status -> status.pilot.id },
                        mission.onFeatureLayerReceived.switchMap { it.features },
                        { (_, pilot): PilotStatus.LoggedIn, features -> pilot to features }
                    )
                        .debounce(500, TimeUnit.MILLISECONDS)
                        .observeOn(Schedulers.single())
                        .subscribe { (pilot, features) ->
                            val graphicsToAdd = mutableListOf<List<Graphic>>()
                            val graphicsToRemove = mutableListOf<List<Graphic>>()

                            // Remove any overview features that aren't part of this mission anymore
                            val overviewToRemove = featureToElement.keys - features.map { it.id }.toSet()

                            overviewToRemove.forEach { removeFeatureId ->
                                featureToElement.remove(removeFeatureId)?.let { (_, element) ->
                                    // Also remove it from the graphics layer so it isn't drawn anymore
                                    if (element is InteractiveElement) {
                                        updateQueue.accept {
                                            onElementRemoved.accept(element)
                                        }
                                    }
                                    graphicsToRemove += element.graphics
                                    // The element is destroyed now, but its graphics leave the
                                    // layer only when the queued batch runs.
                                    element.destroy()
                                }
                            }

                            // Every element built in this pass gets the same pilot web URL.
                            val pilotKey = pilot.webUrl.value
                            val pilotChanged = pilotKey != lastPilotKey
                            lastPilotKey = pilotKey

                            // Add or update anything from this mission now
                            features.forEach { feature ->
                                var oldAutoExpire = ElementState.Normal

                                // If there was something from this feature before, that thing needs to be cleared
                                if (featureToElement.containsKey(feature.id)) {
                                    val (existingFeature, element) = featureToElement.getValue(feature.id)
                                    // First, check if we even need to do anything
                                    // If the feature hasn't actually changed, we can quit now
                                    if (existingFeature == feature && !pilotChanged) return@forEach

                                    if (element is InteractiveElement) {
                                        // Pull the old element's state to re-save on the new element
                                        oldAutoExpire = element.state

                                        updateQueue.accept {
                                            onElementRemoved.accept(element)
                                        }
                                    }

                                    graphicsToRemove += element.graphics
                                    element.destroy()
                                }

                                // Only point features with geometry can become a located symbol
                                // element. Polylines, polygons and points without geometry use the
                                // generic feature element.
                                val newElement: Element = if (feature.getSymbolType() == OpsHubSymbolType.POINT && feature.hasGeometry) {
                                    val location: Location? = (Geometry.fromJsonOrNull(feature.geometry!!) as? Point)
                                        ?.projectGeometry()
                                        ?.toLocation()

                                    // This fallback covers geometry that doesn't parse as a Point
                                    // and a projection or conversion that yields null.
                                    if (location == null) {
                                        ArcGisOpsHubFeature(feature, webUrl = pilotKey)
                                    } else {
                                        ArcGisSymbolElement(location, oldAutoExpire, pilotKey, feature)
                                    }
                                } else {
                                    ArcGisOpsHubFeature(feature, webUrl = pilotKey)
                                }

                                if (newElement is InteractiveElement) {
                                    updateQueue.accept {
                                        onElementAdded.accept(newElement)
                                    }
                                }

                                // Save the feature to the mapping and draw it
                                featureToElement[feature.id] = feature to newElement
                                graphicsToAdd += newElement.graphics
                            }

                            // The whole batch is applied in one main-thread callback, after the
                            // element notifications queued above. The lists are captured here and
                            // not touched again by this pass.
                            updateQueue.accept {
                                if (graphicsToRemove.isNotEmpty()) {
                                    // Removal runs before adding in the same callback, so a
                                    // replaced feature's old graphics are gone before its new ones
                                    // are drawn. The set drops duplicates across elements.
                                    graphicsLayer.graphics.removeAll(graphicsToRemove.flatten().toSet())
                                }
                                if (graphicsToAdd.isNotEmpty()) {
                                    graphicsLayer.graphics.addAll(graphicsToAdd.flatten())
                                }
                            }
                        }
                        .addTo(missionDisposable)
                }
            }
    }

    /**
     * Sets the given LabelDefinitions into the [GraphicsOverlay] for showing labels in the map
     *
     * @param isDarkBasemap - this will make it so that the given LabelDefinitions look correct when the basemap is dark and light
     */
    private fun setupLabelDefinitions(isDarkBasemap: Boolean) {
        val definitions = labelDefinitions(isDarkBasemap)
            .map { json ->
                val deconfliction = LabelDeconflictionStrategy.Static
                // JSON that fails to parse gives null and is dropped below.
                LabelDefinition.fromJsonOrNull(json)
                    ?.apply {
                        deconflictionStrategy = deconfliction
                    }
            }

        // Clearing first makes a basemap change replace the labels instead of stacking a second
        // set.
        graphicsLayer.labelDefinitions.clear()
        graphicsLayer.labelDefinitions.addAll(definitions.filterNotNull())
        graphicsLayer.labelsEnabled = true
    }

    /**
     * @param isDarkBasemap - this will make it so that the given LabelDefinitions look correct when the basemap is dark and light
     *
     * @return all of the JSON string representations of a [LabelDefinition] for use in showing labels in the map
     */
    private fun labelDefinitions(isDarkBasemap: Boolean): List<String> {
        // Use white text in a dark basemap and black text in a light basemap
        val textColor: String = if (isDarkBasemap) {
            "[255, 255, 255, 255]" // White
        } else {
            "[0, 0, 0, 255]" // Black
        }
        // There is one definition per symbol type. Each selects graphics whose ITEM_TYPE attribute
        // equals that type's string form. The escaped dollar emits a literal $feature for the
        // label expression.
        return listOf(
            """
        {
            "labelPlacement": "esriServerPointLabelPlacementAboveCenter",
            "labelExpressionInfo": { "expression": "${'$'}feature.name" },
            "symbol": { "color": $textColor, "type": "esriTS" },
            "where": "ITEM_TYPE = '${OpsHubSymbolType.POINT}'"
        }
        """.trimIndent(),
            """
        {
            "labelPlacement": "esriServerLinePlacementAboveAlong",
            "labelExpressionInfo": { "expression": "${'$'}feature.name" },
            "symbol": { "color": $textColor, "type": "esriTS" },
            "where": "ITEM_TYPE = '${OpsHubSymbolType.POLYLINE}'"
        }
        """.trimIndent(),
            """
        {
            "labelPlacement": "esriServerPolygonPlacementAlwaysHorizontal",
            "labelExpressionInfo": { "expression": "${'$'}feature.name" },
            "symbol": { "color": $textColor, "type": "esriTS" },
            "where": "ITEM_TYPE = '${OpsHubSymbolType.POLYGON}'"
        }
        """.trimIndent()
        )
    }

}
