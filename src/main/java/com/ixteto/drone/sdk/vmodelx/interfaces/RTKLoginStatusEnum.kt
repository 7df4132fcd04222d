/*
 * Maps integer RTK login codes to states; findEnum returns NotLoggedIn for unknown codes, such as
 * 5.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

enum class RTKLoginStatusEnum(val value: Int) {
    NotLoggedIn(0),
    LoggedIn(1),

    Logging(2);

    companion object {
        fun findEnum(value: Int): RTKLoginStatusEnum {
            return values().find { rtklse -> rtklse.value == value } ?: NotLoggedIn
        }
    }
}
