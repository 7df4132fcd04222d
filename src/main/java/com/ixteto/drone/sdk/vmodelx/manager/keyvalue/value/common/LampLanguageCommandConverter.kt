/*
 * Converts lamp commands between three forms: a JSON string, a LampLanguageCommandBean, and a
 * LampLanguageCommand protobuf wrapped in Any. fromJsonStr goes through parseObj, which reads the
 * type and cmd names as strings and matches them to enum constants. It turns the cmd name into an
 * integer code, then turns that code back into a LampCommand constant with getCommandFromValue.
 * pack and unpack use the same integer tables in the two directions: getCommandValue when writing,
 * getCommandFromValue when reading. Input that matches nothing falls to code 0.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common

import ixteto.protocol.LampLanguageCommandOuterClass

import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.LampLanguageCommandBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.LampCommand
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.LampDirectCtrlEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.LampLanguageTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.LampLogCommandEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.LampUpgradeServiceCmdEnum
import com.google.gson.Gson
import com.google.protobuf.Any

class LampLanguageCommandConverter :
    IIxtetoConverter<LampLanguageCommandBean, LampLanguageCommandOuterClass.LampLanguageCommand>() {

    /**
     * Serializes one fixed bean (DIRECT_CTRL with FRONT_OFF_BACK_ON) to show the JSON shape that
     * fromJsonStr reads back.
     */
    override fun getJsonStr(): String {
        //根据对象生成 Json
        return Gson().toJson(
            LampLanguageCommandBean(
                LampLanguageTypeEnum.DIRECT_CTRL,
                LampDirectCtrlEnum.FRONT_OFF_BACK_ON
            )
        )
    }

    override fun fromJsonStr(str: String): LampLanguageCommandBean? {
        //根据Json 解析出对象
        SDKLog.d("LAMP", "fromJsonStr str: $str")
        return parseObj(str)
    }

    /**
     * The type and cmd strings must equal enum constant names exactly, because each when branch
     * compares against .name, so the match is case-sensitive.
     */
    private fun parseObj(str: String): LampLanguageCommandBean {
        val controlCommand = Gson().fromJson(str, ControlCommand::class.java)

        val typeStr = controlCommand.type

        // A type name other than these three, or a missing one, becomes UNKNOWN, and the cmd step
        // below then yields 0.
        val lampLanguageType = when (typeStr) {
            LampLanguageTypeEnum.DIRECT_CTRL.name -> LampLanguageTypeEnum.DIRECT_CTRL
            LampLanguageTypeEnum.UPGRADE_SERVICE.name -> LampLanguageTypeEnum.UPGRADE_SERVICE
            LampLanguageTypeEnum.GET_LOG.name -> LampLanguageTypeEnum.GET_LOG
            else -> {
                LampLanguageTypeEnum.UNKNOWN
            }
        }


        // Each cmd name becomes the same integer code that getCommandValue produces, and an
        // unmatched name becomes 0. For example, type "DIRECT_CTRL" with cmd "ALL_ON" gives 3, and
        // getCommandFromValue then returns ALL_ON.
        val cmd = when (lampLanguageType) {
            LampLanguageTypeEnum.DIRECT_CTRL -> {
                when (controlCommand.cmd) {
                    LampDirectCtrlEnum.ALL_OFF.name -> 0
                    LampDirectCtrlEnum.ALL_ON.name -> 3
                    LampDirectCtrlEnum.FRONT_OFF_BACK_ON.name -> 1
                    LampDirectCtrlEnum.FRONT_ON_BACK_OFF.name -> 2
                    else -> 0
                }
            }

            LampLanguageTypeEnum.GET_LOG -> {
                when (controlCommand.cmd) {
                    LampLogCommandEnum.START.name -> 1
                    LampLogCommandEnum.STOP.name -> 0
                    else -> 0
                }
            }

            LampLanguageTypeEnum.UPGRADE_SERVICE -> {
                when (controlCommand.cmd) {
                    LampUpgradeServiceCmdEnum.CLOSE.name -> 0
                    LampUpgradeServiceCmdEnum.SUCCESS.name -> 2
                    LampUpgradeServiceCmdEnum.FAILED.name -> 3
                    LampUpgradeServiceCmdEnum.START.name -> 1
                    else -> 0
                }
            }

            else -> 0
        }
        // maps the command value parsed from the json back to its enum constant
        val cmdValue = getCommandFromValue(lampLanguageType, cmd)
        // The bean holds the enum constant for the type, so pack can look it up.
        return LampLanguageCommandBean(lampLanguageType, cmdValue)
    }

    /**
     * The wire type is bean.type.value and the wire cmd is the code from getCommandValue. For
     * example, GET_LOG with START is sent with cmd 1.
     */
    override fun pack(bean: LampLanguageCommandBean): Any {
        val cmd = getCommandValue(bean.type, bean.cmd)
        val build = LampLanguageCommandOuterClass.LampLanguageCommand.newBuilder().setType(bean.type.value).setCmd(cmd).build()
        return AnyUtil.packMessage(build)
    }

    /**
     * A null message, or one that does not unpack as LampLanguageCommand, yields null.
     */
    override fun unpack(message: Any?): LampLanguageCommandBean? {
        val unpackMessage = message?.unpackMessage(LampLanguageCommandOuterClass.LampLanguageCommand::class.java)
        return unpackMessage?.let {
            var typeEnum: LampLanguageTypeEnum? = null
            // The wire type is matched against each constant's ordinal, not its value property,
            // and no match leaves UNKNOWN.
            for (type in LampLanguageTypeEnum.values()) {
                if (type.ordinal == it.type) {
                    typeEnum = type
                    break
                }
            }
            if (typeEnum == null){
                typeEnum = LampLanguageTypeEnum.UNKNOWN
            }

            val cmdByType = getCommandFromValue(typeEnum, it.cmd)
            LampLanguageCommandBean(typeEnum, cmdByType)
        }
    }

    /**
     * cmd is typed kotlin.Any because each type has its own enum. The map lookup uses equality, so
     * a constant from another type's enum, or an UNKNOWN type, gives 0.
     */
    private fun getCommandValue(type: LampLanguageTypeEnum, cmd: kotlin.Any): Int {
        return when (type) {
            LampLanguageTypeEnum.DIRECT_CTRL -> mapOf(
                LampDirectCtrlEnum.ALL_OFF to 0,
                LampDirectCtrlEnum.FRONT_OFF_BACK_ON to 1,
                LampDirectCtrlEnum.FRONT_ON_BACK_OFF to 2,
                LampDirectCtrlEnum.ALL_ON to 3
            )[cmd] ?: 0

            LampLanguageTypeEnum.GET_LOG -> mapOf(
                LampLogCommandEnum.STOP to 0, LampLogCommandEnum.START to 1
            )[cmd] ?: 0

            LampLanguageTypeEnum.UPGRADE_SERVICE ->
                mapOf(
                    LampUpgradeServiceCmdEnum.CLOSE to 0,
                    LampUpgradeServiceCmdEnum.START to 1,
                    LampUpgradeServiceCmdEnum.SUCCESS to 2,
                    LampUpgradeServiceCmdEnum.FAILED to 3
                )[cmd] ?: 0

            else -> 0
        }
    }

    /**
     * This reverses getCommandValue. Out-of-table values and the UNKNOWN type return
     * LampDirectCtrlEnum.ALL_OFF for every type. So GET_LOG with value 5 yields ALL_OFF, not a
     * LampLogCommandEnum constant.
     */
    private fun getCommandFromValue(type: LampLanguageTypeEnum, value: Int): LampCommand {
        return when (type) {
            LampLanguageTypeEnum.DIRECT_CTRL -> mapOf(
                0 to LampDirectCtrlEnum.ALL_OFF,
                1 to LampDirectCtrlEnum.FRONT_OFF_BACK_ON,
                2 to LampDirectCtrlEnum.FRONT_ON_BACK_OFF,
                3 to LampDirectCtrlEnum.ALL_ON
            )[value] ?: LampDirectCtrlEnum.ALL_OFF

            LampLanguageTypeEnum.GET_LOG -> mapOf(
                0 to LampLogCommandEnum.STOP, 1 to LampLogCommandEnum.START
            )[value] ?: LampDirectCtrlEnum.ALL_OFF

            LampLanguageTypeEnum.UPGRADE_SERVICE ->
                mapOf(
                    0 to LampUpgradeServiceCmdEnum.CLOSE,
                    1 to LampUpgradeServiceCmdEnum.START,
                    2 to LampUpgradeServiceCmdEnum.SUCCESS,
                    3 to LampUpgradeServiceCmdEnum.FAILED
                )[value] ?: LampDirectCtrlEnum.ALL_OFF

            else -> LampDirectCtrlEnum.ALL_OFF
        }
    }
}
