/*
 * Runs album traffic with a camera as a single instance: fetching the media list, downloading
 * small thumbnails for that list one after another, fetching one file on request, and deleting
 * files in sequence. Requests go out through sendPacket. Replies of message types 1553, 1555 and
 * 1557 come back through onReceiveMessage, which routes JSON replies by their body text and puts
 * binary data packets into per-package buffers. Every download starts with a status request
 * carrying a fresh fileNo, and packets with any other fileNo are dropped. Two main-looper handlers
 * watch currentTaskTime, which each received message refreshes, and retry or fail a task that has
 * been silent for more than three seconds.
 */
package com.ixteto.IxtetoNet2.ablum.manager;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ixteto.IxtetoNet2.ablum.bean.AlbumMediaInfo;
import com.ixteto.IxtetoNet2.ablum.bean.MediaListRequestBean;
import com.ixteto.IxtetoNet2.ablum.bean.event.AblumEvent;
import com.ixteto.IxtetoNet2.ablum.bean.event.AblumRequestEvent;
import com.ixteto.IxtetoNet2.ablum.bean.event.AblumResponseEvent;
import com.ixteto.IxtetoNet2.ablum.bean.event.DownloadProgressEvent;
import com.ixteto.IxtetoNet2.ablum.bean.json.CameraConfirmJsonBean;
import com.ixteto.IxtetoNet2.ablum.bean.json.DeleteAblumJsonBean;
import com.ixteto.IxtetoNet2.ablum.bean.json.DeleteResponseJsonBean;
import com.ixteto.IxtetoNet2.ablum.bean.json.FileResponseStatusJsonBean;
import com.ixteto.IxtetoNet2.ablum.infc.AblumUdpControl;
import com.ixteto.IxtetoNet2.ablum.packet.CameraDataPacket;
import com.ixteto.IxtetoNet2.ablum.packet.CameraResponsePacket;
import com.ixteto.IxtetoNet2.ablum.packet.DeleteFilePacket;
import com.ixteto.IxtetoNet2.ablum.packet.GetFileInfoPacket;
import com.ixteto.IxtetoNet2.ablum.packet.RequestFilePacket;
import com.ixteto.IxtetoNet2.ablum.utils.AblumJsonFactory;
import com.ixteto.IxtetoNet2.ablum.utils.FileUtil;
import com.ixteto.IxtetoNet2.core.BaseController;
import com.ixteto.IxtetoNet2.core.PacketDisPatcher;
import com.ixteto.IxtetoNet2.core.message.BaseMsgPacket;
import com.ixteto.IxtetoNet2.utils.BytesUtils;
import com.ixteto.common.CallbackWithOneParam;
import com.ixteto.common.album.MediaInfo;
import com.ixteto.common.error.IxtetoError;
import com.ixteto.internal.sdk.album.AlbumMediaItem;
import com.ixteto.internal.sdk.util.IxtetoDirPathUtils;
import com.ixteto.util.log.IxtetoLog;
import com.ixteto.util.okhttp.utils.MessageParser;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds all transfer state in instance fields shared by the receive path, the two timeout handlers
 * and the public calls, so a new task overwrites the indexes, buffers and type left by the
 * previous one.
 */
public class AblumUdpControlImpl extends BaseController<Integer> implements AblumUdpControl {
    private static final int TASK_GET_MEDIA_LIST = 1;
    private static final int TASK_DELETE_MEDIA_LIST = 2;

    protected final String TAG_C = "tag_c " + getClass().getSimpleName();
    private static final int RECEIVE_CANCEL = 0;
    private static final int RECEIVE_COMPLETE = 1;
    private static final int HANDLER_STOP = 1000;
    private static final int HANDLER_CHECK_TIME = 1001;
    private static final int HANDLER_CHECK_LIST = 1002;

    private static final long TIME_OUT = 3000;// 任务超时检测：毫秒
    private static final long CHECK_TIME_OUT = 1000;// 任务超时检测时间间隔：毫秒
    public static final String FMC_PATH = "fmc";
    public static final String SDCARD_PATH = "sdcard";
    private static final String BASE_FILE_PATH = FileUtil.BASE_FILE_PATH;
    private static final String SMALL_THUMBNAIL_FILE_PATH = "/smallThumbnail/";
    private static final String PRE_THUMBNAIL_FILE_PATH = "/preThumbnail/";
    private static final String HEIGHT_THUMBNAIL_FILE_PATH = "/heightThumbnail/";
    /**
     * Bytes skipped at the start of each data body: a 4-byte checksum, checked by checkDataValid,
     * then the 4-byte fileNo, checked by checkFileNo; the rest is file payload.
     */
    private static final int DISABLE_DATA_LENGTH = 8;
    private static final int CHECK_COUNT_LENGTH = 4;
    private static final int FILE_NO_LENGTH = 4;
    /**
     * These limits are compared with '>', so each allows one extra attempt: a failed delete is
     * resent four times (retryCount 0 to 3) before it is skipped, and a failed status request
     * twice under RETRY_TIMES. The timeout handlers compare preRetryCount with '<', which gives
     * three queue retries and one download retry.
     */
    private static final int RETRY_QUEUE_TIMES = 3;
    private static final int RETRY_TIMES = 1;
    private static final int WND_CONFIRM_TIMES = 1;
    /**
     * Most missing package ids sent in one resend request; the remaining gaps are listed again
     * when the next reply packet triggers a check.
     */
    private static final int RESENT_LENGTH_LIMIT = 10;
    /**
     * Highest 16-bit package id. When confirmedId equals it the ids have wrapped, so the next
     * window starts again at 0 and a package id is used directly as its slot.
     */
    private static final int MAX_PACKAGE_ID = 65535;
    private static final int SMALL_REFRESH_NUM = 5;
    /**
     * Camera path of the single file being fetched, set by PanoramicEvent and set to null by
     * finishTask; while it is empty the download timeout stops and the write methods do nothing.
     */
    private static volatile String needLoadPath;//maybe多线程调用到，需要考虑并发问题
    /**
     * Time of the last activity, refreshed on each received message and when a task or request
     * starts; both handlers treat more than TIME_OUT since then as a stall.
     */
    private static long currentTaskTime;

    /**
     * Failure counter shared by status and delete replies; it is reset on success and when an item
     * is skipped.
     */
    int retryCount = 0;
    private int currentTask;
    private Handler downloadTimeOutHandler;
    private Handler queueTimeOutHandler;
    /**
     * Kind of file in flight: 0 small thumbnails for the list queue, 1 preview file, 2 file
     * streamed in windows and appended to local storage. Types 0 and 1 buffer the whole file in
     * temBytes, type 2 uses temWndBytes.
     */
    private int currentThumbnalType = 0;
    private MediaListRequestBean requestBean;
    protected MessageParser messageParser = new MessageParser();
    private List<AlbumMediaItem> mediaList = new ArrayList<>();
    private CallbackWithOneParam<List<MediaInfo>> requestListCallback;
    private CallbackWithOneParam<CopyOnWriteArrayList<String>> deleteCallBack;
    private List<DeleteAblumJsonBean> deleteAblumJsonBeanList;
    private RequestFilePacket requestEventFilePacket;
    private AblumJsonFactory.RequestFile requestEventFile;
    /**
     * One slot per package id for types 0 and 1, sized from packnumber by startLoadFileSource. It
     * starts as, and is reset to, a single null slot, and the create methods test temBytes[0], so
     * nothing is written before a new status reply resizes it.
     */
    private byte[][] temBytes = new byte[1][];
    /**
     * Scratch list reused by both completeness checks; its contents are copied into a new array
     * before being returned.
     */
    private List<String> temPackageIds = new ArrayList<>();
    private CopyOnWriteArrayList<String> deleteSuccessList = new CopyOnWriteArrayList<>();
    private int loadIndex;//显示当前需要加载的文件索引
    private int preRetryCount;//预览时超时重试的次数
    /**
     * Packages per window. Every successful status reply overwrites it with its window field,
     * raised to at least 32. It is static, so all readers see the last value received.
     */
    private static int WND_SIZE = 128; //临时处理模式 由硬件自己确定
    private int wndConfirmTime = 0;//窗口确认次数
    /**
     * It is pre-incremented for every new status request or retry, so packets answering an earlier
     * request no longer match and are dropped.
     */
    private int fileNo;// 每次请求资源，形成一个唯一Body.check对应的验证Id，防止多请求下，收到的包跨张文件影响
    private long exitFileLength = 0;//已下载文件的长度
    private int deleteIndex;//显示当前需要删除的文件索引
    private long lastWndCompleteTime;//上一次窗口包接收完毕的时间戳
    /**
     * Id of the last package written in windowed mode, -1 before the first window of a download;
     * slots in temWndBytes count from the package after it.
     */
    private int confirmedId = -1;
    /**
     * Package ids, as strings, whose window has already been appended. A repeated reply packet for
     * such an id only gets a confirm, not a second write. Cleared at the start of a download and
     * when ids restart below WND_SIZE.
     */
    private HashMap<String, Boolean> winMap = new HashMap<>();
    private long fileTotalLength = 0;
    /**
     * Window buffer for type 2: slot i holds package confirmedId + 1 + i, or package i after a
     * wrap. Reallocated on each status reply to match WND_SIZE.
     */
    private byte[][] temWndBytes = new byte[WND_SIZE][];
    /**
     * Set while createHeightAlbumFile builds and appends a window, so a nested or concurrent call
     * returns without writing; the start calls clear it as well.
     */
    private boolean isWrite;
    private boolean mDebugLog = true;
    /**
     * True while a media list request awaits its answer. getFileInfo sends nothing new while it is
     * set; the answer, the list timeout or a gap of more than three seconds clears it.
     */
    private boolean isStart;
    private long loadStartTime;
    private long currentTime;

    /**
     * Private so the holder class makes the only instance. It registers with EventBus, which
     * PanoramicEvent needs, and for the camera packet types.
     */
    private AblumUdpControlImpl() {
        mDebugLog = initDebug();
        IxtetoLog.debug_i(TAG_C, "  init~~~~ debug:" + mDebugLog + " thread=" + Thread.currentThread());
        EventBus.getDefault().register(this);
        init();
    }

    /**
     * Debug logging is on only when a file named debug exists in the log folder under the app
     * directory; any failure during the check counts as off.
     */
    private boolean initDebug() {
        try {
            File file = new File(IxtetoDirPathUtils.getAppDir() + "/ixteto_log/debug");
            return file.exists();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns the single instance, which the holder class builds on first use.
     */
    public static AblumUdpControlImpl instance() {
        return AblumCmdControlHolder.instance;
    }

    @Override
    protected Integer getTimeOutItem(BaseMsgPacket packet) {
        return packet.getType();
    }

    @Override
    public void init() {
        PacketDisPatcher.getInstance().registerReceiveListener(TAG_C, (short) 1553, this);
        PacketDisPatcher.getInstance().registerReceiveListener(TAG_C, (short) 1557, this);
        PacketDisPatcher.getInstance().registerReceiveListener(TAG_C, (short) 1555, this);
    }

    @Override
    public void destroy() {
        super.destroy();
        PacketDisPatcher.getInstance().unRegisterReceiveListener(TAG_C, (short) 1553);
        PacketDisPatcher.getInstance().unRegisterReceiveListener(TAG_C, (short) 1557);
        PacketDisPatcher.getInstance().unRegisterReceiveListener(TAG_C, (short) 1555);
    }

    @Override
    public void onReceiveMessage(BaseMsgPacket msgPacket) {
        // Any incoming message counts as progress and postpones both stall timeouts.
        currentTaskTime = System.currentTimeMillis();
        if (msgPacket instanceof CameraResponsePacket) {
            IxtetoLog.i(TAG_C, "onReceiveMessage: msg_type=0x" + Integer.toHexString(msgPacket.getHead().msg_type) + " jsonBody=" + msgPacket.getBodyJson());
            CameraResponsePacket packet = (CameraResponsePacket) msgPacket;
            // The order of these tests matters: 'status' is tested before 'complete', and
            // 'packnumber' then tells a file status reply from a delete result, which lacks it. A
            // body with 'packageid' but no 'status' is only an acknowledgement and is just logged.
            if (packet.getBodyString().startsWith("{\"result\"")) {
                //获取资源列表
                IxtetoLog.debug_i(TAG_C, "getMediaList = " + msgPacket.getBodyJson());
                analysisGetFileResponse(msgPacket);
                return;
            } else if (packet.getBodyString().contains("status")) {
                if (packet.getBodyString().contains("packnumber")) {
                    //文件状态返回
                    analysisRequestStatus(msgPacket);
                    return;
                } else {
                    //删除资源文件结果返回
                    analysisDeleteResponse(msgPacket);
                    return;
                }
            } else if (packet.getBodyString().contains("complete")) {
                if (packet.getBodyString().contains("packageid")) {
                    debugLog(TAG_C, "窗口确认包回复： " + msgPacket.getBodyString());
                    return;
                } else {
                    //底层资源释放完成
                    analysisReleaseCameraResponse(msgPacket);
                    return;
                }
            } else if (packet.getBodyString().contains("packageid") && !packet.getBodyString().contains("complete")) {
                debugLog(TAG_C, "相机重发包回复： " + msgPacket.getBodyString());
                return;
            }
        } else if (msgPacket instanceof CameraDataPacket) {
            CameraDataPacket packet = (CameraDataPacket) msgPacket;
            int packageId = msgPacket.getIntPackageId();
            IxtetoLog.i(TAG_C, "收到的数据包 package_id=" + packageId + " str_reply=" + packet.str_reply);
            // str_reply 0 marks payload; any other value is a reply marker whose package id ends a
            // run of packages.
            if (packet.str_reply == 0) {
                // Any fresh payload re-arms the one extra confirm allowed for a reply marker that
                // repeats.
                wndConfirmTime = 0;
                if (currentThumbnalType == 2) {
                    analysisFileReceivePacket(packet);
                } else {
                    analysisCommonReceivePacket(packet);
                }
            } else {
                byte[] byteBody = msgPacket.getBody();
                // Reply markers carry fileNo in their first four bytes, read little-endian here. A
                // marker for an older request is dropped before it can trigger confirms or writes.
                if (byteBody != null && byteBody.length >= FILE_NO_LENGTH) {
                    int receiveFileNo = ByteBuffer.wrap(byteBody, 0, FILE_NO_LENGTH).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    if (receiveFileNo != fileNo) {
                        debugLog(TAG_C, "analysisRequestStatus ignore because fileno current" + fileNo + ",fileNo recevie " + receiveFileNo);
                        return;
                    }
                }
                if (currentThumbnalType == 2) {
                    // A marker for a window that was already appended only earns a repeated
                    // confirm, at most WND_CONFIRM_TIMES times until new payload arrives.
                    Boolean inWindows = winMap.get(String.valueOf(packageId));
                    if (inWindows == null || !inWindows) {
                        // Null means every slot up to this package is filled, so the window is
                        // confirmed and appended. Otherwise the camera is asked to resend the
                        // missing ids.
                        String[] packageIDs = checkWndComplete(packageId);
                        if (packageIDs == null) {
                            sendWndConfirm(packageId);
                            createHeightAlbumFile(packageId);
                        } else {
                            resendRequest(packageIDs);

                        }
                    } else {
                        debugLog(TAG_C, "reply包已处理完毕！ package_id=" + packageId);
                        if (wndConfirmTime < WND_CONFIRM_TIMES) {
                            sendWndConfirm(packageId);
                            wndConfirmTime++;
                        }
                    }
                } else {
                    // Types 0 and 1 confirm the window once it is whole. When every package of the
                    // file is present, the camera is told the transfer is done and the file is
                    // written.
                    String[] packageIDs = checkPartComplete(packageId);
                    if (packageIDs == null) {
                        sendWndConfirm(packageId);
                        boolean isAllReceive = checkReceiveAll();
                        if (isAllReceive) {
                            sendCompleteReceive(1);
                            if (currentThumbnalType == 0) {
                                createSmallAlbumFile();
                            } else {
                                createPreAlbumFile();
                            }
                        }
                    } else {
                        resendRequest(packageIDs);
                    }
                }
            }
        }
    }


    /**
     * Handles the media list reply. Each item path has the form real path|size|time, and
     * analysisPathInfo turns it into local thumbnail paths, size and time. The callback gets a
     * copy of the list, and then the small thumbnail queue starts at index 0. An unreadable or
     * empty reply reports an empty list.
     */
    private void analysisGetFileResponse(BaseMsgPacket packet) {
        AlbumMediaInfo response = null;
        try {
            response = messageParser.getObject(packet.getBodyString(), AlbumMediaInfo.class);
        } catch (Exception e) {
            IxtetoLog.debug_i(TAG_C, "analysisGetFileResponse: " + e.getMessage());
        }
        if (response != null && response.pathlist != null && response.pathlist.size() > 0) {
            mediaList.clear();
            mediaList.addAll(response.pathlist);
            for (AlbumMediaItem item : mediaList) {
                String[] pathMessage = analysisPathInfo(item.path);
                if(pathMessage==null){
                    return;
                }
                item.setSmallThumbnail(pathMessage[1] + pathMessage[0]);
                item.setLargeThumbnail(pathMessage[2] + pathMessage[0]);
                item.setOriginalMedia(pathMessage[3] + pathMessage[0]);
                long fileSize = 0;
                try {
                    // A missing or non-numeric size leaves fileSize at 0.
                    fileSize = Long.parseLong(pathMessage[4]);
                } catch (Exception e) {
                    IxtetoLog.debug_i(TAG_C, "path = " + item.path + " exception=" + e.toString());
                }
                item.setFileSize(fileSize);
                item.setFileTimeString(pathMessage[5]);
                item.initWiMaxVideoPlayUrl(requestBean.storagetype == 1);
            }
            if (requestListCallback != null) {
                IxtetoLog.debug_i(TAG_C, "analysisGetFileResponse suc ");
                requestListCallback.onSuccess(new ArrayList<>(mediaList));
                requestListCallback = null;
            }
            // Starting the queue resets the index and the retry budget; requestFileStatus also
            // arms the queue timeout.
            loadIndex = 0;
            requestFileStatus();
            preRetryCount = 0;
            currentTaskTime = System.currentTimeMillis();
        } else {
            if (requestListCallback != null) {
                IxtetoLog.debug_i(TAG_C, "analysisGetFileResponse empty suc ");
                requestListCallback.onSuccess(new ArrayList<>());
                requestListCallback = null;
            }
        }
        isStart = false;
    }

    /**
     * Handles the status reply to a file request, ignoring it if it carries an old fileNo. On
     * status 0 it records the size and window. Type 2 then checks for a complete local copy, while
     * types 0 and 1 size temBytes for the packages that follow. On failure type 0 retries or skips
     * to the next list item; other types retry with a fresh fileNo and finally fail with code 3.
     */
    private void analysisRequestStatus(BaseMsgPacket packet) {
        try {
            FileResponseStatusJsonBean jsonBean = messageParser.getObject(packet.getBodyString(), FileResponseStatusJsonBean.class);
            if (jsonBean.fileno != fileNo) {
                debugLog(TAG_C, "analysisRequestStatus ignore because fileno current" + fileNo + ",fileNo recevie " + jsonBean.fileno);
                return;
            }
            IxtetoLog.debug_i(TAG_C, "analysisRequestStatus " + jsonBean);
            if (jsonBean.status == 0) {
                retryCount = 0;
                fileTotalLength = jsonBean.size;
                // Window sizes under 32 are raised to 32; for example a reply window of 16 gives
                // WND_SIZE 32 and a 32-slot temWndBytes.
                if (jsonBean.window < 32) {
                    jsonBean.window = 32;
                }
                WND_SIZE = jsonBean.window;
                temWndBytes = new byte[WND_SIZE][];
                // Type 2 keeps a local copy under LOCAL_ABLUM_FILE_PATH. A copy whose length
                // equals the reported size finishes the task at once; a copy of any other length
                // is deleted before any window is appended.
                if (currentThumbnalType == 2) {
                    String[] pathInfo = getPathAndName(needLoadPath);
                    File file = new File(pathInfo[0] + File.separator + pathInfo[1]);
                    debugLog(TAG_C, "checkFile: path=" + pathInfo[0] + File.separator + pathInfo[1]);
                    if (file.exists()) {
                        debugLog(TAG_C, "文件存在，file.length()=" + file.length());
                        if (file.length() == fileTotalLength) {
                            debugLog(TAG_C, "文件文件存在，无需下载！ needLoadPath=" + needLoadPath + " file.length=" + file.length());
                            finishTask(true);
                            downloadTimeOutHandler.sendEmptyMessage(HANDLER_STOP);
                        } else {
                            debugLog(TAG_C, "文件有误，需重新下载！ needLoadPath=" + needLoadPath);
                            FileUtil.deleteFile(pathInfo[0] + File.separator + pathInfo[1]);
                        }
                    } else {
                        debugLog(TAG_C, "文件不存在，需重新下载！ needLoadPath=" + needLoadPath);
                    }
                } else {
                    startLoadFileSource(jsonBean.packnumber);
                }
            } else {
                debugLog(TAG_C, "onReceiveMessage: currentThumbnalType = " + currentThumbnalType + " loadIndex=" + loadIndex + " path=" + (loadIndex < mediaList.size() ? mediaList.get(loadIndex).path : needLoadPath) + " 文件请求下载失败！！！ ");
                if (currentThumbnalType == 0) {
                    // retryCount is compared with '>': at counts 0 and 1 the same item is
                    // requested again, and at count 2 the queue moves on. So three failures in a
                    // row skip the item.
                    if (retryCount > RETRY_TIMES) {
                        debugLog(TAG_C, "queueTimeOutHandler: 下载失败，path=" + mediaList.get(loadIndex).path);
                        loadIndex++;
                        retryCount = 0;
                        requestFileStatus();
                    } else {
                        requestFileStatus();
                        retryCount++;
                    }
                } else {
                    // Same limit for a single file: the third failure clears the stored request,
                    // reports code 3 and stops the download timeout.
                    if (retryCount > RETRY_TIMES) {
                        requestEventFile = null;
                        requestEventFilePacket = null;
                        finishTask(false, 3, null);
                        downloadTimeOutHandler.sendEmptyMessage(HANDLER_STOP);
                        return;
                    }
                    retryCount++;
                    if (requestEventFile != null) {
                        // A new fileNo is taken before resending, so late packets of the failed
                        // attempt are dropped.
                        String jsonData = AblumJsonFactory.createRequestFileStatus(requestEventFile, ++fileNo);
                        requestEventFilePacket = new RequestFilePacket(jsonData);
                    }
                    requestEventFileStatus();
                }
            }
        } catch (Exception e) {
            debugLog(TAG_C, "analysisRequestStatus: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Handles each delete result in order. On success the local small and preview thumbnails of
     * that path are removed, the path is recorded and the next bean is sent. On failure the same
     * bean is resent until the retry limit, then skipped without being recorded.
     */
    private void analysisDeleteResponse(BaseMsgPacket packet) {
        try {
            DeleteResponseJsonBean jsonBean = messageParser.getObject(packet.getBodyString(), DeleteResponseJsonBean.class);
            if (jsonBean.status == 0) {
                retryCount = 0;
                // deleteIndex points at the bean just sent, so the reply is matched by position,
                // not by its content.
                String path = deleteAblumJsonBeanList.get(deleteIndex).params.path;
                IxtetoLog.debug_i(TAG_C, "删除文件成功！ deleteIndex=" + deleteIndex + " path=" + path);
                deleteUdpAblum(path);
                deleteSuccessList.add(path);
                deleteIndex++;
                sendDeletePacket();
            } else {
                if (retryCount > RETRY_QUEUE_TIMES) {
                    IxtetoLog.debug_i(TAG_C, "queueTimeOutHandler: 删除失败，path=" + deleteAblumJsonBeanList.get(deleteIndex).params.path);
                    deleteIndex++;
                    retryCount = 0;
                    sendDeletePacket();
                } else {
                    sendDeletePacket();
                    retryCount++;
                }
            }
        } catch (Exception e) {
            IxtetoLog.debug_i(TAG_C, "analysisDeleteResponse: " + e.getMessage());
        }
    }

    /**
     * Only logs the camera's release notice; it changes no state.
     */
    private void analysisReleaseCameraResponse(BaseMsgPacket packet) {
        try {
            CameraConfirmJsonBean jsonBean = messageParser.getObject(packet.getBodyString(), CameraConfirmJsonBean.class);
            debugLog(TAG_C, "相机释放资源完毕，缓存数据 complete=" + jsonBean.result.complete + " fileNo=" + jsonBean.result.fileno);
        } catch (Exception e) {
            debugLog(TAG_C, "analysisReleaseCameraResponse: " + e.getMessage());
        }
    }

    /**
     * Stores one payload of a type 0 or 1 transfer in temBytes at its package id, once the
     * checksum and fileNo checks pass. Ids past the end of temBytes are dropped.
     */
    private void analysisCommonReceivePacket(CameraDataPacket packet) {
        int packageId = packet.getIntPackageId();
        if (packet.getMsgBody() == null || packet.getMsgBody().length == 0) {
            return;
        } else if (checkDataValid(packet)) {
            // Drops the 8-byte header so only file bytes are kept. A body of exactly 8 bytes
            // yields an empty slot, which the completeness checks treat as missing.
            byte[] byteBody = new byte[packet.getMsgBody().length - DISABLE_DATA_LENGTH];
            System.arraycopy(packet.getMsgBody(), DISABLE_DATA_LENGTH, byteBody, 0, byteBody.length);
            if (checkFileNo(packet)) {
                if (packageId < temBytes.length) {
                    temBytes[packageId] = byteBody;
                }
            } else {
                debugLog(TAG_C, "fileno 验证不通过，禁止存入！");
            }
        }
    }

    /**
     * Stores a payload of a type 2 transfer in its window slot, keeping only packages after
     * confirmedId and inside the window. When the package exactly halfway through the window
     * arrives and the first half is full, that half is confirmed and appended without waiting for
     * the reply marker.
     */
    private void analysisFileReceivePacket(CameraDataPacket packet) {
        int packageId = packet.getIntPackageId();
        if (packet.getMsgBody() == null || packet.getMsgBody().length == 0) {
            return;
        } else if (checkDataValid(packet)) {
            byte[] byteBody = new byte[packet.getMsgBody().length - DISABLE_DATA_LENGTH];
            System.arraycopy(packet.getMsgBody(), DISABLE_DATA_LENGTH, byteBody, 0, byteBody.length);
            if (checkFileNo(packet)) {
                int wndId = getWndIndex(packageId);
                debugLog(TAG_C, "analysisFileReceivePacket:  packageId=" + packageId + " wndId=" + wndId + " confirmedId=" + confirmedId);
                if (wndId >= 0) {
                    // After a wrap confirmedId holds the 65535 sentinel, so only ids below
                    // WND_SIZE fit in the new window.
                    if (confirmedId == MAX_PACKAGE_ID) {
                        if (packageId < WND_SIZE) {
                            temWndBytes[wndId] = byteBody;
                        }
                    } else if (packageId > confirmedId && wndId < WND_SIZE) {
                        temWndBytes[wndId] = byteBody;
                        // Example: with confirmedId -1 and WND_SIZE 128, package 63 is the
                        // trigger, and slots 0 to 63 must all be filled before packages 0 to 63
                        // are confirmed and written.
                        if (packageId == confirmedId + WND_SIZE / 2) {
                            if (checkHalfWndComplete()) {
                                sendWndConfirm(packet);
                                createHeightAlbumFile(packageId);

                            }
                        }
                    }
                }
            } else {
                debugLog(TAG_C, "fileno 验证不通过，禁止存入！");
            }
        }
    }

    /**
     * Removes the local small and preview thumbnails of a camera path; the copy in the
     * heightThumbnail folder is left in place.
     */
    private void deleteUdpAblum(String path) {
        String[] pathMessage = analysisPathInfo(path);
        if(pathMessage==null){
            return;
        }
        FileUtil.deleteFile(pathMessage[1] + pathMessage[0]);
        FileUtil.deleteFile(pathMessage[2] + pathMessage[0]);
    }

    /**
     * Splits a list entry 'real path|size|time' into six fields: [0] file name; [1] to [3] the
     * local smallThumbnail, preThumbnail and heightThumbnail folders that mirror the real path's
     * folders; [4] size; [5] time. For example '/DCIM/A/x.jpg|2048|t' gives name 'x.jpg' and
     * folders ending in '/smallThumbnail//DCIM/A/' and so on. A path with a '..' segment is
     * rejected with null.
     */
    private String[] analysisPathInfo(String path) {
        String[] pathMessage = null;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            pathMessage = new String[6];
            String realP = path.split("\\|")[0];
            if (hasParentSegment(realP)) {
                debugLog(TAG_C, "analysisPathInfo: invalid path=" + realP);
                return null;
            }
            String[] subPath = realP.split("/");
            String fileName = subPath[subPath.length - 1];
            pathMessage[0] = fileName;
            // storagetype 0 selects the sdcard folder and any other value the fmc folder;
            // requestBean must already have been set by getFileInfo.
            String baseFileP = BASE_FILE_PATH + (requestBean.storagetype == 0 ? SDCARD_PATH : FMC_PATH);
            String smallFilePath = baseFileP + SMALL_THUMBNAIL_FILE_PATH;
            String preFilePath = baseFileP + PRE_THUMBNAIL_FILE_PATH;
            String heightFilePath = baseFileP + HEIGHT_THUMBNAIL_FILE_PATH;
            pathMessage[1] = smallFilePath + realP.replace(pathMessage[0], "");
            pathMessage[2] = preFilePath + realP.replace(pathMessage[0], "");
            pathMessage[3] = heightFilePath + realP.replace(pathMessage[0], "");
            // If the entry lacks the size or time field, the exception is only logged and the
            // array is returned with those entries null.
            pathMessage[4] = path.split("\\|")[1];
            pathMessage[5] = path.split("\\|")[2];
        } catch (Exception e) {
            debugLog(TAG_C, "analysisPathInfo: " + e.getMessage());
        }
        return pathMessage;
    }

    /**
     * Splits on both slash and backslash, so a '..' segment is found with either separator.
     */
    private static boolean hasParentSegment(String path) {
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the assembled small thumbnail of the current list item, notifies listeners when due,
     * then moves on to the next item. It does nothing unless temBytes[0] is filled and loadIndex
     * is still inside the list.
     */
    private void createSmallAlbumFile() {
        if (temBytes[0] != null && loadIndex < mediaList.size() && mediaList.get(loadIndex) != null) {
            String[] pathMessage = analysisPathInfo(mediaList.get(loadIndex).path);
            if(pathMessage==null){
                return;
            }
            int totalLength = 0;
            // Every slot is non-null here because the caller only runs this after checkReceiveAll
            // has passed.
            for (byte[] bytes : temBytes) {
                totalLength += bytes.length;
            }
            debugLog(TAG_C, "createSmallAlbumFile ~~~ loadIndex=" + loadIndex + " totalLength=" + totalLength + " filePath=" + pathMessage[1] + " fileName=" + pathMessage[0]);
            byte[] byteBody = new byte[totalLength];
            int destPos = 0;
            for (byte[] bytes : temBytes) {
                System.arraycopy(bytes, 0, byteBody, destPos, bytes.length);
                destPos += bytes.length;
            }
            FileUtil.createFile(byteBody, pathMessage[1], pathMessage[0]);
            // The event carries the item's position in the full album, requestBean.offset plus
            // loadIndex.
            if (isRefreshSmall()) {
                EventBus.getDefault().post(new AblumEvent(requestBean.offset + loadIndex));
            }
            // Resetting to one null slot means a late duplicate reply cannot write this file again
            // before the next status reply resizes temBytes.
            temBytes = new byte[1][];
            loadIndex++;
            requestFileStatus();
        }
    }

    /**
     * True for every fifth item and for the last one: with ten items loadIndex 4 and 9 refresh,
     * with seven items 4 and 6 do.
     */
    private boolean isRefreshSmall() {
        if ((loadIndex + 1) % SMALL_REFRESH_NUM == 0) {
            return true;
        } else if (loadIndex == mediaList.size() - 1) {
            return true;
        }
        return false;
    }

    /**
     * Writes a complete preview file to the folder and name taken from needLoadPath itself, stops
     * the download timeout and reports success.
     */
    private void createPreAlbumFile() {
        if (!TextUtils.isEmpty(needLoadPath) && temBytes[0] != null) {
            downloadTimeOutHandler.sendEmptyMessage(HANDLER_STOP);
            int index = needLoadPath.lastIndexOf("/");
            String filePath = needLoadPath.substring(0, index);//TODO Path最后位置有无需要判断->"/"的情况
            String fileName = needLoadPath.substring(index + 1);
            int totalLength = 0;
            for (byte[] bytes : temBytes) {
                totalLength += bytes.length;
            }
            String loadTimeStr = getCurrentTimeStr();
            debugLog(TAG_C, "createPreAlbumFile costTime: start createTime=" + loadTimeStr + " totalLength=" + totalLength + " needLoadPath=" + needLoadPath);
            byte[] byteBody = new byte[totalLength];
            int destPos = 0;
            for (byte[] bytes : temBytes) {
                System.arraycopy(bytes, 0, byteBody, destPos, bytes.length);
                destPos += bytes.length;
            }
            exitFileLength = FileUtil.createFile(byteBody, filePath, fileName);
            temBytes = new byte[1][];
            debugLog(TAG_C, "createPreAlbumFile costTime: --##end##-- createTime=" + getCurrentTimeStr() + " exitFileLength=" + exitFileLength);
            finishTask(true);
        }
    }

    /**
     * Maps a package id to its slot in temWndBytes: normally its distance past confirmedId minus
     * one, so confirmedId 127 and package 130 give slot 2. After a wrap the id itself is the slot.
     * A negative result means the package is at or before confirmedId.
     */
    private int getWndIndex(int packageId) {
        int wndId;
        if (confirmedId == MAX_PACKAGE_ID) {
            wndId = packageId;
        } else {
            wndId = packageId - confirmedId - 1;
        }
        return wndId;
    }

    /**
     * Splits a path at its last '/' into folder and name, so the path must contain one. For type 2
     * the folder is replaced by the local album folder, which makes the result the path of the
     * local copy.
     */
    private String[] getPathAndName(String path) {
        String[] pathInfo = new String[2];
        int index = path.lastIndexOf("/");
        pathInfo[0] = path.substring(0, index);
        pathInfo[1] = path.substring(index + 1);
        if (currentThumbnalType == 2) {
            pathInfo[0] = LOCAL_ABLUM_FILE_PATH;
        }
        return pathInfo;
    }

    /**
     * Local folder for type 2 downloads. PanoramicEvent replaces it with the event's localPath
     * when one is given, and the new value stays for later downloads.
     */
    private static String LOCAL_ABLUM_FILE_PATH = FileUtil.BASE_LOCAL_FILE_PATH;

    /**
     * Appends the filled window slots up to packageId to the local copy, slides the remaining
     * slots down, records packageId as confirmed and reports progress. When the file reaches the
     * reported size the task finishes.
     */
    private void createHeightAlbumFile(int packageId) {
        debugLog(TAG_C, "createHeightAlbumFile: packageId=" + "" + " confirmedId=" + confirmedId + " needLoadPath=" + needLoadPath);
        // Only a package ahead of confirmedId may close a window, so a repeated marker cannot
        // append the same bytes twice.
        if (!TextUtils.isEmpty(needLoadPath) && (confirmedId == MAX_PACKAGE_ID ? packageId < WND_SIZE : confirmedId < packageId)) {
            if (isWrite) {
                String loadTimeStr = getCurrentTimeStr();
                debugLog(TAG_C, "createHeightAlbumFile costTime: 正在写入，拒绝重复进入" + loadTimeStr);
                return;
            }
            isWrite = true;
            String[] pathInfo = getPathAndName(needLoadPath);
            File file = new File(pathInfo[0] + File.separator + pathInfo[1]);
            // A local copy that already has the full size is not appended to.
            if (file.exists() && file.length() == fileTotalLength) {
                debugLog(TAG_C, "createHeightAlbumFile 文件已存在： file.length()=" + file.length() + " fileTotalLength=" + fileTotalLength);
                isWrite = false;
                return;
            }
            debugLog(TAG_C, "createHeightAlbumFile temWndBytes.length= " + getLength(temWndBytes));
            int size = 0;
            // Slots written run from the first through packageId's slot, at most a whole window;
            // confirmedId -1 and package 63 give 64 slots. Empty slots are skipped, so callers
            // check completeness before calling.
            int length = Math.min(getWndIndex(packageId) + 1, WND_SIZE);
            for (int i = 0; i < length; i++) {
                if (temWndBytes[i] != null && temWndBytes[i].length > 0) {
                    size += temWndBytes[i].length;
                }
            }
            String loadTimeStr = getCurrentTimeStr();
            debugLog(TAG_C, "createHeightAlbumFile costTime: start createTime=" + loadTimeStr + " totalLength=" + size + " needLoadPath=" + needLoadPath);
            if (size == 0) {
                debugLog(TAG_C, "createHeightAlbumFile costTime: 缓存数据被清空，无法写入！");
                isWrite = false;
                return;
            }
            byte[] byteBody = new byte[size];
            int destPos = 0;
            for (int i = 0; i < length; i++) {
                if (temWndBytes[i] != null && temWndBytes[i].length > 0) {
                    System.arraycopy(temWndBytes[i], 0, byteBody, destPos, temWndBytes[i].length);
                    destPos += temWndBytes[i].length;
                }
            }
            exitFileLength = FileUtil.appendToFile(byteBody, pathInfo[0], pathInfo[1]);
            isWrite = false;
            // Slides unwritten slots to the front: with WND_SIZE 128 and 64 slots written, slots
            // 64 to 127 move to 0 to 63 and the top half becomes null. Writing more than half a
            // window clears every slot.
            for (int i = 0; i < WND_SIZE; i++) {
                temWndBytes[i] = length > WND_SIZE / 2 || i + length >= WND_SIZE ? null : temWndBytes[i + length];
            }
            // From here on, slots count from the package after packageId. Ids below WND_SIZE mean
            // the window restarted, so older entries in winMap are dropped.
            confirmedId = packageId;
            if (packageId < WND_SIZE) {
                winMap.clear();
            }
            winMap.put(String.valueOf(packageId), true);
            debugLog(TAG_C, "createHeightAlbumFile costTime: --##end##-- createTime=" + getCurrentTimeStr() + " exitFileLength=" + exitFileLength + " fileTotalLength=" + fileTotalLength);
            setDownloadProcess(size);
            receiveComplete();
        }
    }

    /**
     * Posts percent done and average speed in bytes per second since the request was sent. For
     * example 500000 bytes after 2000 ms of a 1000000-byte file give 50% and 250000 B/s, and any
     * value below 1% is raised to 1. Nothing is posted while the total size is 0.
     */
    private void setDownloadProcess(int size) {
        if (fileTotalLength > 0) {
            long differTime = System.currentTimeMillis() - loadStartTime;
            float speed = differTime > 0 ? exitFileLength * 1000f / differTime : 0f;
            int process = (int) (exitFileLength * 100 / fileTotalLength);
            if (process == 0) {
                process = 1;
            }
            EventBus.getDefault().post(new DownloadProgressEvent(process, speed));
            lastWndCompleteTime = System.currentTimeMillis();
        }
    }

    /**
     * Finishes only when the local length equals the size from the status reply, then stops the
     * timeout and clears the window state for the next download.
     */
    private void receiveComplete() {
        if (exitFileLength == fileTotalLength) {
            finishTask(true);
            downloadTimeOutHandler.sendEmptyMessage(HANDLER_STOP);
            exitFileLength = 0;
            temWndBytes = new byte[WND_SIZE][];
        }
    }

    /**
     * Debug text listing each slot's length, with 0 for an empty slot.
     */
    private String getLength(byte[][] temWndBytes) {
        StringBuilder b = new StringBuilder();
        for (byte[] temWndByte : temWndBytes) {
            b.append(null == temWndByte ? "0" : temWndByte.length).append(" ");
        }
        return b.toString();
    }

    /**
     * True only when every slot of temBytes holds data; an empty array counts as missing.
     */
    private boolean checkReceiveAll() {
        boolean allComlete = true;
        for (byte[] bytes : temBytes) {
            if (bytes == null || bytes.length == 0) {
                allComlete = false;
                break;
            }
        }
        return allComlete;
    }

    /**
     * Lists the ids of empty slots from the first through packageId's slot, or returns null when
     * none is missing. Ids are confirmedId + 1 + slot taken modulo 65536, so with confirmedId
     * 65534 slot 1 maps back to id 0.
     */
    private String[] checkWndComplete(int packageId) {
        int count = Math.min(getWndIndex(packageId) + 1, WND_SIZE);
        temPackageIds.clear();
        for (int i = 0; i < count; i++) {
            if (temWndBytes[i] == null || temWndBytes[i].length == 0) {
                temPackageIds.add("" + (confirmedId + i + 1) % (MAX_PACKAGE_ID + 1));
            }
        }
        debugLog(TAG_C, "checkWndComplete size =" + temPackageIds.size() + Arrays.toString(temPackageIds.toArray()));
        return temPackageIds.size() == 0 ? null : temPackageIds.toArray(new String[temPackageIds.size()]);
    }

    /**
     * True when the first WND_SIZE/2 slots are all filled, for example slots 0 to 63 of a 128
     * window.
     */
    private boolean checkHalfWndComplete() {
        for (int i = 0; i < WND_SIZE / 2; i++) {
            if (temWndBytes[i] == null || temWndBytes[i].length == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Finds the missing packages of the window that ends at packageId. With WND_SIZE 128, package
     * 63 checks 0 to 63, package 255 checks 128 to 255, and package 300 checks 256 to 300. Slots
     * past the end of temBytes are not checked.
     */
    private String[] checkPartComplete(int packageId) {
        int from;
        int to;
        int divide = (packageId + 1) / WND_SIZE;
        int remainder = (packageId + 1) % WND_SIZE;
        temPackageIds.clear();
        if (divide == 0) {
            from = 0;
            to = packageId + 1;
        } else if (remainder == 0) {
            from = WND_SIZE * (divide - 1);
            to = WND_SIZE * divide;
        } else {
            from = WND_SIZE * divide;
            to = from + remainder;
        }
        for (int i = from; i < to; i++) {
            if (i < temBytes.length && (temBytes[i] == null || temBytes[i].length == 0)) {
                temPackageIds.add("" + i);
            }
        }
        debugLog(TAG_C, "checkPartComplete size =" + temPackageIds.size() + Arrays.toString(temPackageIds.toArray()));
        return temPackageIds.size() == 0 ? null : temPackageIds.toArray(new String[temPackageIds.size()]);
    }

    /**
     * Sizes temBytes to the package count from the status reply; all slots start empty.
     */
    private void startLoadFileSource(int packagenumber) {
        debugLog(TAG_C, "startLoadFileSource: sendPacket~~~ temBytes.length=" + packagenumber);
        temBytes = new byte[packagenumber][];
    }

    /**
     * Requests the status of the current list item's small thumbnail, or stops the queue timeout
     * once every item is done. Each request takes a new fileNo and re-arms the queue timeout.
     */
    private void requestFileStatus() {
        debugLog(TAG_C, "requestFileStatus开始请求" + "  loadIndex=" + loadIndex + " list.size=" + mediaList.size());
        if (loadIndex == mediaList.size()) {
            queueTimeOutHandler.sendEmptyMessage(HANDLER_STOP);
            debugLog(TAG_C, "全部文件下载成功!!! loadIndex=" + loadIndex);
            return;
        }
        checkTaskQueueTimeOut();
        // Only the real path before the first '|' is sent.
        String path = mediaList.get(loadIndex).path.split("\\|")[0];
        String jsonData = AblumJsonFactory.createRequestFileStatus(requestBean.storagetype, currentThumbnalType, path, ++fileNo);
        sendPacket(new RequestFilePacket(jsonData), null);
        debugLog(TAG_C, "requestFileStatus: sendPacket~~~  jsonData=" + jsonData);
    }

    /**
     * Confirms the window ending at packageId under the current fileNo.
     */
    private void sendWndConfirm(int packageId) {
        String jsonData = AblumJsonFactory.createWndConfirm(packageId, fileNo);
        sendPacket(new RequestFilePacket(jsonData), null);
        debugLog(TAG_C, "sendWndConfirm: sendPacket~~~  jsonData=" + jsonData);
    }

    /**
     * Half-window confirm that reads the fileNo from body bytes 4 to 7, which checkFileNo has
     * already matched against the current one.
     */
    private void sendWndConfirm(CameraDataPacket packet) {
        try {
            byte[] myBytes = packet.getMsgBody();
            byte[] checkCountByte = new byte[FILE_NO_LENGTH];
            System.arraycopy(myBytes, 4, checkCountByte, 0, FILE_NO_LENGTH);
            int receivedFileNo = BytesUtils.getInt(checkCountByte);
            String jsonData = AblumJsonFactory.createWndConfirm(packet.getIntPackageId(), receivedFileNo);
            sendPacket(new RequestFilePacket(jsonData), null);
            debugLog(TAG_C, "sendWndConfirm: sendPacket~~~  半窗 jsonData=" + jsonData);
        } catch (Exception e) {
            debugLog(TAG_C, e.toString());
        }
    }

    /**
     * Asks for at most RESENT_LENGTH_LIMIT of the missing ids, lowest slots first; 15 gaps send
     * the first 10.
     */
    private void resendRequest(String[] temPackageIds) {
        debugLog(TAG_C, "resendRequest: wait source ints=" + Arrays.toString(temPackageIds));
        int count = Math.min(temPackageIds.length, RESENT_LENGTH_LIMIT);
        String[] newList = new String[count];
        System.arraycopy(temPackageIds, 0, newList, 0, newList.length);
        String jsonData = AblumJsonFactory.createResendRequest(newList, fileNo);
        sendPacket(new RequestFilePacket(jsonData), null);
        debugLog(TAG_C, "resendRequest: sendPacket~~~  packageIDs=" + Arrays.toString(newList) + " jsonData=" + jsonData);
    }

    /**
     * Sends the complete flag for the current fileNo; finishTask sends it as well.
     */
    private void sendCompleteReceive(int complete) {
        String jsonData = AblumJsonFactory.createCompleteReceive(complete, fileNo);
        sendPacket(new RequestFilePacket(jsonData), null);
        debugLog(TAG_C, "sendCompleteReceive: sendPacket~~~  jsonData=" + jsonData);
    }

    /**
     * Reads the fileNo from body bytes 4 to 7 and compares it with the current one, so packages of
     * an earlier request never enter the buffers.
     */
    private boolean checkFileNo(BaseMsgPacket receivePacket) {
        byte[] myBytes = receivePacket.getMsgBody();
        byte[] checkCountByte = new byte[FILE_NO_LENGTH];
        System.arraycopy(myBytes, 4, checkCountByte, 0, FILE_NO_LENGTH);
        int receiveFileNo = BytesUtils.getInt(checkCountByte);
        debugLog(TAG_C, "check packageId=" + receivePacket.getIntPackageId() + " receiveFileNo=" + receiveFileNo + " fileNo=" + fileNo);
        return receiveFileNo == fileNo;
    }

    /**
     * Checksum test: the first 4-byte int must equal the int sum of every following whole 4-byte
     * group, fileNo included. A 13-byte body sums the ints at bytes 4 and 8 and ignores the last
     * byte, and the sum wraps on overflow like any int.
     */
    private boolean checkDataValid(BaseMsgPacket receivePacket) {
        byte[] myBytes = receivePacket.getMsgBody();
        byte[] checkCountByte = new byte[CHECK_COUNT_LENGTH];
        System.arraycopy(myBytes, 0, checkCountByte, 0, CHECK_COUNT_LENGTH);
        int checkCount = BytesUtils.getInt(checkCountByte);
        int sum = 0;
        for (int i = 0; i < (myBytes.length - 4) / 4; i++) {
            byte[] test = new byte[4];
            System.arraycopy(myBytes, (i + 1) * 4, test, 0, 4);
            sum += BytesUtils.getInt(test);
        }
        debugLog(TAG_C, "all_true check packageId=" + (int) receivePacket.getHead().package_id + " length=" + myBytes.length + " head=" + checkCount + " sum=" + sum);
        return checkCount == sum;
    }

    /**
     * Sends the stored status request for a single file and starts a fresh download. Timing starts
     * now, the download timeout is armed, and confirmedId and winMap are reset so the first window
     * begins at package 0.
     */
    private void requestEventFileStatus() {
        if (requestEventFilePacket == null) {
            return;
        }
        loadStartTime = System.currentTimeMillis();
        currentTaskTime = System.currentTimeMillis();
        sendPacket(requestEventFilePacket, null);
        checkDownloadTimeOut();
        confirmedId = -1;
        winMap.clear();
        lastWndCompleteTime = loadStartTime;
        debugLog(TAG_C, "costTime: startTime=" + getCurrentTimeStr() + " requestEventFileStatus: sendPacket~~~  jsonData=" + requestEventFilePacket.getJsonData());
    }

    private void checkDownloadTimeOut() {
        checkDownloadTimeOut(true);
    }

    /**
     * Creates the main-looper handler on first use. It serves a repeating CHECK_TIME poll for
     * single file downloads and a one-shot CHECK_LIST for the media list. Passing false only
     * creates the handler without starting the poll.
     */
    private void checkDownloadTimeOut(boolean isSendDelay) {
        if (downloadTimeOutHandler == null) {
            downloadTimeOutHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    debugLog(TAG_C, "HandlerTask: currentTaskTime=" + getTimeStr(currentTaskTime) + " currentTime=" + getCurrentTimeStr());
                    if (msg.what == HANDLER_CHECK_TIME) {
                        // A stall is more than TIME_OUT since currentTaskTime; otherwise the poll
                        // repeats every CHECK_TIME_OUT.
                        if (System.currentTimeMillis() - currentTaskTime > TIME_OUT) {
                            if (TextUtils.isEmpty(needLoadPath)) {
                                downloadTimeOutHandler.sendEmptyMessage(HANDLER_STOP);
                                return;
                            }
                            // One retry with a new fileNo, then failure with code 2; finishTask
                            // resets preRetryCount.
                            if (preRetryCount < RETRY_TIMES) {
                                if (requestEventFile != null) {
                                    String jsonData = AblumJsonFactory.createRequestFileStatus(requestEventFile, ++fileNo);
                                    requestEventFilePacket = new RequestFilePacket(jsonData);
                                }
                                requestEventFileStatus();
                                preRetryCount++;
                            } else {
                                finishTask(false, 2, null);
                                confirmedId = -1;
                                winMap.clear();
                                downloadTimeOutHandler.sendEmptyMessage(HANDLER_STOP);
                            }
                        } else {
                            downloadTimeOutHandler.sendEmptyMessageDelayed(HANDLER_CHECK_TIME, CHECK_TIME_OUT);
                        }
                    } else if (msg.what == HANDLER_STOP) {
                        // Removing pending checks ends the poll chain; any other queued STOP
                        // messages are dropped too.
                        downloadTimeOutHandler.removeMessages(HANDLER_CHECK_TIME);
                        downloadTimeOutHandler.removeMessages(HANDLER_STOP);
                        debugLog(TAG_C, "HandlerTask: 超时检查停止！");
                    } else if (msg.what == HANDLER_CHECK_LIST) {
                        // Fires once, TIME_OUT after getFileInfo. It fails the list request only
                        // if no answer has cleared the callback and no newer getFileInfo has moved
                        // currentTime.
                        if (System.currentTimeMillis() - currentTime >= TIME_OUT) {
                            if (requestListCallback != null) {
                                debugLog(TAG_C, "HandlerTask: HANDLER_CHECK_LIST！error");
                                requestListCallback.onFailure(IxtetoError.COMMON_TIMEOUT);
                                requestListCallback = null;
                                isStart=false;
                            }
                        }
                    }
                }
            };
        }
        if (isSendDelay) {
            downloadTimeOutHandler.sendEmptyMessage(HANDLER_CHECK_TIME);
        }
    }


    /**
     * Creates the queue handler on first use and restarts its poll. Pending checks are removed
     * before a single new one is posted, so calling this after each step never stacks polls.
     */
    private void checkTaskQueueTimeOut() {
        if (queueTimeOutHandler == null) {
            queueTimeOutHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    debugLog(TAG_C, "queueTimeOutHandler: currentTaskTime=" + getTimeStr(currentTaskTime) + " currentTime=" + getCurrentTimeStr());
                    if (msg.what == HANDLER_CHECK_TIME) {
                        if (System.currentTimeMillis() - currentTaskTime > TIME_OUT) {
                            //检查任务是否已完成
                            if (deleteAblumJsonBeanList != null && deleteAblumJsonBeanList.size() > 0 && deleteIndex >= deleteAblumJsonBeanList.size()) {
                                queueTimeOutHandler.sendEmptyMessage(HANDLER_STOP);
                                return;
                            }
                            if (mediaList != null && mediaList.size() > 0 && loadIndex >= mediaList.size()) {
                                queueTimeOutHandler.sendEmptyMessage(HANDLER_STOP);
                                return;
                            }
                            if (preRetryCount < RETRY_QUEUE_TIMES) {
                                if (currentTask == TASK_GET_MEDIA_LIST) {
                                    debugLog(TAG_C, "queueTimeOutHandler: 出现超时！ loadIndex=" + loadIndex + " preRetryCount=" + preRetryCount);
                                    requestFileStatus();
                                } else if (currentTask == TASK_DELETE_MEDIA_LIST) {
                                    debugLog(TAG_C, "queueTimeOutHandler: 出现超时！ deleteIndex=" + deleteIndex + " preRetryCount=" + preRetryCount);
                                    sendDeletePacket();
                                } else {
                                    queueTimeOutHandler.sendEmptyMessage(HANDLER_STOP);
                                }
                                preRetryCount++;
                            } else {
                                queueTimeOutHandler.sendEmptyMessage(HANDLER_STOP);
                            }
                        } else {
                            queueTimeOutHandler.sendEmptyMessageDelayed(HANDLER_CHECK_TIME, CHECK_TIME_OUT);
                        }
                    } else if (msg.what == HANDLER_STOP) {
                        queueTimeOutHandler.removeMessages(HANDLER_CHECK_TIME);
                        queueTimeOutHandler.removeMessages(HANDLER_STOP);
                        debugLog(TAG_C, "queueTimeOutHandler: 超时检查停止！");
                        if (currentTask == TASK_DELETE_MEDIA_LIST && deleteCallBack != null) {
                            deleteCallBack.onSuccess(deleteSuccessList);
                            deleteCallBack = null;
                        }
                    }
                }
            };
        }
        queueTimeOutHandler.removeMessages(HANDLER_CHECK_TIME);
        queueTimeOutHandler.sendEmptyMessage(HANDLER_CHECK_TIME);
    }


    /**
     * Maps a camera path to a thumbnail type by the folder name it contains, or -1 when none
     * matches.
     */
    private int getRequestType(String path) {
        if (path.contains(SMALL_THUMBNAIL_FILE_PATH)) {
            return 0;
        } else if (path.contains(PRE_THUMBNAIL_FILE_PATH)) {
            return 1;
        } else if (path.contains(HEIGHT_THUMBNAIL_FILE_PATH)) {
            return 2;
        }
        return -1;
    }

    /**
     * Maps a path to a storage type by substring; 'sdcard' is tested first, and -1 means neither
     * appears.
     */
    private int getStorageType(String path) {
        if (path.contains(SDCARD_PATH)) {
            return 0;
        } else if (path.contains(FMC_PATH)) {
            return 1;
        }
        return -1;
    }

    /**
     * Sends the delete request for deleteIndex and re-arms the queue timeout. When the index
     * reaches the end of the list, it stops the timeout and hands the success list to the
     * callback, which is then cleared so a later STOP finds nothing to deliver.
     */
    private void sendDeletePacket() {
        debugLog(TAG_C, "sendDeletePacket, deleteIndex: " + deleteIndex + ", deleteAblumJsonBeanList.size: " + (deleteAblumJsonBeanList == null ? -1 : deleteAblumJsonBeanList.size()) + ", deleteSuccessList.size: " + (deleteSuccessList == null ? -1 : deleteSuccessList.size()));

        // An empty bean list ends here at once with an empty success list.
        if (deleteIndex == deleteAblumJsonBeanList.size()) {
            debugLog(TAG_C, "删除完毕！ deleteSuccessList.size=" + deleteSuccessList.size());
            checkTaskQueueTimeOut();
            queueTimeOutHandler.sendEmptyMessage(HANDLER_STOP);
            deleteCallBack.onSuccess(deleteSuccessList);
            deleteCallBack = null;
            return;
        }

        String jsonData = AblumJsonFactory.createDeleteAblum(deleteAblumJsonBeanList.get(deleteIndex));

        sendPacket(new DeleteFilePacket(jsonData), null);
        checkTaskQueueTimeOut();
        debugLog(TAG_C, "sendDeletePacket: sendPacket~~~  jsonData=" + jsonData);
    }

    @Override
    public void getFileInfo(MediaListRequestBean mediaListRequest, String jsonData, CallbackWithOneParam<List<MediaInfo>> callback) {
        if ((System.currentTimeMillis() - currentTime) >= 300) {
            if (System.currentTimeMillis() - currentTime > 3000) {
                isStart = false;
            }
            currentTime = System.currentTimeMillis();
            isWrite = false;
            if (!isStart) {
                isStart = true;
                currentTask = TASK_GET_MEDIA_LIST;
                currentThumbnalType = 0;
                requestBean = mediaListRequest;
                requestListCallback = callback;
                sendPacket(new GetFileInfoPacket(jsonData), null);
                // Only creates the download handler; the one-shot list check is posted on the next
                // line.
                checkDownloadTimeOut(false);
                downloadTimeOutHandler.sendEmptyMessageDelayed(HANDLER_CHECK_LIST, TIME_OUT);
                IxtetoLog.debug_i(TAG_C, "getFileInfo: sendPacket~~~  jsonData=" + jsonData);
            }
        }
    }

    @Override
    public void deleteAlbumMedia(List<DeleteAblumJsonBean> beanList, CallbackWithOneParam<CopyOnWriteArrayList<String>> callback) {
        deleteAblumJsonBeanList = beanList;
        deleteCallBack = callback;
        deleteIndex = 0;
        deleteSuccessList.clear();
        currentTask = TASK_DELETE_MEDIA_LIST;
        IxtetoLog.debug_i(TAG_C, "deleteAlbumMedia: start ~~~");
        currentTaskTime = System.currentTimeMillis();
        preRetryCount = 0;
        sendDeletePacket();
    }

    private void debugLog(String tag, String msg) {
        if (!mDebugLog) {
            return;
        }
        IxtetoLog.debug_i(tag, msg);
    }


    private String getCurrentTimeStr() {
        return getTimeStr(System.currentTimeMillis());
    }

    /**
     * Builds a new formatter on each call, so the handlers and the receive path never share one
     * SimpleDateFormat.
     */
    private String getTimeStr(long timeStamp) {
        Date date = new Date(timeStamp);
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        return formatter.format(date);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PanoramicEvent(AblumRequestEvent ablumEvent) {
        IxtetoLog.debug_i(TAG_C, "AblumRequestEvent: " + ablumEvent.source + ",local:" + ablumEvent.localPath + ",pre:" + needLoadPath);
        // Cancelling deletes the previous partial file, posts its failure event and clears
        // needLoadPath before the new path is stored.
        finishTask(false, 1, ablumEvent.source);
        isWrite = false;
        exitFileLength = 0;
        needLoadPath = ablumEvent.source;
        if (!TextUtils.isEmpty(needLoadPath)) {
            int storageType = getStorageType(needLoadPath);
            if (storageType != -1) {
                int type = getRequestType(needLoadPath);
                if (type != -1) {
                    if (!TextUtils.isEmpty(ablumEvent.localPath)) {
                        LOCAL_ABLUM_FILE_PATH = ablumEvent.localPath;
                    }
                    // The path must contain 'DCIM'; for example
                    // 'x/sdcard/smallThumbnail/DCIM/a.jpg' sends '/DCIM/a.jpg'.
                    int index = needLoadPath.lastIndexOf("DCIM");
                    String Path = needLoadPath.substring(index - 1);
                    currentThumbnalType = type;
                    requestEventFile = new AblumJsonFactory.RequestFile(storageType, currentThumbnalType, Path);
                    String jsonData = AblumJsonFactory.createRequestFileStatus(requestEventFile, ++fileNo);
                    requestEventFilePacket = new RequestFilePacket(jsonData);
                    requestEventFileStatus();
                    return;
                }
            }
        }
    }

    /**
     * Success with code 0.
     */
    private void finishTask(boolean suc) {
        finishTask(suc, 0, null);
    }

    /**
     * @param suc
     * @param code 0 下载完成 1 主动取消 2 超时 3 请求失败
     */
    private void finishTask(boolean suc, int code, String path) {
        IxtetoLog.debug_i(TAG_C, "finishTask suc:" + suc);
        String file = needLoadPath;
        if (TextUtils.isEmpty(file)) {
            return;
        }
        if (!suc) {
            // On failure the event reports the local path from getPathAndName, which for type 2
            // lies under the local album folder.
            String[] pair = getPathAndName(file);
            FileUtil.deleteFile(pair[0] + File.separator + pair[1]);
            file = pair[0] + File.separator + pair[1];
        }
        IxtetoLog.debug_i(TAG_C, "finishTask suc:" + suc + ",res:" + code + ",fileNo:" + fileNo + ",path:" + file);
        AblumResponseEvent responseEvent = new AblumResponseEvent(file, suc);
        preRetryCount = 0;
        needLoadPath = null;
        responseEvent.failed(code, path);
        responseEvent.size = fileTotalLength;
        EventBus.getDefault().post(responseEvent);
        sendCompleteReceive(RECEIVE_COMPLETE);
    }

    /**
     * 实例话内部类内激活单例
     */
    static class AblumCmdControlHolder {
        public static final AblumUdpControlImpl instance = new AblumUdpControlImpl();
    }
}
