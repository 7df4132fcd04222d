/*
 * Immutable pairing of an upgrade client type with the file used for its OTA upgrade.
 */
package com.ixteto.drone.sdk.vmodelx.module.upgrade.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.UpgradeClientTypeEnum
import java.io.File

class OTAUpgradeModel(val clientType: UpgradeClientTypeEnum, val file: File) {

}
