// Stand-in for the drone SDK's album transfer end body: complete (1) or cancel (0).
package com.ixteto.IxtetoNet2.ablum.bean.json;

public class CompleteOrCancelJsonBean {
    public int complete;
    public int fileno;

    public CompleteOrCancelJsonBean(int complete, int fileno) {
        this.complete = complete;
        this.fileno = fileno;
    }
}
