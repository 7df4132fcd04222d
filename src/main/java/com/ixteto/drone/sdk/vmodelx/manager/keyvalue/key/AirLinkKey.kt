/*
 * Declares the air-link keys as a singleton table of descriptors. Each property combines a
 * component id, a protocol key string and a value converter, then chains capability flags onto the
 * new descriptor. Plain IxtetoKeyInfo entries carry one value type and are marked for get, set or
 * listen. IxtetoActionKeyInfo entries carry two types, the first paired with valueConverter and
 * the second with actionConverter, and are marked with canPerformAction. All entries are built
 * together the first time the object is accessed, and that same set of instances is then returned
 * to every caller.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoEmptyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntToBoolConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoActionKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.AirLinkBandModeConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.AirLinkDynamicAdjustConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.AirLinkFccCeModeConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.AirLinkHighSpeedConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.AirLinkMatchCostTimeConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.AirLinkMatchingStatusConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.AirLinkSignalStrengthConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.AirLinkTransmissionModeConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.FrequencyGetConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.FrequencySetConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.SplitScreenInfoConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.bean.AirLinkSignalStrengthBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.bean.AirlinkMatchCostTimeBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.bean.FrequencyGetBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.bean.FrequencySetBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.bean.GimbalTransmissionBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.AirLinkBandModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.AirLinkMatchStatusEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.DynamicAdjustEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.FccCeModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.HighSpeedEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.VideoTransMissionModeEnum

/**
 * Each property is a val that is initialized once, so every read of a key returns the same
 * descriptor instance. Two reads of one key therefore compare equal by reference as well as by
 * value.
 */
object AirLinkKey {
    /**
     * This is the component id for every entry that passes component.value, including
     * keyAirlinkResetMatchFlag. The start-matching, matching-status, match-cost-time and
     * signal-strength keys name ComponentType.REMOTE_CONTROLLER instead. Switching them to this
     * value would address them to a different component. It is private, unlike the component that
     * MissionManagerKey exposes to AutonomyKey.
     */
    private val component = ComponentType.ALINK

    /**
     *  Description: 设置airlink 工作频段和带宽
     */
    val keyALinkBandMode: IxtetoKeyInfo<AirLinkBandModeEnum> = IxtetoKeyInfo(
            component = component.value,
            key = "ALinkBandMode",
            valueConverter = AirLinkBandModeConvert()
    ).canGet(true).canSet(true).canRetry(true)

    /**
     *  Description: 设置airlink 链路模式
     */
    val keyALinkTransmissionMode: IxtetoKeyInfo<VideoTransMissionModeEnum> = IxtetoKeyInfo(
            component = component.value,
            key = "ALinkTransmissionMode",
            valueConverter = AirLinkTransmissionModeConvert()
    ).canGet(true).canSet(true)

    /**
     *  Description: 获取或设置FCC CE 模式
     */
    val keyALinkFccCeMode: IxtetoKeyInfo<FccCeModeEnum> = IxtetoKeyInfo(
            component = component.value,
            key = "AIRLINK_FCC_CE_MODE_MSG",
            valueConverter = AirLinkFccCeModeConvert()
    ).canGet(true).canSet(true)

    /**
     *  Description: 开始配对功能
     */
    val keyALinkStartMatching: IxtetoActionKeyInfo<Void, Void> = IxtetoActionKeyInfo(
            component = ComponentType.REMOTE_CONTROLLER.value,
            key = "ALinkStartMatching",
            valueConverter = IxtetoEmptyConvert(),
            actionConverter = IxtetoEmptyConvert()
    ).canPerformAction(true)

    /**
     *  Description: 监听配对状态监听
     */
    val keyALinkMatchingStatus: IxtetoKeyInfo<AirLinkMatchStatusEnum> = IxtetoKeyInfo(
            component = ComponentType.REMOTE_CONTROLLER.value,
            key = "ALinkMatchingStatus",
            valueConverter = AirLinkMatchingStatusConvert()
    ).canListen(true)

    /**
     * 监听配对耗时
     */
    val keyALinkMatchCostTime: IxtetoKeyInfo<AirlinkMatchCostTimeBean> = IxtetoKeyInfo(
            component = ComponentType.REMOTE_CONTROLLER.value,
            key = "AIRLINK_MATCH_COST_TIME_NTFY",
            valueConverter = AirLinkMatchCostTimeConvert()
    ).canListen(true)

    /**
     *  Description: 监听信号强度
     */
    val keyALinkSignalStrength: IxtetoKeyInfo<AirLinkSignalStrengthBean> = IxtetoKeyInfo(
            component = ComponentType.REMOTE_CONTROLLER.value,
            key = "AIRLINK_SIGNAL_STRENGTH_NTFY",
            valueConverter = AirLinkSignalStrengthConvert()
    ).canListen(true)

    /***
     * 重置配对标志消息
     */
    val keyAirlinkResetMatchFlag: IxtetoActionKeyInfo<Void, Void> = IxtetoActionKeyInfo(
            component = component.value,
            key = "AIRLINK_RESET_MATCH_FLAG_MSG",
            valueConverter = IxtetoEmptyConvert(),
            actionConverter = IxtetoEmptyConvert()
    ).canPerformAction(true)

    /**
     *  Description: 确认视频链路连接监听
     */
    val keyALinkConnectConfirm: IxtetoKeyInfo<Void> = IxtetoKeyInfo(
            component = component.value,
            key = "ALRLINK_CONNECT_CONFIRM_NTFY",
            valueConverter = IxtetoEmptyConvert()
    ).canListen(true)

    /***
     * 控制高速和标准模式切换
     */
    val keyAirlinkControlHighSpeed: IxtetoActionKeyInfo<HighSpeedEnum, Void> = IxtetoActionKeyInfo(
            component = component.value,
            key = "AIRLINK_CONTROL_HIGH_SPEED_MSG",
            valueConverter = AirLinkHighSpeedConvert(),
            actionConverter = IxtetoEmptyConvert()
    ).canPerformAction(true)

    /***
     * 获取高速和标准模式
     */
    val keyAirlinkGetHighSpeed: IxtetoActionKeyInfo<Void, HighSpeedEnum> = IxtetoActionKeyInfo(
            component = component.value,
            key = "AIRLINK_GET_HIGH_SPEED_MSG",
            valueConverter = IxtetoEmptyConvert(),
            actionConverter = AirLinkHighSpeedConvert()
    ).canPerformAction(true)

    /***
     * 设置调试工作频段，频宽和信道
     */
    val keyAirlinkSetDebugBandmode: IxtetoActionKeyInfo<Int, Void> = IxtetoActionKeyInfo(
            component = component.value,
            key = "AIRLINK_SET_DEBUG_BANDMODE_MSG",
            valueConverter = IxtetoIntConvert(),
            actionConverter = IxtetoEmptyConvert()
    ).canPerformAction(true)

    /***
     * 调试动态调频
     */
    val keyAirlinkSetDebugDynamicAdjust: IxtetoActionKeyInfo<DynamicAdjustEnum, Void> = IxtetoActionKeyInfo(
            component = component.value,
            key = "AIRLINK_SET_DEBUG_DYNAMIC_ADJUST_MSG",
            valueConverter = AirLinkDynamicAdjustConvert(),
            actionConverter = IxtetoEmptyConvert()
    ).canPerformAction(true)

    /***
     * 静默模式消息
     */
    val keyAirlinkEnterSilenceMode: IxtetoActionKeyInfo<Void, Void> = IxtetoActionKeyInfo(
            component = component.value,
            key = "AIRLINK_ENTER_SILENCE_MODE_MSG",
            valueConverter = IxtetoEmptyConvert(),
            actionConverter = IxtetoEmptyConvert()
    ).canPerformAction(true)

    /***
     * 设置APP分屏信息
     */
    val keyAirlinkAppSplitScreenInfo: IxtetoActionKeyInfo<List<GimbalTransmissionBean>, Void> = IxtetoActionKeyInfo(
            component = component.value,
            key = "AIRLINK_APP_SPLIT_SCREEN_INFO_MSG",
            valueConverter = SplitScreenInfoConvert(),
            actionConverter = IxtetoEmptyConvert()
    ).canPerformAction(true)

    /**
     * Int get/set through IxtetoIntConvert, with no range check at this layer. Unlike
     * keyALinkBandMode and keyAirlinkAtMaxBtrateVisible, it never calls canRetry, so it keeps
     * whatever retry setting the descriptor has by default.
     */
    val keyAirlinkLteStreamerMaxBtrate: IxtetoKeyInfo<Int> = IxtetoKeyInfo(
            component = component.value,
            key = "AIRLINK_LTE_STREAMER_MAX_BTRATE",
            valueConverter = IxtetoIntConvert()
    ).canGet(true).canSet(true)

    /**
     * Same Int get/set shape as the entry above, plus canRetry(true). The property name and the
     * key string spell the rate word differently. Only the key string goes into the descriptor, so
     * a search by protocol key needs that spelling.
     */
    val keyAirlinkAtMaxBtrateVisible: IxtetoKeyInfo<Int> = IxtetoKeyInfo(
            component = component.value,
            key = "AIRLINK_AT_MAX_BITRATE_VISIBLE",
            valueConverter = IxtetoIntConvert()
    ).canGet(true).canSet(true).canRetry(true)

    /**
     * Both type arguments are Void and both converters are IxtetoEmptyConvert, so the descriptor
     * defines no payload in either direction. Calling it only triggers the action.
     */
    val keyAirlinkTriggerCpOff: IxtetoActionKeyInfo<Void, Void> = IxtetoActionKeyInfo(
            component = component.value,
            key = "AIRLINK_TRIGGER_CP_OFF_ON_MSG",
            valueConverter = IxtetoEmptyConvert(),
            actionConverter = IxtetoEmptyConvert()
    ).canPerformAction(true)

    /**
     * The first type argument, FrequencySetBean, is handled by FrequencySetConverter, while the
     * second is Void with IxtetoEmptyConvert. The same layout is used by the other setter actions
     * here, such as keyAirlinkControlHighSpeed with HighSpeedEnum.
     */
    val keyAirLinkFrequencySet: IxtetoActionKeyInfo<FrequencySetBean, Void> = IxtetoActionKeyInfo(
            component = component.value,
            key = "AIRLINK_FREQUENCY_SET_MSG",
            valueConverter = FrequencySetConverter(),
            actionConverter = IxtetoEmptyConvert()
    ).canPerformAction(true)

    /**
     * Counterpart of keyAirLinkFrequencySet with the payload on the other side: Void first with
     * IxtetoEmptyConvert, and FrequencyGetBean second with FrequencyGetConverter.
     * keyAirlinkGetHighSpeed uses the same layout for HighSpeedEnum. Get and set use separate bean
     * and converter classes rather than one shared type.
     */
    val keyAirFrequencyGet: IxtetoActionKeyInfo<Void, FrequencyGetBean> = IxtetoActionKeyInfo(
            component = component.value,
            key = "AIRLINK_FREQUENCY_GET_MSG",
            valueConverter = IxtetoEmptyConvert(),
            actionConverter = FrequencyGetConverter()
    ).canPerformAction(true)

    /**
     * Callers see a Boolean, and IxtetoIntToBoolConverter maps it to and from the Int form. Which
     * Int stands for true is decided by that converter.
     */
    val keyAirLinkVideoScreenClose: IxtetoKeyInfo<Boolean> = IxtetoKeyInfo(
            component = component.value,
            key = "AIRLINK_VIDEO_SCREEN_SWITCH_MSG",
            valueConverter = IxtetoIntToBoolConverter()
    ).canGet(true).canSet(true)

    /**
     * Plain Int get/set. No bounds are applied here, so any Int the caller sets is handed to
     * IxtetoIntConvert as is.
     */
    val keyAirLinkPowerCtrl: IxtetoKeyInfo<Int> = IxtetoKeyInfo(
            component = component.value,
            key = "AIRLINK_POWER_CTRL",
            valueConverter = IxtetoIntConvert()
    ).canGet(true).canSet(true)

}
