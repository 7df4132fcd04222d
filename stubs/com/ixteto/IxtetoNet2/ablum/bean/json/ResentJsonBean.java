// Stand-in for the drone SDK's album resend request body: the package ids missing of a file.
package com.ixteto.IxtetoNet2.ablum.bean.json;

public class ResentJsonBean {
    public int fileno;
    public int[] packageid;

    public ResentJsonBean(int fileno, int[] packageid) {
        this.fileno = fileno;
        this.packageid = packageid;
    }
}
