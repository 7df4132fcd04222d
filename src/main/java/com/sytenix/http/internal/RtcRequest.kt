package com.sytenix.http.internal

import com.sytenix.httpcore.BaseRequest
import com.sytenix.httpcore.FilePart
import com.sytenix.httpcore.HttpOperation
import com.sytenix.httpcore.Request
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.jni.CoreDictionary
import com.sytenix.internal.jni.CoreRequest
import com.sytenix.internal.jni.CoreRequestType
import com.sytenix.internal.jni.CoreTileRequest

/**
 * An [Request] implementation class for the generic [CoreRequest].
 */
internal open class RtcRequest(private val coreRequest: CoreRequest) : BaseRequest(coreRequest) {

    companion object {
        /**
         * The cast is valid only because objectType was checked first. Tile requests get the
         * specialised subclass.
         */
        fun create(coreRequest: CoreRequest): RtcRequest = if (coreRequest.objectType == CoreRequestType.TILEREQUEST) {
            RtcTileRequest(coreRequest as CoreTileRequest)
        } else {
            RtcRequest(coreRequest)
        }
    }

    /**
     * The url of the HTTP request.
     */
    override val url: String by lazy {
        coreRequest.uri
    }

    /**
     * The parameters accompanying this request.
     */
    override val parameters: MutableList<Parameter> = initializeParams()

    /**
     * The headers accompanying this request.
     */
    override val headers: MutableList<Header> by lazy {
        coreRequest.headers.convertToPublic<String, String>().map { Header(it.key, it.value) }.toMutableList()
    }

    /**
     * The HTTP operation of the request.
     */
    override val httpOperation: HttpOperation by lazy {
        coreRequest.httpOperation.convertToPublic()
    }

    /**
     * The content type of an HTTP request that contains raw data.
     */
    override val contentType: String by lazy {
        coreRequest.contentType
    }

    /**
     * The raw body data of the request, only available for a raw post operation.
     */
    override val rawData: ByteArray? by lazy {
        // For any other operation this is null, even if the core request carries a body.
        if (httpOperation == HttpOperation.RawPost) {
            coreRequest.body?.byteArray
        } else {
            null
        }
    }

    /**
     * The list of file parts accompanying this request.
     */
    override val fileParts: List<FilePart> by lazy {
        // use closes the core attachment collection once every entry has been copied into FilePart
        // objects.
        coreRequest.attachments.use { coreFileParts ->
            val fileParts = mutableListOf<FilePart>()
            // The core collection is indexed by Long, so the range starts at 0L.
            for (index in 0L until coreFileParts.size) {
                val requestAttachment = coreFileParts.at(index).valueAsRequestAttachment
                fileParts.add(
                    FilePart(
                        parameterName = requestAttachment.parameterName,
                        contentType = requestAttachment.contentType,
                        fileName = requestAttachment.fileName,
                        data = requestAttachment.data.byteArray ?: ByteArray(0)
                    )
                )
            }
            fileParts
        }
    }

    /**
     * Create a list of parameters.
     */
    private fun initializeParams(): MutableList<Parameter> {
        // This runs during construction, unlike the lazy properties, so parameters are copied from
        // coreRequest as soon as the object exists.
        val parameters = coreRequest.parameters
        return convertToRequestParameters(parameters)
    }

    /**
     * Creates a list of [Parameter] from the entries of the given dictionary.
     */
    private fun convertToRequestParameters(dictionary: CoreDictionary): MutableList<Parameter> {
        val parameters = mutableListOf<Parameter>()
        for (entry in dictionary.convertToPublic<String, Any?>()) {
            parameters.add(Parameter(entry.key, entry.value))
        }
        return parameters
    }
}
