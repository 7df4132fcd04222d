package com.ixteto.drone.sdk.vmodelx.module.networking.connect.tcp;

import android.os.SystemClock;

import com.ixteto.drone.sdk.log.SDKLog;
import com.ixteto.drone.sdk.vmodelx.module.networking.bean.DeviceInfoBean;
import com.ixteto.drone.sdk.vmodelx.module.networking.callback.ILanTcpRecvCallback;
import com.ixteto.remotelog.utils.BytesUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class LanTcpSocket extends TcpSocketBase {
    private static final String TAG = "LanTcpSocket";
    /**
     * While a device list is deserialized in getInfoListFromBytes, only these class names may be
     * resolved; any other name aborts the read.
     */
    private static final Set<String> DEVICE_LIST_CLASSES = new HashSet<>(Arrays.asList(
            ArrayList.class.getName(),
            LinkedList.class.getName(),
            DeviceInfoBean.class.getName()));
    public static final int DISCONNECTED = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;
    private final int MSG_DELAY_TIME = 500;
    /**
     * Set by RcvRunnable once the socket connects; release nulls it, after which getSocket returns
     * null.
     */
    private WeakReference<Socket> mSocket;
    private ILanTcpRecvCallback mRecCallback;
    /**
     * Reused by readData across frames; on the reachable path it collects only the two header
     * bytes, because payloads are read straight into an array.
     */
    private ArrayList<Byte> readBuffers = new ArrayList<>();
    private ExecutorService rcvThreadPool = Executors.newSingleThreadExecutor();
    /**
     * Moves DISCONNECTED to CONNECTING in connectTcp, CONNECTING to CONNECTED in RcvRunnable, and
     * back to DISCONNECTED in disConnectTcp. The error paths read it to decide whether to post
     * message 1.
     */
    private final AtomicInteger mConnectionStatus = new AtomicInteger(DISCONNECTED);

    private MeshDeviceDataThread mMeshDataProcessThread = null;
    private ExecutorService sendExecutor = Executors.newSingleThreadExecutor();


    /**
     * Volatile so that the loop in MeshDeviceDataThread sees closeConnection's false without
     * locking.
     */
    private volatile boolean mMeshDeviceDataProcess = false;                     // flag for meshdevicelist processing

    /**
     * Holds up to 20 frames; once it is full, offer fails and each new frame is dropped until the
     * consumer catches up.
     */
    private ArrayBlockingQueue<Object> mMeshDeviceDataList = new ArrayBlockingQueue<>(20);   // queue for meshdevicelist data


    @Override
    public int getPort() {
        return 18230;
    }

    public LanTcpSocket(ILanTcpRecvCallback revCallback) {
        mRecCallback = revCallback;
    }

    public synchronized void connect() {
        // Must be set before start, or the thread's while loop would exit on its first check; each
        // call starts a further thread.
        mMeshDeviceDataProcess = true;
        // 启动线程处理接收数据
        mMeshDataProcessThread = new MeshDeviceDataThread();
        mMeshDataProcessThread.start();
        connectTcp();
    }

    public synchronized void closeConnection() {
        mMeshDeviceDataProcess = false;
        // Cleared so that frames received before the close are not delivered afterwards;
        // onDisconnect fires even when the connection was already down.
        mMeshDeviceDataList.clear();
        disConnectTcp();
        if (mRecCallback != null) {
            mRecCallback.onDisconnect();
        }
    }

    public boolean isConnected() {
        return mConnectionStatus.get() == CONNECTED;
    }

    @Override
    public Socket getSocket() {
        if (mSocket == null || mSocket.get() == null) {
            return null;
        }
        return mSocket.get();
    }

    @Override
    public String getStrIP() {
        return "127.0.0.1";
    }

    @Override
    synchronized public void connectTcp() {
        // The compare-and-set lets only one RcvRunnable start. After a failed connect the state
        // stays CONNECTING, so later calls are ignored until disConnectTcp resets it, as reconnect
        // does.
        if (!mConnectionStatus.compareAndSet(DISCONNECTED, CONNECTING)) {
            return;
        }
        rcvThreadPool.execute(new RcvRunnable());
    }

    @Override
    public void setRecData(Object data) {           // get meshDevice list
        SDKLog.i(TAG, "setRecData device list info...");
        inputMeshDeviceData(data);
    }

    @Override
    public void reconnect() {
        // Acts from CONNECTING as well as CONNECTED. disConnectTcp first resets the state to
        // DISCONNECTED, which lets connectTcp's compare-and-set succeed.
        if (mConnectionStatus.get() != DISCONNECTED) {
            if (mRecCallback != null) {
                mRecCallback.onReconnect();
            }
            disConnectTcp();
            connectTcp();
        }
    }

    @Override
    public boolean sendMessage(final String message) {
        // Returns false only when no socket is held; true means the message was queued, not
        // written, and write errors are only printed.
        if (getSocket() == null) {
            return false;
        }
        // A single-thread executor keeps writes in call order and off the caller's thread.
        sendExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Socket socket = mSocket.get();
                    if (!socket.isClosed() && !socket.isOutputShutdown()) {
                        OutputStream out = socket.getOutputStream();
                        // String.getBytes encodes with the platform default charset.
                        out.write(message.getBytes());
                        out.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    @Override
    public synchronized void disConnectTcp() {
        if (mConnectionStatus.get() == DISCONNECTED) {
            return;
        }
        if (rcvThreadPool == null || rcvThreadPool.isShutdown()) {
            return;
        }
        // Set before release because closing the socket ends the blocking read in readData with an
        // exception; the catch then sees a state other than CONNECTED and posts no message 1.
        mConnectionStatus.set(DISCONNECTED);
        release();
    }

    /**
     * Closes the socket and clears the reference; the finally block nulls mSocket even if close
     * throws.
     */
    private void release() {
        try {
            if (mSocket != null) {
                Socket socket = mSocket.get();
                if (socket != null && !socket.isClosed()) {
                    socket.close();
                }
                mSocket.clear();
            }
        } catch (Exception e) {
            SDKLog.e(TAG, "release err: " + e.toString());
        } finally {
            mSocket = null;
        }
    }

    /**
     * Reads frames made of two header bytes holding the payload length, followed by that many
     * payload bytes, until the state leaves CONNECTED. Returns -1 at end of stream and 0 on a
     * state change or an exception, after possibly posting message 1.
     */
    private int readData(final Socket socket) throws Exception {
        BufferedInputStream inputStream = null;
        InputStream in = socket.getInputStream();
        try {
            inputStream = new BufferedInputStream(in);
            short lenData = 0;
            readBuffers.clear();
            while (!socket.isClosed() && !socket.isInputShutdown()) {
                // Checked only between reads; a read that is blocked is ended by release closing
                // the socket.
                if (mConnectionStatus.get() != CONNECTED) {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    return 0;
                }
                if (lenData == 0) {
                    int byteData = inputStream.read();
                    // At end of stream, waits 100 ms and returns -1 so that RcvRunnable can post
                    // message 1.
                    if (byteData == -1) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        return -1;
                    }
                    if (readBuffers.size() < 2) {
                        readBuffers.add(BytesUtils.getByte(byteData));
                    }
                    // The header is handed over with the second byte received placed first. If it
                    // yields 3, the next pass takes the bulk branch and reads exactly 3 bytes.
                    if (readBuffers.size() == 2 && lenData == 0) {
                        // 2-byte little-endian length header
                        lenData = BytesUtils.getShort(new byte[]{readBuffers.get(1), readBuffers.get(0)});
                        readBuffers.clear();
                    } else {
                        if (lenData > 0 && readBuffers.size() < lenData) {
                            readBuffers.add(BytesUtils.getByte(byteData));
                            if (readBuffers.size() != lenData) {
                                continue;
                            }
                            int size = readBuffers.size();
                            byte[] data = new byte[size];
                            for (int i = 0; i < size; i++) {
                                data[i] = readBuffers.get(i);
                            }
                            readBuffers.clear();
                            lenData = 0;
                            setRecData(data);
                        }
                    }
                } else {
                    byte[] data = new byte[lenData];
                    int off = 0;
                    // A read may return fewer bytes than asked for, so the loop repeats until the
                    // whole payload is in; an end of stream partway through a frame returns -1.
                    while (off < lenData) {
                        int n = inputStream.read(data, off, lenData - off);
                        if (n == -1) {
                            return -1;
                        }
                        off += n;
                    }
                    readBuffers.clear();
                    // Queues the frame for MeshDeviceDataThread rather than calling the callback
                    // on this thread.
                    setRecData(data);
                    lenData = 0;
                }
            }
        } catch (Exception e) {
            SDKLog.e(TAG, " readData err123: " + e.toString());
            // Message 1 is scheduled only while this connection is still the current one.
            if (mConnectionStatus.get() == CONNECTED) {
                SDKLog.e(TAG, " readData err,start to reconnect...... ");
                // 1、mSocket 断开了 2、readdata方法读取数据一直失败
                this.handler.sendEmptyMessageDelayed(1, 500);
            }
            return 0;
        } finally {
            // Closing a socket's input stream also closes the socket itself.
            if (inputStream != null) {
                inputStream.close();
            }
            if (in != null) {
                in.close();
            }
        }
        if (inputStream != null) {
            inputStream.close();
        }
        return 0;
    }

    //将mesh device列表解析到DeviceInfoBean中
    public List<DeviceInfoBean> getInfoListFromBytes(byte[] bytes) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ObjectInputStream ois = null;
        List<DeviceInfoBean> result = null;
        try {
            ois = new ObjectInputStream(bais) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!DEVICE_LIST_CLASSES.contains(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in device list");
                    }
                    return super.resolveClass(desc);
                }
            };
            // The generic cast is unchecked; only the allowed classes could have been resolved.
            result = (List<DeviceInfoBean>) ois.readObject();
            ois.close();
            bais.close();
        } catch (Exception e) {
            SDKLog.e(TAG, "从二进制数组转换Arrayist对象异常: " + e);
            throw e;
        }
        return result;
    }


    // 从队列中取出mesh device数据并交给回调处理
    public class MeshDeviceDataThread extends Thread {
        public MeshDeviceDataThread() {
            super("MeshDeviceDataThread");
        }

        @Override
        public void run() {
            // 循环从队列中取出数据交给回调，每轮至少间隔50ms
            while (mMeshDeviceDataProcess) {
                // Each round lasts at least 50 ms, so at most 20 frames a second reach the
                // callback. If the callback takes 12 ms the thread sleeps 38 ms; with an empty
                // queue it idles the full 50 ms.
                long START_TIME = SystemClock.elapsedRealtime(); // 获取系统启动到当前时间

                Object amcPacket = getMeshDeviceData();
                if (amcPacket != null && mRecCallback != null) {
                    // The cast matches readData, which queues only byte arrays through setRecData.
                    mRecCallback.getRecData((byte[]) amcPacket);
                }
                long processTime = SystemClock.elapsedRealtime() - START_TIME;
                if (processTime < 50) {
                    try {
                        SystemClock.sleep(50 - processTime);
                    } catch (Exception e) {
                        SDKLog.w(TAG, "Thread.sleep exception happened!!");
                    }
                }
            }
        }
    }

    public boolean inputMeshDeviceData(Object data)  // 往队列里放入数据
    {
        // offer never blocks; setRecData ignores the false it returns when 20 frames are pending.
        if (!mMeshDeviceDataList.offer(data)) {
            return false;
        }
        return true;
    }

    public Object getMeshDeviceData()            // 从队列中取出mesh device list
    {
        Object InfoData = null;
        if (mMeshDeviceDataList.size() > 0) {
            InfoData = mMeshDeviceDataList.poll();
        }

        return InfoData;
    }

    public class RcvRunnable implements Runnable {
        private RcvRunnable() {
        }

        @Override
        public void run() {
            try {
                // A negative value raises the scheduling priority of the receive thread.
                android.os.Process.setThreadPriority(
                        android.os.Process.myTid(),
                        -15);
                Socket socket = new Socket();
                // Waits at most 2000 ms. A timeout or refusal throws into the catch while the
                // state is still CONNECTING, so message 1 is posted.
                socket.connect(new InetSocketAddress(getStrIP(), getPort()), 2000);
                socket.setKeepAlive(true);
                // mSocket is assigned before the state becomes CONNECTED, so code that sees
                // isConnected true finds the socket through getSocket.
                mSocket = new WeakReference<>(socket);
                mConnectionStatus.set(CONNECTED);
                if (mRecCallback != null) {
                    mRecCallback.onConnect();
                }
                int ret = readData(socket);
                // The 0 returns from readData have already handled their own case; only an end of
                // stream needs message 1 here.
                if (ret == -1) {
                    SDKLog.e(TAG, "ret=" + ret);
                    // 1、mSocket 断开了 2、readdata方法读取数据一直失败
                    if (mConnectionStatus.get() == CONNECTED) {
                        LanTcpSocket.this.handler.sendEmptyMessageDelayed(1, 500);
                    }
                }
            } catch (Exception e) {
                SDKLog.e(TAG, " recv thread err: " + e.toString());
                if (mConnectionStatus.get() != DISCONNECTED) {
                    // 1、mSocket 连接失败 2、readdata方法读取数据时捕获到异常
                    LanTcpSocket.this.handler.sendEmptyMessageDelayed(1, 500);
                }
            }
        }
    }

}
