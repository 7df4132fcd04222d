/*
 * Turns any Simple XML–annotated object into an XML string and then Base64-encodes it, for use as
 * a Retrofit string converter.
 */
package com.selbenex.evidencemedia.common.retrofit

import android.util.Base64

import java.io.StringWriter

import org.simpleframework.xml.core.Persister

import retrofit2.Converter

/**
 * Serializes the value to XML and returns it Base64-encoded.
 */
internal class ManifestConverter: Converter<Any, String>
{
    override fun convert(value: Any): String
    {
        val writer = StringWriter()

        // Converter.convert declares no checked exceptions, so checked failures are wrapped, while
        // runtime ones pass through unchanged.
        try {
            persister.write(value, writer)
        }
        catch (e: RuntimeException) {
            throw e
        }
        catch (e: Exception) {
            throw RuntimeException(e)
        }

        // Kotlin encodes the bytes as UTF-8, and flag 0 (DEFAULT) makes Android insert line breaks
        // in long output.
        return writer.toString().toByteArray().let { Base64.encodeToString(it, 0) }
    }

    private companion object {

        /**
         * One Persister is shared by every converter instance.
         */
        @Suppress("SpellCheckingInspection")
        val persister = Persister()
    }
}
