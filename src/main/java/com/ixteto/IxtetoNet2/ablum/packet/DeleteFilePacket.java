/*
 * Outgoing message whose body is a caller-supplied JSON string, sent with head type 0x614 and
 * destination 2; parseBody does no decoding and returns itself.
 */
package com.ixteto.IxtetoNet2.ablum.packet;

import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;

public class DeleteFilePacket extends BaseMsgPacket {

    protected final String TAG_C = "tag_c "+getClass().getSimpleName();

    private String jsonData;

    public DeleteFilePacket(String jsonData){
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
        // The constructor's string becomes the body unchanged, with no validation here.
        return jsonData;
    }

    @Override
    public BaseMsgPacket parseBody() throws Exception {
        return this;
    }

}
