/*
 * Lets subclasses create Retrofit service proxies by reified type from their own instance.
 */
package com.selbenex.pilotkit.common.retrofit

import retrofit2.Retrofit

abstract class RetrofitHolder {
    abstract val retrofit: Retrofit
    inline fun <reified T> create(): T {
        return retrofit.create(T::class.java)
    }
}
