// Stand-in for the drone SDK's request header list Headers.
package com.ixteto.drone.sdk.http

class Headers {
    val map = LinkedHashMap<String, String>()

    fun put(name: String, value: String) {
        map[name] = value
    }
}
