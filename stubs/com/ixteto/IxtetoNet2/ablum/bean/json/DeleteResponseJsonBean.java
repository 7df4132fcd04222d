// Stand-in for the drone SDK's camera reply to a delete request.
package com.ixteto.IxtetoNet2.ablum.bean.json;

public class DeleteResponseJsonBean {
    public int status;
}
