// Stand-in for the drone SDK's BaseMsgPacket: a head plus a JSON or raw body, packed to and parsed from UDP bytes.
package com.ixteto.IxtetoNet2.core.message;

import com.ixteto.IxtetoNet2.core.utils.UdpConfig;
import com.ixteto.util.okhttp.utils.MessageParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public abstract class BaseMsgPacket {
    protected static final MessageParser messageParser = new MessageParser();

    protected MsgHead msg_head = new MsgHead();
    private byte[] msgBody;

    /** Sets the outgoing head fields (msg_type, msg_dst). */
    protected abstract void loadHead();

    /** The outgoing JSON body, or null when the body is set as bytes. */
    protected abstract String loadBody();

    /** Reads the received body into this packet's fields. */
    public abstract BaseMsgPacket parseBody() throws Exception;

    public MsgHead getHead() {
        return msg_head;
    }

    public void setHead(MsgHead head) {
        this.msg_head = head;
    }

    public byte[] getBody() {
        return msgBody;
    }

    public void setBody(byte[] body) {
        this.msgBody = body;
    }

    public byte[] getMsgBody() {
        return msgBody;
    }

    public int getType() {
        return msg_head.msg_type;
    }

    public int getIntPackageId() {
        return msg_head.package_id & 0xffff;
    }

    public String getBodyString() {
        return msgBody == null ? "" : new String(msgBody, StandardCharsets.UTF_8);
    }

    /** The body as JSON; an empty object when the body is no JSON object. */
    public JSONObject getBodyJson() {
        try {
            return new JSONObject(getBodyString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Head and body as sent: loadHead and loadBody fill them, the head's length covers both. */
    public byte[] pack() {
        loadHead();
        String body = loadBody();
        if (body != null) {
            msgBody = body.getBytes(StandardCharsets.UTF_8);
        }
        int bodyLength = msgBody == null ? 0 : msgBody.length;
        msg_head.length = (short) (UdpConfig.HEAD_LENGTH + bodyLength);
        ByteBuffer buffer = ByteBuffer.allocate(UdpConfig.HEAD_LENGTH + bodyLength);
        msg_head.write(buffer);
        if (bodyLength > 0) {
            buffer.put(msgBody);
        }
        return buffer.array();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{head=" + msg_head + ", body=" + getBodyString() + '}';
    }
}
