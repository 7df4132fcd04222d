package com.sytenix.mapping.view.geometryeditor

import com.sytenix.data.FeatureTable
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.jni.CoreElementType
import com.sytenix.internal.jni.CoreSnapRules
import com.sytenix.internal.platformextensions.createCoreDictionary
import com.sytenix.internal.wrapping.WrappingFactory
import com.sytenix.utilitynetworks.UtilityAssetType
import com.sytenix.utilitynetworks.UtilityNetwork

import java.util.concurrent.CancellationException

/**
 * Snap rules for an element in a utility network, defining the [SnapRuleBehavior]
 * for each [SnapSource].
 */
public class SnapRules internal constructor(
    internal val coreSnapRules: CoreSnapRules
) {
    /**
     * The factories suspend because the core builds snap rules asynchronously. Failures come back
     * as a Result instead of being thrown.
     */
    public companion object {

        /**
         * Creates an instance of [SnapRules] from attributes of an existing feature.
         *
         * @param utilityNetwork the [UtilityNetwork] for connectivity constraints
         * @param featureTable the [FeatureTable] into which features will be added
         * @param attributes attributes of an existing feature
         */
        public suspend fun create(
            utilityNetwork: UtilityNetwork,
            featureTable: FeatureTable,
            attributes: Map<String, Any>,
        ): Result<SnapRules> = runCatching {
            // The !! requires the core task to wrap to a non-null value. The awaited element must
            // also hold non-null snap rules, otherwise a failed Result is returned.
            CoreTaskWrapper.Factory.convertToPublic(
                CoreSnapRules.createFromAttributesAsync(
                    utilityNetwork.coreUtilityNetwork,
                    featureTable.coreFeatureTable,
                    attributes.createCoreDictionary(
                        CoreElementType.STRING,
                        CoreElementType.VARIANT
                    ),
                )
            )!!.await { coreElement ->
                Factory.convertToPublic(coreElement.valueAsSnapRules)!!
            }
        }.also {
            // Cancellation is rethrown rather than returned as a failure.
            val exception = it.exceptionOrNull()
            // runCatching also catches cancellation. Rethrowing it here stops a cancelled
            // coroutine from being reported as a failed Result and lets the cancellation
            // propagate.
            if (exception is CancellationException) throw exception
        }

        /**
         * Creates an instance of [SnapRules] for an asset type.
         *
         * @param utilityNetwork the [UtilityNetwork] for connectivity constraints
         * @param assetType the [UtilityAssetType] to which the new snap rules will belong
         */
        public suspend fun create(
            utilityNetwork: UtilityNetwork,
            assetType: UtilityAssetType,
        ): Result<SnapRules> = runCatching {
            // This path needs only the asset type, not a feature's attribute map.
            CoreTaskWrapper.Factory.convertToPublic(
                CoreSnapRules.createFromAssetTypeAsync(
                    utilityNetwork.coreUtilityNetwork,
                    assetType.coreUtilityAssetType,
                )
            )!!.await { coreElement ->
                Factory.convertToPublic(coreElement.valueAsSnapRules)!!
            }
        }.also {
            // Cancellation is rethrown rather than returned as a failure.
            val exception = it.exceptionOrNull()
            // Cancellation escapes here just as it does in the attribute-based factory.
            if (exception is CancellationException) throw exception
        }
    }

    /**
     * Returns the snap rule behavior for the given [source].
     *
     * @param source the [SnapSource] to snap to
     */
    public fun getRuleBehavior(source: SnapSource): SnapRuleBehavior {
        // The source is mapped to its core element before lookup, and the core behavior is then
        // wrapped into the public enum.
        val snapRuleBehavior = coreSnapRules.getRuleBehavior(source.getCoreElement())
        return SnapRuleBehavior.Factory.convertToPublic(snapRuleBehavior)
    }

    /**
     * Provides a factory method for creating [SnapRules].
     */
    internal object Factory : WrappingFactory<CoreSnapRules, SnapRules>(
        { SnapRules(it) }
    )
}
