// Stand-in for com.ixteto.common.camera.XT701.XT701CameraInfo of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.XT701;

import com.ixteto.common.camera.base.MMCState;
import com.ixteto.common.camera.base.SDCardState;
import com.ixteto.common.camera.base.WorkState;

public class XT701CameraInfo {
    private WorkState workState;
    private MMCState mmcState;
    private long mmcFreeSpace;
    private long mmcTotalSpace;
    private SDCardState sdCardState;
    private long SDcardFreeSpace;
    private int currentRecordTime;
    private long totalTimeCanRecord;
    private int photoSumCanTake;

    public WorkState getWorkState() {
        return workState;
    }

    public void setWorkState(WorkState workState) {
        this.workState = workState;
    }

    public MMCState getMmcState() {
        return mmcState;
    }

    public void setMmcState(MMCState mmcState) {
        this.mmcState = mmcState;
    }

    public long getMmcFreeSpace() {
        return mmcFreeSpace;
    }

    public void setMmcFreeSpace(long mmcFreeSpace) {
        this.mmcFreeSpace = mmcFreeSpace;
    }

    public long getMmcTotalSpace() {
        return mmcTotalSpace;
    }

    public void setMmcTotalSpace(long mmcTotalSpace) {
        this.mmcTotalSpace = mmcTotalSpace;
    }

    public SDCardState getSdCardState() {
        return sdCardState;
    }

    public void setSdCardState(SDCardState sdCardState) {
        this.sdCardState = sdCardState;
    }

    public long getSDcardFreeSpace() {
        return SDcardFreeSpace;
    }

    public void setSDcardFreeSpace(long SDcardFreeSpace) {
        this.SDcardFreeSpace = SDcardFreeSpace;
    }

    public int getCurrentRecordTime() {
        return currentRecordTime;
    }

    public void setCurrentRecordTime(int currentRecordTime) {
        this.currentRecordTime = currentRecordTime;
    }

    public long getTotalTimeCanRecord() {
        return totalTimeCanRecord;
    }

    public void setTotalTimeCanRecord(long totalTimeCanRecord) {
        this.totalTimeCanRecord = totalTimeCanRecord;
    }

    public int getPhotoSumCanTake() {
        return photoSumCanTake;
    }

    public void setPhotoSumCanTake(int photoSumCanTake) {
        this.photoSumCanTake = photoSumCanTake;
    }
}
