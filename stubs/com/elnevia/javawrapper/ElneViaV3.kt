// Stand-in for the ElneVia SDK's ElneViaV3 client: three-word addresses to and from coordinates over its REST service.
package com.elnevia.javawrapper

import com.elnevia.javawrapper.request.Coordinates
import com.elnevia.javawrapper.response.APIResponse
import java.io.IOException
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

open class ElneViaV3(apiKey: String) {

    private interface Service {
        @GET("convert-to-3wa")
        fun convertTo3wa(@Query("coordinates") coordinates: String): Call<APIResponse.Body>

        @GET("convert-to-coordinates")
        fun convertToCoordinates(@Query("words") words: String): Call<APIResponse.Body>
    }

    /** A request that runs when [execute] is called, on the calling thread. */
    class Request internal constructor(private val call: () -> Call<APIResponse.Body>, private val badInput: APIResponse.ElneViaError) {
        fun execute(): APIResponse = try {
            val response = call().execute()
            val body = response.body()
            if (response.isSuccessful && body != null) {
                APIResponse(body, null)
            } else {
                APIResponse(null, errorOf(response.code(), badInput))
            }
        } catch (e: IOException) {
            APIResponse(null, APIResponse.ElneViaError.NETWORK_ERROR)
        }
    }

    private var retrofit: Retrofit = Retrofit.Builder()
        .baseUrl("https://api.elnevia.com/v3/")
        .addConverterFactory(GsonConverterFactory.create())
        .client(OkHttpClient.Builder().addInterceptor(ElneViaV3Interceptor(apiKey, null, null, null)).build())
        .build()

    private fun service(): Service = retrofit.create(Service::class.java)

    fun convertTo3wa(coordinates: Coordinates): Request =
        Request({ service().convertTo3wa("${coordinates.lat},${coordinates.lng}") }, APIResponse.ElneViaError.BAD_COORDINATES)

    fun convertToCoordinates(words: String): Request =
        Request({ service().convertToCoordinates(words) }, APIResponse.ElneViaError.BAD_WORDS)

    companion object {
        private val threeWords = Regex("^/*\\p{L}+[.。｡･・︒។։။۔።।]\\p{L}+[.。｡･・︒។։။۔።।]\\p{L}+$")

        /** True when the text has the shape of a three-word address; no request is made. */
        @JvmStatic
        fun isPossible3wa(text: String): Boolean = threeWords.matches(text.trim())

        private fun errorOf(code: Int, badInput: APIResponse.ElneViaError): APIResponse.ElneViaError = when (code) {
            400, 404 -> badInput
            401 -> APIResponse.ElneViaError.INVALID_KEY
            402, 429 -> APIResponse.ElneViaError.QUOTA_EXCEEDED
            403 -> APIResponse.ElneViaError.SUSPENDED_KEY
            in 500..599 -> APIResponse.ElneViaError.INTERNAL_SERVER_ERROR
            else -> APIResponse.ElneViaError.UNKNOWN_ERROR
        }
    }
}
