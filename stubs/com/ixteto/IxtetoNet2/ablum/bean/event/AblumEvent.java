// Stand-in for the drone SDK's album event: thumbnails are saved up to this entry index.
package com.ixteto.IxtetoNet2.ablum.bean.event;

public class AblumEvent {
    public int index;

    public AblumEvent(int index) {
        this.index = index;
    }
}
