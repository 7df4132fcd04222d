/*
 * Builds the map symbols used to draw markers, traffic, labels and indicators, backed by a cache
 * of picture symbols loaded from drawables. Every picture symbol request goes through loadMarker,
 * which looks up a key made of the drawable, optional color and optional theme, loads on a miss
 * via loadMarkerSymbol on the IO dispatcher, and returns a clone that callers then size.
 * initialize must finish before getIcon is asked for a lateinit marker, and onReady reports when
 * it did. Traffic icons combine a theme chosen from level, basemap and the is_iq flag with a cone,
 * a type icon and an optional label background.
 */
package com.selbenex.pilotkit.model.map.marker

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import com.sytenix.Color
import com.sytenix.mapping.symbology.HorizontalAlignment
import com.sytenix.mapping.symbology.PictureMarkerSymbol
import com.sytenix.mapping.symbology.SimpleFillSymbol
import com.sytenix.mapping.symbology.SimpleLineSymbol
import com.sytenix.mapping.symbology.SimpleLineSymbolStyle
import com.sytenix.mapping.symbology.SimpleMarkerSymbol
import com.sytenix.mapping.symbology.SimpleMarkerSymbolStyle
import com.sytenix.mapping.symbology.Symbol
import com.sytenix.mapping.symbology.TextSymbol
import com.sytenix.mapping.symbology.VerticalAlignment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.map.AircraftIconSet
import com.selbenex.pilotkit.model.map.AircraftIconSet.HeadingAppearance
import com.selbenex.pilotkit.model.map.MapConfig
import com.selbenex.pilotkit.model.traffic.Traffic
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ArcGisIconFactory(
    val context: Context,
) {
    /**
     * Cache key for map. Null color and null theme are part of the key, so the same drawable with
     * and without a color or theme takes separate entries.
     */
    private data class MarkerKey(
        @DrawableRes val drawableId: Int,
        @ColorRes val colorId: Int?,
        @StyleRes val themeId: Int?,
    )

    /**
     * Outline for a TextSymbol: colorId is resolved through ContextCompat and size becomes
     * haloWidth.
     */
    data class TextOutline(
        @ColorRes val colorId: Int,
        val size: Float,
    )

    /**
     * Selects the style resource used to tint traffic icons in createTrafficIcon; Own also
     * switches some drawables to white variants when isIq is set.
     */
    enum class TrafficLevel {
        Own,
        Friendly,
        Caution,
        Alert
    }
    /**
     * Two symbols returned by createOffScreenIndicator; pointer carries its own offsetY, so it
     * sits beside base when both are drawn at one point.
     */
    data class OffScreenIndicator(
        val base: PictureMarkerSymbol,
        val pointer: PictureMarkerSymbol,
    )

    /**
     * getIcon returns these for their MarkerType. Reading one before it has been assigned throws
     * UninitializedPropertyAccessException, so getIcon and createMarker(MarkerType) depend on
     * assignment having happened first.
     */
    lateinit var dragMarker: PictureMarkerSymbol
    lateinit var homeMarker: PictureMarkerSymbol
    lateinit var systemBackground: PictureMarkerSymbol
    lateinit var resizeMarker: PictureMarkerSymbol
    lateinit var resizeHorizontalMarker: PictureMarkerSymbol
    lateinit var resizeVerticalMarker: PictureMarkerSymbol
    lateinit var plusMarker: PictureMarkerSymbol
    lateinit var surveyMarker: PictureMarkerSymbol
    lateinit var dsrTargetMarker: PictureMarkerSymbol
    lateinit var dsrWaypointMarker: PictureMarkerSymbol

    /**
     * Fallback that getIcon returns for any MarkerType without its own branch.
     */
    private val blankMarker: Symbol = SimpleFillSymbol()
    /**
     * Set to true only by initialize, after its load scope has returned.
     */
    private val ready = MutableStateFlow(false)
    /**
     * Read once at construction; it steers theme, drawable and label-background choices in the
     * traffic methods below.
     */
    private val isIq = context.resources.getBoolean(R.bool.is_iq)
    val onReady: StateFlow<Boolean> = ready.asStateFlow()
    /**
     * Holds the master symbol per key; ConcurrentHashMap lets concurrent loadMarker calls read and
     * write without external locking.
     */
    private val map: ConcurrentHashMap<MarkerKey, PictureMarkerSymbol> = ConcurrentHashMap()

    /**
     * onReady turns true only if launchMarkerLoads returns without throwing. On failure the error
     * is logged and onReady stays false until initialize is called again.
     */
    suspend fun initialize() {
        // The whole load runs on the default dispatcher whatever the caller's context is.
        withContext(Threads.defaultDispatcher) {
            try {
                // supervisorScope returns only after every coroutine started inside it has
                // completed, so ready below is not set while loads are still running.
                supervisorScope {
                    launchMarkerLoads(this)
                }
                ready.value = true
            } catch (e: Exception) {
                DsLog.e("Failed to load predefined markers $e", e)
            }
        }
    }

    /**
     * Loads the arrow tinted with colorId, then scales its base 15 by 25 size; for example
     * scaleFactor 2 gives width 30 and height 50.
     */
    suspend fun createArrowIcon(
        @ColorRes colorId: Int,
        @DrawableRes icon: Int = R.drawable.ic_arrow,
        scaleFactor: Float = 1.0f
    ) = loadMarker(context, icon, colorId).apply {
        width = ARROW_WIDTH * scaleFactor
        height = scaleFactor * ARROW_HEIGHT
    }

    /**
     * Returned at the drawable's loaded size, since no width or height is set here.
     */
    suspend fun createBatteryIcon(@ColorRes colorId: Int) =
        loadMarker(context, R.drawable.ic_battery, colorId)

    suspend fun createOffScreenIndicator(): OffScreenIndicator {
        val base = loadMarker(context, R.drawable.ic_indicator_base_centered)
        // offsetY works out to 40 + 9.5 + 2 = 51.5.
        val pointer = loadMarker(context, R.drawable.ic_indicator_arrow_black_on_white).apply {
            // Half the base size plus half the arrow size plus a small gap
            offsetY = 80f / 2 + 19f / 2 + 2f
        }
        return OffScreenIndicator(
            base = base,
            pointer = pointer,
        )
    }

    suspend fun createTrafficIcon(
        type: Traffic.Type,
        level: TrafficLevel,
        isDarkBasemap: Boolean = false,
    ): AircraftIconSet {
        // For every level except Friendly the theme depends only on isDarkBasemap; Friendly
        // ignores the basemap when isIq is set. For example Caution on a dark basemap gives
        // Widget_SelbeNex_Traffic_Caution_Dark.
        val theme = when (level) {
            TrafficLevel.Own -> if (isDarkBasemap) R.style.Widget_SelbeNex_Traffic_Own_Dark else R.style.Widget_SelbeNex_Traffic_Own
            TrafficLevel.Friendly ->
                if (isIq) {
                    R.style.Widget_SelbeNex_Traffic_Friendly
                } else if (isDarkBasemap) {
                    R.style.Widget_SelbeNex_Traffic_Friendly_Dark
                } else {
                    R.style.Widget_SelbeNex_Traffic_Friendly
                }

            TrafficLevel.Caution -> if (isDarkBasemap) R.style.Widget_SelbeNex_Traffic_Caution_Dark else R.style.Widget_SelbeNex_Traffic_Caution
            TrafficLevel.Alert -> if (isDarkBasemap) R.style.Widget_SelbeNex_Traffic_Alert_Dark else R.style.Widget_SelbeNex_Traffic_Alert
        }
        // With isIq every cone uses the IQ cone style, whatever the level; otherwise the cone
        // shares the type icon's theme.
        val coneTheme = if (isIq) R.style.Widget_SelbeNex_Traffic_Cone_IQ else theme
        val cone = createTrafficConeIcon(context, coneTheme)
        val typeIcon = createTrafficTypeIcon(context, type, level, theme)
        // A label background exists only when isIq is set and the level is Own or Friendly; every
        // other combination yields null.
        val labelBackground = when {
            isIq.not() -> null

            // Own: 35-unit blue circle with a 1-unit white outline.
            level == TrafficLevel.Own -> SimpleMarkerSymbol(
                style = SimpleMarkerSymbolStyle.Circle,
                color = getColor(R.color.droneBlue_100),
                size = 35f,
            ).apply {
                this.outline = SimpleLineSymbol(
                    style = SimpleLineSymbolStyle.Solid,
                    color = Color(MapConfig.Colors.WHITE),
                    width = 1f,
                )
            }

            // Friendly: 35-unit white circle with a 1-unit black outline, the inverse contrast of
            // Own.
            level == TrafficLevel.Friendly -> SimpleMarkerSymbol(
                style = SimpleMarkerSymbolStyle.Circle,
                color = Color(MapConfig.Colors.WHITE),
                size = 35f
            ).apply {
                outline = SimpleLineSymbol(
                    style = SimpleLineSymbolStyle.Solid,
                    color = Color(MapConfig.Colors.BLACK),
                    width = 1f,
                )
            }

            else -> null
        }
        // systemIcon and headingAppearance come from the pair built by createTrafficTypeIcon.
        return AircraftIconSet(
            directionPointer = cone,
            systemIcon = typeIcon.first,
            background = labelBackground,
            headingAppearance = typeIcon.second
        )
    }

    /**
     * Loads the cone drawable under the given theme and sizes it to a square twice the radius.
     */
    private suspend fun createTrafficConeIcon(
        context: Context,
        @StyleRes themeId: Int
    ): PictureMarkerSymbol {
        // With this radius the cone is 86 by 86.
        val coneRadius = 43f
        return loadMarker(context, R.drawable.ic_system_device_pointer, themeId = themeId).apply {
            width = 2f * coneRadius
            height = 2f * coneRadius
        }
    }

    /**
     * Maps each traffic type to a drawable and a heading behavior. The when has no else branch, so
     * a new Traffic.Type value needs its own branch here. Aircraft types from Drone to Unknown
     * rotate with heading; the device types from Balloon on keep the None default of
     * loadDeviceMarker.
     */
    private suspend fun createTrafficTypeIcon(
        context: Context,
        type: Traffic.Type,
        level: TrafficLevel,
        @StyleRes themeId: Int,
    ): Pair<PictureMarkerSymbol, HeadingAppearance> {
        return when (type) {
            Traffic.Type.Drone -> loadDeviceMarker(
                context = context,
                id = when {
                    // Only Drone has three cases: white under IQ for Own, a dedicated ownship
                    // drawable for Own otherwise, and the shared drawable for every other level.
                    level == TrafficLevel.Own && isIq -> R.drawable.ic_traffic_drone_other_white
                    level == TrafficLevel.Own -> R.drawable.ic_traffic_drone_ownship
                    else -> R.drawable.ic_traffic_drone_other
                },
                themeId = themeId,
                headingAppearance = HeadingAppearance.Rotate,
            )

            Traffic.Type.Helicopter -> loadDeviceMarker(
                context = context,
                id = when {
                    isIq && level == TrafficLevel.Own -> R.drawable.ic_traffic_airplane_helicopter_white
                    else -> R.drawable.ic_traffic_airplane_helicopter
                },
                themeId = themeId,
                headingAppearance = HeadingAppearance.Rotate
            )

            Traffic.Type.Glider -> loadDeviceMarker(
                context = context,
                id = R.drawable.ic_traffic_airplane_glider,
                themeId = themeId,
                headingAppearance = HeadingAppearance.Rotate
            )

            Traffic.Type.Jet -> loadDeviceMarker(
                context = context,
                id = R.drawable.ic_traffic_airplane_jumbo,
                themeId = themeId,
                headingAppearance = HeadingAppearance.Rotate
            )

            Traffic.Type.Military -> loadDeviceMarker(
                context = context,
                id = R.drawable.ic_traffic_military,
                themeId = themeId,
                headingAppearance = HeadingAppearance.Rotate
            )

            Traffic.Type.Motorplane -> loadDeviceMarker(
                context = context,
                id = when {
                    isIq && level == TrafficLevel.Own -> R.drawable.ic_traffic_airplane_small_white
                    else -> R.drawable.ic_traffic_airplane_small
                },
                themeId = themeId,
                headingAppearance = HeadingAppearance.Rotate
            )

            Traffic.Type.ParaMotor -> loadDeviceMarker(
                context = context,
                id = R.drawable.ic_traffic_paraglider,
                themeId = themeId,
                headingAppearance = HeadingAppearance.Rotate
            )

            Traffic.Type.Unknown -> loadDeviceMarker(
                context = context,
                id = R.drawable.ic_traffic_unknown,
                themeId = themeId,
                headingAppearance = HeadingAppearance.Rotate,
            )

            // Device types
            Traffic.Type.Balloon -> loadDeviceMarker(
                context = context,
                id = R.drawable.ic_traffic_balloon,
                themeId = themeId,
            )

            // Each device type below swaps to a white drawable only for Own under IQ; every other
            // level or non-IQ build uses the black drawable and relies on themeId for tint.
            Traffic.Type.Boat -> loadDeviceMarker(
                context = context,
                id = when {
                    isIq && level == TrafficLevel.Own -> R.drawable.ic_device_boat_white
                    else -> R.drawable.ic_device_boat_black
                },
                themeId = themeId
            )

            Traffic.Type.Snowmobile -> loadDeviceMarker(
                context = context,
                id = when {
                    isIq && level == TrafficLevel.Own -> R.drawable.ic_device_snowmobile_white

                    else -> R.drawable.ic_device_snowmobile_black
                },
                themeId = themeId
            )

            Traffic.Type.Phone -> loadDeviceMarker(
                context = context,
                id = when {
                    isIq && level == TrafficLevel.Own -> R.drawable.ic_device_phone_white
                    else -> R.drawable.ic_device_phone_black
                },
                themeId = themeId
            )

            Traffic.Type.Tablet -> loadDeviceMarker(
                context = context,
                id = when {
                    isIq && level == TrafficLevel.Own -> R.drawable.ic_device_tablet_white
                    else -> R.drawable.ic_device_tablet_black
                },
                themeId = themeId
            )

            Traffic.Type.Bicycle -> loadDeviceMarker(
                context = context,
                id = when {
                    isIq && level == TrafficLevel.Own -> R.drawable.ic_device_bicycle_white
                    else -> R.drawable.ic_device_bicycle_black
                },
                themeId = themeId
            )

            Traffic.Type.Motorcycle -> loadDeviceMarker(
                context = context,
                id = when {
                    isIq && level == TrafficLevel.Own -> R.drawable.ic_device_motorcycle_white
                    else -> R.drawable.ic_device_motorcycle_black
                },
                themeId = themeId
            )

            Traffic.Type.PoliceCar -> loadDeviceMarker(
                context = context,
                id = when {
                    isIq && level == TrafficLevel.Own -> R.drawable.ic_device_police_car_white
                    else -> R.drawable.ic_device_police_car_black
                },
                themeId = themeId
            )

            Traffic.Type.FireEngine -> loadDeviceMarker(
                context = context,
                id = when {
                    isIq && level == TrafficLevel.Own -> R.drawable.ic_device_fire_engine_white
                    else -> R.drawable.ic_device_fire_engine_black
                },
                themeId = themeId
            )

            Traffic.Type.Person -> loadDeviceMarker(
                context = context,
                id = when {
                    isIq && level == TrafficLevel.Own -> R.drawable.ic_device_person_white
                    else -> R.drawable.ic_device_person_black
                },
                themeId = themeId
            )

            Traffic.Type.Dog -> loadDeviceMarker(
                context = context,
                id = when {
                    isIq && level == TrafficLevel.Own -> R.drawable.ic_device_dog_white
                    else -> R.drawable.ic_device_dog_black
                },
                themeId = themeId
            )

            Traffic.Type.Horse -> loadDeviceMarker(
                context = context,
                id = when {
                    isIq && level == TrafficLevel.Own -> R.drawable.ic_device_horse_white
                    else -> R.drawable.ic_device_horse_black
                },
                themeId = themeId
            )
        }
    }

    /**
     * Loads with the theme but never a color, sizes to AIRCRAFT_SIZE and pairs the symbol with the
     * heading behavior the caller passes.
     */
    private suspend fun loadDeviceMarker(
        context: Context,
        @DrawableRes id: Int,
        @StyleRes themeId: Int? = null,
        headingAppearance: HeadingAppearance = HeadingAppearance.None,
    ): Pair<PictureMarkerSymbol, HeadingAppearance> =
        loadMarker(context, id, null, themeId).apply {
            width = AIRCRAFT_SIZE
            height = AIRCRAFT_SIZE
        } to headingAppearance

    /**
     * A null colorId loads the untinted drawable as its own cache entry.
     */
    suspend fun createPoiIcon(@ColorRes colorId: Int? = null): PictureMarkerSymbol {
        val markerSize = 24f
        return loadMarker(context, R.drawable.ic_spoi, colorId).apply {
            width = markerSize
            height = markerSize
        }
    }

    /**
     * Text is centered on its anchor both ways; offsetX and offsetY then shift it. Without
     * outline, no halo properties are set.
     */
    fun createText(
        size: Float,
        text: String,
        @ColorRes colorId: Int,
        offsetX: Float = 0f,
        offsetY: Float = 0f,
        outline: TextOutline? = null,
    ): TextSymbol {
        return TextSymbol(
            text = text,
            color = Color(ContextCompat.getColor(context, colorId)),
            size = size,
            horizontalAlignment = HorizontalAlignment.Center,
            verticalAlignment = VerticalAlignment.Middle,
        ).apply {
            this.offsetX = offsetX
            this.offsetY = offsetY

            if (outline != null) {
                haloColor = Color(ContextCompat.getColor(context, outline.colorId))
                haloWidth = outline.size
            }
        }
    }

    /**
     * Changes the symbol in place. A null outline sets haloWidth to 0, which removes a halo added
     * earlier, but haloColor keeps its old value.
     */
    fun updateTextColor(
        symbol: TextSymbol,
        @ColorRes colorId: Int,
        outline: TextOutline? = null
    ) {
        symbol.color = Color(ContextCompat.getColor(context, colorId))
        if (outline != null) {
            symbol.haloColor = Color(ContextCompat.getColor(context, outline.colorId))
            symbol.haloWidth = outline.size
        } else {
            symbol.haloWidth = 0f
        }
    }

    /**
     * Goes through getIcon, so an unmapped MarkerType produces a marker with blankMarker as its
     * icon.
     */
    fun createMarker(
        type: MarkerType,
        @ColorRes backgroundColor: Int? = null,
    ) = createMarker(getIcon(type), backgroundColor)

    /**
     * The icon is a white TextSymbol from getIcon(String), with no background color.
     */
    fun createMarker(label: String) = createMarker(getIcon(label))

    /**
     * Loads the drawable untinted, sizes it to 17 by 17 and wraps it; loadPredefinedMarker applies
     * the same size.
     */
    suspend fun createMarker(
        @DrawableRes resource: Int,
        @ColorRes backgroundColor: Int? = null,
    ) = loadMarker(context, resource).apply {
        width = 17f
        height = 17f
    }.let {
        createMarker(it, backgroundColor)
    }

    /**
     * backgroundColor is a color resource resolved here to a color int; null stays null.
     */
    fun createMarker(symbol: Symbol, @ColorRes backgroundColor: Int? = null) = ArcGisMarker(
        icon = symbol,
        backgroundColor = backgroundColor?.let { context.getColor(it) }
    )

    /**
     * The picture comes from the URL rather than from map; it is sized 24 by 24.
     */
    fun createSymbol(url: String) = PictureMarkerSymbol(url).apply {
        width = 24f
        height = 24f
    }

    /**
     * Resolves a color resource through the context into the map library's Color.
     */
    fun getColor(@ColorRes resource: Int) = Color(context.getColor(resource))

    /**
     * Returns the stored symbols themselves, not clones, so every marker made from one MarkerType
     * shares one symbol instance.
     */
    fun getIcon(type: MarkerType) = when (type) {
        MarkerType.Drag -> dragMarker
        MarkerType.DsrWaypoint -> dsrWaypointMarker
        MarkerType.DsrSite -> dsrTargetMarker
        MarkerType.Home -> homeMarker
        MarkerType.Polygon -> surveyMarker
        MarkerType.Resize -> resizeMarker
        MarkerType.ResizeHorizontal -> resizeHorizontalMarker
        MarkerType.ResizeVertical -> resizeVerticalMarker
        MarkerType.Plus -> plusMarker
        else -> blankMarker
    }

    /**
     * Resolves the string resource, then builds the same white text symbol as getIcon(String).
     */
    fun getIcon(@StringRes textId: Int) = context.getString(textId).let { getIcon(it) }

    /**
     * Built fresh on each call at TEXT_SIZE, unlike the shared marker symbols.
     */
    fun getIcon(text: String) = TextSymbol(
        text = text,
        color = Color.white,
        size = TEXT_SIZE,
        horizontalAlignment = HorizontalAlignment.Center,
        verticalAlignment = VerticalAlignment.Middle,
    )

    /**
     * Callers always get the result of clone(), never the stored instance, and then set width,
     * height or offsetY on what they receive.
     */
    suspend fun loadMarker(
        context: Context,
        @DrawableRes resource: Int,
        @ColorRes iconColor: Int? = null,
        @StyleRes themeId: Int? = null,
    ): PictureMarkerSymbol {
        val id = MarkerKey(
            drawableId = resource,
            colorId = iconColor,
            themeId = themeId,
        )
        // Cache hit: nothing is loaded again.
        map[id]?.let {
            return it.clone()
        }
        // On a miss the drawable is turned into a symbol on the IO dispatcher. Two callers that
        // miss the same key at once each load it, and the later put replaces the earlier one.
        val symbol = withContext(Threads.ioDispatcher) {
            context.loadMarkerSymbol(themeId, resource, iconColor)
        }
        map[id] = symbol
        return symbol.clone()
    }

    /**
     * Same 17 by 17 sizing as createMarker(resource), but returns the bare symbol instead of an
     * ArcGisMarker.
     */
    suspend fun loadPredefinedMarker(
        context: Context,
        @DrawableRes resource: Int,
    ): PictureMarkerSymbol {
        return loadMarker(context, resource).apply {
            width = 17f
            height = 17f
        }
    }

    companion object {

        /**
         * Width and height of every traffic type icon built by loadDeviceMarker.
         */
        private const val AIRCRAFT_SIZE = 32f
        private const val SCALED_OUTER_SIZE = 145f
        private const val ICON_OUTLINE_THICKNESS = 2f
        private const val TEXT_SIZE = 20f
        /**
         * Base arrow size before createArrowIcon applies scaleFactor.
         */
        private const val ARROW_WIDTH = 15f
        private const val ARROW_HEIGHT = 25f

        /**
         * Takes color ints rather than resources, so it needs no context; it gives a 24-unit
         * circle with a 2-unit outline.
         */
        fun getDefaultBackground(@ColorInt fillColor: Int, @ColorInt outlineColor: Int) =
            SimpleMarkerSymbol(
                style = SimpleMarkerSymbolStyle.Circle,
                color = Color(fillColor),
                size = 24f
            ).apply {
                outline = SimpleLineSymbol(
                    style = SimpleLineSymbolStyle.Solid,
                    color = Color(outlineColor),
                    width = ICON_OUTLINE_THICKNESS
                )
            }
    }
}
