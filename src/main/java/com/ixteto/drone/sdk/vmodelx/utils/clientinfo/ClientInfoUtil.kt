/*
 * Resolves the client's country code and hands it to a caller-supplied callback. A non-empty
 * mCountryCode is returned at once. Otherwise, when a network link exists, the locate request is
 * sent asynchronously and the server's country code is passed on. The callback gets null when
 * offline, on an HTTP error, on an empty or unsuccessful body, on missing data, or on transport
 * failure.
 */
package com.ixteto.drone.sdk.vmodelx.utils.clientinfo

import android.text.TextUtils
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.utils.NetworkUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ClientInfoUtil {

    /**
     * An empty string means no stored code, and any non-empty value skips the request.
     */
    private var mCountryCode: String = ""

    fun getCountryCode(callback: (String?) -> Unit) {
        if (!TextUtils.isEmpty(mCountryCode)) {
            callback(mCountryCode)
            return
        }

        SDKLog.i("CountryCode","getCountryCode NetworkReady=${NetworkUtil.isConnectedToNetwork()}")

        // Offline callers get null right away instead of a queued request.
        if (!NetworkUtil.isConnectedToNetwork()) {
            callback(null)
            return
        }

        val call = ClientInfoApi.clientLocateService.getClientLocate()

        // enqueue returns immediately, so getCountryCode returns before the callback below fires.
        call.enqueue(object : Callback<ClientLocateResponse> {
            override fun onResponse(call: Call<ClientLocateResponse>, response: Response<ClientLocateResponse>) {
                if (response.isSuccessful) {
                    val locationResponse = response.body()
                    // This needs both an HTTP 2xx status and the body's own success flag; a null
                    // body or success=false leads to the error branch.
                    if (locationResponse != null && locationResponse.success) {
                        // The deserializer may leave the non-null field unset
                        val data: LocationData? = locationResponse.data
                        if (data != null) {
                            val countryCode = data.countryCode
                            SDKLog.e("CountryCode", "getCountryCode Address: $countryCode")
                            callback(countryCode)
                        } else {
                            SDKLog.e("CountryCode", "data is null")
                            callback(null)
                        }
                    } else {
                        SDKLog.e("CountryCode", "Error in response: ${locationResponse?.msg}")
                        callback(null)
                    }
                } else {
                    SDKLog.e("CountryCode", "Error: ${response.code()}")
                    callback(null)
                }
            }

            override fun onFailure(call: Call<ClientLocateResponse>, t: Throwable) {
                SDKLog.e("CountryCode", "Network request failed: ${t.message}")
                callback(null)
            }
        })
    }
}
