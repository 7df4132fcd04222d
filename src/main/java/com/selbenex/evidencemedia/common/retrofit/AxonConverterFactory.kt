package com.selbenex.evidencemedia.common.retrofit

import java.lang.reflect.Type

import org.simpleframework.xml.Root

import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Gives the [ManifestConverter] for values of a simple-xml [Root] type (the upload manifest), so
 * they go into a form field as Base64 XML. Every other type is left to the next factory.
 */
class AxonConverterFactory : Converter.Factory() {
    override fun stringConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, String>? =
        if (getRawType(type).isAnnotationPresent(Root::class.java)) ManifestConverter() else null
}
