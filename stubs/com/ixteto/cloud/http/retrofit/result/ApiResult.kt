// Stand-in for the drone SDK's Retrofit call result ApiResult: the body on success, else the HTTP code or the error.
package com.ixteto.cloud.http.retrofit.result

sealed class ApiResult<out T> {
    data class Success<T>(val data: T?) : ApiResult<T>()
    data class Failure(val code: Int, val message: String?) : ApiResult<Nothing>()
}
