/*
 * Builds a settings list with five rows: a thermal section holding a video file format row, and a
 * visible-light section holding a resolution row and a file format row. initKey creates and
 * registers camera keys. transformValue routes each returned value by key to a row update that
 * turns the enum value into a stored index and an icon. A range that offers only one option fixes
 * that value and hides its row. Selecting an editable row opens a child list widget, and camera
 * busy events refresh the state of the three editable rows.
 */
package dji.ux.internal.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.ux.R;
import dji.ux.c.c;
import dji.ux.internal.Events;
import dji.ux.internal.advance.CameraResource;
import dji.ux.internal.advance.CameraVideoFormatListWidget;
import dji.ux.internal.advance.CameraVideoSizeListWidget;

/**
 * 这个类是显示相机类型为XT2的热成像设置的设置列表，它显示着热成像的
 * 视频格式，还有可见光的分辨率和视频格式.
 */
public class ThermalCameraVideoSettingListViewForXT2 extends CameraSettingListView {
    /**
     * Row positions that equal array positions in SETTING_ITEM_PROPERTY_FOR_XT2, because
     * onInitData adds items in array order; changing one without the other sends every update to
     * the wrong row. Positions 0 and 2 are section headers and get no value updates.
     */
    protected static final int INDEX_THERMAL_CAMERA_SETTING = 0;
    protected static final int INDEX_THERMAL_VIDEO_FORMAT = 1;
    protected static final int INDEX_VISIBLE_CAMERA_SETTING = 2;
    protected static final int INDEX_VISIBLE_VIDEO_SIZE = 3;
    protected static final int INDEX_VISIBLE_VIDEO_FORMAT = 4;

    /**
     * Array order defines the row positions; the three PARENT_TYPE entries are the rows that
     * updateSelectedItem opens a child list for.
     */
    private static final c.ItemProperty[] SETTING_ITEM_PROPERTY_FOR_XT2 =
        new c.ItemProperty[]{
            new c.ItemProperty(R.string.thermal_camera_title, c.ItemType.SECTION_TYPE),                     //Thermal Camera Setting
            new c.ItemProperty(R.string.camera_video_format_name, c.ItemType.PARENT_TYPE),
            new c.ItemProperty(R.string.visible_camera_title, c.ItemType.SECTION_TYPE),                     //Visible Camera Setting
            new c.ItemProperty(R.string.camera_video_resolution, c.ItemType.PARENT_TYPE),
            new c.ItemProperty(R.string.camera_video_format, c.ItemType.PARENT_TYPE)
        };

    /**
     * The visible-light keys are built for camera index 0 in initKey, while the thermal keys use
     * keyIndex.
     */
    protected DJIKey visibleVideoSizeAndRateKey;
    protected DJIKey visibleVideoFormatKey;
    protected DJIKey visibleVidoeSizeAndRateRangeKey;
    protected DJIKey visibleVideoFormatRangeKey;
    protected DJIKey thermalVideoFormatKey;
    protected DJIKey thermalVideoFormatRangeKey;
    protected DJIKey cameraTypeKey;//不被使用

    public ThermalCameraVideoSettingListViewForXT2(Context context) {
        super(context, null, 0);
    }

    public ThermalCameraVideoSettingListViewForXT2(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public ThermalCameraVideoSettingListViewForXT2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     *
     * 记录并显示热成像的视频格式
     */
    private void updateThermalVideoFormat(SettingsDefinitions.VideoFileFormat format) {
        // The enum's value() is both the stored index and the array position; past the end of
        // thermalVideoFormatImgRes the row keeps icon id 0 instead of throwing.
        int iconId = 0;
        int index = format.value();
        if (index < CameraResource.thermalVideoFormatImgRes.length) {
            iconId = CameraResource.thermalVideoFormatImgRes[index];
        }
        updateItem(adapter.b(INDEX_THERMAL_VIDEO_FORMAT), index, iconId);
    }

    /**
     * 记录并绘制可见光的视频格式
     */
    private void updateVisibleVideoFormat(SettingsDefinitions.VideoFileFormat format) {
        int iconId = 0;
        // Same lookup as the thermal row but against videoFormatImgRes, so one format value can
        // map to different icons in the two sections.
        int index = format.value();
        if (index < CameraResource.videoFormatImgRes.length) {
            iconId = CameraResource.videoFormatImgRes[index];
        }
        updateItem(adapter.b(INDEX_VISIBLE_VIDEO_FORMAT), index, iconId);
    }



    /**
     * 记录并绘制可见光的分辨率
     */
    private void updateVisibleVideoSize(SettingsDefinitions.VideoResolution resolution, SettingsDefinitions.VideoFrameRate frameRate) {
        int iconId = 0;
        int index1 = resolution.value();
        int index2 = frameRate.value();
        // Two-level lookup: the resolution value picks a row of videoFpsImgResIds and the frame
        // rate value picks an icon in it, e.g. resolution 2 and frame rate 5 read [2][5] when both
        // are in range, otherwise the icon stays 0.
        if (index1 < CameraResource.videoFpsImgResIds.length && index2 < CameraResource.videoFpsImgResIds[index1].length) {
            iconId = CameraResource.videoFpsImgResIds[index1][index2];
        }
        // Only the resolution value is stored as the item index; the frame rate affects just the
        // icon.
        updateItem(adapter.b(INDEX_VISIBLE_VIDEO_SIZE), index1, iconId);
    }

    @Override
    public void initKey() {
        // 设置键值
        thermalVideoFormatKey = CameraKey.create(CameraKey.VIDEO_FILE_FORMAT, keyIndex);
        thermalVideoFormatRangeKey = CameraKey.create(CameraKey.VIDEO_FILE_FORMAT_RANGE, keyIndex);
        // 注册键值
        addDependentKey(thermalVideoFormatKey);
        addDependentKey(thermalVideoFormatRangeKey);

        // 设置键值
        visibleVideoSizeAndRateKey = CameraKey.create(CameraKey.RESOLUTION_FRAME_RATE, 0);
        visibleVideoFormatKey = CameraKey.create(CameraKey.VIDEO_FILE_FORMAT, 0);

        visibleVidoeSizeAndRateRangeKey = CameraKey.create(CameraKey.VIDEO_RESOLUTION_FRAME_RATE_RANGE, 0);
        visibleVideoFormatRangeKey = CameraKey.create(CameraKey.VIDEO_FILE_FORMAT_RANGE, 0);

        // 注册键值
        addDependentKey(visibleVideoSizeAndRateKey);
        addDependentKey(visibleVideoFormatKey);

        addDependentKey(visibleVidoeSizeAndRateRangeKey);
        addDependentKey(visibleVideoFormatRangeKey);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isInEditMode is true inside a layout preview, so no bus subscription is made there.
        if (isInEditMode()) {
            return;
        }
        // Events are observed on the main thread because the handler updates views; the
        // subscription is kept in the shared subscription collection.
        subscription.add(UXSDKEventBus.getInstance().register(Events.CameraBusyEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Events.CameraBusyEvent>() {
            @Override
            public void call(Events.CameraBusyEvent camRecordingEvent) {
                // The busy flag is stored before the three state refreshes so each refresh can see
                // the new value; section headers are not refreshed.
                isCameraBusy = camRecordingEvent.isBusy();
                updateItemState(adapter.b(INDEX_THERMAL_VIDEO_FORMAT));
                updateItemState(adapter.b(INDEX_VISIBLE_VIDEO_SIZE));
                updateItemState(adapter.b(INDEX_VISIBLE_VIDEO_FORMAT));
            }
        }));
    }

    @Override
    protected void onInitData() {
        // Adding in array order is what makes the INDEX_ constants valid row positions.
        for (int i = 0; i < SETTING_ITEM_PROPERTY_FOR_XT2.length; i++) {
            addItem(SETTING_ITEM_PROPERTY_FOR_XT2[i]);
        }
    }

    @Override
    protected void onUpdateDefaultSetting() {
        // Fills the three editable rows with fixed values: MP4 for thermal, 4096x2160 at 30 fps
        // and MOV for visible.
        updateThermalVideoFormat(SettingsDefinitions.VideoFileFormat.MP4);
        updateVisibleVideoSize(SettingsDefinitions.VideoResolution.RESOLUTION_4096x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_30_FPS);
        updateVisibleVideoFormat(SettingsDefinitions.VideoFileFormat.MOV);
    }

    @Override
    public void transformValue(Object value, DJIKey djiKey) {
        // A null value or key ends here. Otherwise the value is cast to the type its matched key
        // carries, so a value of another type throws ClassCastException.
        if (value == null || djiKey == null) {
            return;
        }
        if (djiKey.equals(thermalVideoFormatKey)) {
            updateThermalVideoFormat((SettingsDefinitions.VideoFileFormat) value);
        } else if (djiKey.equals(thermalVideoFormatRangeKey)) {
            // A one-entry range leaves nothing to choose, so the row shows that format and is
            // hidden. Any other length, including an empty array, makes the row visible and leaves
            // its value unchanged.
            if (((SettingsDefinitions.VideoFileFormat[]) value).length == 1) {
                updateThermalVideoFormat(((SettingsDefinitions.VideoFileFormat[]) value)[0]);
                updateItem(adapter.b(INDEX_THERMAL_VIDEO_FORMAT), State.HIDDEN);
            } else {
                updateItem(adapter.b(INDEX_THERMAL_VIDEO_FORMAT), State.VISIBLE);
            }
        } else if (djiKey.equals(visibleVideoSizeAndRateKey)) {
            // This key carries resolution and frame rate together; they are split here for the
            // two-level icon lookup.
            SettingsDefinitions.VideoFrameRate frameRate = ((ResolutionAndFrameRate) value).getFrameRate();
            SettingsDefinitions.VideoResolution resolution = ((ResolutionAndFrameRate) value).getResolution();
            updateVisibleVideoSize(resolution, frameRate);
        } else if (djiKey.equals(visibleVideoFormatKey)) {
            updateVisibleVideoFormat((SettingsDefinitions.VideoFileFormat) value);
        } else if (djiKey.equals(visibleVidoeSizeAndRateRangeKey)) {
            // Same single-option rule as the format ranges, using the only entry's resolution and
            // frame rate.
            if (((ResolutionAndFrameRate[]) value).length == 1) {
                SettingsDefinitions.VideoFrameRate frameRate = ((ResolutionAndFrameRate[]) value)[0].getFrameRate();
                SettingsDefinitions.VideoResolution resolution = ((ResolutionAndFrameRate[]) value)[0].getResolution();
                updateVisibleVideoSize(resolution, frameRate);
                updateItem(adapter.b(INDEX_VISIBLE_VIDEO_SIZE), State.HIDDEN);
            } else {
                updateItem(adapter.b(INDEX_VISIBLE_VIDEO_SIZE), State.VISIBLE);
            }
        } else if (djiKey.equals(visibleVideoFormatRangeKey)) {
            if (((SettingsDefinitions.VideoFileFormat[]) value).length == 1) {
                updateVisibleVideoFormat(((SettingsDefinitions.VideoFileFormat[]) value)[0]);
                updateItem(adapter.b(INDEX_VISIBLE_VIDEO_FORMAT), State.HIDDEN);
            } else {
                updateItem(adapter.b(INDEX_VISIBLE_VIDEO_FORMAT), State.VISIBLE);
            }
        }
    }

    @Override
    public void updateSelectedItem(c item, View view) {
        // The selected item's position picks the child widget; the previous child is removed first
        // so only one is shown at a time.
        switch (adapter.b(item)) {
            case INDEX_THERMAL_VIDEO_FORMAT:
                removeChildViewIfNeeded();
                // The thermal and visible format rows both open CameraVideoFormatListWidget; the
                // visible rows use camera index 0, matching their keys.
                childView = new CameraVideoFormatListWidget(getContext());
                showChildView(keyIndex, subKeyIndex);
                break;
            case INDEX_VISIBLE_VIDEO_SIZE:
                removeChildViewIfNeeded();
                childView = new CameraVideoSizeListWidget(getContext());
                showChildView(0, subKeyIndex);
                break;
            case INDEX_VISIBLE_VIDEO_FORMAT:
                removeChildViewIfNeeded();
                childView = new CameraVideoFormatListWidget(getContext());
                showChildView(0, subKeyIndex);
                break;
            default:
                // Section headers and any other position remove the current child and leave
                // childView null.
                removeChildViewIfNeeded();
                childView = null;
                break;
        }
    }
}
