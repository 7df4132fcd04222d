package com.sytenix.mapping.kml

import com.sytenix.internal.jni.CoreKMLTour
import com.sytenix.internal.jni.CoreTourStatusChangedCallbackCallbackListener
import com.sytenix.internal.wrapping.WrapperCachingFactory
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * A KML tour provides a way to move between KML features. A tour consists of individual
 * actions that allow you to fly to a particular viewpoint, play a sound, or pause for a specified time.
 * It's also used to describe the order in which the features should be viewed.
 */
public class KmlTour internal constructor(
    internal val coreKmlTour: CoreKMLTour,
    addToCache: Boolean
) : KmlNode(coreKmlTour) {

    /**
     * Seeded from the core tour's current status so collectors see a value before any change
     * event.
     */
    private val _status: MutableStateFlow<KmlTourStatus> = MutableStateFlow(
        KmlTourStatus.Factory.convertToPublic(coreKmlTour.tourStatus)
    )

    /**
     * Returns the tour status.
     * Whenever the tour status changes, the state flow will emit the event with the updated value.
     */
    public val status: StateFlow<KmlTourStatus> = _status.asStateFlow()

    /**
     * This instance is used to listen to the KML tour status change event.
     */
    private val tourStatusChangedCallbackListener =
        CoreTourStatusChangedCallbackCallbackListener { status ->
            _status.value = KmlTourStatus.Factory.convertToPublic(status!!)
        }

    /**
     * Returns the factory that manages the wrapping of KMLTour.
     */
    internal object Factory : WrapperCachingFactory<CoreKMLTour, KmlTour> (
        ::KmlTour
    )

    /**
     * Caches this wrapper if requested and sets the tour status changed event listener
     */
    init {
        /**
         * The KmlNode constructor has already run at this point, so icon and refresh callbacks are
         * registered first. The wrapper is cached against coreKmlTour only when the caller asks
         * for it.
         */
        if (addToCache) {
            Factory.cache(coreKmlTour, this)
        }
        /**
         * Must stay after the status flow and listener declarations, since initializers run in
         * textual order; the listener's non-null assertion throws if the core tour reports a null
         * status.
         */
        coreKmlTour.setTourStatusChangedCallback(tourStatusChangedCallbackListener)
    }
}
