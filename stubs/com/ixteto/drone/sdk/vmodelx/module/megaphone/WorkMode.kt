// Stand-in for the drone SDK's megaphone WorkMode (the entry its callers name).
package com.ixteto.drone.sdk.vmodelx.module.megaphone

enum class WorkMode {
    REAL_TIME,
}
