/*
 * Declares the contract for a video decoder. Callers configure it with a MIME string, push frames
 * in through queueInFrame, and get results back through registered YUV-data and state-change
 * listeners. Pause, resume and destroy control its lifecycle, and SPS and PPS are exposed as raw
 * byte arrays.
 */
package com.ixteto.player.player.stream;

import com.ixteto.player.player.stream.entity.DecoderOutputMode;
import com.ixteto.player.player.stream.entity.DecoderState;
import com.ixteto.player.player.stream.entity.VideoChannelType;
import com.ixteto.player.player.stream.listener.DecoderStateChangeListener;
import com.ixteto.player.player.stream.listener.YuvDataListener;

public interface IVideoDecoder {

    public int getVideoWidth();

    public int getVideoHeight();

    public void setVideoChannelType(VideoChannelType channelType);

    public VideoChannelType getVideoChannelType();

    public DecoderState getDecoderStatus();

    public DecoderOutputMode  getDecoderOutputMode();

    public void destroy();

    public void setFrameErrorStatus(boolean frameError);

    // initialization
    public void initDecoderConfig(String mime);

    public void onPause();

    public void onResume();

    public byte[] getSps();

    public byte[] getPps();

    /**
     * Both kinds of listener are handled the same way: callers can add, remove or clear them all
     * at once.
     */
    public void addYuvDataListener(YuvDataListener yuvDataListener);

    public void removeYuvDataListener(YuvDataListener yuvDataListener);

    public void clearAllYuvDataListeners();

    public void addDecoderStateChangeListener(DecoderStateChangeListener listener);

    public void removeDecoderStateChangeListener(DecoderStateChangeListener listener);

    public void clearAllDecoderStateChangeListeners();

    public void queueInFrame(IVideoFrame videoFrame);
}
