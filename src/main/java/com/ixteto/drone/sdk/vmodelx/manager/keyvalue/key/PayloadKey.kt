/*
 * Defines the payload keys of the key-value layer. Each value is a key descriptor that ties a
 * component ID and topic to the converters that map payload messages to beans and beans to
 * messages. Listener keys are IxtetoKeyInfo objects marked canListen(true). Action keys are
 * IxtetoActionKeyInfo objects marked setFrequencyReport(true), and each carries an outgoing
 * converter plus a response converter. Except for keyAccessPayloadList, every key uses the channel
 * component and the CHANNEL_TOPIC_REPORT topic ID. Most of them also set a topic type, and three
 * functions at the end build keys of the same shape at call time from a caller-given name, bean
 * class and topic type.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import ixteto.access.AccessMessage
import ixteto.channel.ChannelMessage
import ixteto.lightspeaker.LightSpeakerMessage
import ixteto.protocol.UavComponentID

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoAnyConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoByteArrayConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoEmptyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoActionKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.KeyTools
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.AccessPayloadListConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.ChannelTopicMessageConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.ReportMessageConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.PayloadListBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.camera.CameraMessageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.catapult.ThrowActionMessageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.catapult.ThrowerMessageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.factory.FactorySelfTestReportBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.factory.FactoryTestMessageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.factory.FactoryTestRspMessageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker.LightSpeakerQueryRspMessageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker.LightSpeakerRspMessageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker.LoudspeakerLightingControlBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker.LoudspeakerQueryBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.speaker.LoudspeakerRealTimeMsgBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.tracer.TracerMeasureInfoMessageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.tracer.TracerSystemInfoMessageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.tracer.TracerWorkModeControlMessageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.tracer.TracerWorkModeControlRspMessageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.camera.CameraMessageConvertor
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.factory.FactorySelfTestReportConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.factory.FactoryTestMessageConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.factory.FactoryTestRspMessageConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.speaker.LightSpeakerQueryRspMessageConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.speaker.LightSpeakerRspMessageConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.speaker.LoudspeakerQueryConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.speaker.SpeakerControlConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.speaker.SpeakerRealtimeConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.throws_.ThrowActionMessageConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.throws_.ThrowerMessageConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.tracer.TracerMeasureInfoMessageConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.tracer.TracerSystemInfoMessageConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.tracer.TracerWorkModeControlMessageConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.tracer.TracerWorkModeControlRspMessageConverter

/**
 * As a Kotlin object, PayloadKey is created once, on first access, and every caller shares the
 * same key instances. Its property initializers run in the order they are written, and that order
 * matters. keyMsgToTracer, keyLightSpeakerControl, keyLightSpeakerRunTime and keyLightSpeakerQuery
 * each pass a listener key to KeyTools.createKey for setResponseKey, so that listener must be
 * declared above its action. In each of these four pairs, the action's responseConverter is the
 * same converter class as its listener's converter. The other four fixed action keys use
 * IxtetoEmptyConvert and link no response key. Light speaker topic types come from
 * LightSpeakerMessage.lightSpeakerTopicID, while the others come from
 * ChannelMessage.channelTopicType.
 */
object PayloadKey {

    private val component = ComponentType.Payload;

    /**
     * Unlike every other key in this object, this one uses the access component ID and
     * AccessMessage's payload list report topic instead of the channel report topic. It sets
     * neither a channel topic converter nor a topic type. Its value is a nullable PayloadListBean
     * decoded by AccessPayloadListConverter, and it is marked as listenable, like the other
     * listener keys.
     */
    val keyAccessPayloadList = IxtetoKeyInfo<PayloadListBean?>(
        componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_ACCESS.number,
        keyName = "PAYLOAD_ACCESS_PAYLOAD_LIST",
        converter = AccessPayloadListConverter()
    ).canListen(true)
        .setReportMessageConverter(ReportMessageConverter())
        .setTopicId(AccessMessage.payloadTopicID.PAYLOAD_TOPIC_LIST_REPORT.number)

    //==============================================数据转发============================================================
    val keLowSpeedDataListener = IxtetoKeyInfo<ByteArray?>(
        componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
        keyName = "PAYLOAD_LOW_SPEED_DATA",
        converter = IxtetoByteArrayConvert()
    ).canListen(true)
        .setReportMessageConverter(ReportMessageConverter())
        .setChannelTopicConverter(ChannelTopicMessageConverter())
        .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)

    /**
     * This key is configured the same way as keLowSpeedDataListener except for its keyName. Both
     * use the channel component, IxtetoByteArrayConvert for a raw nullable ByteArray value, the
     * same two converters and the CHANNEL_TOPIC_REPORT topic ID. Neither sets a topic type, unlike
     * the tracer, thrower, speaker, camera and factory keys that follow. The keyName string is
     * therefore the only field in which the two keys differ.
     */
    val keHighSpeedDataListener = IxtetoKeyInfo<ByteArray?>(
        componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
        keyName = "PAYLOAD_HIGH_SPEED_DATA",
        converter = IxtetoByteArrayConvert()
    ).canListen(true)
        .setReportMessageConverter(ReportMessageConverter())
        .setChannelTopicConverter(ChannelTopicMessageConverter())
        .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)


    //==============================================Tracer============================================================
    /**
     * 激光测量信息上报
     */
    val keyTracerTopicMessage =
        IxtetoKeyInfo<TracerMeasureInfoMessageBean?>(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_TRACER_TOPIC",
            converter = TracerMeasureInfoMessageConverter()
        ).canListen(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(ChannelMessage.channelTopicType.CHANNEL_TOPIC_TYPE_TRACER_MEASURE_INFO.number)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)

    /**
     * 激光模式控制响应
     */
    val keyTracerWorkModeControlRspMessage =
        IxtetoKeyInfo<TracerWorkModeControlRspMessageBean?>(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_TRACER_WORK_MODE_CONTROL_RSP",
            converter = TracerWorkModeControlRspMessageConverter()
        ).canListen(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(ChannelMessage.channelTopicType.CHANNEL_TOPIC_TYPE_TRACER_WORKMODE_CONTROL_RSP.number)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)

    /**
     * 激光模式控制
     */
    val keyMsgToTracer =
        IxtetoActionKeyInfo(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_TRACER_WORK_MODE_CONTROL",
            converter = TracerWorkModeControlMessageConverter(),
            responseConverter = TracerWorkModeControlRspMessageConverter()
        )
            .setFrequencyReport(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(ChannelMessage.channelTopicType.CHANNEL_TOPIC_TYPE_TRACER_WORKMODE_CONTROL.number)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)
            .setResponseKey(KeyTools.createKey(keyTracerWorkModeControlRspMessage))

    /**
     * 系统状态上报
     */
    val keyTracerSystemInfoMessage =
        IxtetoKeyInfo<TracerSystemInfoMessageBean?>(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_TOPIC_TYPE_TRACER_SYSTEM_INFO",
            converter = TracerSystemInfoMessageConverter()
        ).canListen(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(ChannelMessage.channelTopicType.CHANNEL_TOPIC_TYPE_TRACER_SYSTEM_INFO.number)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)
    //==============================================远程投弹消息转发============================================================
    /**
     * 远程投弹器状态
     */
    val keyThrowTopicMessage =
        IxtetoKeyInfo<ThrowerMessageBean?>(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_THROWER",
            converter = ThrowerMessageConverter()
        ).canListen(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(ChannelMessage.channelTopicType.CHANNEL_TOPIC_TYPE_THROWER_STATUS.number)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)

    /**
     * 远程投弹动作
     */
    val keyThrowAction =
        IxtetoActionKeyInfo(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_THROW_ACTION",
            converter = ThrowActionMessageConverter(),
            responseConverter = IxtetoEmptyConvert()
        )
            .setFrequencyReport(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(ChannelMessage.channelTopicType.CHANNEL_TOPIC_TYPE_THROWER_ACTION.number)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)
    //==============================================照明扬声器============================================================
    /**
     * 照明扬声器控制响应
     */
    val keyLightSpeakerControlRsp =
        IxtetoKeyInfo<LightSpeakerRspMessageBean>(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_LIGHT_SPEAKER_CONTROL_RSP",
            converter = LightSpeakerRspMessageConverter()
        ).canListen(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(LightSpeakerMessage.lightSpeakerTopicID.LIGHTSPERKER_TOPIC_CONTROL_RSP.number)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)

    /**
     * 照明扬声器控制
     */
    val keyLightSpeakerControl =
        IxtetoActionKeyInfo(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_LIGHT_SPEAKER_CONTROL",
            converter = SpeakerControlConverter(),
            responseConverter = LightSpeakerRspMessageConverter()
        )
            .setFrequencyReport(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(LightSpeakerMessage.lightSpeakerTopicID.LIGHTSPERKER_TOPIC_CONTROL.number)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)
            .setResponseKey(KeyTools.createKey(keyLightSpeakerControlRsp))

    /**
     * 照明扬声器实时控制响应
     */
    val keyLightSpeakerRuntimeRsp =
        IxtetoKeyInfo<LightSpeakerRspMessageBean?>(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_LIGHT_SPEAKER_RUNTIME_RSP",
            converter = LightSpeakerRspMessageConverter()
        ).canListen(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(LightSpeakerMessage.lightSpeakerTopicID.LIGHTSPERKER_TOPIC_RUNTIME_RSP.number)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)

    /**
     * 照明扬声器实时控制
     */
    val keyLightSpeakerRunTime =
        IxtetoActionKeyInfo(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_LIGHT_SPEAKER_RUNTIME",
            converter = SpeakerRealtimeConverter(),
            responseConverter = LightSpeakerRspMessageConverter()
        )
            .setFrequencyReport(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(LightSpeakerMessage.lightSpeakerTopicID.LIGHTSPERKER_TOPIC_RUNTIME.number)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)
            .setResponseKey(KeyTools.createKey(keyLightSpeakerRuntimeRsp))

    /**
     * 照明扬声器查询响应
     */
    val keyLightSpeakerQueryRsp =
        IxtetoKeyInfo<LightSpeakerQueryRspMessageBean>(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_LIGHT_SPEAKER_QUERY_RSP",
            converter = LightSpeakerQueryRspMessageConverter()
        ).canListen(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(LightSpeakerMessage.lightSpeakerTopicID.LIGHTSPERKER_TOPIC_QUERY_RSP.number)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)

    /**
     * 照明扬声器查询
     */
    val keyLightSpeakerQuery =
        IxtetoActionKeyInfo(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_LIGHT_SPEAKER_QUERY",
            converter = LoudspeakerQueryConverter(),
            responseConverter = LightSpeakerQueryRspMessageConverter()
        ).setFrequencyReport(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(LightSpeakerMessage.lightSpeakerTopicID.LIGHTSPERKER_TOPIC_QUERY.number)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)
            .setResponseKey(KeyTools.createKey(keyLightSpeakerQueryRsp))

    /**
     * 照明扬声器音频播放
     */
    val keyLightSpeakerVoiceFile =
        IxtetoActionKeyInfo(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_LIGHTSPERKER_TOPIC_VOICE_FILE",
            converter = SpeakerRealtimeConverter(),
            responseConverter = IxtetoEmptyConvert()
        ).setFrequencyReport(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(LightSpeakerMessage.lightSpeakerTopicID.LIGHTSPERKER_TOPIC_VOICE_FILE.number)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)

    /**
     * 照明扬声器音频播放响应
     */
    val keyLightSpeakerVoiceFileRsp =
        IxtetoKeyInfo<LightSpeakerRspMessageBean>(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_LIGHTSPERKER_TOPIC_VOICE_FILE_RSP",
            converter = LightSpeakerRspMessageConverter()
        ).canListen(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(LightSpeakerMessage.lightSpeakerTopicID.LIGHTSPERKER_TOPIC_VOICE_FILE_RSP.number)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)

    //=========================================================相机============================================================
    /**
     * 相机开始拍照响应
     */
    val keyCameraStartTakePhotoRspMessage =
        IxtetoKeyInfo<CameraMessageBean?>(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_TOPIC_TYPE_CAMERA_START_TAKE_PHOTO_RSP",
            converter = CameraMessageConvertor()
        ).canListen(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(ChannelMessage.channelTopicType.CHANNEL_TOPIC_TYPE_CAMERA_START_TAKE_PHOTO_RSP.number)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)

    /**
     * 相机开始拍照
     */
    val keyCameraStartTakePhoto =
        IxtetoActionKeyInfo(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_TOPIC_TYPE_CAMERA_START_TAKE_PHOTO_MSG",
            converter = CameraMessageConvertor(),
            responseConverter = IxtetoEmptyConvert()
        ).setFrequencyReport(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(ChannelMessage.channelTopicType.CHANNEL_TOPIC_TYPE_CAMERA_START_TAKE_PHOTO_MSG.number)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)

    //=========================================================工厂检测============================================================
    /**
     * 工厂检测结果响应
     */
    val keyFactoryTestResult =
        IxtetoKeyInfo<FactorySelfTestReportBean?>(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_TOPIC_TYPE_TFACTORY_TEST_RESULT",
            converter = FactorySelfTestReportConverter()
        ).canListen(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(ChannelMessage.channelTopicType.CHANNEL_TOPIC_TYPE_TFACTORY_TEST_RESULT.number)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)


    /**
     * 工厂检测测试模式响应
     */
    val keyFactoryTestEnableRsp =
        IxtetoKeyInfo<FactoryTestRspMessageBean?>(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_TOPIC_TYPE_TFACTORY_ENABLE_TEST_RSP",
            converter = FactoryTestRspMessageConverter()
        ).canListen(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(ChannelMessage.channelTopicType.CHANNEL_TOPIC_TYPE_TFACTORY_ENABLE_TEST_RSP.number)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)
    /**
     * 工厂检测测试模式设置
     */
    val keyFactoryTestEnable =
        IxtetoActionKeyInfo(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_TOPIC_TYPE_TFACTORY_ENABLE_TEST",
            converter = FactoryTestMessageConverter(),
            responseConverter = IxtetoEmptyConvert()
        ).setFrequencyReport(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(ChannelMessage.channelTopicType.CHANNEL_TOPIC_TYPE_CAMERA_START_TAKE_PHOTO_MSG.number)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)

    /**
     * Builds a listener key at call time, with the same chain as the fixed listener keys above:
     * channel component, canListen(true), report and channel topic converters, the caller's
     * topicType and the CHANNEL_TOPIC_REPORT topic ID. The stored name always gets the "PAYLOAD_"
     * prefix, so keyName "STATUS" becomes "PAYLOAD_STATUS". A caller should therefore pass the
     * bare name, because passing "PAYLOAD_STATUS" would yield "PAYLOAD_PAYLOAD_STATUS". No
     * response key or action pairing is set up here. The caller chooses which channel sub-message
     * this key stands for purely through topicType.
     */
    fun <T> createPayLoadKeyListener(keyName: String, targetClass: Class<T>, topicType: Int): IxtetoKeyInfo<*> {
        // The value type is T? to match the nullable bean types of the fixed listener keys.
        // IxtetoAnyConverter is told the target class explicitly, because the generic T alone does
        // not carry it.
        val keyInfo = IxtetoKeyInfo<T?>(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_${keyName}",
            converter = IxtetoAnyConverter<T?>().setTargetClass(targetClass)
        ).canListen(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(topicType)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)
        // The result is returned as IxtetoKeyInfo<*>, so callers lose the static type T. They must
        // cast or rely on targetClass when reading values.
        return keyInfo
    }

    /**
     * Builds an action key at call time. keyName gets the "PAYLOAD_" prefix, as in
     * createPayLoadKeyListener. The response type is fixed to Void with IxtetoEmptyConvert, and no
     * response key is linked. Callers that expect a reply must listen on a separate key, for
     * example one built with createPayLoadKeyListener.
     */
    fun <T> createPayLoadKeyAction(keyName: String, targetClass: Class<T>, topicType: Int): IxtetoActionKeyInfo<*, Void> {
        // This chain mirrors fixed action keys such as keyThrowAction: frequency report on,
        // ReportMessageConverter and ChannelTopicMessageConverter, the caller's topicType and the
        // CHANNEL_TOPIC_REPORT topic ID. The outgoing value is encoded through IxtetoAnyConverter
        // bound to targetClass, so the value handed to this key at run time is expected to be of
        // that class.
        val keyInfo =  IxtetoActionKeyInfo<T?, Void>(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_${keyName}",
            converter = IxtetoAnyConverter<T?>().setTargetClass(targetClass),
            responseConverter = IxtetoEmptyConvert()
        ).setFrequencyReport(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(topicType)
            .setTopicType(topicType)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)
        // The result is returned as IxtetoActionKeyInfo<*, Void>, so the parameter type T is not
        // visible to the caller.
        return keyInfo
    }

    /**
     * Despite its name, this builds an action key (IxtetoActionKeyInfo with
     * setFrequencyReport(true)), not a listener. canListen is never set. The resulting
     * configuration matches createPayLoadKeyAction for the same arguments, including the
     * "PAYLOAD_" prefix and the Void response.
     */
    fun <T> createPayLoadKeyReport(keyName: String, targetClass: Class<T>, topicType: Int): IxtetoActionKeyInfo<*, Void> {
        // The chain here sets frequency reporting, both converters, topicType and the topic ID,
        // just like createPayLoadKeyAction. Because all three factory functions prefix keyName
        // with "PAYLOAD_", a listener from createPayLoadKeyListener and a key from this function
        // built with the same keyName carry identical names. They differ only in class and in
        // canListen versus setFrequencyReport.
        val keyInfo =  IxtetoActionKeyInfo<T?, Void>(
            componentID = UavComponentID.UAV_COMPONENT_ID.COMPONENT_ID_CHANNEL.number,
            keyName = "PAYLOAD_${keyName}",
            converter = IxtetoAnyConverter<T?>().setTargetClass(targetClass),
            responseConverter = IxtetoEmptyConvert()
        ).setFrequencyReport(true)
            .setReportMessageConverter(ReportMessageConverter())
            .setChannelTopicConverter(ChannelTopicMessageConverter())
            .setTopicType(topicType)
            .setTopicId(ChannelMessage.channelTopicID.CHANNEL_TOPIC_REPORT.number)
        // Each call constructs a new key object with new converter instances, and nothing is
        // cached in PayloadKey. Calling any of the three factory functions twice with the same
        // arguments therefore returns two distinct objects with equal names and settings, not the
        // same instance.
        return keyInfo
    }
}
