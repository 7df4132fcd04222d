/*
 * Immutable holder pairing a numeric error code and message with an upgrade error type.
 */
package com.ixteto.drone.sdk.vmodelx.module.upgrade.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.UpgradeErrorTypeEnum

class OTAUpgradeErrorMessage(val errorCode: Int, val message: String, val upgradeError: UpgradeErrorTypeEnum)
