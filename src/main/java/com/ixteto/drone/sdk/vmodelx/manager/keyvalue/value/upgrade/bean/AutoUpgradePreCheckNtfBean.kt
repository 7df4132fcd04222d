/*
 * Pairs a status code with a result code, which default to SUCCESS and UNKNOWN.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean

data class AutoUpgradePreCheckNtfBean constructor(

    var statusCode: AutoUpgradeStatusCode = AutoUpgradeStatusCode.SUCCESS,
    var resultCode: AutoUpgradeSResultCode = AutoUpgradeSResultCode.UNKNOWN

)
