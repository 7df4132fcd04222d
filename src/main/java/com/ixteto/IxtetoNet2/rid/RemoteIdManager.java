/*
 * Sends remote ID configuration commands to the aircraft link and routes the replies back to
 * waiting callbacks or listeners. A single lazily built instance registers itself with
 * PacketDisPatcher for seven message ids when it is created. Each setter builds a message packet
 * and hands it, with its callback, to the inherited sendPacket. Incoming packets arrive through
 * onReceiveMessage, which passes heartbeats to every OnRemoteIdListener and settles each
 * acknowledgement through callbackSucc, keyed by the packet's type. That same key is what
 * getTimeOutItem supplies. destroy or cancel unregisters the ids again.
 */
package com.ixteto.IxtetoNet2.rid;

import android.location.Location;

import com.ixteto.IxtetoNet2.core.BaseController;
import com.ixteto.IxtetoNet2.core.PacketDisPatcher;
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;
import com.ixteto.IxtetoNet2.rid.data.DescriptionType;
import com.ixteto.IxtetoNet2.rid.data.RemoteIdMarketRegion;
import com.ixteto.IxtetoNet2.rid.data.RemoteIdUAVId;
import com.ixteto.IxtetoNet2.rid.message.OperatorIdAckPacket;
import com.ixteto.IxtetoNet2.rid.message.OperatorIdPacket;
import com.ixteto.IxtetoNet2.rid.message.PilotLocationPacket;
import com.ixteto.IxtetoNet2.rid.message.QueryRidDataBlockAckPacket;
import com.ixteto.IxtetoNet2.rid.message.QueryRidDataBlockPacket;
import com.ixteto.IxtetoNet2.rid.message.RemoteIdPacket;
import com.ixteto.IxtetoNet2.rid.message.SelfIDAckPacket;
import com.ixteto.IxtetoNet2.rid.message.SetRIDEnablePacket;
import com.ixteto.IxtetoNet2.rid.message.SetRidDataBlockAckPacket;
import com.ixteto.IxtetoNet2.rid.message.SetRidDataBlockPacket;
import com.ixteto.IxtetoNet2.rid.message.SetSelfIDPacket;
import com.ixteto.IxtetoNet2.rid.message.UVAIdAckPacket;
import com.ixteto.IxtetoNet2.rid.message.UVAIdPacket;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.dsp.IxtetoCancellable;

import java.util.concurrent.CopyOnWriteArrayList;

public class RemoteIdManager extends BaseController<Integer> implements IxtetoCancellable {
    private static final String TAG = RemoteIdManager.class.getSimpleName();
    /**
     * Assigned only inside getInstance, so the constructor runs once per assignment; getInstance
     * runs init again when destroy has removed the registrations.
     */
    private static RemoteIdManager instance;
    private volatile boolean registered;
    /**
     * Copy-on-write, so onReceiveMessage iterates a snapshot: a listener added or removed during a
     * heartbeat dispatch takes effect from the next heartbeat, without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<OnRemoteIdListener> remoteIdListeners = new CopyOnWriteArrayList<>();

    /**
     * One key for all seven registrations, so destroy can remove each one by the same key and id
     * pair.
     */
    private static final String REGISTER_MESSAGE_KEY = "RemoteIdManagerKey";

    private RemoteIdManager() {
        init();
    }

    /**
     * Synchronized so that two threads making the first call cannot both construct a manager and
     * register the receive ids twice.
     */
    public static synchronized RemoteIdManager getInstance() {
        if (null == instance) {
            instance = new RemoteIdManager();
        } else if (!instance.registered) {
            instance.init();
        }
        return instance;
    }

    @Override
    public void init() {
        // Every id registered here is unregistered in destroy under the same key, and the two
        // lists keep the same order, so an id added here also needs adding there.
        PacketDisPatcher.getInstance().registerReceiveListener(REGISTER_MESSAGE_KEY, (short) 4361, this);
        PacketDisPatcher.getInstance().registerReceiveListener(REGISTER_MESSAGE_KEY, (short) 4363, this);
        PacketDisPatcher.getInstance().registerReceiveListener(REGISTER_MESSAGE_KEY, (short) 4365, this);
        PacketDisPatcher.getInstance().registerReceiveListener(REGISTER_MESSAGE_KEY, (short) 4369, this);
        PacketDisPatcher.getInstance().registerReceiveListener(REGISTER_MESSAGE_KEY, (short) 4367, this);
        PacketDisPatcher.getInstance().registerReceiveListener(REGISTER_MESSAGE_KEY, (short) 4371, this);
        PacketDisPatcher.getInstance().registerReceiveListener(REGISTER_MESSAGE_KEY, (short) 4373, this);
        registered = true;

    }

    @Override
    public void destroy() {
        super.destroy();
        // Removes exactly the seven ids that init registered; after this no further replies for
        // them reach onReceiveMessage.
        PacketDisPatcher.getInstance().unRegisterReceiveListener(REGISTER_MESSAGE_KEY, (short) 4361);
        PacketDisPatcher.getInstance().unRegisterReceiveListener(REGISTER_MESSAGE_KEY, (short) 4363);
        PacketDisPatcher.getInstance().unRegisterReceiveListener(REGISTER_MESSAGE_KEY, (short) 4365);
        PacketDisPatcher.getInstance().unRegisterReceiveListener(REGISTER_MESSAGE_KEY, (short) 4369);
        PacketDisPatcher.getInstance().unRegisterReceiveListener(REGISTER_MESSAGE_KEY, (short) 4367);
        PacketDisPatcher.getInstance().unRegisterReceiveListener(REGISTER_MESSAGE_KEY, (short) 4371);
        PacketDisPatcher.getInstance().unRegisterReceiveListener(REGISTER_MESSAGE_KEY, (short) 4373);
        registered = false;

    }

    /**
     * A UVAIdAckPacket reply hands its isSuccess value to callbackSucc under the reply's type.
     */
    public void setupUAVId(RemoteIdMarketRegion mRemoteIdMarketRegion, RemoteIdUAVId mRemoteIdUAVId, String uavId, CallbackWithOneParam<Boolean> callback) {
        UVAIdPacket uavidPacket = new UVAIdPacket(mRemoteIdMarketRegion, mRemoteIdUAVId, uavId);
        sendPacket(uavidPacket, callback);
    }

    public void setupOperatorId(int operatorType, String operatorId, CallbackWithOneParam<Boolean> callback) {
        OperatorIdPacket operatorIdPacket = new OperatorIdPacket(operatorType, operatorId);
        sendPacket(operatorIdPacket, callback);
    }

    /**
     * Null and already present listeners are ignored, so each registered listener gets a given
     * heartbeat only once.
     */
    public void addRemoteIdListener(OnRemoteIdListener listener) {
        if (listener != null && !remoteIdListeners.contains(listener)) {
            remoteIdListeners.add(listener);
        }
    }

    public void removeRemoteIdListener(OnRemoteIdListener listener) {
        remoteIdListeners.remove(listener);
    }

    /**
     * The Integer result comes from QueryRidDataBlockAckPacket.getDataBlockStatus, not from a
     * success flag like the other setters.
     */
    public void getDataBlockStatus(CallbackWithOneParam<Integer> callback){
        QueryRidDataBlockPacket queryRidDataBlockPacket = new QueryRidDataBlockPacket();
        sendPacket(queryRidDataBlockPacket, callback);
    }
    public void setRidDataBlock(int index, String content, CallbackWithOneParam<Boolean> callback){
        SetRidDataBlockPacket setRidDataBlockPacket = new SetRidDataBlockPacket(index, content);
        sendPacket(setRidDataBlockPacket, callback);
    }
    /**
     * descriptionType must not be null, because its getType is called before the packet is built.
     */
    public void setSelfID(DescriptionType descriptionType, String descriptionStr, CallbackWithOneParam<Boolean> callback){
        SetSelfIDPacket setSelfIDPacket = new SetSelfIDPacket(descriptionType.getType(),descriptionStr);
        sendPacket(setSelfIDPacket, callback);
    }
    public void setRIDEnable(boolean isEnable, CallbackWithOneParam<Boolean> callback){
        SetRIDEnablePacket enablePacket = new SetRIDEnablePacket(isEnable);
        sendPacket(enablePacket, callback);
    }
    /**
     * Sent with a null callback, so the caller gets no result; time_stamp goes to the packet
     * unchanged.
     */
    public void setPilotLocation(Location location, int time_stamp){
        PilotLocationPacket pilotLocationPacket = new PilotLocationPacket(location,time_stamp);
        sendPacket(pilotLocationPacket,null);
    }

    /**
     * Builds the same packet as the two-argument setRIDEnable, then assigns the broadcast fields
     * directly, so they replace whatever the constructor set.
     */
    public void setRIDEnable(boolean isEnable,int varify_status,int broadcast_mode,int broadcast_frequency,int broadcast_channel, int  broadcast_rate, CallbackWithOneParam<Boolean> callback){
        SetRIDEnablePacket enablePacket = new SetRIDEnablePacket(isEnable);
        enablePacket.varify_status = varify_status;
        enablePacket.broadcast_mode =  broadcast_mode;
        enablePacket.broadcast_frequency = broadcast_frequency;
        enablePacket.broadcast_channel = broadcast_channel;
        enablePacket.broadcast_rate = broadcast_rate;
        sendPacket(enablePacket, callback);
    }
    @Override
    public void onReceiveMessage(BaseMsgPacket packet) {
        if (packet instanceof RemoteIdPacket) {
            RemoteIdPacket remoteIdPacket = (RemoteIdPacket) packet;
            // A heartbeat packet without a payload is dropped, and listeners are not called.
            if (remoteIdPacket.getHeartbeat() != null) {
                for (OnRemoteIdListener remoteIdListener : remoteIdListeners) {
                    remoteIdListener.onRemoteId(remoteIdPacket.getHeartbeat());
                }
            }
        } else if (packet instanceof UVAIdAckPacket) {
            UVAIdAckPacket uavIdAckPacket = (UVAIdAckPacket) packet;
            callbackSucc(packet.getType(), uavIdAckPacket.isSuccess());
        } else if (packet instanceof OperatorIdAckPacket) {
            OperatorIdAckPacket operatorIdAckPacket = (OperatorIdAckPacket) packet;
            callbackSucc(packet.getType(), operatorIdAckPacket.isSuccess());
        }else if (packet instanceof SetRidDataBlockAckPacket){
            SetRidDataBlockAckPacket setRidDataBlockAckPacket = (SetRidDataBlockAckPacket) packet;
            callbackSucc(packet.getType(), setRidDataBlockAckPacket.isSuccess());
        }else if (packet instanceof QueryRidDataBlockAckPacket){
            QueryRidDataBlockAckPacket queryRidDataBlockAckPacket = (QueryRidDataBlockAckPacket) packet;
            callbackSucc(packet.getType(), queryRidDataBlockAckPacket.getDataBlockStatus());
        }else if (packet instanceof SelfIDAckPacket){
            SelfIDAckPacket selfIDAckPacket = (SelfIDAckPacket) packet;
            callbackSucc(packet.getType(), selfIDAckPacket.isSuccess());
        }else if (packet instanceof  SetRIDEnablePacket){
            // The enable reply is read from the same SetRIDEnablePacket class used for sending,
            // and its isEnable value is reported as the result.
            SetRIDEnablePacket setRIDEnablePacket = (SetRIDEnablePacket) packet;
            callbackSucc(packet.getType(), setRIDEnablePacket.isEnable());
        }else if (packet instanceof  PilotLocationPacket){
            // A PilotLocationPacket reply always reports true.
            callbackSucc(packet.getType(), true);
        }
    }

    @Override
    protected void checkTimeOut() {
        super.checkTimeOut();
    }

    @Override
    protected Integer getTimeOutItem(BaseMsgPacket packet) {
        return packet.getType();
    }

    @Override
    public boolean cancel() {
        destroy();
        return true;
    }
}
