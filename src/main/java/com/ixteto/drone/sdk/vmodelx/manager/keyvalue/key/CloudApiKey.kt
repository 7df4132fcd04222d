/*
 * Declares cloud-API keys on ComponentType.CloudApi. A set action and a get action for the service
 * info use the same bean type and converter, placed on opposite type arguments. A status key is
 * built with setFrequencyReport(true) instead of the get, set or listen flags used elsewhere.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.pbprotocol.cloudapi.CloudApiSetServiceInfoDataBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoEmptyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoActionKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.cloudapi.CloudApiSetServiceInfoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.cloudapi.CloudApiStatusConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.cloudapi.bean.CloudApiStatusDataBean

object CloudApiKey {

    private val component = ComponentType.CloudApi

    /**
     * Mixes one positional argument with named ones. Kotlin accepts this because the positional
     * argument, the component, comes first in the parameter order.
     */
    val keySetServiceUrl: IxtetoActionKeyInfo<CloudApiSetServiceInfoDataBean, Void> = IxtetoActionKeyInfo(
            component.value,
            "CLOUD_API_SET_SERVICE_URL_MSG",
            valueConverter = CloudApiSetServiceInfoConverter(),
            actionConverter = IxtetoEmptyConvert()
    ).canPerformAction(true)

    /**
     * Reuses CloudApiSetServiceInfoConverter for the result. Any change to that converter's format
     * therefore affects both reading and writing the service info.
     */
    val keyGetServiceUrl: IxtetoActionKeyInfo<Void, CloudApiSetServiceInfoDataBean> = IxtetoActionKeyInfo(
            component = component.value,
            key = "CLOUD_API_GET_SERVICE_URL_MSG",
            valueConverter = IxtetoEmptyConvert(),
            actionConverter = CloudApiSetServiceInfoConverter()
    ).canPerformAction(true)

    /**
     * 云端API状态通知
     */
     val keyStatusNotice: IxtetoKeyInfo<CloudApiStatusDataBean> = IxtetoKeyInfo(
        component = component.value,
        key = "CLOUD_API_STATUS_NTFY",
        valueConverter = CloudApiStatusConverter()
    ).setFrequencyReport(true)

}
