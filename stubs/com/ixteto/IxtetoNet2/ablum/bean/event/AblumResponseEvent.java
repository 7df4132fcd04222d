// Stand-in for the drone SDK's album download result event.
package com.ixteto.IxtetoNet2.ablum.bean.event;

public class AblumResponseEvent {
    public String path;
    public boolean success;
    public int code;
    public String msg;
    public long size;

    public AblumResponseEvent(String path, boolean success) {
        this.path = path;
        this.success = success;
    }

    public void failed(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
