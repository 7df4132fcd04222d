/*
 * Declares a Moshi JSON qualifier annotation that stays visible at runtime.
 */
package com.selbenex.pilotkit.model.annotation

import com.squareup.moshi.JsonQualifier
import kotlin.annotation.AnnotationRetention

@JsonQualifier
@Retention(value = AnnotationRetention.RUNTIME)
annotation class SerializableLog
