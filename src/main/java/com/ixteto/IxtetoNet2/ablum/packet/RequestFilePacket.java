/*
 * Outgoing request with a caller-supplied JSON body, head type 0x614 and destination 2, which are
 * the same type and destination that DeleteFilePacket sets.
 */
package com.ixteto.IxtetoNet2.ablum.packet;

import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;

public class RequestFilePacket extends BaseMsgPacket {

    protected final String TAG_C = "tag_c "+getClass().getSimpleName();

    private String jsonData;

    public RequestFilePacket(String jsonData){
        this.jsonData = jsonData;
    }

    @Override
    protected void loadHead() {
        /**填充msg_type*/
        msg_head.msg_type =0x614;
        msg_head.msg_dst = 2;
    }

    @Override
    protected String loadBody() {
        return jsonData;
    }

    /**
     * Exposes the exact string used as the body, so callers can inspect what was sent.
     */
    public String getJsonData(){
        return jsonData;
    }

    @Override
    public BaseMsgPacket parseBody() throws Exception {
        return this;
    }
}
