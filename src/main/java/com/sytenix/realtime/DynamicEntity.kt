package com.sytenix.realtime

import com.sytenix.geometry.Geometry
import com.sytenix.internal.collections.MutableDictionaryImpl
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.jni.CoreDynamicEntity
import com.sytenix.internal.jni.CoreDynamicEntityChangedCallbackListener
import com.sytenix.internal.wrapping.WrapperCachingFactory
import com.sytenix.mapping.GeoElement
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * A dynamic entity is a feature whose attributes and geometry are updated from a data source.
 * It keeps observations of itself, which can be retrieved with [getObservations].
 */
public class DynamicEntity internal constructor(
    internal val coreDynamicEntity: CoreDynamicEntity,
    addToCache: Boolean
) : GeoElement {

    private var _attributes: MutableDictionaryImpl<String, Any>? = null
    private var _geometry: Geometry? = null
    /**
     * The buffer is unbounded and drops the oldest value on overflow, so tryEmit from the core
     * callback never suspends or fails. There is no replay, so collectors only see changes made
     * after they subscribe.
     */
    private val _dynamicEntityChangedEvent =
        MutableSharedFlow<DynamicEntityChangedInfo>(
            extraBufferCapacity = Int.MAX_VALUE,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )

    /**
     * Emits a [DynamicEntityChangedInfo] when this dynamic entity changes.
     */
    public val dynamicEntityChangedEvent: SharedFlow<DynamicEntityChangedInfo> =
        _dynamicEntityChangedEvent.asSharedFlow()

    // Clears the cached attributes and geometry and forwards the change to the event flow.
    private val dynamicEntityChangedEventCallbackListener =
        CoreDynamicEntityChangedCallbackListener {
            // Clearing both caches makes the next read of attributes or geometry fetch current
            // values from the core entity.
            _attributes = null
            _geometry = null
            // The double-bang throws if the conversion returns null.
            _dynamicEntityChangedEvent.tryEmit(DynamicEntityChangedInfo.Factory.convertToPublic(it)!!)
        }

    /**
     * This must stay below the listener property, because Kotlin runs initializers in declaration
     * order. Placed earlier, a null listener would be registered.
     */
    init {
        if (addToCache) {
            // Later lookups of the same core entity through Factory then return this instance.
            Factory.cache(coreDynamicEntity, this)
        }
        coreDynamicEntity.setDynamicEntityChangedEventCallback(dynamicEntityChangedEventCallbackListener)
    }

    /**
     * The ID of this dynamic entity.
     */
    public val id: Long
        get() = coreDynamicEntity.entityId

    /**
     * The latest observation received for this entity.
     */
    public val latestObservation: DynamicEntityObservation?
        get() = DynamicEntityObservation.Factory.convertToPublic(coreDynamicEntity.latestObservation)

    /**
     * The attributes of the dynamic entity, keyed by attribute name. The value is cached until
     * the entity changes.
     */
    override val attributes: Map<String, Any>
        get() = _attributes ?: run {
            coreDynamicEntity.getAttributes().convertToPublic<String, Any>().also {
                _attributes = it
            }
        }

    /**
     * The geometry of the dynamic entity. The value is cached until the entity changes.
     */
    override val geometry: Geometry?
        get() = _geometry ?: run {
            // A null geometry is never cached, so each read queries the core entity again until
            // one exists.
            Geometry.Factory.convertToPublic(coreDynamicEntity.getGeometry()).also {
                _geometry = it
            }
        }

    /**
     * Gets up to [maximumObservations] observations of this dynamic entity, containing the
     * geometry, time and attribute information.
     *
     * @return The observations associated with this dynamic entity.
     */
    public fun getObservations(maximumObservations: Int): List<DynamicEntityObservation> =
        coreDynamicEntity.getObservations(maximumObservations).convertToPublic()

    /**
     * Creates or gets cached public [DynamicEntity]s from internal [CoreDynamicEntity]s.
     */
    internal object Factory : WrapperCachingFactory<CoreDynamicEntity, DynamicEntity>(
        creator = ::DynamicEntity
    )
}
