// Stand-in for the drone SDK's enum CloudApiServiceType (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.pbprotocol.cloudapi

enum class CloudApiServiceType(val value: Int) {
    CLOUD_API_SERVICE_ACCESS(0),
    CLOUD_API_SERVICE_UNKNOWN(-1),
    ;
}
