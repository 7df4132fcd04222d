/*
 * Builds one ProtoDispatcher at construction from the given type, device id and config, and hands
 * every call on to it. This lets callers manage listeners, send messages and reach the heartbeat
 * and message processors through a single object. open starts local port listening and release
 * stops receiving and sending.
 */
package com.ixteto.drone.sdk.pbprotocol

import com.ixteto.drone.sdk.linkage.common.Type
import com.ixteto.drone.sdk.pbprotocol.interaction.config.Config
import com.ixteto.drone.sdk.pbprotocol.interaction.listener.IProtoConnectListener
import com.ixteto.drone.sdk.pbprotocol.interaction.listener.OnPayloadProtoMsgProcessListener
import com.ixteto.drone.sdk.pbprotocol.interaction.listener.OnProtoMsgReceiveListener
import com.ixteto.drone.sdk.pbprotocol.interaction.msg.BaseProtoMsg

/**
 * 消息收发对象，直接交互类
 */
class ProtoProtocol(var type: Type, var deviceId: Int, var mConfig: Config) {

    /**
     * Created once in init. Reassigning type, deviceId or mConfig afterwards does not rebuild it.
     */
    private var mProcessor: ProtoDispatcher

    init {
        mProcessor = ProtoDispatcher(deviceId, type, mConfig)
    }

    fun setConnectListener(listener: IProtoConnectListener) {
        mProcessor.connectionListener = listener
    }

    fun removeConnectListener() {
        mProcessor.removeConnectionListener()
    }

    /**
     * 更新发送端口
     */
    fun updateSendPort(port: Int) {
        mProcessor.updateSendPort(port)
    }


    /**
     * 添加消息的接收监听器
     * @param msgType 消息类型
     * @param listener 监听接口
     */
    fun addMsgReceiveListener(msgType: Int, deviceId: Int, listener: OnProtoMsgReceiveListener, topicId: Int = 0, topicType: Int = 0, payloadProcessListener: OnPayloadProtoMsgProcessListener? = null) {
        // The deviceId argument is passed on as given and can differ from this object's deviceId
        // property; topicId and topicType default to 0.
        mProcessor.addProtoMsgReceiveListener(msgType, deviceId, listener, topicId, topicType, payloadProcessListener)
    }

    /**
     * 移除接收监听器
     * @param msgType 消息类型
     * @param listener 监听接口
     */
    fun removeMsgReceiveListener(msgType: Int, deviceId: Int, listener: OnProtoMsgReceiveListener? = null) {
        mProcessor.removeProtoMsgReceiveListener(msgType, deviceId, listener)
    }

    /**
     * 移除所有接收监听
     */
    fun removeAllReceiveListener() {
        mProcessor.removeAllReceiveListener()
    }

    /**
     * 发送消息
     */
    fun sendMsg(msg: BaseProtoMsg) {
        mProcessor.sendMsg(msg)
    }

    /**
     * 开启本地端口监听
     */
    fun open() {
        mProcessor.open()
    }

    /**
     * 释放连接，停止数据接收与发送
     */
    fun release() {
        mProcessor.close()
    }

    /**
     * 获取心跳对象
     */
    fun getHeartBeatProcess(): HeartbeatProcessor? {
        // The result can be null, so callers must check it before use.
        return mProcessor.heartbeatProcessor
    }

    /**
     * 获取消息拆包处理对象
     */
    fun getMessageProcess(): MessageProcessor {
        return mProcessor.messageProcessor
    }

    /**
     * 清除序列缓存
     */
    fun clearSequenceCache() {
        // Acts on the same messageProcessor object that getMessageProcess returns.
        mProcessor.messageProcessor.clearSequenceCache()
    }
}
