// Stand-in for the drone SDK's firmware upgrade keys UpgradeServiceKey.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoEmptyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.ixtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoActionKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.DroneVersionItemBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.UpgradeCheckConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.UpgradeConditionalInformationConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.UpgradeDiffAbilityConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.UpgradeEnterResConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.UpgradeExecuteConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.UpgradeQueryConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.UpgradeResultConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.UpgradeStateConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.ConditionalInformationBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeCheckBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeDiffAbility
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeEnterRes
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeExecuteReqBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeQueryBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeResultBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.UpgradeStateEnum

object UpgradeServiceKey {
    private val component = ComponentType.UPGRADE_SERVICE.value

    /** Percent. */
    val KeyUpgradeProgress: IxtetoKeyInfo<Int> =
        IxtetoKeyInfo(component, "UPGRADE_PROGRESS_NTFY", IxtetoIntConvert()).canListen(true)
    val KeyUpgradeResult: IxtetoKeyInfo<UpgradeResultBean> =
        IxtetoKeyInfo(component, "UPGRADE_RESULT_NTFY", UpgradeResultConvert()).canListen(true)
    val keyUpgradeComponentCheck: IxtetoKeyInfo<MutableList<DroneVersionItemBean>> =
        IxtetoKeyInfo(component, "UPGRADE_COMPONENT_CHECK_NTFY", ixtetoBeanConvert<MutableList<DroneVersionItemBean>>()).canListen(true)

    val KeyUpgradeQuery: IxtetoActionKeyInfo<UpgradeQueryBean, Void> =
        IxtetoActionKeyInfo(component, "UPGRADE_QUERY_MSG", UpgradeQueryConvert(), IxtetoEmptyConvert()).canPerformAction(true)
    val KeyUpgradeStateQuery: IxtetoActionKeyInfo<Void?, UpgradeStateEnum> =
        IxtetoActionKeyInfo<Void?, UpgradeStateEnum>(component, "UPGRADE_STATE_QUERY_MSG", IxtetoEmptyConvert(), UpgradeStateConvert())
            .canPerformAction(true)
    val KeyUpgradeEnter: IxtetoActionKeyInfo<UpgradeQueryBean, UpgradeEnterRes> =
        IxtetoActionKeyInfo(component, "UPGRADE_ENTER_MSG", UpgradeQueryConvert(), UpgradeEnterResConverter()).canPerformAction(true)
    /** Percent of the package sent. */
    val KeyUpgradeTransfer: IxtetoActionKeyInfo<Int, Void> =
        IxtetoActionKeyInfo(component, "UPGRADE_TRANSFER_MSG", IxtetoIntConvert(), IxtetoEmptyConvert()).canPerformAction(true)
    val KeyUpgradeCheck: IxtetoActionKeyInfo<UpgradeCheckBean, ConditionalInformationBean> =
        IxtetoActionKeyInfo(component, "UPGRADE_CHECK_MSG", UpgradeCheckConvert(), UpgradeConditionalInformationConvert())
            .canPerformAction(true)
    val KeyUpgradeExecute: IxtetoActionKeyInfo<UpgradeExecuteReqBean, Void> =
        IxtetoActionKeyInfo(component, "UPGRADE_EXECUTE_MSG", UpgradeExecuteConvert(), IxtetoEmptyConvert()).canPerformAction(true)
    val keyUpgradeComponentRecover: IxtetoActionKeyInfo<Void?, Void> =
        IxtetoActionKeyInfo<Void?, Void>(component, "UPGRADE_COMPONENT_RECOVER_MSG", IxtetoEmptyConvert(), IxtetoEmptyConvert())
            .canPerformAction(true)
    val KeyUpgradeDiffAbilityCheckMsg: IxtetoActionKeyInfo<Void?, UpgradeDiffAbility> =
        IxtetoActionKeyInfo<Void?, UpgradeDiffAbility>(component, "UPGRADE_DIFF_ABILITY_CHECK_MSG", IxtetoEmptyConvert(), UpgradeDiffAbilityConvert())
            .canPerformAction(true)
}
