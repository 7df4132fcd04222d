// Stand-in for com.ixteto.sdk.camera.IxtetoBaseCamera of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk.camera;

import com.ixteto.common.CallbackWithNoParam;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.camera.CameraProduct;
import com.ixteto.common.camera.base.CameraPattern;
import com.ixteto.common.camera.base.MediaMode;
import com.ixteto.common.camera.base.PhotoFormat;
import com.ixteto.common.camera.base.WorkState;
import com.ixteto.common.camera.media.PhotoAspectRatio;
import com.ixteto.common.camera.media.SaveLocation;
import com.ixteto.common.camera.media.VideoFormat;
import com.ixteto.common.camera.media.VideoFps;
import com.ixteto.common.camera.media.VideoResolution;
import com.ixteto.common.camera.media.VideoResolutionAndFps;
import com.ixteto.common.error.IxtetoError;
import com.ixteto.sdk.StandInAircraft;
import com.ixteto.sdk.base.IxtetoComponent;

/**
 * A camera on the drone. Every request goes over the drone link; with no drone attached each one
 * fails with {@link IxtetoError#NOT_CONNECTED}, and listeners are held but never called. With the
 * stand-in aircraft on, the camera keeps each setting's value (a set reads back, an unset one reads
 * its first value; the digital zoom scale, in hundredths, starts at 100, that is 1x), and a photo or a recording changes
 * its work state. A format empties that card: all its space is free again.
 */
public abstract class IxtetoBaseCamera extends IxtetoComponent {
    private final CameraProduct product;
    protected volatile CallbackWithOneParam<MediaMode> mediaModeListener;

    protected IxtetoBaseCamera(CameraProduct product) {
        this.product = product;
    }

    public CameraProduct getProduct() {
        return product;
    }

    public void setMediaModeListener(CallbackWithOneParam<MediaMode> listener) {
        mediaModeListener = listener;
    }

    public void getMediaMode(CallbackWithOneParam<MediaMode> callback) {
        get("mediaMode", MediaMode.SINGLE, callback);
    }

    public void setMediaMode(MediaMode mode, CallbackWithNoParam callback) {
        set("mediaMode", mode, callback);
        CallbackWithOneParam<MediaMode> listener = mediaModeListener;
        if (listener != null && StandInAircraft.on()) listener.onSuccess(mode);
    }

    public void startRecordVideo(CallbackWithNoParam callback) {
        set("workState", WorkState.RECORD, callback);
    }

    public void stopRecordVideo(CallbackWithNoParam callback) {
        set("workState", WorkState.IDLE, callback);
    }

    public void startTakePhoto(CallbackWithNoParam callback) {
        set("workState", WorkState.CAPTURE, callback);
    }

    /** The camera's work state as it reports it: a photo is reported once as a capture, then the camera is idle again. */
    protected WorkState workState() {
        Object state = this.state.getOrDefault("workState", WorkState.IDLE);
        this.state.replace("workState", WorkState.CAPTURE, WorkState.IDLE);
        return (WorkState) state;
    }

    public void setCameraPattern(CameraPattern pattern, CallbackWithNoParam callback) {
        set("cameraPattern", pattern, callback);
    }

    public void getAspectRatio(CallbackWithOneParam<PhotoAspectRatio> callback) {
        get("aspectRatio", PhotoAspectRatio.values()[0], callback);
    }

    public void setAspectRatio(PhotoAspectRatio ratio, CallbackWithNoParam callback) {
        set("aspectRatio", ratio, callback);
    }

    public void getPhotoFormat(CallbackWithOneParam<PhotoFormat> callback) {
        get("photoFormat", PhotoFormat.values()[0], callback);
    }

    public void setPhotoFormat(PhotoFormat format, CallbackWithNoParam callback) {
        set("photoFormat", format, callback);
    }

    public void getVideoFormat(CallbackWithOneParam<VideoFormat> callback) {
        get("videoFormat", VideoFormat.values()[0], callback);
    }

    public void setVideoFormat(VideoFormat format, CallbackWithNoParam callback) {
        set("videoFormat", format, callback);
    }

    public void getDigitalZoomScale(CallbackWithOneParam<Integer> callback) {
        get("zoomScale", 100, callback);
    }

    public void setDigitalZoomScale(int scale, CallbackWithNoParam callback) {
        set("zoomScale", scale, callback);
    }

    public void getAlbumLocation(CallbackWithOneParam<SaveLocation> callback) {
        get("albumLocation", SaveLocation.SD_CARD, callback);
    }

    public void setAlbumSaveLocation(SaveLocation location, CallbackWithNoParam callback) {
        set("albumLocation", location, callback);
    }

    public void getVideoResolutionAndFrameRate(CallbackWithOneParam<VideoResolutionAndFps> callback) {
        get("videoResolution", new VideoResolutionAndFps(VideoResolution.values()[0], VideoFps.values()[0]), callback);
    }

    public void setVideoResolutionAndFrameRate(VideoResolutionAndFps resolution, CallbackWithNoParam callback) {
        set("videoResolution", resolution, callback);
    }

    /** The cards' sizes in MB: a 64 GB SD card and the 8 GB internal memory. */
    protected static final long SD_CARD_SPACE = 61_000, FLASH_CARD_SPACE = 8_000;

    public void formatSDCard(CallbackWithNoParam callback) {
        set("sdCardFreeSpace", SD_CARD_SPACE, callback);
    }

    public void formatFlashMemoryCard(CallbackWithNoParam callback) {
        set("mmcFreeSpace", FLASH_CARD_SPACE, callback);
    }
}
