/*
 * Describes one self-test item as an integer id, an integer state and a text reason.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.factory

data class FactoryAtomBean(
    val selfTestId: Int,  //  自测项 ID,
    val selfTestState: Int,  //自测状态,
    val selfTestAbnormalReason: String, //自测异常原因
)
