/*
 * Carries exception statistics as one non-null string, with no default.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.systemmanager.bean

data class SystemExceptionRspBean(var statisticStr : String)
