// Stand-in for the drone SDK's camera reply to a file status request: size, package count and window.
package com.ixteto.IxtetoNet2.ablum.bean.json;

public class FileResponseStatusJsonBean {
    public int status;
    public int fileno;
    public long size;
    public int packnumber;
    public int window;

    @Override
    public String toString() {
        return "FileResponseStatusJsonBean{status=" + status + ", fileno=" + fileno + ", size=" + size
                + ", packnumber=" + packnumber + ", window=" + window + '}';
    }
}
