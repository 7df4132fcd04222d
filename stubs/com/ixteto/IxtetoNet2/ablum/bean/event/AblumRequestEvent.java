// Stand-in for the drone SDK's album download request event: the album file wanted and where to keep it.
package com.ixteto.IxtetoNet2.ablum.bean.event;

public class AblumRequestEvent {
    public String source;
    public String localPath;

    public AblumRequestEvent(String source, String localPath) {
        this.source = source;
        this.localPath = localPath;
    }

    @Override
    public String toString() {
        return "AblumRequestEvent{source='" + source + "', localPath='" + localPath + "'}";
    }
}
