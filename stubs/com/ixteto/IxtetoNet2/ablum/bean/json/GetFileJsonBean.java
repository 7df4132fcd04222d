// Stand-in for the drone SDK's album list request body.
package com.ixteto.IxtetoNet2.ablum.bean.json;

public class GetFileJsonBean {
    public int viewtype;
    public int filetype;
    public int startingpoint;
    public int filecount;

    public GetFileJsonBean(int viewtype, int filetype, int startingpoint, int filecount) {
        this.viewtype = viewtype;
        this.filetype = filetype;
        this.startingpoint = startingpoint;
        this.filecount = filecount;
    }
}
