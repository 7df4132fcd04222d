// Stand-in for the drone SDK's album download progress event: percent and bytes a second.
package com.ixteto.IxtetoNet2.ablum.bean.event;

public class DownloadProgressEvent {
    public int progress;
    public float speed;

    public DownloadProgressEvent(int progress, float speed) {
        this.progress = progress;
        this.speed = speed;
    }
}
