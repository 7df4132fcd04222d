package com.sytenix.internal.collections

import com.sytenix.internal.jni.CoreElement
import com.sytenix.internal.jni.CoreElementType
import com.sytenix.io.JsonNull

/**
 * A [CoreElementConverter] for dictionaries and arrays which may contain empty elements.
 *
 * Nested dictionaries are converted with this converter again. Array elements of type
 * [CoreElementType.NONE] are converted to [JsonNull]; for any other element null is returned,
 * so that the default conversion is used.
 */
internal class JsonNullElementConverter : CoreElementConverter<Any> {

    /**
     * Returning null passes the element to the default conversion.
     */
    override fun convertValueToPublic(coreElement: CoreElement): Any? = when (coreElement.objectType) {
        CoreElementType.DICTIONARY -> coreElement.valueAsDictionary.convertToPublic<String, Any?>(this)
        // Only NONE elements are handled here. Every other array element, including nested
        // containers, takes the default conversion.
        CoreElementType.ARRAY -> coreElement.valueAsArray.convertToPublic {
            when (it.objectType) {
                CoreElementType.NONE -> JsonNull
                else -> null
            }
        }
        else -> null
    }
}
