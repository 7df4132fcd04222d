// Stand-in for the drone SDK's album window confirm body: the last package id received of a file.
package com.ixteto.IxtetoNet2.ablum.bean.json;

public class ConfirmJsonBean {
    public int packageid;
    public int fileno;

    public ConfirmJsonBean(int packageid, int fileno) {
        this.packageid = packageid;
        this.fileno = fileno;
    }
}
