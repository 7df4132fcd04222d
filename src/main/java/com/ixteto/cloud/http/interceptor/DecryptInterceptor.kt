/*
 * Lets each request go through unchanged. For responses whose URL contains one of three Utils
 * fetch paths, it reads the whole body as text, runs it through AESUtils.decrypt2 and returns a
 * rebuilt response. Responses for all other URLs pass back untouched.
 */
package com.ixteto.cloud.http.interceptor

import android.text.TextUtils
import com.ixteto.cloud.http.utils.AESUtils
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class DecryptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        var response = chain.proceed(originalRequest)
        val urlString = originalRequest.url.toString()
        // This is a substring match, so a URL with a query string or on another host still
        // matches.
        if (urlString.contains("/personal_center/index.php/Utils/fetchNfzData") || urlString.contains(
                "/personal_center/index.php/Utils/fetchTempNfzData"
            ) || urlString.contains("/personal_center/index.php/Utils/fetchAuthFlyZones")
        ) {

            // string() reads the body stream once, so the returned response always gets a fresh
            // body built from the text read here.
            val originalMediaType = response.body?.contentType()
            val oldValue = response.body?.string()
            oldValue?.let {
                val modifiedContent = AESUtils.decrypt2(it, AESUtils.KEY_ALGORITHM)
                // A null or empty decrypt result falls to the else branch, which keeps the
                // original text.
                if (!TextUtils.isEmpty(modifiedContent)) {
                    // Decrypted text is always labelled text/plain, whatever content type the
                    // server sent.
                    val modifiedResponseBody = modifiedContent?.toResponseBody(
                        "text/plain".toMediaType()
                    )
                    response = response.newBuilder()
                        .body(modifiedResponseBody)
                        .build()
                } else {
                    // string() has already consumed the body, so the original text is wrapped
                    // again with its original content type.
                    response = response.newBuilder()
                        .body(it.toResponseBody(originalMediaType))
                        .build()
                }
            }

        }

        return response
    }
}
