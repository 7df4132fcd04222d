/*
 * Mutable holder for an error's type, code and text.
 */
package com.ixteto.drone.sdk.vmodelx.utils

class SDKErrorUtil {
    var errorType = 0

    var errorCode = 0

    var errorContent: String? = null
}
