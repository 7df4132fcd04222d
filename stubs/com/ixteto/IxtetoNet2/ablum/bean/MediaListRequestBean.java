// Stand-in for the drone SDK's album list request: which storage, which media type, from which entry.
package com.ixteto.IxtetoNet2.ablum.bean;

public class MediaListRequestBean {
    public int storagetype;
    public int type;
    public int offset;
}
