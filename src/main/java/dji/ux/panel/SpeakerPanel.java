/*
 * Provides a panel widget that streams microphone audio to a speaker accessory, lists the audio
 * files stored on the speaker, and lets the user play or delete them, switch loop mode and set the
 * volume. Nothing works until the connection key reports true: transformValue then waits one
 * second and calls initializeSpeakerPanel, which gets the Speaker, registers the state callback
 * and fetches the playlist. Recording runs in this order: startRecordAction opens a transmission,
 * onStart starts the mic, and every mic chunk is paced into the speaker. stopRecord ends the mic,
 * whose stop callback marks EOF, and onFinish then refreshes the list. Speaker callbacks update
 * shared fields and post UI work to the view's handler, and an event-bus subscription toggles the
 * panel's visibility.
 */
package dji.ux.panel;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dji.common.accessory.SettingsDefinitions;
import dji.common.accessory.SpeakerState;
import dji.common.bus.UXSDKEventBus;
import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.keysdk.AccessoryAggregationKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.log.DJILog;
import dji.sdk.accessory.speaker.AudioFileInfo;
import dji.sdk.accessory.speaker.Speaker;
import dji.sdk.accessory.speaker.TransmissionListener;
import dji.sdk.media.AudioMediaFile;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.thirdparty.rx.subscriptions.CompositeSubscription;
import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.c.e.j1;
import dji.ux.internal.Events;
import dji.ux.internal.SwitchButton;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.utils.AudioRecorderHandler;
import dji.ux.utils.DJIProductUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Speaker panel widget.
 * Provides methods to add list, delete, play and record the file from speaker
 */
public class SpeakerPanel extends FrameLayoutWidget implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Log tag shared by every debug message in this panel.
     */
    private static final String TAG = "Speaker";

    private ImageView recordButton;
    private SeekBar volumeSeekBar;
    private TextView fileListTabTextView;
    private TextView recordTabTextView;
    private RecyclerView.Adapter mListAdapter;
    private LinearLayout fileListTabContainer;
    private RelativeLayout recordButtonTabContainer;
    /**
     * Starts true, so uploads go to TEMPORARY storage; the switch listener stores the inverse of
     * its checked state here.
     */
    private boolean isTempFile = true;
    /**
     * When true, onFinish plays the file that was just uploaded.
     */
    private boolean isInstantPlayEnabled = false;
    /**
     * Stays null until the connection key reports true; nearly every action checks it and does
     * nothing while it is null.
     */
    private Speaker speaker;
    /**
     * Latest snapshot from the speaker state callback; playAudioInList and playFile read its
     * playing state and playing index.
     */
    private SpeakerState speakerState;
    private int speakerVolume;
    private Animation animation;
    private TextView recordStatusTextView;
    private long startTime;
    private AudioRecorderHandler audioRecorderHandler;
    private CompositeSubscription subscription;
    /**
     * Replaced wholesale by getPlaylist. Adapter positions index into this list, while each
     * element's getIndex() is the speaker-side file index that play and delete calls need.
     */
    private List<AudioMediaFile> audioMediaFiles = new ArrayList<>();
    private BaseWidgetAppearances widgetAppearances;
    /**
     * Speaker-side index, not an adapter position; onBindViewHolder compares it with each file's
     * getIndex() to pick the pause icon.
     */
    private int currentPlayingFileIndex;
    /**
     * Set true by the first mic chunk and false on stop. It decides whether the record button
     * starts or stops, and whether the timer keeps running.
     */
    private boolean isRecording = false;
    private SpeakerPanelState speakerPanelState = SpeakerPanelState.BROADCAST;
    private SwitchButton playModeSwitchButton;

    private DJIKey speakerVolumeKey;
    private DJIKey speakerConnectionKey;

    public SpeakerPanel(@NonNull Context context) {
        this(context, null, 0);
    }

    public SpeakerPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeakerPanel(@NonNull Context context,
                        @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the appearance object on first call and returns the cached instance afterwards.
     */
    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        if (widgetAppearances == null) {
            widgetAppearances = new j1();
        }
        return widgetAppearances;
    }

    /**
     * Registers the two speaker keys, so their changes arrive through transformValue and then
     * updateWidget.
     */
    @Override
    public void initKey() {
        speakerVolumeKey = AccessoryAggregationKey.createSpeakerKey(AccessoryAggregationKey.SPEAKER_VOLUME);
        addDependentKey(speakerVolumeKey);
        speakerConnectionKey = AccessoryAggregationKey.createSpeakerKey(AccessoryAggregationKey.CONNECTION);
        addDependentKey(speakerConnectionKey);
    }

    /**
     * Binds every control, wires the switches to the flags and play mode, sets up the file list
     * adapter and opens on the broadcast tab.
     */
    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.radius_corner_bg);
        volumeSeekBar = findViewById(R.id.volume_seek_bar);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        fileListTabTextView = (TextView) findViewById(R.id.tab_local_file);
        recordTabTextView = (TextView) findViewById(R.id.tab_instant_broadcast);
        fileListTabTextView.setOnClickListener(this);
        recordTabTextView.setOnClickListener(this);
        setOnClickListener(this);
        SwitchButton clearPlaylistSwitchButton = (SwitchButton) findViewById(R.id.audio_temporary_switch);
        clearPlaylistSwitchButton.setOnCheckedListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Checked means keep the recording, so isTempFile becomes false and
                // startRecordAction keeps the PERSISTENT location.
                isTempFile = !isChecked;
            }
        });

        SwitchButton instantPlaySwitchButton = (SwitchButton) findViewById(R.id.instant_play_switch);
        instantPlaySwitchButton.setOnCheckedListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                isInstantPlayEnabled = isChecked;
            }
        });

        playModeSwitchButton = (SwitchButton) findViewById(R.id.loop_play_switch);
        playModeSwitchButton.setOnCheckedListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Forwarded to the speaker; while speaker is null the toggle is not sent anywhere.
                setLoopModeEnabled(isChecked);
            }
        });

        fileListTabContainer = findViewById(R.id.linear_layout_local_file);
        recordButtonTabContainer = findViewById(R.id.record_button_container);
        recordButton = findViewById(R.id.start_broadcast_button);
        recordButton.setOnClickListener(this);
        ImageButton closeButton = findViewById(R.id.image_button_close);
        closeButton.setOnClickListener(this);
        RecyclerView audioFileListView = (RecyclerView) findViewById(R.id.audio_file_listview);
        recordStatusTextView = (TextView) findViewById(R.id.audio_record_status_text_view);
        audioFileListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListAdapter = new AudioFileListAdapter();
        audioFileListView.setAdapter(mListAdapter);
        // The broadcast tab is selected first, matching the BROADCAST default that setPanelState
        // applies next.
        recordTabTextView.setSelected(true);
        setPanelState();
        // Fades alpha from 1 to 0 over 500 ms, reverses and repeats without end, so the record
        // button blinks. It starts in startRecordAction and is cleared when the transmission
        // finishes or fails.
        animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

    }

    @Override
    protected void onAttachedToWindow() {
        if (isInEditMode()) {
            return;
        }
        // Subscribes only when there is no live subscription, so reattaching does not add a second
        // handler. Each control event flips the panel between VISIBLE and GONE on the main thread.
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = new CompositeSubscription();
            subscription.add(UXSDKEventBus.getInstance()
                    .register(Events.SpeakerPanelControlEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Events.SpeakerPanelControlEvent>() {
                        @Override
                        public void call(Events.SpeakerPanelControlEvent speakerPanelControlEvent) {
                            int visibility = getVisibility();
                            setVisibility(visibility == VISIBLE ? GONE : VISIBLE);
                        }
                    }));
        }
        // Releases any old recorder before creating a new one, so only one handler owns the
        // microphone while attached.
        if (audioRecorderHandler != null) {
            audioRecorderHandler.release();
            audioRecorderHandler = null;
        }
        audioRecorderHandler = new AudioRecorderHandler(getContext());
        super.onAttachedToWindow();
    }

    /**
     * Asks the speaker to refresh its file list. On success it takes a snapshot and posts to the
     * view's handler a task that replaces audioMediaFiles and calls notifyDataSetChanged. On error
     * the old list is kept and the error is only logged. If the view has no handler, the list is
     * not replaced.
     */
    private void getPlaylist() {
        if (speaker != null) {
            speaker.refreshFileList(new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if (djiError == null) {
                        final List<AudioMediaFile> snapshot = speaker.getFileListSnapshot();
                        if (snapshot != null) {
                            DJILog.d(TAG, "PlayList" + snapshot.size());
                            if (getHandler() != null) {
                                getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        audioMediaFiles = snapshot;
                                        mListAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    } else {
                        DJILog.d(TAG, djiError.toString());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks by view id. Play and delete icons carry their adapter position as a
        // tag, which onBindViewHolder sets.
        int id = view.getId();
        if (id == R.id.image_button_close) {
            setVisibility(GONE);
        } else if (id == R.id.start_broadcast_button) {
            // The record button toggles: it stops while isRecording is true and starts otherwise.
            if (isRecording) {
                stopRecord();
            } else {
                startRecordAction();
            }
        } else if (id == R.id.audio_file_play_image_view) {
            int index = (Integer) view.getTag();
            playAudioInList(index);
        } else if (id == R.id.audio_file_delete_image_view) {
            int index = (Integer) view.getTag();
            deleteOneFileByIndex(index);
        } else if (id == R.id.tab_instant_broadcast) {
            speakerPanelState = SpeakerPanelState.BROADCAST;
            setPanelState();
        } else if (id == R.id.tab_local_file) {
            speakerPanelState = SpeakerPanelState.LOCAL_FILE_LIST;
            setPanelState();
        }
    }

    /**
     * The argument is an adapter position; an out-of-range position is ignored. The file's
     * speaker-side index is sent in a one-element list. On success the playlist is fetched again,
     * so the deleted row disappears.
     */
    private void deleteOneFileByIndex(final int index) {
        ArrayList<Integer> audioFileIndexArrays = new ArrayList<>();
        if (speaker != null && audioMediaFiles.size() > index) {
            final AudioMediaFile audioMediaFile = audioMediaFiles.get(index);
            audioFileIndexArrays.add(audioMediaFile.getIndex());
            speaker.delete(audioFileIndexArrays, new CommonCallbacks.CompletionCallbackWithTwoParam<List<Integer>, DJIError>() {
                @Override
                public void onSuccess(List<Integer> integers, DJIError djiError) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            getPlaylist();
                        }
                    });

                }

                @Override
                public void onFailure(DJIError djiError) {
                    DJILog.d(TAG, djiError.toString());
                }
            });
        }
    }

    /**
     * Shows exactly one of the two tab containers and marks the matching tab selected; UNKNOWN
     * changes nothing.
     */
    private void setPanelState() {
        if (speakerPanelState == SpeakerPanelState.BROADCAST) {
            recordTabTextView.setSelected(true);
            fileListTabTextView.setSelected(false);
            fileListTabContainer.setVisibility(GONE);
            recordButtonTabContainer.setVisibility(VISIBLE);

        } else if (speakerPanelState == SpeakerPanelState.LOCAL_FILE_LIST) {
            fileListTabTextView.setSelected(true);
            recordTabTextView.setSelected(false);
            fileListTabContainer.setVisibility(VISIBLE);
            recordButtonTabContainer.setVisibility(GONE);
        }
    }

    /**
     * Runs only while speaker is null, so repeated connection events do not register the callback
     * twice. If getSpeaker returns null, the next connection event tries again.
     */
    private void initializeSpeakerPanel() {
        if (speaker == null) {
            speaker = DJIProductUtil.getSpeaker();
            initSpeakerCallback();
            getPlaylist();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Mirrors onAttachedToWindow: it stops the event-bus subscription and frees the recorder,
        // so a later attach builds both fresh.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (audioRecorderHandler != null) {
            audioRecorderHandler.release();
            audioRecorderHandler = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Stops only the microphone; the EOF mark is sent from the recorder's onStopRecord callback.
     */
    private void stopRecord() {
        if (speaker != null) {
            if (audioRecorderHandler != null) {
                audioRecorderHandler.stopRecord();
            }
        }
    }

    /**
     * Checks RECORD_AUDIO first and shows a toast without recording when it is missing. Otherwise
     * it stores the start time, starts the blink and names the file with the list prefix plus the
     * current time as "MMM dd HH:mm:ss".
     */
    private void startRecordAction() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context,
                    getResources().getString(R.string.speaker_record_permission_required),
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (speaker != null && recordButton.getAnimation() == null) {
            startTime = SystemClock.uptimeMillis();
            recordButton.startAnimation(animation);
            SimpleDateFormat sDateFormat = new SimpleDateFormat("MMM dd HH:mm:ss");
            AudioFileInfo audioFileInfo = new AudioFileInfo(
                    getResources().getString(R.string.speaker_panel_list_prefix)
                            + sDateFormat.format(
                            Calendar.getInstance().getTime()), SettingsDefinitions.AudioStorageLocation.PERSISTENT);
            // The file starts as PERSISTENT and is moved to TEMPORARY only when the keep switch is
            // off.
            if (isTempFile) {
                audioFileInfo.setStorageLocation(SettingsDefinitions.AudioStorageLocation.TEMPORARY);
            }
            // The mic is started from onStart, so no audio is captured before the speaker accepts
            // the transmission. onFinish receives the speaker-side index of the new file.
            speaker.startTransmission(audioFileInfo, new TransmissionListener() {
                @Override
                public void onFailure(DJIError djiError) {
                    // On failure the blink stops, but the mic state is left as it was.
                    showCurrentTransferState("Upload failure:" + djiError.getDescription());
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            recordButton.clearAnimation();
                        }
                    });
                }

                @Override
                public void onFinish(final int index) {
                    showCurrentTransferState("Upload finished!" + index);
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // After the upload the blink stops and the list is refreshed. With
                            // instant play on, the new file is played by its speaker index
                            // directly, without looking it up in audioMediaFiles.
                            recordButton.clearAnimation();
                            getPlaylist();
                            if (isInstantPlayEnabled) {
                                playVoice(index);
                            }
                        }
                    });
                }

                @Override
                public void onProgress(int i) {
                    // Progress is only logged, never shown.
                    showCurrentTransferState("Uploading:Size:" + i);
                }

                @Override
                public void onStart() {
                    showCurrentTransferState("Upload started");
                    startRecordUsingMic(speaker);
                }
            });
        }
    }

    /**
     * Each recorded chunk is forwarded with paceData, marks recording as active and posts the
     * timer. On stop, markEOF ends the stream, the local recording file is deleted because its
     * audio was already sent, and recording is cleared.
     */
    private void startRecordUsingMic(final Speaker speaker) {
        if (audioRecorderHandler != null) {
            audioRecorderHandler.startRecord(new AudioRecorderHandler.AudioRecordingCallback() {
                @Override
                public void onRecording(byte[] data) {
                    speaker.paceData(data);
                    isRecording = true;
                    getHandler().post(timerRunnable);
                }

                @Override
                public void onStopRecord(String filePath) {
                    showCurrentTransferState("On STop");
                    speaker.markEOF();
                    audioRecorderHandler.deleteLastRecordFile();
                    isRecording = false;
                }
            });
        }
    }

    /**
     * Writes only to the debug log; no transfer state reaches the UI.
     */
    private void showCurrentTransferState(final String msg) {
        DJILog.d(TAG, msg);
    }

    /**
     * Shows elapsed time as minutes and zero-padded seconds; for example, 75,500 ms gives seconds
     * 75, minutes 1 and the text "1:15". It re-posts itself while isRecording is true, and once
     * that is false it shows the tap-to-record prompt instead.
     */
    private Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            long millis = SystemClock.uptimeMillis() - startTime;
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            recordStatusTextView.setText("" + minutes + ":" + String.format("%02d", seconds % 60));
            if (isRecording) {
                getHandler().postDelayed(this, 0);
            } else {
                recordStatusTextView.setText(getResources().getString(R.string.speaker_panel_tap_to_record));
            }
        }
    };

    /**
     * Stores the state and playing index straight from the callback, then posts the UI refresh.
     * Without a handler the fields still update, but the UI does not.
     */
    private void initSpeakerCallback() {
        if (speaker != null) {
            speaker.setStateCallback(new SpeakerState.Callback() {
                @Override
                public void onUpdate(SpeakerState speakerState) {
                    SpeakerPanel.this.speakerState = speakerState;
                    currentPlayingFileIndex = speakerState.getPlayingIndex();
                    if (getHandler() != null) {
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                setSpeakerStateUI();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Syncs the loop switch with the speaker's mode: SINGLE_ONCE unchecks it, REPEAT_SINGLE checks
     * it, and other modes leave it alone. It then rebinds the list so the play and pause icons
     * follow currentPlayingFileIndex.
     */
    private void setSpeakerStateUI() {
        if (speakerState != null) {
            if (speakerState.getPlayingMode() == SettingsDefinitions.PlayMode.SINGLE_ONCE) {
                playModeSwitchButton.setChecked(false);
            } else if (speakerState.getPlayingMode() == SettingsDefinitions.PlayMode.REPEAT_SINGLE) {
                playModeSwitchButton.setChecked(true);
            }
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Before the first state callback it plays directly. If the speaker is playing, it stops
     * first and plays only after the stop succeeds; if the stop fails, nothing plays.
     */
    private void playAudioInList(final int ind) {
        if (speaker != null) {
            if (speakerState != null && speakerState.getPlayingState() == SettingsDefinitions.SpeakerPlayingState.PLAYING) {
                speaker.stop(new CommonCallbacks.CompletionCallback() {
                    @Override
                    public void onResult(DJIError djiError) {
                        if (djiError == null) {
                            DJILog.d(TAG, "Stop from list success");
                            playFile(ind);
                        } else {
                            DJILog.d(TAG, "Stop from list failed");
                        }
                    }
                });
            } else {
                playFile(ind);
            }

        }
    }

    /**
     * Converts the adapter position to the speaker-side index and skips the call when that file is
     * already the playing index.
     */
    private void playFile(final int ind) {
        if (speakerState == null || speakerState.getPlayingIndex() != audioMediaFiles.get(ind).getIndex()) {
            speaker.play(audioMediaFiles.get(ind).getIndex(), new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if (djiError == null) {
                        DJILog.d(TAG, "Play from list success");
                    } else {
                        DJILog.d(TAG, "Play from list failed " + djiError.toString());
                    }
                }
            });
        }
    }

    /**
     * Takes a speaker-side index directly, as onFinish supplies one, unlike playFile's adapter
     * position.
     */
    private void playVoice(int ind) {
        if (speaker != null) {
            speaker.play(ind, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if (djiError == null) {
                        DJILog.d(TAG, "Play Voice Success");
                    } else {
                        DJILog.d(TAG, "Play Voice Fail " + djiError.toString());
                    }
                }
            });
        }
    }

    /**
     * Checked maps to REPEAT_SINGLE and unchecked to SINGLE_ONCE; the result is only logged.
     */
    private void setLoopModeEnabled(boolean enabled) {
        if (speaker != null) {
            speaker.setPlayMode(enabled ? SettingsDefinitions.PlayMode.REPEAT_SINGLE : SettingsDefinitions.PlayMode.SINGLE_ONCE,
                    new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                            if (djiError == null) {
                                DJILog.d(TAG, "Set Play Mode Success");
                            } else {
                                DJILog.d(TAG, "Set Play Mode Failed " + djiError.toString());
                            }
                        }
                    });
        }
    }

    /**
     * Moves only the seek bar; nothing is sent, because writes happen only when a drag ends.
     */
    private void setVolumeLevel(int i) {
        volumeSeekBar.setProgress(i);
    }

    /**
     * Writes the volume key. On failure the seek bar snaps back to the last volume the key
     * reported, so the slider does not show a value the speaker rejected.
     */
    private void setSpeakerVolume(final int i) {
        KeyManager.getInstance().setValue(speakerVolumeKey, i, new SetCallback() {
            @Override
            public void onSuccess() {
                DJILog.d(TAG, " Speaker volume success");
            }

            @Override
            public void onFailure(DJIError djiError) {
                DJILog.d(TAG, "failed " + djiError.toString());
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        setVolumeLevel(speakerVolume);
                    }
                });
            }
        });
    }

    /**
     * Left empty, so dragging does not write every step; onStopTrackingTouch sends one value per
     * gesture.
     */
    @Override
    public void onProgressChanged(final SeekBar seekBar, int i, boolean b) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the final position once, when the user lifts their finger.
        setSpeakerVolume(seekBar.getProgress());
    }

    /**
     * Caches the row's name text and its play and delete icons, so binding does not repeat view
     * lookups.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {
        private TextView fileNameTextView;
        private ImageView playFileImageView;
        private ImageView deleteFileImageView;

        public ItemHolder(View itemView) {
            super(itemView);
            playFileImageView = (ImageView) itemView.findViewById(R.id.audio_file_play_image_view);
            deleteFileImageView = (ImageView) itemView.findViewById(R.id.audio_file_delete_image_view);
            fileNameTextView = (TextView) itemView.findViewById(R.id.audio_file_name_text_view);
        }
    }

    /**
     * Binds audioMediaFiles to rows; every row's icons route clicks back to the panel's onClick.
     */
    private class AudioFileListAdapter extends RecyclerView.Adapter<ItemHolder> {

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_file_item, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            AudioMediaFile audioMediaFile = audioMediaFiles.get(position);
            if (audioMediaFile != null) {
                String fileName;
                // A file without a name gets one built from its creation time, with the same
                // prefix and format that startRecordAction uses.
                if (audioMediaFile.getFileName() == null) {
                    Date date = new Date(audioMediaFile.getTimeCreated());
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("MMM dd HH:mm:ss");
                    fileName = getResources().getString(R.string.speaker_panel_list_prefix)
                            + sDateFormat.format(date);
                } else {
                    fileName = audioMediaFile.getFileName();
                }
                holder.fileNameTextView.setText(fileName);
                holder.playFileImageView.setOnClickListener(SpeakerPanel.this);
                holder.deleteFileImageView.setOnClickListener(SpeakerPanel.this);
                // Shows the pause icon only on the row whose speaker index matches the playing
                // index.
                if (currentPlayingFileIndex == audioMediaFile.getIndex()) {
                    holder.playFileImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_fpv_speaker_pause));
                } else {
                    holder.playFileImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_fpv_speaker_play));
                }
                holder.deleteFileImageView.setImageDrawable(getResources().getDrawable(R.drawable.settings_speaker_delete));
                // The adapter position is stored as the tag, and onClick reads it back to find the
                // file.
                holder.playFileImageView.setTag(position);
                holder.deleteFileImageView.setTag(position);
            }

        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list is null.
            return audioMediaFiles != null ? audioMediaFiles.size() : 0;
        }
    }

    /**
     * Panel tab states with numeric codes. find maps a code back to its constant and falls back to
     * UNKNOWN when nothing matches; for example, find(5) returns UNKNOWN.
     */
    private enum SpeakerPanelState {
        BROADCAST(0), LOCAL_FILE_LIST(1), UNKNOWN(10);

        private static SpeakerPanelState[] values;
        private final int mValue;

        SpeakerPanelState(int value) {
            mValue = value;
        }

        private boolean _equals(int value) {
            return (mValue == value);
        }

        public static SpeakerPanelState find(int value) {
            SpeakerPanelState unknown = UNKNOWN;
            for (int i = 0; i < getValues().length; ++i) {
                if (getValues()[i]._equals(value)) {
                    return getValues()[i];
                }
            }
            return unknown;
        }

        /**
         * Caches the values() array on first use, because values() returns a new array on each
         * call.
         */
        public static SpeakerPanelState[] getValues() {
            if (values == null) {
                values = SpeakerPanelState.values();
            }
            return values;
        }

        public int value() {
            return mValue;
        }
    }

    @Override
    public void transformValue(final Object newValue, final DJIKey key) {
        // A true connection value schedules initializeSpeakerPanel 1000 ms later; false does
        // nothing, so a speaker already obtained is kept.
        if (key.equals(speakerConnectionKey)) {
            if ((boolean) newValue) {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initializeSpeakerPanel();
                    }
                }, 1000);
            }
        } else if (key.equals(speakerVolumeKey)) {
            // Caches the reported volume here; updateWidget, not this method, moves the seek bar.
            speakerVolume = (int) newValue;
        }
    }

    @Override
    public void updateWidget(final DJIKey key) {
        // Applies the cached volume to the seek bar after a volume key change.
        if (key.equals(speakerVolumeKey)) {
            setVolumeLevel(speakerVolume);
        }
    }
}
