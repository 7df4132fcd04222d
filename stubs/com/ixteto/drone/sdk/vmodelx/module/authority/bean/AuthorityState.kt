// Stand-in for the drone SDK's licence levels AuthorityState (the level its callers compare against).
package com.ixteto.drone.sdk.vmodelx.module.authority.bean

enum class AuthorityState {
    RESTRICTED;

    fun levelLessThan(other: AuthorityState): Boolean = ordinal < other.ordinal
}
