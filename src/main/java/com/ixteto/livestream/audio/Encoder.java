/*
 * Base for the stream encoders. As a MediaCodec.Callback, its subclasses receive the codec's
 * asynchronous buffer events, and it holds the RtmpConfig, start time and encoded-frame count they
 * share.
 */
package com.ixteto.livestream.audio;

import android.media.MediaCodec;

import com.ixteto.publisher.rtmp.RtmpConfig;

import java.nio.ByteBuffer;

/**
 * 编码器处理
 *
 * @param <T>
 */
public abstract class Encoder<T> extends MediaCodec.Callback {

    public long mStartTime; //开始时间
    public int mEncodedFrameCount = 0;

    public RtmpConfig mConfig;

    public Encoder(RtmpConfig config) {
        mConfig = config;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public abstract void config() throws Exception; //配制信息

    public abstract void start();

    public abstract void encode(T data);

    public abstract void release();

    public abstract ByteBuffer getSps();

    public abstract ByteBuffer getPps();

    public abstract void setAudioRecordListener(AudioEncoder.OnAudioEncodedListener
                                                        listener);

    public void stop() {
        // Only the frame count is reset here, so a subclass that overrides stop and needs the
        // count cleared must call this.
        this.mEncodedFrameCount = 0;
    }
}
