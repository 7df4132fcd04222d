/*
 * Renders a live aircraft video feed into this widget's SurfaceTexture and overlays a camera-name
 * label and a camera-side label. Raw stream bytes from a VideoFeeder feed pass through
 * videoDataListener into a DJICodecManager, which exists only between surface availability and
 * surface destruction. The feed is chosen from the configured VideoSource and the product model.
 * That choice then sets the displayed camera index, and per-camera keys are registered for it.
 * Camera key changes and decoded-size changes schedule a delayed size calculation, whose result
 * resizes and rescales the view and posts an FPVDimensionsEvent. Event-bus subscriptions and the
 * VideoSourcesAssignManager listener live only from attach to detach.
 */
package dji.ux.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import dji.common.airlink.PhysicalSource;
import dji.common.bus.UXSDKEventBus;
import dji.common.camera.CameraPeakThreshold;
import dji.common.camera.CameraVideoStreamSource;
import dji.common.camera.SettingsDefinitions;
import dji.common.product.Model;
import dji.common.util.CommonCallbacks;
import dji.internal.logics.CommonUtil;
import dji.keysdk.AirLinkKey;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.ProductKey;
import dji.keysdk.RemoteControllerKey;
import dji.log.DJILog;
import dji.midware.usb.P3.UsbAccessoryService;
import dji.sdk.airlink.AirLink;
import dji.sdk.airlink.LightbridgeLink;
import dji.sdk.base.BaseProduct;
import dji.sdk.camera.VideoFeeder;
import dji.sdk.codec.DJICodecManager;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdk.util.VideoSizeCalculatorUtil;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.thirdparty.rx.subscriptions.CompositeSubscription;
import dji.ux.R;
import dji.ux.base.k;
import dji.ux.internal.Events;
import dji.ux.utils.CameraUtil;
import dji.ux.utils.VideoSourcesAssignManager;
import dji.ux.utils.ViewUtils;

/**
 * This widget displays the live feed from the aircraft.
 */
public class FPVWidget extends k implements TextureView.SurfaceTextureListener {

    /**
     * Focus-peaking levels that arrive over the event bus, each with an int code. setPeakThreshold
     * turns peaking off for CLOSE and UNKNOWN and maps the other three to camera-supplied
     * thresholds.
     */
    public enum PeakFocusThreshold {
        CLOSE(0),
        LOW(1),
        STANDARD(2),
        HIGH(3),
        UNKNOWN(4);

        private int value;

        /**
         * Lazily filled cache so that repeated lookups do not copy a new array from values() each
         * time.
         */
        private static PeakFocusThreshold[] values = null;

        PeakFocusThreshold(int value) {
            this.value = value;
        }

        private boolean _equals(int value) {
            return this.value == value;
        }

        /**
         * Linear scan over the cached constants. A code with no match falls back to CLOSE rather
         * than UNKNOWN: find(3) gives HIGH, while find(9) gives CLOSE.
         */
        public static PeakFocusThreshold find(int value) {
            PeakFocusThreshold result = CLOSE;
            for (int i = 0; i < getValues().length; i++) {
                if (getValues()[i]._equals(value)) {
                    result = getValues()[i];
                    break;
                }
            }
            return result;
        }

        public int value() {
            return this.value;
        }

        public static PeakFocusThreshold[] getValues() {
            if (values == null) {
                values = PeakFocusThreshold.values();
            }
            return values;
        }
    }


    /**
     * Selects which feed the widget shows. It is read from the videoSource XML attribute in
     * initView, defaulting to AUTO, and can be replaced with setVideoSource.
     */
    public enum VideoSource {
        /**
         * Automatic Mode - auto selects display image
         */
        AUTO(0),
        /**
         * Primary Camera - displays primary camera image
         */
        PRIMARY(1),
        /**
         * Secondary Camera - displays secondary camera image
         */
        SECONDARY(2),
        ;
        private int value;

        private static VideoSource[] values = null;

        VideoSource(int value) {
            this.value = value;
        }

        private boolean _equals(int value) {
            return this.value == value;
        }

        /**
         * An unmatched code falls back to AUTO, e.g. find(7) gives AUTO.
         */
        public static VideoSource find(int value) {
            VideoSource result = AUTO;
            for (int i = 0; i < getValues().length; i++) {
                if (getValues()[i]._equals(value)) {
                    result = getValues()[i];
                    break;
                }
            }
            return result;
        }

        public int value() {
            return this.value;
        }

        public static VideoSource[] getValues() {
            if (values == null) {
                values = VideoSource.values();
            }
            return values;
        }
    }

    /**
     * Scale applied on an axis when the computed size does not exceed the captured parent size on
     * that axis.
     */
    private static final float ORIGINAL_SCALE = 1.0f;
    /**
     * Values for rotationAngle: 270 when the camera reports portrait orientation, 0 otherwise. A
     * nonzero angle makes notifyCalculator treat the video as rotated and measure against the
     * widget's own size.
     */
    private static final int PORTRAIT_ROTATION_ANGLE = 270;
    private static final int LANDSCAPE_ROTATION_ANGLE = 0;

    /**
     * Internal camera indices set by updateCameraIndex from the feed's physical source. NONE marks
     * the FPV camera, for which no camera keys are registered.
     */
    private static final int CAMERA_INDEX_NONE = -1;
    private static final int CAMERA_INDEX_0 = 0;
    private static final int CAMERA_INDEX_2 = 2;
    private static final int CAMERA_INDEX_4 = 4;

    /**
     * Key indices returned by getCameraKeyIndex: internal 0 gives 0, internal 2 gives 1, internal
     * 4 gives 4.
     */
    private static final int CAMERA_DISPLAY_INDEX_0 = 0;
    private static final int CAMERA_DISPLAY_INDEX_1 = 1;
    private static final int CAMERA_DISPLAY_INDEX_4 = 4;

    /**
     * Fractions of the widget size used as label padding, e.g. a 1000x500 widget gives 200 px of
     * side padding and 100 px of top padding.
     */
    private static final double CAMERA_NAME_HORIZONTAL_PADDING = 0.2;
    private static final double CAMERA_NAME_VERTICAL_PADDING = 0.2;
    /**
     * Used in delayCalculator both as the delay in milliseconds and as the message code it clears.
     */
    private static final int ADJUST_ASPECT_RATIO_DELAY = 300;

    private static final String TAG = "FpvWidget";

    /**
     * Receives video, screen and rotation information in notifyCalculator and reports the target
     * size through changeView.
     */
    protected VideoSizeCalculatorUtil calculator;
    /**
     * Created in onSurfaceTextureAvailable and nulled in onSurfaceTextureDestroyed, so callers
     * check it for null before use.
     */
    protected DJICodecManager codecManager = null;

    private Model modelName;
    private String cameraIndexDisplayName;
    private DJIKey cameraIndexDisplayNameKey;
    /**
     * Internal index, not a key index; the overexposure event handler compares event indices
     * against this value directly.
     */
    private int currentCameraIndex = CAMERA_INDEX_0;
    private LinearLayout textOverlay;
    private TextView textViewCameraName;
    private TextView textViewCameraSide;
    private int rotationAngle = LANDSCAPE_ROTATION_ANGLE;
    private CameraVideoStreamSource currentCameraVideoStreamSource = null;
    private DJIKey orientationKey;
    private VideoSource videoSource;
    private DJIKey rcModeKey;
    private boolean isSourceCameraNameVisible;
    private boolean isSourceCameraSideVisible;
    private CompositeSubscription subscriptions;
    /**
     * Holds a surface that arrived while KeyManager was unavailable, so updateWidget can create
     * the codec later.
     */
    private SurfaceTexture videoSurface;
    /**
     * Zero means unknown, and notifyCalculator skips the video type step in that case. These first
     * hold the surface size and later the decoder's reported size from onSurfaceTextureUpdated.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Parent size captured once per attach by setViewDimensions; onAttachedToWindow resets them to
     * 0 so the next layout captures them again.
     */
    private int viewWidth;
    private int viewHeight;
    private DJIKey videoSizeKey;
    /**
     * True sends stream data to the decoder as the Camera source, false as the Fpv source. Set
     * from videoSource in initView and overwritten by registerLiveVideo.
     */
    private boolean isPrimaryVideoFeed;
    private CameraPeakThreshold cameraPeakThreshold;
    private DJIKey cameraPeakThresholdKey;
    private DJIKey cameraModeKey;
    private DJIKey photoRatioKey;
    private DJIKey cameraVideoStreamSourceKey;
    private DJIKey cameraDisPlayModeKey;
    private SettingsDefinitions.DisplayMode cameraDisplayMode;
    private CameraIndexListener cameraIndexListener;
    private ProductKey modelNameKey;
    private VideoFeeder.VideoFeed currentVideoFeed;
    /**
     * Kept in a final field because each evaluation of a method reference can create a new object;
     * removeListener on detach must receive the same instance that was added on attach.
     */
    private final VideoSourcesAssignManager.VideoSourceListener videoSourceListener =
            this::updateVideoFeed;

    /**
     * Built in initView; forwards every received packet to the decoder.
     */
    private VideoFeeder.VideoDataListener videoDataListener;

    public FPVWidget(Context context) {
        this(context, null, 0);
    }

    public FPVWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FPVWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initKey() {
        // Only product-level keys are known at start. Camera keys depend on the camera index and
        // are registered later in updateCameraKey.
        modelNameKey = ProductKey.create(ProductKey.MODEL_NAME);
        addDependentKey(modelNameKey);
        rcModeKey = RemoteControllerKey.create(RemoteControllerKey.MODE);
        addDependentKey(rcModeKey);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout editor there is no SDK, so no subscriptions or listeners are set up.
        if (isInEditMode()) {
            return;
        }
        addSubscriptions();
        // Clearing the captured parent size makes setViewDimensions measure the parent again on
        // the next layout.
        viewHeight = 0;
        viewWidth = 0;

        VideoSourcesAssignManager.getInstance().addListener(videoSourceListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaches only this widget's listener; the contains check avoids removing a listener that
        // was never added.
        if (currentVideoFeed != null && currentVideoFeed.getListeners().contains(videoDataListener)) {
            currentVideoFeed.removeVideoDataListener(videoDataListener);
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        VideoSourcesAssignManager.getInstance().removeListener(videoSourceListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Captures the parent size only while viewHeight is still 0.
        setViewDimensions();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so that the overlay is rebuilt with the new width and height after the current
        // layout pass finishes.
        post(this::initTextOverlay);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Returning early in edit mode leaves calculator, the text views and the data listener
        // unset.
        if (isInEditMode()) {
            return;
        }
        calculator = new VideoSizeCalculatorUtil();
        // Calculation results flow to changeView.
        calculator.setListener(this::changeView);
        videoSource = VideoSource.find(ViewUtils.parseIntAttribute(context, attrs,
                R.styleable.FPVWidget, R.styleable.FPVWidget_videoSource, VideoSource.AUTO.value()));
        textOverlay = new LinearLayout(context);
        textViewCameraName = new TextView(context);
        textViewCameraSide = new TextView(context);
        this.isSourceCameraNameVisible =
                ViewUtils.parseBooleanAttribute(context, attrs, R.styleable.FPVWidget,
                        R.styleable.FPVWidget_sourceCameraNameVisibility, true);
        isSourceCameraSideVisible =
                ViewUtils.parseBooleanAttribute(context, attrs, R.styleable.FPVWidget,
                        R.styleable.FPVWidget_sourceCameraSideVisibility, true);
        // AUTO starts as primary; updateVideoFeed may later register the secondary feed for
        // products with an external port.
        isPrimaryVideoFeed = (videoSource != VideoSource.SECONDARY);
        videoDataListener = new VideoFeeder.VideoDataListener() {
            @Override
            public void onReceive(byte[] bytes, int size) {
                // Packets that arrive while no decoder exists are dropped. The source is read for
                // every packet, so a change made by registerLiveVideo applies from the next packet
                // on.
                if (codecManager != null) {
                    UsbAccessoryService.VideoStreamSource source =
                            isPrimaryVideoFeed ? UsbAccessoryService.VideoStreamSource.Camera :
                                    UsbAccessoryService.VideoStreamSource.Fpv;
                    codecManager.sendDataToDecoder(bytes, size, source.getIndex());
                }
            }
        };
        // Surface callbacks on this widget drive the codec lifecycle.
        setSurfaceTextureListener(this);
    }

    private void addSubscriptions() {
        // Drops any live composite first, so that attaching again does not leave duplicate
        // subscriptions.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        subscriptions = new CompositeSubscription();

        // Both handlers run on the main thread because they touch the decoder that renders into
        // this view.
        subscriptions.add(UXSDKEventBus.getInstance()
                .register(PeakFocusThreshold.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PeakFocusThreshold>() {
                    @Override
                    public void call(PeakFocusThreshold peakThreshold) {
                        setPeakThreshold(peakThreshold);
                    }
                }));

        subscriptions.add(UXSDKEventBus.getInstance()
                .register(Events.OverexposureWarningStatus.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Events.OverexposureWarningStatus>() {
                    @Override
                    public void call(Events.OverexposureWarningStatus overexposureWarningStatus) {
                        // Applies only events whose index equals the internal camera index. For
                        // example, with currentCameraIndex 2, an event for index 0 is ignored.
                        if (overexposureWarningStatus.getIndex() == currentCameraIndex && codecManager != null) {
                            codecManager.setOverexposureWarningEnabled(overexposureWarningStatus.isEnabled());
                        }
                    }
                }));
    }

    /**
     * Walks product, air link and Lightbridge link, stopping silently at the first null. It
     * enables the external video input port and sets the camera channel only if that call reports
     * no error.
     */
    private void autoSwitchToDJICameraChannel() {
        BaseProduct product = DJISDKManager.getInstance().getProduct();
        if (product != null) {
            AirLink airLink = product.getAirLink();
            if (airLink != null) {
                LightbridgeLink lightbridgeLink = airLink.getLightbridgeLink();
                if (lightbridgeLink != null) {
                    enableEXTVideoInputPort(lightbridgeLink, true, e -> {
                        if (e == null) {
                            setDJICameraChannel(lightbridgeLink);
                        }
                    });
                }
            }
        }
    }

    /**
     * Calculator callback. It applies the computed size as layout params and scales up on any axis
     * where that size exceeds the captured parent size. For example, a parent width of 1280 and a
     * computed width of 1600 give scaleX 1.25.
     */
    private void changeView(int width, int height, int videoWidth, int videoHeight) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);

        if (width > viewWidth) {
            setScaleX((float) width / viewWidth);
        } else {
            setScaleX(ORIGINAL_SCALE);
        }
        if (height > viewHeight) {
            setScaleY((float) height / viewHeight);
        } else {
            setScaleY(ORIGINAL_SCALE);
        }
        // Reports the video's own size, not the view size, together with the configured source.
        UXSDKEventBus.getInstance().post(new Events.FPVDimensionsEvent(videoWidth, videoHeight, videoSource));
    }

    /**
     * Schedules notifyCalculator after the delay, so a burst of key or size changes leads to a
     * later recalculation. It does nothing while the view has no Handler, for instance when it is
     * detached.
     */
    private void delayCalculator() {
        Handler handler = getHandler();
        if (handler != null) {
            if (handler.hasMessages(ADJUST_ASPECT_RATIO_DELAY)) {
                handler.removeMessages(ADJUST_ASPECT_RATIO_DELAY);
            }
            // Recalculate the video size after a short delay.
            handler.postDelayed(() -> notifyCalculator(rotationAngle), ADJUST_ASPECT_RATIO_DELAY);
        }
    }

    /**
     * Reads the port state from KeyManager and calls the link only when that state is unknown or
     * differs from the request. Otherwise it completes at once with a null error, so the callback
     * runs on both paths.
     */
    private void enableEXTVideoInputPort(LightbridgeLink lightbridgeLink, boolean isEnabled, CommonCallbacks.CompletionCallback
            callback) {
        Boolean extPortEnabled = (Boolean) KeyManager.getInstance().
                getValue(AirLinkKey.createLightbridgeLinkKey(AirLinkKey.IS_EXT_VIDEO_INPUT_PORT_ENABLED));
        if (extPortEnabled == null || !(extPortEnabled == isEnabled)) {
            lightbridgeLink.setEXTVideoInputPortEnabled(isEnabled, callback);
        } else {
            callback.onResult(null);
        }
    }

    /**
     * Get the camera index of the currently displayed video depending on the connected product.
     *
     * @return The index of the currently selected camera.
     */
    public int getCameraKeyIndex() {
        // Maps the internal index to the camera key index. The FPV camera (NONE) and any
        // unexpected value give -1, and updateCameraKey treats -1 as "no camera keys".
        switch (currentCameraIndex) {
            case CAMERA_INDEX_0:
                return CAMERA_DISPLAY_INDEX_0;

            case CAMERA_INDEX_2:
                return CAMERA_DISPLAY_INDEX_1;

            case CAMERA_INDEX_4:
                return CAMERA_DISPLAY_INDEX_4;

            case CAMERA_INDEX_NONE:
            default:
                return -1;
        }
    }

    /**
     * Derives the lens index from the camera's stream source. Null gives 0, DEFAULT defers to the
     * display mode, ZOOM gives 0, INFRARED_THERMAL gives 2, and any other source gives 1.
     */
    public int getLensKeyIndex() {
        if (currentCameraVideoStreamSource == null) {
            return 0;
        }
        switch (currentCameraVideoStreamSource) {
            case DEFAULT:
                return getLensKeyIndexByDisPlayMode();
            case ZOOM:
                return 0;
            case INFRARED_THERMAL:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * THERMAL_ONLY gives 1; any other mode, or no value yet, gives 0.
     */
    private int getLensKeyIndexByDisPlayMode() {
        if (cameraDisplayMode == null) {
            return 0;
        }

        switch (cameraDisplayMode) {
            case THERMAL_ONLY:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Builds the label overlay as a sibling of this widget with the same position and size, and
     * pads the name label by a fraction of the widget size. Each view is first removed from its
     * previous parent, because a view can have only one parent and adding it again would throw.
     */
    private void initTextOverlay() {
        double horizontalPadding = CAMERA_NAME_HORIZONTAL_PADDING * (double) (getWidth());
        double verticalPadding = CAMERA_NAME_VERTICAL_PADDING * (double) (getHeight());
        textOverlay.setClickable(false);
        textOverlay.setFocusable(false);
        textOverlay.setOrientation(LinearLayout.VERTICAL);
        textOverlay.setX(getX());
        textOverlay.setY(getY());
        textOverlay.setTop(getTop());
        textOverlay.setBottom(getBottom());
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // A ConstraintLayout parent gets its own LayoutParams type; any other parent gets
            // plain ViewGroup params.
            if (parent instanceof ConstraintLayout) {
                ConstraintLayout.LayoutParams params =
                        new ConstraintLayout.LayoutParams(
                                getWidth(), getHeight());
                textOverlay.setLayoutParams(params);
                if (textOverlay.getParent() != null) {
                    ((ConstraintLayout) textOverlay.getParent()).removeView(textOverlay);
                }
            } else {
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(getWidth(), getHeight());
                textOverlay.setLayoutParams(params);
                if (textOverlay.getParent() != null) {
                    ((ViewGroup) textOverlay.getParent()).removeView(textOverlay);
                }
            }
            // Inserting just after this widget places the overlay above the video in drawing
            // order.
            parent.addView(textOverlay, parent.indexOfChild(this) + 1);
        }
        textViewCameraName.setPadding((int) horizontalPadding, (int) verticalPadding, (int) horizontalPadding, 0);
        textViewCameraName.setGravity(Gravity.CENTER_HORIZONTAL);
        if (textViewCameraName.getParent() != null) {
            ((ViewGroup) textViewCameraName.getParent()).removeView(textViewCameraName);
        }
        textOverlay.addView(textViewCameraName);
        // Re-applies the stored visibility flags to the newly attached labels.
        setSourceCameraNameVisibility(isSourceCameraNameVisible);
        textViewCameraSide.setGravity(Gravity.CENTER_HORIZONTAL);
        if (textViewCameraSide.getParent() != null) {
            ((ViewGroup) textViewCameraSide.getParent()).removeView(textViewCameraSide);
        }
        textOverlay.addView(textViewCameraSide);
        setSourceCameraSideVisibility(isSourceCameraSideVisible);
    }

    /**
     * Get the source of the video feed referenced by this widget.
     *
     * @return Video feed source: primary, secondary, or automatic.
     */
    public VideoSource getVideoSource() {
        return this.videoSource;
    }

    /**
     * For these models AUTO uses the secondary feed and switches to the camera channel, and
     * updateCameraIndex reads the EXT, HDMI or AV source.
     */
    private boolean isExtPortSupportedProduct(Model productType) {
        if (productType == Model.MATRICE_600
                || productType == Model.MATRICE_600_PRO
                || productType == Model.A3
                || (productType == Model.N3)) {
            return true;
        }
        return false;
    }

    /**
     * Sets the video type only when both video dimensions are known. Unrotated video is measured
     * against the captured parent size, and rotated video against the widget's own size.
     * Exceptions are logged and swallowed, so a failed calculation leaves the view's size
     * unchanged.
     */
    private void notifyCalculator(int rotationAngle) {
        try {
            if (videoWidth != 0 && videoHeight != 0) {
                calculator.setVideoTypeBySize(videoWidth, videoHeight, currentCameraIndex);
            }
            calculator.setVideoIsRotated(rotationAngle != 0);
            if (rotationAngle == 0) {
                calculator.setScreenTypeBySize(viewWidth, viewHeight);
            } else {
                calculator.setScreenTypeBySize(getWidth(), getHeight());
            }
            calculator.calculateVideoSize();
        } catch (Exception e){
            DJILog.d(TAG,"Exception in notifyCalculator" + e.getMessage());
        }
    }

    private void onCameraChanged() {
        if (cameraIndexListener != null) {
            // Sends the key index, which is -1 for the FPV camera, together with the current lens
            // index.
            cameraIndexListener.onChanged(getCameraKeyIndex(), getLensKeyIndex());
        }
    }

    private void setDJICameraChannel(LightbridgeLink lightbridgeLink) {
        // Allocates 0.0 bandwidth to the Lightbridge video input port; the callback ignores the
        // result.
        lightbridgeLink.setBandwidthAllocationForLBVideoInputPort(0.0f, e -> {
        });
    }

    /**
     * Ignored until the camera's threshold value has arrived through transformValue. LOW, STANDARD
     * and HIGH take the camera's matching value. CLOSE and UNKNOWN disable peaking and pass a
     * threshold of 0.
     */
    private void setPeakThreshold(PeakFocusThreshold peakThreshold) {
        if (cameraPeakThreshold == null) {
            return;
        }
        float threshold = 0;
        boolean isEnable = true;
        switch (peakThreshold) {
            case LOW:
                threshold = cameraPeakThreshold.getLowCameraPeakThreshold();
                break;
            case STANDARD:
                threshold = cameraPeakThreshold.getNormalCameraPeakThreshold();
                break;
            case HIGH:
                threshold = cameraPeakThreshold.getHighCameraPeakThreshold();
                break;
            default:
                isEnable = false;
                break;
        }
        if (codecManager != null) {
            codecManager.setPeakFocusThresholdEnabled(isEnable);
            codecManager.setPeakFocusThreshold(threshold);
        }
    }

    private void setRotationAngle(SettingsDefinitions.Orientation orientation) {
        if (orientation == SettingsDefinitions.Orientation.PORTRAIT) {
            rotationAngle = PORTRAIT_ROTATION_ANGLE;
        } else {
            rotationAngle = LANDSCAPE_ROTATION_ANGLE;
        }
    }

    private void setViewDimensions() {
        // A zero height means the size has not been captured yet; if the parent is still 0 tall,
        // the next layout tries again.
        if (viewHeight == 0) {
            ViewParent parent = getParent();
            View view = (View) parent;
            viewWidth = view.getWidth();
            viewHeight = view.getHeight();
        }
    }

    @Override
    public boolean shouldTrack() {
        return true;
    }

    @Override
    public void transformValue(Object obj, DJIKey postKey) {
        // Stores each key's value in its field for updateWidget to use. Orientation is converted
        // straight into rotationAngle. Keys with no branch, such as rcModeKey, are ignored.
        if (postKey.equals(modelNameKey)) {
            modelName = (Model) obj;
        } else if (postKey.equals(cameraIndexDisplayNameKey)) {
            cameraIndexDisplayName = (String) obj;
        } else if (postKey.equals(orientationKey)) {
            setRotationAngle((SettingsDefinitions.Orientation) obj);
        } else if (postKey.equals(cameraPeakThresholdKey)) {
            cameraPeakThreshold = (CameraPeakThreshold) obj;
        } else if (postKey.equals(cameraVideoStreamSourceKey)) {
            currentCameraVideoStreamSource = (CameraVideoStreamSource) obj;
        } else if (postKey.equals(cameraDisPlayModeKey)) {
            cameraDisplayMode = (SettingsDefinitions.DisplayMode) obj;
        }
    }

    @Override
    public void updateWidget(DJIKey changedKey) {
        // On a model update, a surface deferred for lack of KeyManager now gets its codec, and
        // then the feed is chosen for the model. Geometry keys schedule a recalculation. A
        // stream-source change updates the name, notifies the listener and recalculates. A
        // display-mode change only notifies, since it affects just the lens index.
        if (changedKey.equals(modelNameKey)) {
            if (codecManager == null && videoSurface != null) {
                onSurfaceTextureAvailable(videoSurface, videoWidth, videoHeight);
            }
            updateVideoFeedOnAircraft(modelName);
        } else if (changedKey.equals(cameraIndexDisplayNameKey)) {
            updateCameraName();
        } else if (changedKey.equals(orientationKey)
                || changedKey.equals(photoRatioKey)
                || changedKey.equals(cameraModeKey)
                || changedKey.equals(videoSizeKey)) {
            delayCalculator();
        } else if (changedKey.equals(cameraVideoStreamSourceKey)) {
            updateCameraName();
            onCameraChanged();
            delayCalculator();
        } else if (changedKey.equals(cameraDisPlayModeKey)) {
            onCameraChanged();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Creates the codec only once. If KeyManager is not ready, it saves the surface and size
        // so that the model-name update can replay this call.
        if (codecManager == null) {
            if (KeyManager.getInstance() == null) {
                videoSurface = surface;
                videoWidth = width;
                videoHeight = height;
                return;
            }
            codecManager = new DJICodecManager(getContext(), surface, width, height,
                    isPrimaryVideoFeed ? UsbAccessoryService.VideoStreamSource.Camera :
                            UsbAccessoryService.VideoStreamSource.Fpv);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (codecManager != null) {
            // Passes rotationAngle so the decoder can fit the new surface size to the current
            // orientation.
            codecManager.onSurfaceSizeChanged(width, height, rotationAngle);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (codecManager != null) {
            codecManager.cleanSurface();
            codecManager.destroyCodec();
            codecManager = null;
        }
        // Returning false tells the TextureView not to release the SurfaceTexture itself. Nulling
        // the codec lets the next available surface create a fresh one.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (codecManager != null) {
            // Compares against the decoder's reported size. On a change, for example 1280x720 to
            // 1920x1080, it stores the new size and schedules a recalculation.
            if (videoHeight != codecManager.getVideoHeight() || videoWidth != codecManager.getVideoWidth()) {
                videoWidth = codecManager.getVideoWidth();
                videoHeight = codecManager.getVideoHeight();
                delayCalculator();
            }
        }
    }

    /**
     * Register live video.
     *
     * @param videoFeed       Video feed
     * @param isPrimaryVideo  Primary/Secondary video
     */
    public void registerLiveVideo(VideoFeeder.VideoFeed videoFeed, boolean isPrimaryVideo) {
        // Moves the data listener from the old feed to the new one without adding it twice. A null
        // feed keeps the old registration, but the flag and the decoder source still switch.
        isPrimaryVideoFeed = isPrimaryVideo;
        if (videoFeed != null && videoDataListener != null) {
            if (currentVideoFeed != null && currentVideoFeed.getListeners().contains(videoDataListener)) {
                currentVideoFeed.removeVideoDataListener(videoDataListener);
            }
            currentVideoFeed = videoFeed;
            currentVideoFeed.addVideoDataListener(videoDataListener);
        }

        if (codecManager != null) {
            codecManager.switchSource(isPrimaryVideoFeed ? UsbAccessoryService.VideoStreamSource.Camera :
                    UsbAccessoryService.VideoStreamSource.Fpv);
        }
    }

    /**
     * Interface for listening to camera index changes.
     */
    public interface CameraIndexListener {
        /**
         * cameraIndex is -1 when the FPV camera is shown.
         */
        void onChanged(int cameraIndex, int lensIndex);
    }

    /**
     * Set the listener for changes in the displayed camera index or lens index.
     *
     * @param cameraIndexListener The listener to be notified of camera index changes.
     */
    public void setCameraIndexListener(CameraIndexListener cameraIndexListener) {
        this.cameraIndexListener = cameraIndexListener;
    }

    /**
     * Set the visibility of the widget that displays the source camera name.
     *
     * @param visibility Visible if true, otherwise it's hidden.
     */
    public void setSourceCameraNameVisibility(boolean visibility) {
        // Stores the flag so initTextOverlay can re-apply it when it rebuilds the overlay.
        this.isSourceCameraNameVisible = visibility;
        textViewCameraName.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * Set the visibility of the widget that displays the source camera side.
     *
     * @param visibility Visible if true, otherwise it's hidden.
     */
    public void setSourceCameraSideVisibility(boolean visibility) {
        this.isSourceCameraSideVisible = visibility;
        textViewCameraSide.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * Set the source of the video feed referenced by this widget.  The source can be set to
     * primary, secondary, or automatic.
     *
     * @param videoSource Video feed source: primary, secondary, or automatic.
     */
    public void setVideoSource(VideoSource videoSource) {
        this.videoSource = videoSource;
        // Re-runs feed selection through the same path as a model update; with AUTO and no model
        // known yet, no feed is registered.
        updateVideoFeedOnAircraft(modelName);
    }

    private void updateCameraIndex() {

        // Sets currentCameraIndex and the two labels from the feed's physical source and the
        // model. A source that matches no branch keeps the previous index. A null or UNKNOWN
        // source shows the UNKNOWN name, and no feed or model leaves both labels empty.
        String primaryVideoFeed = "";
        String cameraPosition = "";
        if (modelName != null && currentVideoFeed != null) {
            if (currentVideoFeed.getVideoSource() != null && currentVideoFeed.getVideoSource() != PhysicalSource.UNKNOWN) {
                if (isExtPortSupportedProduct(modelName)) {
                    if (currentVideoFeed.getVideoSource() == PhysicalSource.MAIN_CAM) {
                        currentCameraIndex = CAMERA_INDEX_0;
                    } else if (currentVideoFeed.getVideoSource() == PhysicalSource.EXT
                            || currentVideoFeed.getVideoSource() == PhysicalSource.HDMI
                            || currentVideoFeed.getVideoSource() == PhysicalSource.AV) {
                        currentCameraIndex = CAMERA_INDEX_2;
                        primaryVideoFeed = currentVideoFeed.getVideoSource().toString();
                    }
                } else {
                    // For these multi-gimbal models, the left camera maps to 0 with the port-side
                    // label, the right camera to 2 with the starboard label, FPV to NONE, main to
                    // 0 and top to 4.
                    if (modelName == Model.MATRICE_210_RTK || modelName == Model.MATRICE_210
                            || modelName == Model.MATRICE_210_V2 || modelName == Model.MATRICE_210_RTK_V2
                            || modelName == Model.MATRICE_300_RTK) {
                        if (currentVideoFeed.getVideoSource() == PhysicalSource.LEFT_CAM) {
                            currentCameraIndex = CAMERA_INDEX_0;
                            cameraPosition = getResources().getString(R.string.port_side);
                        } else if (currentVideoFeed.getVideoSource() == PhysicalSource.RIGHT_CAM) {
                            currentCameraIndex = CAMERA_INDEX_2;
                            cameraPosition = getResources().getString(R.string.starboard_side);
                        } else if (currentVideoFeed.getVideoSource() == PhysicalSource.FPV_CAM) {
                            currentCameraIndex = CAMERA_INDEX_NONE;
                            primaryVideoFeed = PhysicalSource.FPV_CAM.toString();
                        } else if (currentVideoFeed.getVideoSource() == PhysicalSource.MAIN_CAM) {
                            currentCameraIndex = CAMERA_INDEX_0;
                        } else if (currentVideoFeed.getVideoSource() == PhysicalSource.TOP_CAM) {
                            currentCameraIndex = CAMERA_INDEX_4;
                        }
                    } else if (modelName == Model.INSPIRE_2) {
                        if (currentVideoFeed.getVideoSource() == PhysicalSource.MAIN_CAM) {
                            currentCameraIndex = CAMERA_INDEX_0;
                        } else if (currentVideoFeed.getVideoSource() == PhysicalSource.FPV_CAM) {
                            currentCameraIndex = CAMERA_INDEX_NONE;
                            primaryVideoFeed = PhysicalSource.FPV_CAM.toString();
                        }
                    } else {
                        currentCameraIndex = CAMERA_INDEX_0;
                    }
                }

                if (primaryVideoFeed != null) {
                    // Removes any "-Visual" text from the shown source name.
                    primaryVideoFeed = primaryVideoFeed.replace("-Visual", "");
                }

            } else {

                primaryVideoFeed = PhysicalSource.UNKNOWN.toString();
            }
        }
        // The name label may later be overwritten by updateCameraName when the display name or
        // stream source arrives.
        textViewCameraName.setText(primaryVideoFeed);
        textViewCameraSide.setText(cameraPosition);
        onCameraChanged();
    }

    private void updateCameraKey() {
        // Registers the per-camera keys for the current key index and does nothing when there is
        // none, such as for the FPV camera. The photo ratio and display mode keys also depend on a
        // lens index.
        int keyIndex = getCameraKeyIndex();
        if (keyIndex < 0) {return;}
        cameraIndexDisplayNameKey = CameraKey.create(CameraKey.DISPLAY_NAME, keyIndex);
        unRegisterDependentKey(cameraIndexDisplayNameKey);
        addDependentKeyWithRegister(cameraIndexDisplayNameKey);
        orientationKey = CameraKey.create(CameraKey.ORIENTATION, keyIndex);
        unRegisterDependentKey(orientationKey);
        addDependentKeyWithRegister(orientationKey);
        photoRatioKey = CameraUtil.createCameraKeys(CameraKey.PHOTO_ASPECT_RATIO, keyIndex, getLensKeyIndex());
        unRegisterDependentKey(photoRatioKey);
        addDependentKeyWithRegister(photoRatioKey);
        cameraModeKey = CameraKey.create(CameraKey.MODE, keyIndex);
        unRegisterDependentKey(cameraModeKey);
        addDependentKeyWithRegister(cameraModeKey);
        videoSizeKey = CameraKey.create(CameraKey.RESOLUTION_FRAME_RATE, keyIndex);
        unRegisterDependentKey(videoSizeKey);
        addDependentKeyWithRegister(videoSizeKey);
        cameraPeakThresholdKey = CameraKey.create(CameraKey.CAMERA_PEAK_THRESHOLD, keyIndex);
        unRegisterDependentKey(cameraPeakThresholdKey);
        addDependentKeyWithRegister(cameraPeakThresholdKey);
        cameraVideoStreamSourceKey = CameraKey.create(CameraKey.CAMERA_VIDEO_STREAM_SOURCE, keyIndex);
        unRegisterDependentKey(cameraVideoStreamSourceKey);
        addDependentKeyWithRegister(cameraVideoStreamSourceKey);

        int irLensIndex = CommonUtil.getIrLensIndex(this.keyIndex);
        cameraDisPlayModeKey = CameraUtil.createCameraKeys(CameraKey.DISPLAY_MODE, this.keyIndex, irLensIndex);
        addDependentKeyWithRegister(cameraDisPlayModeKey);
    }

    private void updateCameraName() {
        // Shows "FPV" for the FPV camera. Otherwise it shows the display name plus "_" and the
        // stream source, e.g. name "Cam" with ZOOM gives "Cam_ZOOM". A missing name with ZOOM
        // gives "_ZOOM", and no feed gives "None".
        String cameraName;
        if (currentVideoFeed != null) {
            if (currentVideoFeed.getVideoSource() == PhysicalSource.FPV_CAM) {
                cameraName = "FPV";
            } else {
                cameraName = TextUtils.isEmpty(cameraIndexDisplayName) ? "" : cameraIndexDisplayName;
                if (currentCameraVideoStreamSource != null) {
                    cameraName += "_" + currentCameraVideoStreamSource;
                }
            }
        } else {
            cameraName = "None";
        }
        textViewCameraName.setText(cameraName);
    }

    private void updateSources() {
        // For this model the feed is not picked directly; updateVideoFeed runs when the manager
        // invokes videoSourceListener.
        VideoSourcesAssignManager.getInstance().updateSources();
    }

    private void updateVideoFeed() {
        // Without a VideoFeeder instance nothing changes. AUTO with no model yet registers no feed
        // but still refreshes the index, keys and size.
        VideoFeeder videoFeeder = VideoFeeder.getInstance();
        if (videoFeeder == null) {
            return;
        }
        if (videoSource == VideoSource.AUTO) {
            if (modelName != null) {
                if (isExtPortSupportedProduct(modelName)) {
                    VideoFeeder.VideoFeed videoFeed = videoFeeder.getSecondaryVideoFeed();
                    registerLiveVideo(videoFeed, false);
                    autoSwitchToDJICameraChannel();
                } else {
                    VideoFeeder.VideoFeed videoFeed = videoFeeder.getPrimaryVideoFeed();
                    registerLiveVideo(videoFeed, true);
                }
            }
        } else if (videoSource == VideoSource.PRIMARY) {
            VideoFeeder.VideoFeed videoFeed = videoFeeder.getPrimaryVideoFeed();
            registerLiveVideo(videoFeed, true);
        } else if (videoSource == VideoSource.SECONDARY) {
            VideoFeeder.VideoFeed videoFeed = videoFeeder.getSecondaryVideoFeed();
            registerLiveVideo(videoFeed, false);
        }
        // The order matters: the camera index must be set before the keys built from it, and the
        // recalculation comes last so it uses the new feed and keys.
        updateCameraIndex();
        updateCameraKey();
        delayCalculator();
    }

    private void updateVideoFeedOnAircraft(Model model) {
        // This model assigns feeds through VideoSourcesAssignManager; every other model picks its
        // feed here.
        if (model == Model.MATRICE_300_RTK) {
            updateSources();
        } else {
            updateVideoFeed();
        }
    }
}
