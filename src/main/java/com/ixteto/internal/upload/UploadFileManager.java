/*
 * Singleton that starts a mission file upload and carries its traffic through FileUdp.
 * startUploadFile gives FileUdp a listener for the upload, then sends a MissionTransferPacket.
 * Replies to the ids registered in init come back through onReceiveMessage, which feeds their
 * status into FileUdp. Progress, completion and failure reach both the caller's listener and a
 * per-upload FileUpAdapter.
 */
package com.ixteto.internal.upload;

import com.ixteto.IxtetoNet2.aircraft.mission.engine.MissionFileInfo;
import com.ixteto.IxtetoNet2.aircraft.mission.engine.TransferNotifyInfo;
import com.ixteto.IxtetoNet2.aircraft.mission.message.MissionTransferPacket;
import com.ixteto.IxtetoNet2.aircraft.mission.message.UploadMissionFileNotifyPacket;
import com.ixteto.IxtetoNet2.core.BaseController;
import com.ixteto.IxtetoNet2.core.PacketDisPatcher;
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;
import com.ixteto.IxtetoNet2.core.utils.UdpConfig;
import com.ixteto.common.error.IxtetoError;
import com.ixteto.util.log.IxtetoLog;

public class UploadFileManager extends BaseController<Integer> implements ITranslate {


    private final static String TAG = "UploadFileManager";
    /**
     * Built with this manager as its ITranslate, so outgoing frames go through enterToSend.
     */
    private final FileUdp mFileUdp = new FileUdp(this);

    private UploadFileManager() {
        super();
        init();
    }

    /**
     * The instance, and with it the listener registration in init, is created on the first
     * getInstance call; the JVM runs this holder's initialisation once, even under concurrent
     * calls.
     */
    private static final class UploadFileManagerHolder {
        private static final UploadFileManager instance = new UploadFileManager();
    }

    public static UploadFileManager getInstance() {
        return UploadFileManagerHolder.instance;
    }

    public void startUploadFile(MissionFileInfo info, final String filePath, final OnUploadListener onUploadListener) {
        IxtetoLog.d(TAG, "start upload file : " + info.toString() + "  file path : " + filePath);
        MissionTransferPacket missionTransfer = new MissionTransferPacket(info);
        // An anonymous subclass holding filePath; it gets the same outcomes as the caller, and its
        // own cancel flag is checked in innerCancel.
        final FileUpAdapter adapter = new FileUpAdapter(filePath) {

        };
        mFileUdp.markBeginIfNeed(info, new FileUdp.OnUdpUploadListener() {
            @Override
            public boolean isCancel() {
                return onUploadListener.isCancel();
            }

            @Override
            public boolean innerCancel() {
                return adapter.isCancel();
            }

            @Override
            public int onUpdateProgress(byte[] buffer, int pos, int size, int total, float per) {
                onUploadListener.onUpdateProgress(buffer, pos, size, total, per);
                // The caller is told first; the value handed back to FileUdp comes from the
                // adapter.
                return adapter.onUpdateProgress(buffer, pos, size);
            }

            @Override
            public void onComplete() {
                adapter.onSuccess();
                onUploadListener.onComplete();
            }

            @Override
            public void onFailed() {
                adapter.onFailed(new IxtetoError("Upload failed"));
                onUploadListener.onFailed();
            }
        });
        // markBeginIfNeed runs before this request is sent, so replies handled in onReceiveMessage
        // already have this upload's listener.
        sendPacket(missionTransfer, null);
    }

    @Override
    public void enterToSend(short from, short to, byte[] sendData, int index, short packageId, boolean isNativeCode, boolean isOnly) {
        UploadFilePacket stream = new UploadFilePacket(from, to, sendData);
        stream.uploadFileVersion = 1;
        stream.getHead().package_id = packageId;
        // The length field is index plus the fixed header size, narrowed to short.
        stream.getHead().length = (short) (index + UdpConfig.HEAD_LENGTH);
        // isOnly sets bit 6 (0x40) and isNativeCode bit 7 (0x80); with both true the flag is 0xC0,
        // which as a byte is -64.
        stream.getHead().flag = (byte) ((isOnly ? 1 << 6 : 0) | (isNativeCode ? 1 << 7 : 0));
        IxtetoLog.d(TAG, "send file : " + stream.toString());
        sendPacket(stream, null);
    }

    @Override
    public void init() {
        // The same four ids are removed in destroy, so change both lists together.
        PacketDisPatcher.getInstance().registerReceiveListener(TAG, (short) 0x0331, this);
        PacketDisPatcher.getInstance().registerReceiveListener(TAG, (short) 0x0332, this);
        PacketDisPatcher.getInstance().registerReceiveListener(TAG, (short) 0x0333, this);
        PacketDisPatcher.getInstance().registerReceiveListener(TAG, (short) 0x0336, this);
    }

    @Override
    public void destroy() {
        super.destroy();
        PacketDisPatcher.getInstance().unRegisterReceiveListener(TAG, (short) 0x0331);
        PacketDisPatcher.getInstance().unRegisterReceiveListener(TAG, (short) 0x0332);
        PacketDisPatcher.getInstance().unRegisterReceiveListener(TAG, (short) 0x0333);
        PacketDisPatcher.getInstance().unRegisterReceiveListener(TAG, (short) 0x0336);
    }

    @Override
    public void onReceiveMessage(BaseMsgPacket packet) {
        if (packet instanceof MissionTransferPacket) {
            IxtetoLog.d(TAG, "start upload  : " + packet);
            // A transfer reply has its status passed under 0x0331 with no notify info, then accept
            // is called for that id.
            mFileUdp.receivePacket((short) 0x0331, ((MissionTransferPacket) packet).getStatus(), null);
            mFileUdp.accept((short) 0x0331);
        } else if (packet instanceof UploadMissionFileNotifyPacket) {
            IxtetoLog.d(TAG, "upload progress: " + packet);
            TransferNotifyInfo uploadMissionFileNotifyInfo = ((UploadMissionFileNotifyPacket) packet).getTransferNotifyInfo();
            // Progress notices carry a TransferNotifyInfo, passed along with its status under
            // 0x0333.
            mFileUdp.receivePacket((short) 0x0333, uploadMissionFileNotifyInfo.getStatus(), uploadMissionFileNotifyInfo);
            mFileUdp.accept((short) 0x0333);
        }

    }

    @Override
    protected Integer getTimeOutItem(BaseMsgPacket packet) {
        // No timeout key is given for any packet.
        return null;
    }
}
