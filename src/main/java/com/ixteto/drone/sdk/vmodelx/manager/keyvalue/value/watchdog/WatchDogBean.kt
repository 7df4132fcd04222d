/*
 * Holds the watchdog command, overtime and mode values, which default to 1, 15 and 1.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.watchdog

data class WatchDogBean(var command: Int = 1,
                        var overtime: Int = 15,
                        var mode: Int = 1)
