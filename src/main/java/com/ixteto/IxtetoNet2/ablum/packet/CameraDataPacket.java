/*
 * Wraps one received album picture data message: the constructor stores a caller-supplied head and
 * raw byte body, and parseBody decodes four one-bit flags from the head's flag into public int
 * fields, then logs them with the package id and body length. getFlagStr reports meaningful bits
 * only after parseBody has run; before that all four fields hold 0.
 */
package com.ixteto.IxtetoNet2.ablum.packet;

import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;
import com.ixteto.IxtetoNet2.core.message.MsgHead;
import com.ixteto.util.log.IxtetoLog;

/**
 * CameraDataPacket
 * <p/>
 * <p/>
 * 描述： 相册-图片数据包
 * <p/>
 * 处理包括：
 * <p/>
 * 1，继承BaseMsgPacket
 * <p/>
 * 2，重写父类的loadHead，配置包头
 * <p/>
 * 3，重写loadBody方法
 * <p/>
 * 4，重写父类的parseBody，用来解析数据体内容
 */
public class CameraDataPacket extends BaseMsgPacket {

    public int str_start;//开始包标志
    public int str_final;//结束包标志
    public int str_form;//从哪里断点续传 ?
    public int str_reply;//这个包是不是一个回包
    /**
     * The body bytes are kept as given; loadBody returns null, so no body is built from text here.
     */
    public CameraDataPacket(MsgHead msg_head, byte[] date) {
        this.setHead(msg_head);
        this.setBody(date);
    }

    @Override
    protected void loadHead() {
        this.msg_head.msg_type = 0x613;
    }

    @Override
    protected String loadBody() {
        return null;
    }

    @Override
    public BaseMsgPacket parseBody() throws Exception {
        parseFlag();
        IxtetoLog.d("tag_c " + getClass().getSimpleName(), "parseBody: packageId="+(int) getHead().package_id+" getIntPackageId="+getIntPackageId()+" date.length="+getBody().length+" flagStr="+getFlagStr());
        return this;
    }

    private void parseFlag(){
        // Bits 7 to 4 of the flag's absolute value map to start, final, form and reply. For
        // example, flag 0xD0 (208) gives start 1, final 1, form 0 and reply 1. A negative flag
        // such as -64 is decoded as 64, giving start 0 and final 1.
        int flag = Math.abs(getHead().flag);
        str_start =  (flag >> 7) & 1;        // 开始包标志
        str_final =  (flag >> 6) & 1;        // 结束包标志
        str_form = (flag >> 5) & 1;        // 从哪里断点续传 ?
        str_reply =(flag>>4)&1;       //这个包是不是一个回包
    }

    public String getFlagStr(){

        StringBuilder sb = new StringBuilder();
        sb.append(" flag=");
        int flag = Math.abs(getHead().flag);
        sb.append(flag);
        sb.append(" str_reply=");
        sb.append(str_reply);
        sb.append(" str_form=");
        sb.append(str_form);
        sb.append(" str_final=");
        sb.append(str_final);
        sb.append(" str_start=");
        sb.append(str_start);
        return sb.toString();
    }
}
