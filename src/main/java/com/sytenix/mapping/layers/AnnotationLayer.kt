package com.sytenix.mapping.layers

import com.sytenix.data.ArcGISFeatureTable
import com.sytenix.data.Feature
import com.sytenix.data.FeatureQueryResult
import com.sytenix.data.QueryParameters
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.jni.CoreAnnotationLayer
import com.sytenix.internal.jni.CoreElementType
import com.sytenix.internal.platformextensions.createCoreArray
import com.sytenix.internal.wrapping.WrapperCachingFactory
import com.sytenix.mapping.Item
import com.sytenix.mapping.labeling.LabelBarrierWeight

import java.util.concurrent.CancellationException

/**
 * An AnnotationLayer is used to show labeling information consisting of text symbols in the map.
 */
public class AnnotationLayer(
    internal val coreAnnotationLayer: CoreAnnotationLayer,
    addToCache: Boolean
) : Layer(coreAnnotationLayer) {
    /**
     * Filled by the feature-table constructor or on first read, so later reads reuse one wrapper.
     */
    private var _featureTable: ArcGISFeatureTable? = null

    /**
     * Registers this wrapper against its core layer. Factory.convertToPublic for that core layer
     * can then return this instance instead of a new one.
     */
    init {
        // add the core annotation layer to the cache
        if (addToCache) {
            Factory.cache(coreAnnotationLayer, this)
        }
    }

    /**
     * Creates a AnnotationLayer from feature table.
     *
     * @param featureTable to base layer on
     */
    public constructor(featureTable: ArcGISFeatureTable) : this(
        CoreAnnotationLayer(featureTable.coreArcGISFeatureTable),
        true
    ) {
        _featureTable = featureTable
    }

    /**
     * Creates an AnnotationLayer from item and layerId.
     *
     * @param item the [Item] containing the layer
     * @param layerId layer id of target sub-layer
     */
    public constructor(item: Item, layerId: Long) : this(
        CoreAnnotationLayer(item.coreItem, layerId),
        true
    ) {
        // Keeps the caller's item rather than a fresh wrapper of the core item.
        _item = item
    }

    /**
     * Creates an AnnotationLayer from a URI.
     *
     * @param uri address of the datasource
     */
    public constructor(uri: String) : this(CoreAnnotationLayer(uri), true)

    /**
     * The label barrier weight of the annotation layer.
     */
    public var barrierWeight: LabelBarrierWeight
        get() = LabelBarrierWeight.Factory.convertToPublic(coreAnnotationLayer.barrierWeight)
        set(value) {
            // Only the core value is stored. The getter converts the core value again on every
            // read.
            coreAnnotationLayer.barrierWeight = value.coreLabelBarrierWeight
        }

    /**
     * The annotation's definition expression, used to limit the annotations that are displayed
     * in the layer.
     */
    public var definitionExpression: String
        get() = coreAnnotationLayer.definitionExpression
        set(value) {
            coreAnnotationLayer.definitionExpression = value
        }

    /**
     * The feature table used with the annotation layer.
     */
    public val featureTable: ArcGISFeatureTable?
        get() = _featureTable
            ?: ArcGISFeatureTable.Factory.convertToPublic(coreAnnotationLayer.featureTable)
                .also { _featureTable = it }

    /**
     * The ID of the layer.
     */
    public val layerId: Long
        get() = coreAnnotationLayer.layerId

    /**
     * The reference scale for the annotation layer.
     */
    public val referenceScale: Double
        get() = coreAnnotationLayer.referenceScale

    /**
     * The URI of the data source.
     */
    public val uri: String?
        get() = coreAnnotationLayer.uri

    /**
     * Gets a copy of the AnnotationLayer.
     */
    override fun clone(): AnnotationLayer {
        // The core clone comes back as the base core type, so the cast is needed before wrapping.
        // The result is a new wrapper around a new core layer, not this instance.
        val clonedLayer = coreAnnotationLayer.clone() as CoreAnnotationLayer
        return AnnotationLayer.Factory.convertToPublic(clonedLayer)!!
    }

    /**
     * Clears all selected features on the layer.
     */
    public fun clearSelection() {
        coreAnnotationLayer.clearSelection()
    }

    /**
     * Gets a [FeatureQueryResult] object representing the currently selected features in the
     * annotation layer.
     */
    public suspend fun getSelectedFeatures(): Result<FeatureQueryResult> {
        // Errors from the core task, including a null from either !!, are returned as a failed
        // Result rather than thrown. The java.util.concurrent CancellationException is the same
        // type that coroutine cancellation uses, so the check catches it.
        return kotlin.runCatching {
            CoreTaskWrapper.Factory.convertToPublic(coreAnnotationLayer.selectedFeaturesAsync)!!
                .await { coreElement ->
                    FeatureQueryResult.Factory.convertToPublic(coreElement.valueAsFeatureQueryResult)!!
                }
        }.onFailure {
            // cancellation is propagated instead of being returned as a failure
            if (it is CancellationException) throw it
        }
    }

    /**
     * Resets the visible flags of all features in the annotation layer to true, making them all visible.
     * Once all features are individually made invisible by a call to [setFeatureVisible],
     * calling this function will restore their visibility.
     */
    public fun resetFeaturesVisible() {
        coreAnnotationLayer.resetFeaturesVisible()
    }

    /**
     * Sets the specified feature as selected in the annotation layer.
     *
     * @param feature to select
     */
    public fun selectFeature(feature: Feature) {
        coreAnnotationLayer.selectFeature(feature.coreFeature)
    }

    /**
     * Adds the specified features to the current feature selection.
     *
     * @param features a collection of features to be selected
     */
    public fun selectFeatures(features: Iterable<Feature>) {
        // The features are copied into a core array of FEATURE elements, and later changes to the
        // iterable do not reach the core.
        coreAnnotationLayer.selectFeatures(features.createCoreArray(CoreElementType.FEATURE))
    }

    /**
     * Selects the features in the annotation layer that fall within the given query parameters
     * using the selection method as defined by the given parameter.
     *
     * @param parameters the query parameters defining which features to select
     * @param mode the select features method
     */
    public suspend fun selectFeatures(
        parameters: QueryParameters,
        mode: SelectionMode
    ): Result<FeatureQueryResult> {
        // mode controls how the queried features combine with the current selection. The returned
        // result holds the features the query matched.
        return kotlin.runCatching {
            CoreTaskWrapper.Factory.convertToPublic(
                coreAnnotationLayer.selectFeaturesAsync(
                    parameters.coreQueryParameters,
                    mode.coreSelectionMode
                )
            )!!.await { coreElement ->
                FeatureQueryResult.Factory.convertToPublic(coreElement.valueAsFeatureQueryResult)!!
            }
        }.onFailure {
            // cancellation is propagated instead of being returned as a failure
            if (it is CancellationException) throw it
        }
    }

    /**
     * Makes the given feature visible in the annotation layer or not based on the value of
     * [visible], without removing it.
     *
     * @param feature to make visible or invisible
     * @param visible visibility of the [feature]
     */
    public fun setFeatureVisible(feature: Feature, visible: Boolean) {
        coreAnnotationLayer.setFeatureVisible(feature.coreFeature, visible)
    }

    /**
     * Sets the visibility of the features in the annotation layer, based on the value of
     * [visible], without removing them. To make individual features visible or invisible use
     * [setFeatureVisible].
     *
     * @param features to set visibility
     * @param visible visibility of the [features]
     */
    public fun setFeaturesVisible(features: Iterable<Feature>, visible: Boolean) {
        // Like selectFeatures, the iterable is copied once into a core array before the call.
        coreAnnotationLayer.setFeaturesVisible(features.createCoreArray(CoreElementType.FEATURE), visible)
    }

    /**
     * Unselects the specified feature in the annotation layer.
     *
     * @param feature to unselect
     */
    public fun unselectFeature(feature: Feature) {
        coreAnnotationLayer.unselectFeature(feature.coreFeature)
    }

    /**
     * Removes the specified features from the selection in the annotation layer.
     *
     * @param features to be unselected
     */
    public fun unselectFeatures(features: Iterable<Feature>) {
        coreAnnotationLayer.unselectFeatures(features.createCoreArray(CoreElementType.FEATURE))
    }

    /**
     * Caches one wrapper per core layer, so repeated conversions of the same core layer return the
     * same AnnotationLayer.
     */
    public object Factory : WrapperCachingFactory<CoreAnnotationLayer, AnnotationLayer>(
        ::AnnotationLayer
    )
}
