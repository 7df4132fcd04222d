package com.sytenix.location

import com.sytenix.geometry.DatumTransformation
import com.sytenix.geometry.SpatialReference
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.jni.CoreNMEALocationDataSource
import com.sytenix.internal.jni.CoreSatellitesChangedCallbackListener
import com.sytenix.internal.jni.CoreSentenceReceivedCallbackListener
import com.sytenix.internal.wrapping.WrapperCachingFactory
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * A location data source that processes location data from a stream of National Marine Electronics Association (NMEA) messages.
 *
 * The data source is constructed with the spatial reference reported by the receiver ([receiverSpatialReference]),
 * and optionally an [outputSpatialReference] and [outputDatumTransformation] for the reported locations.
 * NMEA data is supplied through [pushData].
 *
 * Location updates are emitted by [locationChanged], satellite updates by [satellitesChanged]
 * and the raw NMEA sentences by [sentenceReceived].
 */
public class NmeaLocationDataSource internal constructor(
    internal val coreNmeaLocationDataSource: CoreNMEALocationDataSource,
    addToCache: Boolean
) : LocationDataSource(coreNmeaLocationDataSource) {

    /**
     * An NMEA location data source that processes location data
     * from a stream of National Marine Electronics Association (NMEA) messages.
     *
     * @param receiverSpatialReference The spatial reference system reported by the NMEA receiver.
     * @param outputSpatialReference An optional projected spatial reference to which the locations will be reprojected.
     * @param outputDatumTransformation An optional datum transformation to use to project from the `receiverSpatialReference`
     * spatial reference to the `outputSpatialReference`.
     */
    public constructor(
        receiverSpatialReference: SpatialReference = SpatialReference(4326, 115700),
        outputSpatialReference: SpatialReference? = null,
        outputDatumTransformation: DatumTransformation? = null
    ) : this(
        CoreNMEALocationDataSource(
            receiverSpatialReference.coreSpatialReference,
            outputSpatialReference?.coreSpatialReference,
            outputDatumTransformation?.coreDatumTransformation
        ),
        true
    ) {
        // Seeds the caches with the caller's objects, so the getters return these instances
        // instead of building wrappers from the core.
        _receiverSpatialReference = receiverSpatialReference
        _outputSpatialReference = outputSpatialReference
        _outputDatumTransformation = outputDatumTransformation
    }

    /**
     * Builds or reuses the wrapper for a given core data source.
     */
    public object Factory :
        WrapperCachingFactory<CoreNMEALocationDataSource, NmeaLocationDataSource>(
            ::NmeaLocationDataSource
        )

    private var _receiverSpatialReference: SpatialReference? = null

    /** The spatial reference in which the GNSS NMEA receiver reports its positions. */
    public val receiverSpatialReference: SpatialReference
        get() {
            // The !! assumes the core always reports a receiver spatial reference; a null would
            // throw here. The first result is cached.
            return _receiverSpatialReference ?: SpatialReference.Factory
                .convertToPublic(coreNmeaLocationDataSource.receiverSpatialReference)!!
                .also { _receiverSpatialReference = it }
        }

    /**
     * When there is no output spatial reference, null is stored, so each read asks the core again.
     */
    private var _outputSpatialReference: SpatialReference? = null

    /**
     * An optional projected spatial reference to which the locations will be reprojected.
     * `null` if no reprojection is required.
     */
    public val outputSpatialReference: SpatialReference?
        get() = _outputSpatialReference ?: SpatialReference.Factory
            .convertToPublic(coreNmeaLocationDataSource.outputSpatialReference)
            .also { _outputSpatialReference = it }

    /**
     * As with the output spatial reference, a null result is not cached, and the core is queried
     * on every read.
     */
    private var _outputDatumTransformation: DatumTransformation? = null

    /**
     * An optional datum transformation to use to project from the receiver [SpatialReference] to the [outputSpatialReference].
     * `null` if no datum transformation is set.
     */
    public val outputDatumTransformation: DatumTransformation?
        get() = _outputDatumTransformation ?: DatumTransformation.Factory
            .convertToPublic(coreNmeaLocationDataSource.outputDatumTransformation)
            .also { _outputDatumTransformation = it }

    /**
     * With extra capacity of Int.MAX_VALUE, tryEmit from the core callback never suspends, and
     * slow collectors buffer without bound. With no collectors and no replay, emitted lists are
     * lost.
     */
    private val _satellitesChanged = MutableSharedFlow<List<NmeaSatelliteInfo>>(
        extraBufferCapacity = Int.MAX_VALUE,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * The satellite changed event emits the satellite info when the location provider reports
     * new satellite information.
     */
    public val satellitesChanged: SharedFlow<List<NmeaSatelliteInfo>> = _satellitesChanged.asSharedFlow()

    /**
     * Held as a property so this object references the listener for as long as it lives.
     */
    private val satellitesChangedCallbackListener =
        CoreSatellitesChangedCallbackListener { satelliteInfos ->
            _satellitesChanged.tryEmit(satelliteInfos.convertToPublic())
        }

    /**
     * Same buffering as satellitesChanged: sentences pushed while nothing collects are not
     * replayed.
     */
    private val _sentenceReceived = MutableSharedFlow<String>(
        extraBufferCapacity = Int.MAX_VALUE,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * The sentence received event emits the raw NMEA sentence when received.
     */
    public val sentenceReceived: SharedFlow<String> = _sentenceReceived.asSharedFlow()

    private val sentenceReceivedCallbackListener =
        CoreSentenceReceivedCallbackListener { sentence ->
            _sentenceReceived.tryEmit(sentence)
        }

    init {
        // Only the public constructor passes true, so Factory lookups for this core object return
        // this instance.
        if (addToCache) {
            // cache the object
            Factory.cache(coreNmeaLocationDataSource, this)
        }
        // Property initialisers run in declaration order before this block, so both listeners and
        // their flows exist before the core can call them.
        coreNmeaLocationDataSource.setSatellitesChangedCallback(satellitesChangedCallbackListener)
        coreNmeaLocationDataSource.setSentenceReceivedCallback(sentenceReceivedCallbackListener)
    }

    /**
     * A shared flow that emits [NmeaLocation] objects.
     */
    override val locationChanged: SharedFlow<NmeaLocation>
        get() = super.locationChanged as SharedFlow<NmeaLocation>

    /**
     * Pushes the NMEA sentences in [data] to the data source so the location can be calculated.
     */
    public fun pushData(data: ByteArray) {
        coreNmeaLocationDataSource.pushData(data)
    }

    /**
     * Nothing needs to be started; data is supplied through [pushData].
     */
    override suspend fun onStart(): Result<Unit> {
        // Always succeeds, since sentences arrive only through pushData.
        return Result.success(Unit)
    }

    /**
     * Nothing needs to be stopped.
     */
    override suspend fun onStop() {
    }
}
