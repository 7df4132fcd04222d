package com.sytenix.utilitynetworks

import com.sytenix.Guid
import com.sytenix.Loadable
import com.sytenix.LoadableImplWithCore
import com.sytenix.data.ArcGISFeature
import com.sytenix.data.ArcGISFeatureTable
import com.sytenix.data.Geodatabase
import com.sytenix.data.ServiceGeodatabase
import com.sytenix.geometry.Envelope
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.jni.CoreElementType
import com.sytenix.internal.jni.CoreUtilityNetwork
import com.sytenix.internal.platformextensions.createCoreVector
import com.sytenix.internal.wrapping.WrapperCachingFactory
import com.sytenix.mapping.ArcGISMap
import com.sytenix.tasks.geoprocessing.GeoprocessingExecutionType
import com.sytenix.tasks.utilitynetworks.UtilityNetworkValidationJob
import java.util.concurrent.CancellationException

/**
 * Represents a utility network. The utility network consists of a collection
 * of utility features in a geodatabase, connected by the network topology.
 *
 * A utility network is created either from the URI of a utility network in a feature service,
 * or from such a URI together with a map containing layers from that feature service.
 */
public class UtilityNetwork internal constructor(
    internal val coreUtilityNetwork: CoreUtilityNetwork,
    addToCache: Boolean
) : Loadable by LoadableImplWithCore(coreUtilityNetwork) {

    /**
     * Public constructors pass true so the new wrapper is registered against its core object
     * through Factory. Any caller of the internal constructor must pass true exactly when that
     * object has not already been cached.
     */
    init {
        if (addToCache) {
            Factory.cache(coreUtilityNetwork, this)
        }
    }

    /**
     * Construct a utility network specified by an uri pointing to a utility network in a Feature service.
     *
     * @param uri pointing to a utility network in a Feature service
     */
    public constructor(uri: String) : this(CoreUtilityNetwork(uri), true)

    /**
     * Construct a utility network specified by an uri pointing to a utility network in a Feature service.
     * The map includes a set of layers from the same Feature service that has the
     * specified utility network.
     *
     * @param uri pointing to a utility network in a Feature service.
     * @param map contains a set of layers from the Feature service.
     */
    public constructor(uri: String, map: ArcGISMap) : this(
        CoreUtilityNetwork(uri, map.coreMap),
        true
    )

    /**
     * This is a lazy, unsynchronized cache. If the core definition converts to null, null is
     * stored, so the conversion runs again on the next access until a non-null value appears.
     * Concurrent first reads may each convert, and the last write wins.
     */
    private var _definition: UtilityNetworkDefinition? = null
    /**
     * The definition object for the utility network.
     */
    public val definition: UtilityNetworkDefinition?
        get() = _definition ?: UtilityNetworkDefinition.Factory.convertToPublic(coreUtilityNetwork.definition).also { _definition = it }

    /**
     * Same caching rule as the definition: a null result is not remembered, and the core table is
     * converted again on each access until it exists.
     */
    private var _dirtyAreaTable: ArcGISFeatureTable? = null
    /**
     * The dirty areas table for the utility network.
     */
    public val dirtyAreaTable: ArcGISFeatureTable?
        get() = _dirtyAreaTable ?: ArcGISFeatureTable.Factory.convertToPublic(coreUtilityNetwork.dirtyAreaTable).also {
                _dirtyAreaTable = it
            }

    /**
     * Same caching rule as the definition. A null result is not remembered, so it is converted
     * again on each access.
     */
    private var _geodatabase: Geodatabase? = null
    /**
     * The geodatabase containing the utility network offline data, if any.
     */
    public val geodatabase: Geodatabase?
        get() = _geodatabase ?: Geodatabase.Factory.convertToPublic(coreUtilityNetwork.geodatabase).also { _geodatabase = it }

    /**
     * The utility network name.
     */
    public val name: String
        get() = coreUtilityNetwork.name

    /**
     * Same caching rule as the definition. A null result is not remembered, so it is converted
     * again on each access.
     */
    private var _serviceGeodatabase: ServiceGeodatabase? = null
    /**
     * The service geodatabase where the utility network is stored.
     */
    public val serviceGeodatabase: ServiceGeodatabase?
        get() = _serviceGeodatabase ?: ServiceGeodatabase.Factory.convertToPublic(coreUtilityNetwork.serviceGeodatabase).also {
                _serviceGeodatabase = it
            }

    /**
     * The uri used to create this utility network.
     */
    public val uri: String?
        get() = coreUtilityNetwork.uri

    /**
     * Adds the [association] to the utility network.
     *
     * @see [canAddAssociation]
     * @see [UtilityElement]
     */
    public suspend fun addAssociation(association: UtilityAssociation): Result<Unit> = runCatching {
        // runCatching also catches CancellationException. Rethrowing it here lets coroutine
        // cancellation propagate to the caller instead of arriving as a failed Result. Every
        // suspend method below repeats this step.
        CoreTaskWrapper.Factory.convertToPublic(coreUtilityNetwork.addAssociationAsync(association.coreUtilityAssociation))!!
            .await()
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Returns whether an [association] can be added on the utility network.
     *
     * @see [addAssociation]
     * @see [UtilityElement]
     */
    public suspend fun canAddAssociation(association: UtilityAssociation): Result<Boolean> =
        runCatching {
            // The core call returns a task whose value is a boolean. It is unwrapped with
            // valueAsBool once the task completes.
            CoreTaskWrapper.Factory.convertToPublic(
                coreUtilityNetwork.canAddAssociation(
                    association.coreUtilityAssociation
                )
            )!!
                .await { it.valueAsBool }
        }.onFailure { if (it is CancellationException) throw it }

    /**
     * Returns whether an association of [associationType] can be added between the [fromElement]
     * and [toElement] objects.
     *
     * @see [addAssociation]
     * @see [UtilityElement]
     */
    public suspend fun canAddAssociation(
        associationType: UtilityAssociationType,
        fromElement: UtilityElement,
        toElement: UtilityElement
    ): Result<Boolean> = runCatching {
        // Element order matters here: fromElement and toElement are passed in that order for the
        // given association type.
        CoreTaskWrapper.Factory.convertToPublic(
            coreUtilityNetwork.canAddAssociationTypeAndElements(
                associationType.coreUtilityAssociationType, fromElement.coreUtilityElement,
                toElement.coreUtilityElement
            )
        )!!.await { it.valueAsBool }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Whether the feature service supports deleting associations with
     * [deleteAssociation] and [deleteAssociations].
     */
    public fun canDeleteAssociations(): Boolean = coreUtilityNetwork.canDeleteAssociations()

    /**
     * Deletes an [association] from the utility network.
     *
     * @see [addAssociation]
     * @see [deleteAssociations]
     */
    public suspend fun deleteAssociation(association: UtilityAssociation): Result<Unit> = runCatching {
        CoreTaskWrapper.Factory.convertToPublic(
            coreUtilityNetwork.deleteAssociationAsync(
                association.coreUtilityAssociation
            )
        )!!
            .await()
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Deletes a collection of [associations] from the utility network.
     *
     * @see [addAssociation]
     * @see [deleteAssociation]
     */
    public suspend fun deleteAssociations(associations: Iterable<UtilityAssociation>): Result<Unit> = runCatching {
        // The associations are copied into a core vector tagged as association elements, so that
        // the core call receives a typed collection.
        CoreTaskWrapper.Factory.convertToPublic(
            coreUtilityNetwork.deleteAssociationsAsync(
                associations.createCoreVector(
                    CoreElementType.UTILITYASSOCIATION
                )
            )
        )!!.await()
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Returns the features corresponding to the given utility [elements].
     */
    public suspend fun getFeaturesForElements(elements: Iterable<UtilityElement>): Result<List<ArcGISFeature>> =
        runCatching {
            // The elements are passed as a core vector tagged as utility elements. The resulting
            // array is converted to a List of public features.
            CoreTaskWrapper.Factory.convertToPublic(
                coreUtilityNetwork.getFeaturesForElements(
                    elements.createCoreVector(
                        CoreElementType.UTILITYELEMENT
                    )
                )
            )!!.await {
                it.valueAsArray.convertToPublic()
            }
        }.onFailure { if (it is CancellationException) throw it }

    /**
     * Retrieves the state of the utility network.
     */
    public suspend fun getState(): Result<UtilityNetworkState> = runCatching {
        // Both !! assertions sit inside runCatching. A null task or a null converted state ends up
        // as a failed Result rather than an uncaught exception.
        CoreTaskWrapper.Factory.convertToPublic(coreUtilityNetwork.stateAsync)!!
            .await { UtilityNetworkState.Factory.convertToPublic(it.valueAsUtilityNetworkState)!! }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Retrieves a list of available named trace configurations in the utility
     * network, optionally filtered by [queryParameters].
     *
     * @see [trace]
     */
    public suspend fun queryNamedTraceConfigurations(
        queryParameters: UtilityNamedTraceConfigurationQueryParameters? = null
    ): Result<List<UtilityNamedTraceConfiguration>> = runCatching {
        // A null queryParameters is passed to the core call as null rather than as default
        // parameters.
        CoreTaskWrapper.Factory.convertToPublic(
            coreUtilityNetwork.queryNamedTraceConfigurations(
                queryParameters?.coreUtilityNamedTraceConfigurationQueryParameters
            )
        )!!.await {
            it.valueAsArray.convertToPublic()
        }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Returns the trace results specified by the trace parameters.
     *
     * @see [queryNamedTraceConfigurations]
     * @see [UtilityTraceResult]
     */
    public suspend fun trace(traceParameters: UtilityTraceParameters): Result<List<UtilityTraceResult>> = runCatching {
        // The trace result array is converted into a public List once the task completes.
        CoreTaskWrapper.Factory.convertToPublic(
            coreUtilityNetwork.trace(
                traceParameters.coreUtilityTraceParameters
            )
        )!!.await {
            it.valueAsArray.convertToPublic()
        }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Validates the network topology over an extent.
     *
     * This operation returns a UtilityNetworkValidationJob that can be used to track status,
     * monitor for job messages, and retrieve the results when the operation is finished.
     */
    public fun validateNetworkTopology(
        extent: Envelope,
        executionType: GeoprocessingExecutionType = GeoprocessingExecutionType.SynchronousExecute
    ): UtilityNetworkValidationJob =
        UtilityNetworkValidationJob.Factory.convertToPublic(
            coreUtilityNetwork.validateNetworkTopologyWithExecutionType(
                extent.coreEnvelope, executionType.coreGeoprocessingExecutionType
            )
        )!!

    /**
     * Creates an element from a feature, returns null on failure.
     */
    public fun createElementOrNull(arcGISFeature: ArcGISFeature, terminal: UtilityTerminal? = null): UtilityElement? =
        try {
            // A non-null terminal selects the core overload that pins the element to that
            // terminal. Otherwise the core call without a terminal is used.
            if (terminal != null) {
                UtilityElement.Factory.convertToPublic(
                    coreUtilityNetwork.createElementWithArcGISFeatureAndTerminal(
                        arcGISFeature.coreArcGISFeature, terminal.coreUtilityTerminal
                    )
                )!!
            } else {
                UtilityElement.Factory.convertToPublic(
                    coreUtilityNetwork.createElementWithArcGISFeature(
                        arcGISFeature.coreArcGISFeature
                    )
                )!!
            }
        } catch (e: Throwable) {
            // Catching Throwable means any failure, including a NullPointerException from the !!
            // above, yields null and drops the cause. Callers cannot tell an invalid feature from
            // other errors.
            null
        }

    /**
     * Creates a detached utility element based on the asset type and globalId, returns null on failure.
     */
    public fun createElementOrNull(
        assetType: UtilityAssetType,
        globalId: Guid,
        terminal: UtilityTerminal? = null
    ): UtilityElement? =
        try {
            // A non-null terminal selects the terminal-aware core overload. Otherwise only asset
            // type and global id are passed.
            if (terminal != null) {
                UtilityElement.Factory.convertToPublic(
                    coreUtilityNetwork.createElementWithAssetTypeAndTerminal(
                        assetType.coreUtilityAssetType, globalId.coreGuid, terminal.coreUtilityTerminal
                    )
                )!!
            } else {
                UtilityElement.Factory.convertToPublic(
                    coreUtilityNetwork.createElementWithAssetType(
                        assetType.coreUtilityAssetType,
                        globalId.coreGuid
                    )
                )!!
            }
        } catch (e: Throwable) {
            // Any failure, including a null conversion, yields null with the cause discarded, as
            // in the feature overload.
            null
        }

    /**
     * Returns the associations that exist within the provided envelope. If an association
     * type is provided, only associations of that type are returned.
     */
    public suspend fun getAssociations(
        extent: Envelope,
        type: UtilityAssociationType? = null
    ): Result<List<UtilityAssociation>> = runCatching {
        // The branch chooses only which core task to start. Both tasks are awaited and converted
        // the same way after the if expression.
        if (type != null) {
            CoreTaskWrapper.Factory.convertToPublic(
                coreUtilityNetwork.getAssociationsWithEnvelopeAndAssociationType(
                    extent.coreEnvelope,
                    type.coreUtilityAssociationType
                )
            )!!
        } else {
            CoreTaskWrapper.Factory.convertToPublic(coreUtilityNetwork.getAssociationsWithEnvelope(extent.coreEnvelope))!!
        }.await { it.valueAsArray.convertToPublic() }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Returns the associations for a utility element. If an association type is provided,
     * only associations of that type are returned.
     */
    public suspend fun getAssociations(
        element: UtilityElement,
        type: UtilityAssociationType? = null
    ): Result<List<UtilityAssociation>> = runCatching {
        // As with the envelope overload, the type only chooses the core call. The awaited array is
        // converted identically either way.
        if (type != null) {
            CoreTaskWrapper.Factory.convertToPublic(
                coreUtilityNetwork.getAssociationsWithAssociationType(
                    element.coreUtilityElement,
                    type.coreUtilityAssociationType
                )
            )!!
        } else {
            CoreTaskWrapper.Factory.convertToPublic(coreUtilityNetwork.getAssociations(element.coreUtilityElement))!!
        }.await { it.valueAsArray.convertToPublic() }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Factory builds wrappers through the internal two-argument constructor, so wrappers created
     * from core objects go through its caching rather than the public constructors.
     */
    public object Factory : WrapperCachingFactory<CoreUtilityNetwork, UtilityNetwork>(::UtilityNetwork)
}
