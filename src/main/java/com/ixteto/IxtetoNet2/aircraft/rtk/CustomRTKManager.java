/*
 * Manages a link to an NTRIP caster for RTK corrections. It keeps host, port, credentials and
 * mount point in the "sp_rtk" preferences, reads the caster's source table to list mount points,
 * and logs in to one mount point with Basic authentication. Socket work runs on an executor, and
 * outcomes reach the registered Callback through tasks posted with MsgPostManager. Incoming
 * correction bytes go to NtrRTKDataHelper, whose listener passes them to the flight controller,
 * while setGPGGA writes position sentences back to the caster. queryMountPointList and
 * connectMountPoint each disconnect first, so the one socket serves one flow at a time.
 */
package com.ixteto.IxtetoNet2.aircraft.rtk;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.ixteto.IxtetoNet2.aircraft.flycontroller.FlyControllerManager2;
import com.ixteto.common.flycontroller.evo2.RTKInternal;
import com.ixteto.internal.sdk.product.datapost.MsgPostManager;
import com.ixteto.internal.sdk.product.datapost.PostRunnable;
import com.ixteto.util.log.IxtetoLog;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CustomRTKManager {
    private static final String TAG = "CustomRTKManager";
    private final boolean debug = true;
    /**
     * Cycles 0..10 in encapsulateDiffData and starts at -1 so the first call lands on 0; the
     * byte-dump logs in this class fire only while it is 0, which is about one call in eleven.
     */
    private int count = -1;

    private String host;
    private int port;
    private String userName;
    private String password;
    private String mountPoint;
    private ArrayList<String> mountList;
    /**
     * Set only after the caster answers the mount point request with "200 OK", and cleared by
     * disConnect; isConnected reports this flag, not the socket state.
     */
    private boolean isStart = false;
    /**
     * Shared by both data listeners, so the 500 ms check compares against the last packet from
     * whichever connection delivered it.
     */
    private long lastTime = 0;
    String GGA = "$GPGGA,,2235.81874391,N,11359.88733553,E,,,,130.862462,M,,,,*34";
    /**
     * Restores the saved settings. Port defaults to 0, which makes queryMountPointList refuse to
     * run until init stores a positive port.
     */
    private CustomRTKManager() {
        host = SharedPreferencesStore.getString("sp_rtk", "host");
        port = SharedPreferencesStore.getInt("sp_rtk", "port", 0);
        userName = SharedPreferencesStore.getString("sp_rtk", "userName");
        password = SharedPreferencesStore.getString("sp_rtk", "password");
        mountPoint = SharedPreferencesStore.getString("sp_rtk", "mountPoint");
        mountList = new ArrayList<>();
        readMountList();
        ntripSocket = new NtripSocketImpl();
        // A pool of three threads, so connect, query and GGA write tasks submitted here can
        // overlap.
        singleThreadExecutor = Executors.newScheduledThreadPool(3);
        dataHelper = new NtrRTKDataHelper();
        // Corrections that pass through dataHelper come back through sendReceivedData and reach
        // the flight controller.
        dataHelper.setNtrRTKDataListener(this::sendReceivedData);
    }
    /**
     * The holder class is loaded on the first instance() call, so the constructor and its
     * preference reads run once, lazily, with the JVM's class-init locking.
     */
    private static class SingletonHolder {
        private static final CustomRTKManager INSTANCE = new CustomRTKManager();
    }

    public static CustomRTKManager instance() {
        return SingletonHolder.INSTANCE;
    }
    private NtripSocketImpl ntripSocket;
    private final ExecutorService singleThreadExecutor;

    public interface Callback {
        void getMountPointListSuccess(ArrayList<String> mountList);
        void getMountPointListFail();
        void connectMountPointSuccess();
        void connectMountPointFail(int code);
        void updateCustomRTKParams(RTKInternal params);
    }
    private Callback callback;
    /**
     * Codes passed to connectMountPointFail: USER for a missing or non-200 reply to the mount
     * point request, HOST when the socket connect fails.
     */
    public static final int CONNECT_USER_FAIL = 0;
    public static final int CONNECT_HOST_FAIL = 1;

    /**
     * Persists both values at once, so they are restored by the constructor on the next start.
     */
    public void init(String host, int port){
        this.host = host;
        this.port = port;
        SharedPreferencesStore.saveString("sp_rtk","host", this.host);
        SharedPreferencesStore.saveInt("sp_rtk","port", this.port);
    }
    public void queryMountPointList() {
        // An empty host or a port of 0 or less returns quietly, with no callback.
        if(TextUtils.isEmpty(host) || port <= 0){
            IxtetoLog.debug_i(TAG,"queryMountPointList isEmpty");
            return;
        }
        singleThreadExecutor.execute(() -> {
            instance().disConnect();
            ntripSocket.connect(host, port);
            ntripSocket.setNtripDataListener(new NtripSocketImpl.NtripDataListener() {
                @Override
                public void onData(byte[] data) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Packets arriving within 500 ms of the previous one are dropped here;
                    // connectNtrip's listener only logs them.
                    if (currentTimeMillis - lastTime < 500){
                        IxtetoLog.debug_i(TAG, "time fast   111");
                        return;
                    }
                    lastTime = currentTimeMillis;
                    dataHelper.uploadDiffData(data);
                }
                @Override
                public void connect() {
                    IxtetoLog.debug_i(TAG, "ntrip Socket connect ");
                    // Runs the source-table exchange on the listener's thread and then closes the
                    // socket, since this connection serves only to fetch the list.
                    getMountPointList();
                    instance().disConnect();
                }
                @Override
                public void fail() {
                    IxtetoLog.debug_i(TAG, "ntrip socket connect fail");
                    connectMountPointFail(CONNECT_HOST_FAIL);
                }
            });
        });

    }
    /**
     * Sends the mount point request on an already connected socket and judges the first read: an
     * empty read or a reply without "200 OK" reports CONNECT_USER_FAIL.
     */
    private void requestMount2() {
        String cmd = getConnectMountPointCmd(mountPoint);
        // the command carries the Basic credentials, so only the mount point is logged
        IxtetoLog.d(TAG, "connectMountPoint:%s " + mountPoint);
        ntripSocket.write(cmd.getBytes());
        byte[] read = ntripSocket.read();
        if (read.length != 0) {
            String resultStr = new String(read, StandardCharsets.UTF_8);
            IxtetoLog.d(TAG, "read:%s " + resultStr);
            // Any reply containing the substring counts as success; isStart is set before the
            // callback is posted.
            if (resultStr.contains("200 OK")) {
                isStart = true;
                MsgPostManager.instance().post(new PostRunnable() {
                    @Override
                    protected void task() {
                        if (callback != null) {
                            callback.connectMountPointSuccess();
                        }
                    }
                });
                return;
            }
            connectMountPointFail(CONNECT_USER_FAIL);
        } else {
            connectMountPointFail(CONNECT_USER_FAIL);
        }
    }
    private void connectMountPointListFail() {
        IxtetoLog.debug_i(TAG, "getMountPointList fail");
        // With no callback set, the failure is only logged.
        if (callback != null)
            MsgPostManager.instance().post(new PostRunnable() {
                @Override
                protected void task() {
                    callback.getMountPointListFail();
                }
            });
    }
    private void getMountPointList() {
        // A request for the root path with no credentials asks the caster for its source table.
        String cmd = "GET / HTTP/1.1\r\nUser-Agent: NTRIP GNSSInternetRadio\r\nAccept: */*\r\nConnection: close\r\n\r\n";
        ntripSocket.write(cmd.getBytes());
        byte[] reads = ntripSocket.read();
        if (reads.length != 0) {
            String data = new String(reads, StandardCharsets.UTF_8);
            IxtetoLog.debug_i(TAG, data);
            int length = 0;
            // split[0] holds the headers and any text before the first record; later entries begin
            // with a record's fields.
            String[] split = data.split("STR;");
            String[] contentLengthParts = split[0].split("Content-Length: ");
            if (contentLengthParts != null && contentLengthParts.length > 1) {
                String[] contentLengthLines = contentLengthParts[1].split("\n");
                IxtetoLog.debug_i(TAG, contentLengthLines[0]);
                // The header value is cut at "\n" and trimmed, so "Content-Length: 120\r\n" gives
                // 120.
                length = Integer.parseInt(contentLengthLines[0].trim());
                IxtetoLog.debug_i(TAG, "Content-Length: " + length);
                int first_Position_data = data.indexOf("STR;");
                // Copying starts at the first "STR;" and is capped at Content-Length; further
                // reads append until that many bytes are held or a read returns nothing, and the
                // body is then split again.
                if (length > 0 && first_Position_data >= 0 && first_Position_data <= reads.length) {
                    ByteArrayOutputStream rev_data = new ByteArrayOutputStream();
                    rev_data.write(reads, first_Position_data,
                            Math.min(reads.length - first_Position_data, length));
                    // keep reading until the whole source table body has arrived
                    while (rev_data.size() < length) {
                        byte[] moreReads = ntripSocket.read();
                        if (moreReads == null || moreReads.length == 0) {
                            break;
                        }
                        rev_data.write(moreReads, 0, Math.min(moreReads.length, length - rev_data.size()));
                    }
                    String allData = new String(rev_data.toByteArray(), StandardCharsets.UTF_8);
                    IxtetoLog.debug_i(TAG, "reads=" + allData);
                    IxtetoLog.debug_i(TAG, length + " =rev_data=" + allData.length());
                    split = allData.split("STR;");
                    IxtetoLog.debug_i(TAG, "last: " + split[split.length -1]);
                }
            }
            mountList = new ArrayList<>();
            // Index 0 is skipped, and each record's first field is the name: "STR;RTCM32;Town;..."
            // adds "RTCM32". A record with no ";" after its name is ignored.
            for (int i = 1; i < split.length; i++) {
                String[] mountPoint = split[i].split(";");
                if (mountPoint != null && mountPoint.length > 1) {
                    mountList.add(mountPoint[0]);
                }
            }
            // An empty list counts as a failure, and the previous list has already been replaced
            // by the empty one.
            if (mountList.size() == 0) {
                connectMountPointListFail();
                return;
            }
            if (debug)
                IxtetoLog.debug_i(TAG, "mountList.size:" + mountList.size());
            // The list is saved inside the posted task, so it reaches the preferences only while a
            // callback is registered.
            if (callback != null)
                MsgPostManager.instance().post(new PostRunnable() {
                    @Override
                    protected void task() {
                        saveMountList();
                        callback.getMountPointListSuccess(mountList);
                    }
                });
        } else {
            connectMountPointListFail();
        }
    }

    /**
     * Stored values are sent again in each mount point request by getConnectMountPointCmd.
     */
    public void setUserNameAndPassword(String userName, String password) {
        this.userName = userName;
        this.password = password;
        SharedPreferencesStore.saveString("sp_rtk","userName", this.userName);
        SharedPreferencesStore.saveString("sp_rtk","password", this.password);
    }
    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
        SharedPreferencesStore.saveString("sp_rtk","mountPoint", this.mountPoint);
    }
    /**
     * All three of user name, password and mount point must be non-empty, or the call returns
     * without a callback.
     */
    public void connectMountPoint() {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) || TextUtils.isEmpty(mountPoint)) {
            IxtetoLog.debug_i(TAG,"connectMountPoint isEmpty");
            return;
        }
        singleThreadExecutor.execute(() -> {
            IxtetoLog.debug_i(TAG,"connectMountPoint start");
            instance().disConnect();
            instance().connectNtrip();
        });
    }

    /**
     * Posts the code to the callback on the MsgPostManager path; without a callback only the log
     * line remains.
     */
    private void connectMountPointFail(int code) {
        IxtetoLog.debug_i(TAG,"connectMountPoint fail:" + code);
        if (callback != null) {
            MsgPostManager.instance().post(new PostRunnable() {
                @Override
                protected void task() {
                    callback.connectMountPointFail(code);
                }
            });
        }
    }
    private void startRtkDataConnect() {
        isStart = true;
    }

    private void startRequestRTKData() {
        new Thread() {
            @Override
            public void run() {
                while (isStart) {
                    if (GGA != null && ntripSocket.isConnected()) {
                        instance().setGPGGA(GGA.getBytes());
                    }
                    SystemClock.sleep(1000);
                }
            }
        }.start();
    }

    /**
     * Reconnects to the stored host and port; once connected, the listener sends the mount point
     * request. Unlike connectMountPoint it does not check credentials first.
     */
    public void connectNtrip() {
        IxtetoLog.debug_i(TAG, " connect ntrip");
        ntripSocket.connect(host, port);
        ntripSocket.setNtripDataListener(new NtripSocketImpl.NtripDataListener() {
            @Override
            public void onData(byte[] data) {
                long currentTimeMillis = System.currentTimeMillis();
                // A fast packet is only logged here and still goes on to the data helper.
                if (currentTimeMillis - lastTime < 500){
                    IxtetoLog.debug_i(TAG, "time fast  2  -> connectNtrip");
                }
                lastTime = currentTimeMillis;
                dataHelper.uploadDiffData(data);
            }
            @Override
            public void connect() {
                IxtetoLog.debug_i(TAG, "connectNtrip   connected ");
                requestMount2();
            }
            @Override
            public void fail() {
                IxtetoLog.debug_i(TAG, "connectNtrip  fail");
                connectMountPointFail(CONNECT_HOST_FAIL);
            }
        });
    }
    /**
     * Clearing isStart also ends the loop in startRequestRTKData.
     */
    public void disConnect() {
        IxtetoLog.debug_i(TAG,"disconnect");
        isStart = false;
        if (ntripSocket != null)
            ntripSocket.disconnect();
    }
    private String getConnectMountPointCmd(String mountPoint) {
        // The credentials are Base64 encoded as "user:password", and NO_WRAP keeps the result on
        // the single Authorization line.
        String authorization = userName + ":" + password;
        authorization = Base64.encodeToString(authorization.getBytes(), Base64.NO_WRAP);
        return "GET /" + mountPoint + " HTTP/1.1\r\n"
                + "User-Agent: NTRIP GNSSInternetRadio\r\n"
                + "Accept: */*\r\n"
                + "Connection: close\r\n"
                + "Authorization: Basic " + authorization + "\r\n\r\n";
    }
    /**
     * True from a "200 OK" mount point reply until the next disConnect, even if the socket closes
     * in between.
     */
    public boolean isConnected(){
        return isStart;
    }
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    public String getHost() {
        return host;
    }
    public int getPort() {
        return port;
    }
    public String getUserName() {
        return userName;
    }
    public String getPassword() {
        return password;
    }

    /**
     * The receive flag is set on the calling thread, while the write goes to the executor and
     * happens only if the socket is still connected at that point; CRLF ends the sentence.
     */
    public void setGPGGA(byte[] gpgga) {
        if (count == 0){
            IxtetoLog.debug_i(TAG, "gpgga:" + Arrays.toString(gpgga));
        }
        ntripSocket.setReceiveData(true);
        singleThreadExecutor.execute(() -> {
            if (ntripSocket.isConnected()) {
                String gga = new String(gpgga)  + "\r\n";
                ntripSocket.write(gga.getBytes());
            }
        });
    }

    /**
     * Returns the live list, which getMountPointList replaces with a new object on each successful
     * query.
     */
    public ArrayList<String> getMountList() {
        return mountList;
    }
    public String getMountPoint() {
        return mountPoint;
    }


    private NtrRTKDataHelper dataHelper;


    /**
     * Splits a buffer into frames that begin with 0xD3 and forwards each whole frame; a buffer
     * that fails a check is dropped after a log line.
     */
    public void encapsulateDiffData(byte[] data) {
        if(++count > 10){
            count = 0;
        }
        if (count == 0){
            IxtetoLog.debug_i(TAG, "read：" + Arrays.toString(data));
        }
        // Fewer than 6 bytes cannot hold the 3-byte header and the 3 trailing bytes the length
        // covers.
        if (data.length * 8 < 48) {
            IxtetoLog.debug_i(TAG, "基础长度检查：" + data.length  );
            return;
        }
        int front = data[0] & 0xFF;
        if (front != 0xd3) {
            IxtetoLog.debug_i(TAG, " 判断是否211打头" );
            return;
        }
        // The low two bits of byte 1 and all of byte 2 give a 10-bit payload length; adding 6
        // gives the frame size. For D3 00 13 the payload is 19 bytes, so the frame is 25.
        int limit = (data[1] & 0xFF) % 4 * 256 + (data[2] & 0xFF);
        limit += 6;
        if (limit > data.length) {
            IxtetoLog.debug_i(TAG, limit + " >数据超长 "+data.length );
            return;
        }
        // An exact fit is one frame and is forwarded whole.
        if (limit == data.length) {
            sendReceivedData(data);
            if (count == 0)
                IxtetoLog.debug_i(TAG, "\n\n------------------------> Encapsulate Diff Data Done!\n\n");
            return;
        }
        //连续211
        int nextFront = data[limit] & 0xFF;
        if (nextFront == 0xd3) {
            byte[] currentMessage = new byte[limit];
            System.arraycopy(data, 0, currentMessage, 0, limit);
            byte[] remainingData =  new byte[data.length - limit];
            System.arraycopy(data, limit, remainingData, 0,data.length - limit);
            sendReceivedData(currentMessage);
            IxtetoLog.debug_i(TAG , "继续处理下一条数据" );
            encapsulateDiffData(remainingData);
        } else {
            IxtetoLog.debug_i(TAG , "数据格式不正确" );
        }
    }

    /**
     * Also the dataHelper listener, so helper output and split frames share this path to the
     * flight controller.
     */
    private void sendReceivedData(byte[] data) {

        if (count == 0)
            IxtetoLog.debug_i(TAG, "uploadRTKData：%s" + Arrays.toString(data));
        FlyControllerManager2.getInstance().uploadRTKData(data, null);
    }
    /**
     * Writes names with a trailing comma each, so ["A","B"] is stored as "A,B,".
     */
    private void saveMountList() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mountList.size(); i++) {
            sb.append(mountList.get(i));
            sb.append(",");
        }
        IxtetoLog.debug_i(TAG,"saveMountList：" + sb.toString());
        SharedPreferencesStore.saveString("sp_rtk", "mountList", sb.toString());
    }

    /**
     * Called from the constructor once mountList exists. Java's split drops trailing empty
     * strings, and the empty check removes blank entries, such as the single "" when nothing has
     * been saved.
     */
    private void readMountList() {
        String temp = SharedPreferencesStore.getString("sp_rtk", "mountList");
        String[] allList = temp.split(",");
        IxtetoLog.debug_i(TAG,"readMountList：" +Arrays.toString(allList));
        for (int i = 0; i < allList.length; i++) {
            if(!TextUtils.isEmpty(allList[i])){
                mountList.add(allList[i]);
            }
        }
    }

}
