/*
 * Builds the map element for one remote aircraft: a traffic icon picked by type, traffic level and
 * basemap darkness, overlaid with text for the call sign and up to three altitudes. iconSetFor
 * feeds icon sets to ArcGisTrafficElement, and the symbol pipeline here wraps that base symbol. It
 * combines live telemetry, basemap darkness, a tap-toggled expanded state and the unit and
 * altitude preferences into a Presentation. SymbolHolder turns each Presentation into a
 * CompositeSymbol, edits its text symbols in place while the same texts stay present, and builds a
 * new one when a text appears or disappears. PresentationAltitudeCalculator formats the altitude
 * labels in the order set by the primary altitude preference.
 */
package com.selbenex.pilotcore.model.map

import com.selbenex.pilotkit.model.map.AircraftIconSet
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.traffic.RemoteTraffic
import com.selbenex.pilotkit.model.traffic.Traffic
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import android.content.Context
import com.sytenix.mapping.symbology.CompositeSymbol
import com.sytenix.mapping.symbology.FontWeight
import com.sytenix.mapping.symbology.HorizontalAlignment
import com.sytenix.mapping.symbology.Symbol
import com.sytenix.mapping.symbology.TextSymbol
import com.sytenix.mapping.symbology.VerticalAlignment
import com.sytenix.mapping.view.Graphic
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Flowables
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory.TrafficLevel
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.meters
import com.selbenex.pilotkit.model.storage.to
import com.selbenex.pilotkit.model.traffic.PrimaryTrafficAltitude
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotkit.storage.GlobalDefault
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Emits the icon set for the current (type, level, dark basemap) triple; combine emits nothing
 * until all three sources have emitted once, then re-emits on any change.
 */
private fun iconSetFor(
    iconFactory: ArcGisIconFactory,
    isDarkBasemap: Observable<Boolean>,
    traffic: RemoteTraffic
): Flow<AircraftIconSet> {
    // Key for the per-call icon cache; as a data class it compares by value, so a triple seen
    // before reuses the stored icon set.
    data class IconKey(val type: Traffic.Type, val level: ArcGisIconFactory.TrafficLevel, val isDark: Boolean)

    // Icon sets are created once per key; the mutex guards the cache lookup and insert
    val cache = mutableMapOf<IconKey, AircraftIconSet>()
    val cacheMutex = Mutex()
    val type = traffic.traffic.type.asFlow()
    // distinctUntilChanged keeps live updates that leave the level unchanged from re-emitting the
    // same key.
    val level = traffic.live.map { l -> l.level }.distinctUntilChanged().asFlow()
    // mapLatest cancels an icon lookup still in progress when a newer key arrives, so only the
    // latest key's icon set is emitted.
    return combine(type, level, isDarkBasemap.asFlow()) { t, l, isDark -> IconKey(t, l, isDark) }
        .mapLatest { key -> cacheMutex.withLock { cache.getOrPut(key) { iconFactory.createTrafficIcon(key.type, key.level, key.isDark) } } }
}

/**
 * Map element for a single RemoteTraffic; the base class gets its icon set from iconSetFor and a
 * color that follows the dark-map flag (droneLightGray_100 on dark, droneGray otherwise).
 */
class ArcGisTrafficRemoteElement(
    private val context: Context,
    iconFactory: ArcGisIconFactory,
    mapService: MapService,
    globalDefault: GlobalDefault,
    private val traffic: RemoteTraffic,
    coroutineScope: CoroutineScope,
) : ArcGisTrafficElement(
    context,
    iconFactory,
    mapService,
    traffic.traffic,
    iconSetFor(iconFactory, mapService.onDarkMap, traffic),
    mapService.onDarkMap.map { if (it) R.color.droneLightGray_100 else R.color.droneGray }.asFlow(),
    coroutineScope
) {
    // Text sizes and offsets used by SymbolHolder: 16 for the bold primary altitude and 10 for all
    // other texts, vertical offsets of ±30 and horizontal offsets of ±40.
    private companion object {
        const val TEXT_SIZE = 10f

        const val TEXT_SIZE_BIG = 16f

        const val TEXT_V_SPACE = 30f

        const val TEXT_H_SPACE = 40f
    }

    // Negation of the is_iq boolean resource; only when it holds can a friendly traffic get an
    // off-screen indicator.
    private val isPilot = !context.resources.getBoolean(R.bool.is_iq)

    // Null unless isPilot and the traffic is friendly; later code reaches it only through ?., so
    // every other element simply skips indicator work.
    internal val indicator = when {
        isPilot && traffic.isFriendly -> ArcGisOffScreenIndicatorElement(coroutineScope)
        else -> null
    }

    // Tap target whose taps toggle the expanded (details) view in the symbol pipeline.
    private val expand = OnTapInteractiveElement()

    // listOfNotNull drops a missing indicator, so the list holds either both elements or only
    // expand.
    override val interactiveElement: List<InteractiveElement> = listOfNotNull(
        indicator,
        expand,
    )


    // switchMap restarts the inner pipeline whenever the base symbol changes, with a fresh null
    // holder, so the text overlay is rebuilt around the new base rather than edited on an old
    // composite.
    override val symbol: Flowable<Symbol> = super.symbol.switchMap({ base ->
        val symbolHolder = AtomicReference<SymbolHolder?>(null)
        val live = traffic.live
        val darkMap = mapService.onDarkMap.toFlowable(BackpressureStrategy.LATEST)
        // scan(false) first emits false and then flips on each tap: first tap true, second false,
        // and so on.
        val expanded = expand.onTapped
            .scan(false) { isExpanded, _ -> !isExpanded }
            .toFlowable(BackpressureStrategy.LATEST)
        val lengthUnit = globalDefault.lengthUnitSystem.toFlowable(BackpressureStrategy.LATEST)
        val altitude = globalDefault.primaryTrafficAltitude.toFlowable(BackpressureStrategy.LATEST)

        // Any change in the five inputs produces a new Presentation; combineLatest waits until
        // each input has emitted once.
        Flowables.combineLatest(
            live,
            darkMap,
            expanded,
            lengthUnit,
            altitude,
            { live, onDarkMap, expanded, lengthUnit, altitude ->
                presentation(live, onDarkMap, expanded, lengthUnit, altitude)
            },
            1
        ).observeOn(
            Threads.gisScheduler,
            false,
            1
        ).flatMap({ presentation ->
            indicator?.pilotName = presentation.callSign?.substringBefore('\n') ?: "no callsign"
            // The first Presentation builds a holder. Later ones edit the current holder in place,
            // and mutateOrCreate returns null for that case, so nothing new is emitted because the
            // composite already on the map was changed. A non-null result replaces the holder and
            // is emitted as the new symbol.
            when (val current = symbolHolder.get()) {
                null -> SymbolHolder(presentation, iconFactory, base)
                else -> current.mutateOrCreate(presentation, iconFactory, base)
            }?.let {
                symbolHolder.set(it)
                Flowable.just(it.symbol)
            } ?: Flowable.empty()
        }, false, 1, 1)
    }, 1)

    // Equality and hash depend only on traffic, so two elements for equal RemoteTraffic count as
    // the same element whatever their other constructor arguments.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        return traffic == (other as ArcGisTrafficRemoteElement).traffic
    }

    override fun hashCode(): Int {
        return traffic.hashCode()
    }

    // Runs after the property initializers above, so indicator is already set when the overridden
    // resumeUpdates reaches it.
    init {
        resumeUpdates()
    }

    // Adds the graphics of the indicator (when present) and the tap target to the base element's
    // graphics.
    override val graphics: List<Graphic> get() = super.graphics +
            interactiveElement.flatMap { it -> it.graphics }

    // Keeps the tap target and the indicator at the element's current location after the base
    // class handles the move.
    override fun onLocationChange(location: Location) {
        super.onLocationChange(location)
        if (location != null) {
            expand.location = location
            indicator?.onElementLocationChanged?.update { _ -> location }
        }
    }

    override fun resumeUpdates() {
        super.resumeUpdates()
        indicator?.resumeUpdates()
    }

    // Stops the indicator before the base element, the reverse of the order in resumeUpdates.
    override fun suspendUpdates() {
        indicator?.suspendUpdates()
        super.suspendUpdates()
    }

    // Snapshot of everything the text overlay shows. Colors are resource ids; textLevelColor
    // styles the primary altitude and textColor styles every other text.
    internal data class Presentation(
        val callSign: String?,
        val batteryOpacity: Float,
        val altitude: Altitude,
        val textColor: TextColor,
        val textLevelColor: TextColor,
    ) {
        data class Altitude(
            val primary: String?,
            val secondary: String?,
            val tertiary: String?
        )

        data class TextColor(val base: Int, val outline: Int)
    }

    // Computes the Presentation for one live update, inputs that are all pushed by the combined
    // stream in the symbol pipeline.
    internal fun presentation(
        live: RemoteTraffic.RemoteLive,
        isDarkBasemap: Boolean,
        showDetails: Boolean,
        lengthUnitSystem: UnitSystem,
        primaryAltitude: PrimaryTrafficAltitude,
    ): Presentation {
        // Friendly traffic always shows its call sign. Other traffic shows it only when expanded,
        // as "callSign\nmodel"; collapsed, it returns null, so no call sign text is created.
        fun callSign() =
            if (traffic.isFriendly) {
                if (showDetails) {
                    "${live.callSign}\n${live.model}"
                } else {
                    live.callSign
                }
            } else {
                if (showDetails) {
                    "${live.callSign}\n${live.model}"
                } else {
                    null
                }
            }

        // 1 when the battery warning is set, else 0; no other value occurs.
        fun batteryOpacity(live: RemoteTraffic.RemoteLive) =
            if (live.isBatteryWarning) {
                1.0F
            } else {
                0.0F
            }

        // Base and outline swap with the basemap: white text with black_100 outline on dark,
        // black_100 text with white outline on light.
        fun textColor(darkBasemap: Boolean) =
            Presentation.TextColor(
                if (darkBasemap) {
                    R.color.white
                } else {
                    R.color.black_100
                },
                if (darkBasemap) {
                    R.color.black_100
                } else {
                    R.color.white
                },
            )

        // Own, Caution and Alert use fixed colors with a droneGray outline; Friendly falls back to
        // the basemap-dependent colors.
        fun textLevelColor(level: TrafficLevel) =
            when (level) {
                TrafficLevel.Own ->
                    Presentation.TextColor(R.color.droneBlue_100, R.color.droneGray)
                TrafficLevel.Friendly -> textColor(
                    isDarkBasemap
                )
                TrafficLevel.Caution ->
                    Presentation.TextColor(R.color.droneYellow_100, R.color.droneGray)
                TrafficLevel.Alert ->
                    Presentation.TextColor(R.color.droneRed_100, R.color.droneGray)
            }

        fun altitude(live: RemoteTraffic.RemoteLive): Presentation.Altitude {
            val altitudeCalculator = PresentationAltitudeCalculator(
                live.altitude,
                live.level,
                showDetails,
                context,
                lengthUnitSystem,
                primaryAltitude
            )
            return altitudeCalculator.calculate()
        }

        return Presentation(
            callSign(),
            batteryOpacity(live),
            altitude(live),
            textColor(isDarkBasemap),
            textLevelColor(live.level)
        )
    }

    // Owns the CompositeSymbol for one shape of overlay, meaning which of the four texts are
    // present, together with handles to edit those texts.
    internal class SymbolHolder(
        presentation: Presentation,
        iconFactory: ArcGisIconFactory,
        base: Symbol
    ) {
        val symbol: CompositeSymbol

        // Updates an existing text in place; false when the text appeared or disappeared.
        private fun tryMutate(
            textSymbol: TextSymbolHolder?,
            text: String?,
            textColor: Presentation.TextColor
        ) = when {
            // Same text present before and after: the existing TextSymbol gets the new string and
            // colors.
            textSymbol != null && text != null -> {
                textSymbol.text = text
                textSymbol.color = textColor
                true
            }
            // Absent before and after: nothing to update, so the shape still matches.
            textSymbol == null && text == null -> true
            else -> false
        }

        /**
         * Each text symbol exists only when its string is non-null when the holder is built; that
         * nullness is the shape that tryMutate compares later.
         */
        private val callSign = presentation.callSign?.let {
            TextSymbolHolder(
                iconFactory,
                it,
                TEXT_SIZE,
                presentation.textColor,
                0.0F,
                -TEXT_V_SPACE,
                HorizontalAlignment.Center,
                VerticalAlignment.Top
            )
        }

        private val primaryAltitude = presentation.altitude.primary?.let {
            TextSymbolHolder(
                iconFactory,
                it,
                TEXT_SIZE_BIG,
                presentation.textLevelColor,
                0.0F,
                TEXT_V_SPACE,
                HorizontalAlignment.Center,
                VerticalAlignment.Bottom
            ).apply {
                // The primary altitude alone is bold, on top of its larger size.
                symbol.fontWeight = FontWeight.Bold
            }
        }

        private val secondaryAltitude = presentation.altitude.secondary?.let {
            TextSymbolHolder(
                iconFactory,
                it,
                TEXT_SIZE,
                presentation.textColor,
                TEXT_H_SPACE,
                0.0F,
                HorizontalAlignment.Center,
                VerticalAlignment.Middle
            )
        }

        private val tertiaryAltitude = presentation.altitude.tertiary?.let {
            TextSymbolHolder(
                iconFactory,
                it,
                TEXT_SIZE,
                presentation.textColor,
                -TEXT_H_SPACE,
                0.0F,
                HorizontalAlignment.Center,
                VerticalAlignment.Middle
            )
        }

        // Returns a new holder when the texts changed shape, or null after updating this one in place.
        fun mutateOrCreate(
            presentation: Presentation,
            iconFactory: ArcGisIconFactory,
            base: Symbol,
        ) =
            when {
                // Checks run in order and stop at the first shape change. Texts checked earlier
                // were already edited in place, but the new holder is built from the whole
                // Presentation and replaces this one. Example: expanding a collapsed non-friendly
                // traffic turns its call sign from null to text, so a new holder is returned.
                !tryMutate(callSign, presentation.callSign, presentation.textColor) ->
                    SymbolHolder(presentation, iconFactory, base)
                !tryMutate(
                    primaryAltitude,
                    presentation.altitude.primary,
                    presentation.textLevelColor
                ) ->
                    SymbolHolder(presentation, iconFactory, base)
                !tryMutate(
                    secondaryAltitude,
                    presentation.altitude.secondary,
                    presentation.textColor
                ) ->
                    SymbolHolder(presentation, iconFactory, base)
                !tryMutate(
                    tertiaryAltitude,
                    presentation.altitude.tertiary,
                    presentation.textColor
                ) ->
                    SymbolHolder(presentation, iconFactory, base)
                else -> null
            }

        /**
         * Wraps one TextSymbol so that setting text or color updates the symbol already inside the
         * composite.
         */
        private class TextSymbolHolder(
            private val factory: ArcGisIconFactory,
            text: String,
            size: Float,
            color: Presentation.TextColor,
            x: Float,
            y: Float,
            horizontalAlignment: HorizontalAlignment, verticalAlignment: VerticalAlignment,
        ) {
            /**
             * Outline width is fixed at 1.0; only its color follows the Presentation.
             */
            private fun textOutline(textColor: Presentation.TextColor) =
                ArcGisIconFactory.TextOutline(textColor.outline, 1.0F)

            val symbol: TextSymbol =
                factory.createText(size, text, color.base, x, y, textOutline(color)).apply {
                    this.horizontalAlignment = horizontalAlignment
                    this.verticalAlignment = verticalAlignment
                }

            var text: String = text
                set(value) {
                    field = value
                    symbol.text = value
                }

            var color: Presentation.TextColor = color
                set(value) {
                    field = value
                    // The color goes through the factory together with a fresh outline, not
                    // straight onto the symbol.
                    factory.updateTextColor(symbol, value.base, textOutline(value))
                }
        }

        /**
         * The base icon comes first, then the texts in a fixed order; absent texts are left out of
         * the list.
         */
        init {
            symbol =
                CompositeSymbol(
                    listOfNotNull(
                        base,
                        callSign?.symbol,
                        primaryAltitude?.symbol,
                        secondaryAltitude?.symbol,
                        tertiaryAltitude?.symbol
                    )
                )
        }

    }

    // Formats the three altitude strings for one live update from its optional altitude, traffic
    // level, expanded flag, unit system and primary altitude choice.
    private class PresentationAltitudeCalculator(
        val altitude: RemoteTraffic.RemoteLive.Altitude?,
        val level: TrafficLevel,
        val showDetails: Boolean,
        private val context: Context,
        private val unitSystem: UnitSystem,
        private val primaryAltitude: PrimaryTrafficAltitude,
    ) {
        fun calculate(): Presentation.Altitude {

            // Missing altitude or missing relative value goes to relative(), which returns the
            // default string without a sign.
            fun relative(altitude: RemoteTraffic.RemoteLive.Altitude?) =
                relative(
                    altitude?.relative,
                    context,
                    showDetails,
                    level,
                    unitSystem
                )

            fun relativeLabel() = context.getString(
                com.selbenex.pilotshell.R.string.telemetry_altitude_rel
            )

            fun relativeUnitString() =
                relative(altitude)

            fun mslLabel() = context.getString(
                com.selbenex.pilotshell.R.string.telemetry_altitude_msl
            )

            fun mslUnitString() =
                toUnitStringOrDefault(
                    altitude?.msl?.float,
                    context,
                    showDetails,
                    level,
                    unitSystem
                )

            fun aglLabel() = context.getString(
                com.selbenex.pilotshell.R.string.telemetry_altitude_agl
            )

            // A missing AGL value is shown as 0 in the current unit, while a missing MSL value
            // shows the telemetry_altitude_default string.
            fun aglUnitString() =
                toUnitString(altitude?.agl?.float ?: 0.0F, showDetails, level, unitSystem)

            // The chosen kind comes first; the other two appear only when expanded, as
            // "label\nvalue". Relative primary shows no label, while MSL and AGL primary read
            // "value label". Example: Msl, collapsed gives ("<msl> <MSL label>", null, null).
            return when (primaryAltitude) {
                PrimaryTrafficAltitude.Relative -> Presentation.Altitude(
                    relativeUnitString(),
                    if (showDetails) "${mslLabel()}\n${mslUnitString()}" else null,
                    if (showDetails) "${aglLabel()}\n${aglUnitString()}" else null,
                )
                PrimaryTrafficAltitude.Msl -> Presentation.Altitude(
                    "${mslUnitString()} ${mslLabel()}",
                    if (showDetails) "${relativeLabel()}\n${relativeUnitString()}" else null,
                    if (showDetails) "${aglLabel()}\n${aglUnitString()}" else null,
                )
                PrimaryTrafficAltitude.Agl -> Presentation.Altitude(
                    "${aglUnitString()} ${aglLabel()}",
                    if (showDetails) "${mslLabel()}\n${mslUnitString()}" else null,
                    if (showDetails) "${relativeLabel()}\n${relativeUnitString()}" else null,
                )
            }
        }

        @Suppress("SameParameterValue")
        companion object {
            fun toUnitStringOrDefault(
                value: Float?,
                context: Context,
                showDetails: Boolean,
                level: TrafficLevel,
                unitSystem: UnitSystem
            ) =
                (value?.let {
                    toUnitString(it, showDetails, level, unitSystem)
                } ?: context.getString(com.selbenex.pilotshell.R.string.telemetry_altitude_default))


            /**
             * Expanded views and Alert traffic use toString(0); all other cases use
             * toSignificantString. Both convert from meters to the chosen unit system first.
             */
            fun toUnitString(
                value: Float,
                showDetails: Boolean,
                level: TrafficLevel,
                unitSystem: UnitSystem
            ) =
                (if (showDetails || level == TrafficLevel.Alert) {
                    value.meters.to(unitSystem).toString(0)
                } else {
                        value.meters.to(unitSystem).toSignificantString()
                })

            fun relative(
                value: Float?,
                context: Context,
                showDetails: Boolean,
                level: TrafficLevel,
                unitSystem: UnitSystem
            ) =
                (if (value ?: 0.0F > 0.0F) "+" else "") +
                        (toUnitStringOrDefault(
                            value,
                            context,
                            showDetails,
                            level,
                            unitSystem
                        ))
        }
    }
}
