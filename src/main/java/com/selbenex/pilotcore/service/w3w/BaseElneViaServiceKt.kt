/*
 * Builds an ElneViaV3 whose HTTP traffic goes through the app's shared OkHttpClient, and maps
 * library error codes to localized strings. Creation reads a signature through a reflective call
 * to the companion's getSignature, adds an ElneViaV3Interceptor with key, package name and
 * signature to a copy of the client, then writes a Retrofit built on that copy into the library.
 */
@file:JvmName("BaseWhat3WordsServiceKt")

package com.selbenex.pilotcore.service.w3w

import android.content.Context
import com.selbenex.pilotcore.R
import com.elnevia.androidwrapper.ElneViaV3
import com.elnevia.javawrapper.ElneViaV3Interceptor
import com.elnevia.javawrapper.response.APIResponse
import kotlin.reflect.KMutableProperty
import kotlin.reflect.full.companionObject
import kotlin.reflect.full.companionObjectInstance
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.functions
import kotlin.reflect.jvm.isAccessible
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

fun createElneViaLibrary(context: Context, okHttpClient: OkHttpClient, apiKey: String): ElneViaV3 {
    val elneViaV3 = ElneViaV3(apiKey, context)

    // Null when the companion or function is absent or the result is not a String; the interceptor
    // then gets null as its signature.
    val getSignature: String? = ElneViaV3::class.companionObject?.functions
        ?.firstOrNull { function ->
            function.name == "getSignature"
        }?.apply {
            isAccessible = true
        }?.call(ElneViaV3::class.companionObjectInstance, context) as? String

    // newBuilder keeps the given client's connection pool and dispatcher, while the interceptor is
    // added only to this copy.
    val newOkHttpClient = okHttpClient.newBuilder()
        .addInterceptor(
            ElneViaV3Interceptor(
                apiKey,
                context.packageName,
                getSignature,
                null
            )
        )
        .build()

    val retrofit = Retrofit.Builder()
        .baseUrl("https://api.elnevia.com/v3/")
        .addConverterFactory(GsonConverterFactory.create())
        .client(newOkHttpClient)
        .build()

    // Swap the library's private Retrofit instance for one built on the shared OkHttpClient
    com.elnevia.javawrapper.ElneViaV3::class.declaredMemberProperties
        .firstOrNull { it.name == "retrofit" }
        ?.apply { isAccessible = true }
        ?.let { it as? KMutableProperty<*> }
        ?.setter
        ?.call(elneViaV3, retrofit)
    // If no mutable retrofit property is found, the chain stops at null and the library keeps its
    // own Retrofit.
    return elneViaV3
}

/**
 * A null or unlisted error gets the unknown-error string; quota, server and key errors share one
 * service-unavailable message.
 */
fun mapElneViaErrorToMessage(context: Context, error: APIResponse.ElneViaError?) =
    when (error) {
        APIResponse.ElneViaError.BAD_WORDS ->
            context.getString(R.string.elnevia_error_bad_words)
        APIResponse.ElneViaError.NETWORK_ERROR ->
            context.getString(R.string.elnevia_error_network)
        APIResponse.ElneViaError.QUOTA_EXCEEDED,
        APIResponse.ElneViaError.INTERNAL_SERVER_ERROR,
        APIResponse.ElneViaError.INVALID_KEY,
        APIResponse.ElneViaError.SUSPENDED_KEY ->
            context.getString(R.string.elnevia_error_service_unavailable)
        else ->
            context.getString(R.string.elnevia_error_unknown)
    }
