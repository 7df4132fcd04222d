/*
 * Groups self-test item records into one report, keeping the order of the list as given.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.factory

data class FactorySelfTestReportBean(
    val reportList: List<FactoryAtomBean>,
)
