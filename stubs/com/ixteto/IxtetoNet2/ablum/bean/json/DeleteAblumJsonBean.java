// Stand-in for the drone SDK's album delete request body: one file on one storage.
package com.ixteto.IxtetoNet2.ablum.bean.json;

public class DeleteAblumJsonBean {
    public Params params;

    public static class Params {
        public String path;
        public int storagetype;
    }

    @Override
    public String toString() {
        return "DeleteAblumJsonBean{path=" + (params == null ? null : params.path) + '}';
    }
}
