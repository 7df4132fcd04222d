/*
 * Wraps a received megaphone message head and body; when parsed, a message of type 4352 has the
 * "params" string of its JSON body mapped into a heart-info object, which callers then read
 * directly or as a work mode capped at 2.
 */
package com.ixteto.IxtetoNet2.aircraft.megaphone.message;

import android.util.Log;

import com.ixteto.IxtetoNet2.aircraft.megaphone.engine.MegaphoneHeartInfo;
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;
import com.ixteto.IxtetoNet2.core.message.MsgHead;

import org.json.JSONObject;

public class MegaphoneCmdPacket extends BaseMsgPacket {

    private static final String TAG = "MegaphoneCmdPacket";
    private static final int WORKMODE_COUNT = 2;
    private MegaphoneHeartInfo mMegaphoneHeartInfo = null;

    public MegaphoneCmdPacket(MsgHead msgHead, byte[] bodyData) {
        setHead(msgHead);
        setBody(bodyData);
    }

    @Override
    protected void loadHead() {
    }

    @Override
    protected String loadBody() {
        return null;
    }

    @Override
    public BaseMsgPacket parseBody() throws Exception {
        // 4352: megaphone heart info message
        if (msg_head.msg_type == 4352) {
            JSONObject bodyJson = getBodyJson();
            Log.d(TAG, "mMegaphoneHeartInfo=" + bodyJson);
            // org.json getString throws if "params" is absent, and parseBody passes that exception
            // to its caller.
            String params = bodyJson.getString("params");
            mMegaphoneHeartInfo = messageParser.getObject(params, MegaphoneHeartInfo.class);
        }
        return this;
    }

    public MegaphoneHeartInfo getMegaphoneHeartInfo() {
        return mMegaphoneHeartInfo;
    }

    /*
     * 将大于2的工作模式转为2
     */
    public int getWorkMode() {
        // The field stays null until parseBody handles a type 4352 message, so the method returns
        // -1 before that.
        if (null == mMegaphoneHeartInfo) {
            return -1;
        } else {
            if (mMegaphoneHeartInfo.getWorkMode() <= WORKMODE_COUNT) {
                return mMegaphoneHeartInfo.getWorkMode();
            } else {
                // For example, a reported mode of 5 becomes 2, while mode 1 passes through
                // unchanged.
                return WORKMODE_COUNT;
            }
        }
    }
}
