/*
 * Keeps the loudspeaker device's latest heartbeat state and sends recorded audio to it. The
 * constructor registers this controller with the packet dispatcher for three packet types and
 * starts a background HandlerThread. Heartbeat info arriving in a MegaphoneCmdPacket replaces the
 * stored state and is passed to every listener registered by tag. Audio goes out on one of two
 * paths: a file stream is queued to the handler thread and sent there as a MegaphoneDatePacket,
 * while byte frames are sent straight away on the caller's thread. Both paths require heartbeat
 * work mode 2, and starting one path drops any pending message of the other.
 */
package com.ixteto.IxtetoNet2.aircraft.megaphone;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ixteto.IxtetoNet2.aircraft.megaphone.engine.MegaphoneHeartInfo;
import com.ixteto.IxtetoNet2.aircraft.megaphone.message.MegaphoneByteDatePacket;
import com.ixteto.IxtetoNet2.aircraft.megaphone.message.MegaphoneCmdPacket;
import com.ixteto.IxtetoNet2.aircraft.megaphone.message.MegaphoneDatePacket;
import com.ixteto.IxtetoNet2.core.BaseController;
import com.ixteto.IxtetoNet2.core.PacketDisPatcher;
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;
import com.ixteto.common.CallbackWithOneParam;

import java.io.FileInputStream;
import java.util.concurrent.ConcurrentHashMap;

public class MegaphoneManager extends BaseController<Integer> {
    /**
     * 文件IO流
     */
    private static final int SEND_AUDIO_FILE_MSG = 0;
    /**
     * 音频流数据
     */
    private static final int SEND_AUDIO_DATE_MSG = 1;
    private static final String TAG = "MegaphoneManager";
    private static final String DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/audio_recoder/";
    /**
     * Shared static flag: set true when a file upload is refused, false just before one is queued.
     */
    public static boolean isStopSendRecordFile = false;
    public static boolean isEnd = false;
    /**
     * 设备链接状态监听
     */
    private final ConcurrentHashMap<String, CallbackWithOneParam<MegaphoneHeartInfo>> mHeartListener = new ConcurrentHashMap<>();
    /**
     * Replaced whole on each heartbeat and starts as a default object, so isMegaphoneMode never
     * reads null here.
     */
    private MegaphoneHeartInfo mMegaphoneHeartInfo = new MegaphoneHeartInfo();
    private long lastDirectFrameTime = 0;
    private long lastQueuedFrameTime = 0;
    private MegaphoneHandler mHandler;

    /**
     * init runs before mHandler exists, which is harmless because onReceiveMessage never touches
     * the handler.
     */
    private MegaphoneManager() {
        init();
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        mHandler = new MegaphoneHandler(handlerThread.getLooper());
    }

    /**
     * Holder idiom: the JVM creates the instance lazily and once, on the first call to instance().
     */
    private static class MegaphoneStatusHolder {
        private static final MegaphoneManager s_instance = new MegaphoneManager();
    }

    public static MegaphoneManager instance() {
        return MegaphoneStatusHolder.s_instance;
    }

    @Override
    protected Integer getTimeOutItem(BaseMsgPacket packet) {
        // Timeout tracking is keyed by the packet's type value.
        return packet.getType();
    }

    @Override
    public void init() {
        PacketDisPatcher.getInstance().registerReceiveListener(TAG, (short) 818, this);
        PacketDisPatcher.getInstance().registerReceiveListener(TAG, (short) 4360, this);
        PacketDisPatcher.getInstance().registerReceiveListener(TAG, (short) 4352, this);
    }

    @Override
    public void onReceiveMessage(BaseMsgPacket msg) {
        if (msg instanceof MegaphoneCmdPacket) {
            MegaphoneHeartInfo heartInfo = ((MegaphoneCmdPacket) msg).getMegaphoneHeartInfo();
            // A packet without heartbeat info keeps the old state and notifies no listener.
            if (heartInfo != null) {
                mMegaphoneHeartInfo = heartInfo;
                iteratorCallback(mHeartListener, mMegaphoneHeartInfo);
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        PacketDisPatcher.getInstance().unRegisterReceiveListener(TAG, (short) 818);
        PacketDisPatcher.getInstance().unRegisterReceiveListener(TAG, (short) 4360);
        PacketDisPatcher.getInstance().unRegisterReceiveListener(TAG, (short) 4352);
    }

    /**
     * 注册回调
     *
     * @param callback
     */
    public void registerMegaphoneHeartListener(String tag, CallbackWithOneParam<MegaphoneHeartInfo> callback) {
        // Null or empty tags are ignored; a repeated tag replaces its callback, and a null
        // callback makes ConcurrentHashMap.put throw NullPointerException.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        mHeartListener.put(tag, callback);
    }

    public void removeMegaphoneHeartListener(String tag) {
        mHeartListener.remove(tag);
    }

    /**
     * 上传录音文件
     */
    public void uploadAudioRecoderFile(FileInputStream inputStream) {
        // A refused upload also cancels a file message still waiting in the queue, but not one
        // already being handled.
        if (!isMegaphoneMode() || inputStream == null) {
            setIsStopSendRecordFile(true);
            if (mHandler.hasMessages(SEND_AUDIO_FILE_MSG)) {
                mHandler.removeMessages(SEND_AUDIO_FILE_MSG);
            }
            return;
        }

        // Frame messages still waiting are dropped so they cannot interleave with the file upload.
        if (mHandler.hasMessages(SEND_AUDIO_DATE_MSG)) {
            mHandler.removeMessages(SEND_AUDIO_DATE_MSG);
        }
        setIsStopSendRecordFile(false);
        // The stream is read on the handler thread, not on the caller's.
        Message msg = new Message();
        msg.what = SEND_AUDIO_FILE_MSG;
        msg.obj = inputStream;
        mHandler.sendMessage(msg);
    }

    public void uploadAudioRecoderDates(byte[] audioDates) {
        // Null or empty frames are rejected like the wrong mode, but the stop flag is left
        // unchanged.
        if (!isMegaphoneMode() || audioDates == null || audioDates.length == 0) {
            if (mHandler.hasMessages(SEND_AUDIO_DATE_MSG)) {
                mHandler.removeMessages(SEND_AUDIO_DATE_MSG);
            }
            return;
        }
        // Only a file upload still in the queue is dropped; one the handler has already started
        // keeps running.
        if (mHandler.hasMessages(SEND_AUDIO_FILE_MSG)) {
            mHandler.removeMessages(SEND_AUDIO_FILE_MSG);
        }
        lastDirectFrameTime = System.currentTimeMillis();
        MegaphoneByteDatePacket packet = new MegaphoneByteDatePacket(audioDates);
        // Sent at once on the caller's thread, bypassing the handler queue.
        sendPacket(packet, null);
    }

    private boolean isMegaphoneMode() {
        // For example, a heartbeat with work mode 1 logs and returns false, so both upload methods
        // return without sending.
        if (mMegaphoneHeartInfo.getWorkMode() != 2) {
            Log.d(TAG, "当前非喊话器模式");
            return false;
        }
        return true;
    }

    public static boolean isIsStopSendRecordFile() {
        return isStopSendRecordFile;
    }

    public static void setIsStopSendRecordFile(boolean isStopSendRecordFile) {
        MegaphoneManager.isStopSendRecordFile = isStopSendRecordFile;
    }

    /**
     * Non-static inner class, so it calls the outer sendPacket; it handles messages one at a time,
     * in order, on the HandlerThread's looper.
     */
    private class MegaphoneHandler extends Handler {
        public MegaphoneHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEND_AUDIO_FILE_MSG:
                    // The cast holds because uploadAudioRecoderFile always puts a FileInputStream
                    // in msg.obj for this message type.
                    FileInputStream audioPcm = (FileInputStream) msg.obj;
                    MegaphoneDatePacket packet = new MegaphoneDatePacket(audioPcm);
                    sendPacket(packet, null);
                    break;
                case SEND_AUDIO_DATE_MSG:
                    //逐帧发送pcm语音数据
                    byte[] audioDates = (byte[]) msg.obj;
                    MegaphoneByteDatePacket framePacket = new MegaphoneByteDatePacket(audioDates);
                    sendPacket(framePacket, null);
                    // The timestamp is taken after the frame has been sent.
                    lastQueuedFrameTime = System.currentTimeMillis();
                    break;
            }
        }
    }
}
