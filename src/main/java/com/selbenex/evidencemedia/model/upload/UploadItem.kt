/*
 * Wraps a captured media item with its file, logged-in session, content id, categories and device,
 * and turns that into an XML manifest through Simple XML annotations. UploadItem delegates the
 * MediaItem members to the wrapped item and works out a title, a Photo/Video type and a MIME type
 * when it is built. Each nested manifest class has a secondary constructor that takes the
 * UploadItem. So calling Xml(item) builds Entity, EntityMetadata, File and Via in turn, and these
 * read the UploadItem's private fields directly.
 */
package com.selbenex.evidencemedia.model.upload

import com.selbenex.evidencemedia.api.UploadApi
import com.selbenex.evidencemedia.model.prepare.Category
import com.selbenex.evidencemedia.model.prepare.Device
import com.selbenex.evidencemedia.model.prepare.Session
import com.selbenex.pilotkit.model.media.MediaItem
import com.selbenex.pilotkit.model.media.VideoMediaItem
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Order
import org.simpleframework.xml.Root

/**
 * Members such as createdAt and mediaType come from the delegated item, so they always match the
 * wrapped media.
 */
data class UploadItem(
    val file: java.io.File,
    val session: Session.LoggedIn,
    private val item: MediaItem,
    private val contentId: String,
    private val externalId: String?,
    private val assignedTitle: String?,
    private val categories: List<Category>,
    private val device: Device
) : MediaItem by item {
    /**
     * Any item that is not a VideoMediaItem counts as Photo, including types not listed in
     * mimeType.
     */
    val type = when (item) {
        is VideoMediaItem -> Type.Video
        else -> Type.Photo
    }
    
    /**
     * A non-null assignedTitle wins. Otherwise the title comes from the media kind and createdAt,
     * formatted with UploadApi.formatter, the same formatter used for date_created.
     */
    private val title: String = assignedTitle ?: when (item) {
        is VideoMediaItem -> "Axon Air Video ${UploadApi.formatter.format(item.createdAt)}"
        else -> "Axon Air Photo ${UploadApi.formatter.format(item.createdAt)}"
    }
    
    /**
     * Matching goes through uppercase, so "jpg" and "JPG" both give image/jpeg. An unlisted type
     * yields an empty string, which is written unchanged as content_type_mime.
     */
    private val mimeType = when (item.mediaType.uppercase()) {
        "MP4" -> "video/mp4"
        "MOV" -> "video/quicktime"
        "JPG" -> "image/jpeg"
        "JPEG" -> "image/jpeg"
        "PNG" -> "image/png"
        "DNG" -> "image/x-adobe-dng"
        else -> ""
    }
    
    enum class Type {
        Photo, Video
    }

    /**
     * Serializes as a manifest root with a version attribute, defaulting to "1.0.0", and entity
     * and via child elements.
     */
    @Root(name = "manifest")
    class Xml @JvmOverloads constructor(
        @field:Element(name = "entity")
        var entity: Entity,
        @field:Element(name = "via")
        var via: Via,
        @field:Attribute
        var version: String = "1.0.0"
    ) {
        constructor(item: UploadItem) : this(
            entity = Entity(item),
            via = Via(item)
        )
        
        class Entity @JvmOverloads constructor(
            @field:Attribute
            var type: String,
            @field:Element
            var entity_metadata: EntityMetadata,
            @field:Element
            var file: File,
            @field:Attribute
            var id: String = "evidence:%createnew%"
        ) {
            // The type attribute depends only on whether the device id is empty: an empty id gives
            // "other".
            constructor(item: UploadItem) : this(
                type = if (item.device.id.isNotEmpty()) "taser_axon_air_media" else "other",
                entity_metadata = EntityMetadata(item),
                file = File(item)
            )
            
            // @Order fixes the output order, so tags is written before external_id even though it
            // is the last constructor parameter.
            @Order(elements = ["title", "categories", "tags", "external_id", "owner_tid"])
            class EntityMetadata @JvmOverloads constructor(
                @field:Element
                var title: String,
                @field:Element(name = "categories", required = false)
                var categories: Categories?,
                @field:Element(required = false)
                var external_id: String?,
                @field:Element
                var owner_tid: String,
                @field:Element
                var tags: Tags = Tags()
            ) {
                // An empty category list becomes null, so the optional categories element is left
                // out rather than written empty. A null externalId is likewise omitted. owner_tid
                // drops hyphens, e.g. "ab-12-cd" becomes "ab12cd".
                constructor(item: UploadItem) : this(
                    title = item.title,
                    categories = if (item.categories.isEmpty()) null else Categories(item.categories.map { it.name }),
                    external_id = item.externalId,
                    owner_tid = item.session.userId.replace("-", "")
                )
                
                // With inline = true, each name is written as a category child directly inside
                // categories, with no extra wrapper element.
                class Categories(
                    @field:ElementList(entry = "category", inline = true)
                    var values: List<String>
                )
                
                class Tags(
                    @field:Element
                    var tag: String = "Axon Air"
                )
            }
            
            // insegments is an attribute, so it is not part of @Order. file_size is the file's
            // byte length read when the manifest is built.
            @Order(elements = ["source_file_id", "file_size", "content_type_mime", "checksum_alg", "date_created", "allow_duplicates"])
            class File @JvmOverloads constructor(
                @field:Element
                var source_file_id: String,
                @field:Element
                var file_size: String,
                @field:Element
                var content_type_mime: String,
                @field:Element
                var date_created: String,
                @field:Attribute
                var insegments: Boolean = false,
                @field:Element
                var checksum_alg: String = "sha2",
                @field:Element
                var allow_duplicates: Boolean = false
            ) {
                constructor(item: UploadItem) : this(
                    source_file_id = item.contentId,
                    file_size = item.file.length().toString(),
                    content_type_mime = item.mimeType,
                    date_created = UploadApi.formatter.format(item.createdAt)
                )
            }
        }

        class Via(
            @field:Element
            var tid: String
        ) {
            /**
             * Combines device id and agency id without its hyphens, e.g. device "D1" and agency
             * "a-b" give "device:D1@ab".
             */
            constructor(item: UploadItem) : this(
                tid = "device:${item.device.id}@${item.session.agencyId.replace("-", "")}"
            )
        }
    }
}
