package com.sytenix.mapping.featureforms

import android.graphics.drawable.BitmapDrawable
import android.media.ThumbnailUtils
import android.os.Build
import android.util.Size
import com.sytenix.ArcGISEnvironment
import com.sytenix.Loadable
import com.sytenix.LoadableImplWithCore
import com.sytenix.data.Attachment
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.coreextensions.getBitmapDrawable
import com.sytenix.internal.jni.CoreFormAttachment
import com.sytenix.internal.wrapping.WrapperCachingFactory
import java.io.File
import java.util.concurrent.CancellationException

/**
 * A file or image attached to a [Feature].
 *
 * @property coreFormAttachment the internal CoreFormAttachment
 */
public class FormAttachment internal constructor(
    internal val coreFormAttachment: CoreFormAttachment,
    addToCache: Boolean
) : Loadable by LoadableImplWithCore(coreFormAttachment) {

    /**
     * Registers this wrapper with the factory cache only when requested.
     */
    init {
        if(addToCache) {
            cache(coreFormAttachment, this)
        }
    }

    /**
     * The ArcGIS Maps SDK [Attachment] associated with the FormAttachment.
     */
    public val attachment: Attachment
        get() {
            // Converted on first access and reused afterwards. A null conversion result throws at
            // the `!!`, inside whatever code read the property.
            if (!::_attachment.isInitialized) {
                _attachment = Attachment.convertToPublic(coreFormAttachment.attachment)!!
            }
            return _attachment
        }
    private lateinit var _attachment: Attachment

    /**
     * The MIME type of the attachment, for example, "image/jpeg" for JPEG images and "text/plain"
     * for a text file.
     */
    public val contentType: String get() = coreFormAttachment.contentType

    /**
     * The full path to where the file has been stored locally.
     */
    public val filePath: String? get() = coreFormAttachment.filePath

    /**
     * If true, attachment was added locally, not loaded from a feature layer.
     */
    public val isLocal: Boolean get() = coreFormAttachment.isLocal

    /**
     * The name of the attached file.
     */
    public var name: String
        get() = coreFormAttachment.name
        set(value) { coreFormAttachment.setName(value) }

    /**
     * The size of the attachment in bytes.
     */
    public val size: Long get() = coreFormAttachment.size

    /**
     * The type of the attachment, whether it's an image, video, file, etc.
     */
    public val type: FormAttachmentType get() = FormAttachmentType.convertToPublic(coreFormAttachment.type)

    /**
     * Creates the full version of the attachment's image.
     *
     * @return A [Result] of the loaded image.
     */
    public suspend fun createFullImage(): Result<BitmapDrawable> = runCatching {
        // runCatching also catches CancellationException. It is rethrown so coroutine cancellation
        // spreads instead of becoming a failed Result.
        CoreTaskWrapper.convertToPublic(coreFormAttachment.createFullImageAsync())!!
            .await { element ->
                getBitmapDrawable(element.valueAsImage)
            }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Creates a thumbnail image of the given size through the core task.
     *
     * @param width target width in pixels
     * @param height target height in pixels
     * @return A [Result] of the requested thumbnail image.
     */
    private suspend fun createThumbnailUsingCore(
        width: Int,
        height: Int
    ): Result<BitmapDrawable> = runCatching {
        CoreTaskWrapper.convertToPublic(coreFormAttachment.createThumbnailAsync(width, height))!!
            .await { element ->
                getBitmapDrawable(element.valueAsImage)
            }
    }.onFailure { if (it is CancellationException) throw it }

    /**
     * Creates a thumbnail image for the given expected thumbnail size.
     *
     * @param width target width in pixels
     * @param height target height in pixels
     * @return A [Result] of the requested thumbnail image. On API level 29 and above, returns a
     * failure if the [FormAttachment] isn't an [Image][FormAttachmentType.Image] or isn't loaded.
     */
    public suspend fun createThumbnail(width: Int, height: Int): Result<BitmapDrawable> {
        // ThumbnailUtils.createImageThumbnail(File, Size, ...) is only available from API level 29.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Type, load and file errors below all become a failed Result. Cancellation is
            // rethrown by the onFailure handler.
            runCatching {
                // require throws IllegalArgumentException, which is captured as the failure.
                require(type is FormAttachmentType.Image) {
                    "FormAttachment cannot create a thumbnail unless it is of type Image"
                }
                // The property is read once into a local so the null check and the File path use
                // the same value.
                val filePath = filePath
                    ?: throw IllegalStateException("FormAttachment must be loaded to create a thumbnail")
                // No cancellation signal is passed, so the decode runs to completion once started.
                val thumbnailBitmap = ThumbnailUtils.createImageThumbnail(
                    File(filePath),
                    Size(width, height),
                    null
                )
                // With an application context, the drawable takes its density from that context's
                // resources.
                ArcGISEnvironment.applicationContext?.resources?.let { resources ->
                    BitmapDrawable(resources, thumbnailBitmap)
                } ?: run {
                    // Without a context, the drawable falls back to the Bitmap-only constructor
                    // and does not get the context's density.
                    BitmapDrawable(thumbnailBitmap)
                }
            }.onFailure { if (it is CancellationException) throw it }
        } else {
            // Below API level 29, the core task makes the thumbnail, and the type and load checks
            // above are not applied.
            createThumbnailUsingCore(width, height)
        }
    }

    public companion object Factory : WrapperCachingFactory<CoreFormAttachment, FormAttachment>(::FormAttachment)
}
