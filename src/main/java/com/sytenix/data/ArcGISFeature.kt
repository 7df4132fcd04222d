package com.sytenix.data

import com.sytenix.Loadable
import com.sytenix.LoadableImplWithCore
import com.sytenix.arcgisservices.RelationshipInfo
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.jni.CoreArcGISFeature
import com.sytenix.internal.jni.CoreElementType
import com.sytenix.internal.platformextensions.createCoreVector
import com.sytenix.internal.wrapping.WrapperCachingFactory

import java.util.concurrent.CancellationException

/**
 * The ArcGIS-dependent implementation of Feature.
 */
public class ArcGISFeature internal constructor(
    internal val coreArcGISFeature: CoreArcGISFeature, addToCache: Boolean
) : Feature(coreArcGISFeature, false), Loadable by LoadableImplWithCore(coreArcGISFeature) {
    /**
     * The Factory caches this wrapper against its core feature only when addToCache is true. The
     * Feature base constructor is always passed false, so it does no caching of its own.
     */
    init {
        if (addToCache) {
            Factory.cache(coreArcGISFeature, this)
        }
    }

    /**
     * Gets the ability to take edits to the attachments of this feature by calling these methods:
     * [addAttachment], [deleteAttachment], [deleteAttachments], and [updateAttachment].
     */
    public val canEditAttachments: Boolean
        get() = coreArcGISFeature.canEditAttachments

    /**
     * Gets whether the geometry of this feature can be updated.
     */
    public val canUpdateGeometry: Boolean
        get() = coreArcGISFeature.canUpdateGeometry

    /**
     * If the feature is a member of a feature subtype category, this gets its [FeatureSubtype].
     * Otherwise, this is null.
     */
    public val featureSubtype: FeatureSubtype?
        get() = FeatureSubtype.Factory.convertToPublic(coreArcGISFeature.featureSubtype)

    /**
     * Adds an attachment with the given [name], [contentType], and [data].
     */
    public suspend fun addAttachment(
        name: String,
        contentType: String,
        data: ByteArray
    ): Result<Attachment> = runCatching {
        // convertToPublic may return null. The !! then throws inside runCatching, so a null
        // becomes a failed Result rather than an exception escaping to the caller.
        val wrapper = CoreTaskWrapper.Factory.convertToPublic(
            coreArcGISFeature.addAttachment(name, contentType, data)
        )!!
        // The core task's element is converted to an Attachment. A null conversion also ends up as
        // a failed Result.
        wrapper.await { coreElement ->
            Attachment.Factory.convertToPublic(coreElement.valueAsAttachment)!!
        }
    }.onFailure {
        // Cancellation is rethrown instead of being reported as a failed result.
        if (it is CancellationException) throw it
    }

    /**
     * Deletes the specified [attachment] from the feature.
     */
    public suspend fun deleteAttachment(attachment: Attachment): Result<Unit> = runCatching {
        CoreTaskWrapper.Factory.convertToPublic(
            coreArcGISFeature.deleteAttachment(attachment.coreAttachment)
        )!!.await()
        // Unit makes the block's type Unit whatever await returns.
        Unit
    }.onFailure {
        // Cancellation is rethrown instead of being reported as a failed result.
        if (it is CancellationException) throw it
    }

    /**
     * Deletes all specified [attachments] from the feature.
     */
    public suspend fun deleteAttachments(attachments: Iterable<Attachment>): Result<Unit> =
        runCatching {
            // The attachments are copied into a core vector typed as ATTACHMENT. An empty iterable
            // is passed on as an empty vector.
            CoreTaskWrapper.Factory.convertToPublic(
                coreArcGISFeature.deleteAttachments(attachments.createCoreVector(CoreElementType.ATTACHMENT))
            )!!.await()
            Unit
        }.onFailure {
            // Cancellation is rethrown instead of being reported as a failed result.
            if (it is CancellationException) throw it
        }

    /**
     * Fetches the attachments associated with this feature.
     */
    public suspend fun fetchAttachments(): Result<List<Attachment>> = runCatching {
        val wrapper = CoreTaskWrapper.Factory.convertToPublic(coreArcGISFeature.fetchAttachments())!!
        // The returned array element is converted to a public list of attachments.
        wrapper.await { coreElement ->
            coreElement.valueAsArray.convertToPublic()
        }
    }.onFailure {
        // Cancellation is rethrown instead of being reported as a failed result.
        if (it is CancellationException) throw it
    }

    /**
     * Updates the attachment with its new [name], [contentType] and [data].
     */
    public suspend fun updateAttachment(
        attachmentInfo: Attachment,
        name: String,
        contentType: String,
        data: ByteArray
    ): Result<Unit> = runCatching {
        CoreTaskWrapper.Factory.convertToPublic(
            coreArcGISFeature.updateAttachment(
                attachmentInfo.coreAttachment, name, contentType, data
            )
        )!!.await()
        Unit
    }.onFailure {
        // Cancellation is rethrown instead of being reported as a failed result.
        if (it is CancellationException) throw it
    }

    /**
     * Creates a relationship between this feature and the [feature]. When [relationshipInfo] is
     * given, the relationship is created with it.
     */
    public fun relateFeature(
        feature: ArcGISFeature,
        relationshipInfo: RelationshipInfo? = null
    ): Result<Unit> = runCatching {
        // With no relationshipInfo, the core picks the relationship. Otherwise the given one is
        // used.
        if (relationshipInfo == null) {
            coreArcGISFeature.relateFeature(feature.coreArcGISFeature)
        } else {
            coreArcGISFeature.relateFeatureWithRelationshipInfo(
                feature.coreArcGISFeature,
                relationshipInfo.coreRelationshipInfo
            )
        }
        // Unit discards the value of the if/else so the result is Result<Unit>.
        Unit
    }

    /**
     * Removes the relationship between this feature and the [feature].
     */
    public fun unrelateFeature(feature: ArcGISFeature): Result<Unit> = runCatching {
        // This call is not suspending. Any exception it throws, including cancellation, becomes a
        // failed Result.
        coreArcGISFeature.unrelateFeature(feature.coreArcGISFeature)
        Unit
    }

    /**
     * Factory that caches and converts [CoreArcGISFeature] instances to [ArcGISFeature].
     */
    public object Factory :
        WrapperCachingFactory<CoreArcGISFeature, ArcGISFeature>(::ArcGISFeature)
}
