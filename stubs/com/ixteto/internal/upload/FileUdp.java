// Stand-in for the drone SDK's UDP file transfer FileUdp: keeps the upload's listener and ends it on the drone's status; the chunked transfer to the drone is not rebuilt.
package com.ixteto.internal.upload;

import com.ixteto.IxtetoNet2.aircraft.mission.engine.MissionFileInfo;
import com.ixteto.IxtetoNet2.aircraft.mission.engine.TransferNotifyInfo;

public class FileUdp {
    public interface OnUdpUploadListener {
        boolean isCancel();

        boolean innerCancel();

        int onUpdateProgress(byte[] buffer, int pos, int size, int total, float per);

        void onComplete();

        void onFailed();
    }

    private final ITranslate translate;
    private OnUdpUploadListener listener;
    private int status;

    public FileUdp(ITranslate translate) {
        this.translate = translate;
    }

    public void markBeginIfNeed(MissionFileInfo info, OnUdpUploadListener listener) {
        this.listener = listener;
    }

    public void receivePacket(short type, int status, TransferNotifyInfo info) {
        this.status = status;
    }

    /** A non-zero status fails the upload; a 0x0333 note with status 0 completes it. */
    public void accept(short type) {
        OnUdpUploadListener l = listener;
        if (l == null) {
            return;
        }
        if (status != 0) {
            listener = null;
            l.onFailed();
        } else if (type == 0x0333) {
            listener = null;
            l.onComplete();
        }
    }
}
