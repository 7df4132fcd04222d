// Stand-in for the drone SDK's enum UpgradeFlowEnum (the entries its callers name; value is the number on the wire).
package com.ixteto.drone.sdk.vmodelx.manager.upgrade

enum class UpgradeFlowEnum(val value: Int) {
    UNKNOWN(-1),
    CHECK_UPGRADE_CONDITION(0),
    CHECK_UPGRADE_STATE(1),
    UPGRADE_ENTER(2),
    UPGRADE_HIGH_SPEED(3),
    NOTIFY_SINGLE_UPGRADE(4),
    UPGRADE_NORMAL_SPEED(5),
    UPGRADE_UPLOAD(6),
    UPGRADE_MD5_VERIFY(7),
    UPGRADE_EXECUTING(8),
    ;
}
