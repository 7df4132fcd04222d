/*
 * Wraps a camera command as a message packet whose head is set to type 1548 and destination 2. A
 * packet is built from a request bean, from a ready JSON string plus a method name, or from a
 * received head and body bytes. On send, loadBody returns the JSON string if one was given, and
 * otherwise serializes the bean with gson. On receive, parseBody takes the "id" from the body and
 * keeps the whole body text as the result. getType returns that id, which stays 0 unless the
 * JSON-string constructor or parseBody sets it.
 */
package com.ixteto.IxtetoNet2.aircraft.camera.message;

import android.text.TextUtils;
import android.util.Log;

import com.ixteto.IxtetoNet2.aircraft.base.BaseRequestBean;
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;
import com.ixteto.IxtetoNet2.core.message.MsgHead;
import com.ixteto.util.log.IxtetoLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 : 相机指令数据包
 */
public class CameraCmdPacket extends BaseMsgPacket {

    private static final String TAG = "CameraCmdPacket";

    private String result;
    private BaseRequestBean requestBean;
    private String jsonData;
    private String method;

    public CameraCmdPacket(BaseRequestBean requestBean) {
        this.requestBean = requestBean;
        this.method = requestBean.getMethod();
    }

    //成功接收到回调数据后，解析回调数据用
    private int id;

    public CameraCmdPacket(String  jsonData, String method) {
        this.jsonData = jsonData;
        this.method = method;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // If jsonData is not valid JSON or has no integer "id", the exception is only printed
            // and id stays 0.
            id = jsonObject.getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For received packets, id and result stay unset until parseBody runs.
     */
    public CameraCmdPacket(MsgHead msg_head, byte[] bodyBytes) {
        setHead(msg_head);
        setBody(bodyBytes);
    }

    @Override
    public int getType() {
        Log.d("Test","type--->> "+id);
        return id;
    }

    @Override
    protected void loadHead() {
        msg_head.msg_type = 1548;
        msg_head.msg_dst = 2;
    }

    @Override
    protected String loadBody() {
        // The bean is serialized only when no JSON string was supplied; if both are missing, the
        // empty or null jsonData is returned.
        if (TextUtils.isEmpty(jsonData) && requestBean != null) {
            String body = messageParser.gsonParser.toJson(requestBean);
            IxtetoLog.d(TAG, "camera send msg: " + body);
            return body;
        }
        IxtetoLog.debug_i(TAG, "camera send msg: " + jsonData);

        return jsonData;
    }

    @Override
    public BaseMsgPacket parseBody() throws Exception {
        // id is read only when the body JSON has an "id" key; otherwise it keeps its earlier value.
        if (getBodyString().contains("id") && getBodyJson().has("id")) {
            id = getBodyJson().getInt("id");
        }

        // result keeps the raw body text, not a parsed object.
        result = getBodyString();

        IxtetoLog.debug_i(TAG, "camera cmd receiver: " + result);
        return this;
    }

    public BaseRequestBean getRequestBean() {
        return requestBean;
    }

    public String getResult() {
        return result;
    }
}
