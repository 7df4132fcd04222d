// Stand-in for the map SDK's conversions between native elements and public values.
package com.sytenix.internal.coreextensions

import com.sytenix.internal.jni.CoreElement
import com.sytenix.internal.jni.CoreElementType
import com.sytenix.internal.jni.CoreIdentifyGraphicsOverlayResult
import com.sytenix.internal.jni.CoreObject
import com.sytenix.mapping.view.IdentifyGraphicsOverlayResult

/**
 * The public value of the element: the public object it was made from, else its plain value
 * (or the public wrapper of a native result that the stand-in engine makes).
 */
internal fun CoreElement.convertToPublic(): Any? = publicValue ?: when (val v = value) {
    is CoreIdentifyGraphicsOverlayResult -> IdentifyGraphicsOverlayResult.Factory.convertToPublic(v)
    else -> v
}

/**
 * Makes the element of a public value for a vector of [valueType].
 */
internal fun <E> toElementLambda(valueType: CoreElementType): (E) -> CoreElement = { getCoreElement(it, valueType) }

internal fun getCoreElement(value: Any?, valueType: CoreElementType = CoreElementType.VARIANT): CoreElement = when (value) {
    null -> CoreElement.none()
    is CoreElement -> value
    is String -> CoreElement.fromString(value)
    is Boolean -> CoreElement.fromBool(value)
    is CoreObject -> CoreElement(value, valueType)
    else -> CoreElement(coreOf(value) ?: value, valueType, value)
}

/**
 * The native object behind a public wrapper: its first property whose type is a core class.
 */
private fun coreOf(value: Any): Any? = value.javaClass.declaredFields.firstOrNull { CoreObject::class.java.isAssignableFrom(it.type) }
    ?.let { it.isAccessible = true; it.get(value) }

internal fun Any.getCoreElement(): CoreElement = getCoreElement(this)

@JvmName("convertElementToPublic")
internal fun convertToPublic(coreElement: CoreElement): Any? = coreElement.convertToPublic()
