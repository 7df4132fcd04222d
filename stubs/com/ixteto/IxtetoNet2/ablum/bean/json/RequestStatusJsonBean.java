// Stand-in for the drone SDK's album file status request body.
package com.ixteto.IxtetoNet2.ablum.bean.json;

public class RequestStatusJsonBean {
    public int viewtype;
    public int filetype;
    public String path;
    public int fileno;

    public RequestStatusJsonBean(int viewtype, int filetype, String path, int fileno) {
        this.viewtype = viewtype;
        this.filetype = filetype;
        this.path = path;
        this.fileno = fileno;
    }
}
