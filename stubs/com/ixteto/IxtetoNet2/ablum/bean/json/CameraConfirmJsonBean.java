// Stand-in for the drone SDK's camera reply to a transfer end.
package com.ixteto.IxtetoNet2.ablum.bean.json;

public class CameraConfirmJsonBean {
    public Result result;

    public static class Result {
        public int complete;
        public int fileno;
    }
}
