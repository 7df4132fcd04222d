/*
 * Keeps one TCP socket open to a configured host and port, reads bytes from it on a worker thread
 * and passes them to a listener, reconnecting after failures. The public connect and disconnect
 * methods only post messages to a private HandlerThread, so starting and stopping the worker
 * happen in order on that thread. The worker opens the socket, polls read() about once a second
 * and reports through the listener's connect, fail and onData callbacks. An atomic status
 * (disconnected, connecting, connected) is shared by the handler thread, the worker and read().
 * Compare-and-set on it decides who may start a worker or schedule a reconnect, and reconnects are
 * posted with a 5000 ms delay.
 */
package com.ixteto.IxtetoNet2.aircraft.rtk;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import com.ixteto.util.log.IxtetoLog;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class NtripSocketImpl {

    private static final String TAG = "CustomRTKManager";
    private Handler mHandler = null;
    private HandlerThread mHandlerThread = null;
    private Thread mTaskThread;
    /**
     * Moves from DISCONNECTED to CONNECTING in doConnect, from CONNECTING to CONNECTED in the
     * worker, back to CONNECTING when a read fails, and to DISCONNECTED in doDisconnect.
     */
    private final AtomicInteger mConnectionStatus = new AtomicInteger(STATUS_DISCONNECTED);
    private final AtomicBoolean reConnectStatus = new AtomicBoolean(false);
    private String address;
    private int port;
    private boolean isRecvData;
    /**
     * Set to true by disconnect() and to false by connect(); a pending reconnect checks it so that
     * it does not reopen a connection the caller closed.
     */
    private boolean isDisConnect = false;
    public static final int STATUS_DISCONNECTED = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_CONNECTED = 2;
    /**
     * Read timeout in milliseconds, applied with setSoTimeout; a read that waits this long yields
     * an empty array, not a reconnect.
     */
    private static final int TIME_OUT = 6000;
    private static final int RECONNECT_TIME_OUT = 5000;
    private static final int REQUEST_CONNECT = 2001;
    private static final int REQUEST_DISCONNECT = 2002;
    private static final int REQUEST_RECONNECT = 2003;

    private Socket socket = null;
    private NtripDataListener listener;

    /**
     * The handler thread starts here and lasts as long as the instance; every request below runs
     * on it in the order it was posted.
     */
    public NtripSocketImpl() {
        mHandlerThread = new HandlerThread("Ntrip Handler Thread");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case REQUEST_CONNECT:
                        doConnect();
                        break;
                    case REQUEST_DISCONNECT:
                        doDisconnect();
                        break;
                    case REQUEST_RECONNECT:
                        IxtetoLog.debug_i(TAG, "socket reconnect " + reConnectStatus.get() + " " + isDisConnect);
                        // Only one reconnect runs per failure. The flag is cleared when a
                        // connection succeeds or fails, in disconnect() and after a read or write
                        // failure, so later reconnect messages can pass.
                        if (reConnectStatus.compareAndSet(false, true)) {
                            if (!isDisConnect) {
                                doDisconnect();
                                doConnect();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void doConnect() {
        IxtetoLog.debug_i(TAG, "doConnect 2:  connect stataus : " + mConnectionStatus.get());
        // Only a disconnected instance starts a worker, so a second connect request made while
        // connecting or connected is ignored.
        if (mConnectionStatus.compareAndSet(STATUS_DISCONNECTED, STATUS_CONNECTING)) {
            mTaskThread = new Thread(mConnectingTask, "Ntrip udp-receive Thread");
            mTaskThread.start();
        }
    }

    private void doDisconnect() {
        IxtetoLog.debug_i(TAG, "doDisconnect  , connection status : " + mConnectionStatus.get()
            + "  task thread : " + (mTaskThread == null));
        // Does nothing unless a worker was started and the status is not DISCONNECTED. Setting
        // DISCONNECTED first makes the worker loop stop at its next check. Closing the socket also
        // makes any blocked read throw, and that read then cannot schedule a reconnect because its
        // compare-and-set from CONNECTED fails.
        if (mConnectionStatus.get() != STATUS_DISCONNECTED && mTaskThread != null) {
            mConnectionStatus.set(STATUS_DISCONNECTED);
            if (mTaskThread != null && mTaskThread.isAlive() && !mTaskThread.isInterrupted()) {
                mTaskThread.interrupt();
            }
            if (socket != null && !socket.isClosed()) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    IxtetoLog.debug_i(TAG, "close error   : " + e.toString());
                }
            }
        }
    }

    private final Runnable mConnectingTask = new Runnable() {
        @Override
        public void run() {
            // Runs the receive loop at the audio thread priority.
            Process.setThreadPriority(Process.myTid(), Process.THREAD_PRIORITY_AUDIO);
            try {
                Socket newSocket = new Socket(address, port);
                socket = newSocket;
                // A disconnect while the socket was opening interrupts this thread and clears the
                // CONNECTING status, so the new socket is closed and the task ends.
                if (Thread.currentThread().isInterrupted()
                        || !mConnectionStatus.compareAndSet(STATUS_CONNECTING, STATUS_CONNECTED)) {
                    newSocket.close();
                    return;
                }
                socket.setSoTimeout(TIME_OUT);
                socket.setKeepAlive(true);
                // This clears the reconnect guard once a socket has been created, and a failed
                // attempt clears it too, so repeated failures each schedule one new attempt.
                reConnectStatus.set(false);
                IxtetoLog.debug_i(TAG, "Ntrip Socket connect Suc");
                if (socket.isConnected()) {
                    if (listener != null) {
                        listener.connect();
                    }
                } else if (listener != null) {
                    listener.fail();
                }
                // Polls about once a second. Each pass reads up to 12800 bytes, so data arriving
                // faster than that backs up in the socket. A reconnect interrupts this thread, so
                // its loop ends even though the new connection leaves the status connecting.
                while (mConnectionStatus.get() != STATUS_DISCONNECTED
                        && !Thread.currentThread().isInterrupted()) {
                    if (listener != null) {
                        // read() returns an empty array on a timeout or when not connected, and
                        // onData is still called with that empty array.
                        byte[] read = read();
                        listener.onData(read);

                    }
                    SystemClock.sleep(1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
                IxtetoLog.debug_i(TAG, "Ntrip Socket connect failed " + e.toString());
                reConnectStatus.set(false);
                mHandler.sendEmptyMessageDelayed(REQUEST_RECONNECT, RECONNECT_TIME_OUT);
                if (listener != null) {
                    listener.fail();
                }
            }
        }
    };

    /**
     * Stores the target before posting, because the worker reads these fields when it opens the
     * socket; calling this while connected changes the target only for a later connect.
     */
    public void connect(String address, int port) {
        this.address = address;
        this.port = port;
        isDisConnect = false;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(REQUEST_CONNECT);
        }
    }

    /**
     * Removes any queued connect or delayed reconnect before posting the disconnect, so a
     * reconnect scheduled earlier does not fire after it.
     */
    public void disconnect() {
        reConnectStatus.set(false);
        IxtetoLog.debug_i(TAG, "disconnect ---------");
        isDisConnect = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(REQUEST_DISCONNECT);
        }
    }

    /**
     * Reads once into a 12800-byte buffer and returns a copy trimmed to the byte count; for
     * example, 300 bytes received gives a 300-byte array. Returns an empty array when not
     * connected, on a timeout or at end of stream.
     */
    public byte[] read() {
        if (!isConnected()) {
            IxtetoLog.debug_i(TAG, "socket == null || !socket.isConnected()");
            return new byte[0];
        }
        byte[] data = new byte[256 * 50];
        int len = 0;
        try {
            len = socket.getInputStream().read(data);
        } catch (IOException e) {
            e.printStackTrace();
            IxtetoLog.debug_i(TAG, "read exception " + e.getMessage());
            // A timeout leaves len at 0, so a quiet stream returns empty without reconnecting; any
            // other IOException is treated as end of stream.
            if (!(e instanceof SocketTimeoutException)) {
                len = -1;
            }
        }
        // End of stream or a failed read schedules one reconnect; leaving CONNECTED keeps later
        // failed reads from scheduling another before it runs.
        if (len < 0 && mConnectionStatus.compareAndSet(STATUS_CONNECTED, STATUS_CONNECTING)) {
            reConnectStatus.set(false);
            mHandler.sendEmptyMessageDelayed(REQUEST_RECONNECT, RECONNECT_TIME_OUT);
        }

        if (len > 0) {
            byte[] readBytes = new byte[len];
            System.arraycopy(data, 0 , readBytes, 0 ,len);
            IxtetoLog.debug_i(TAG, "Nrtip read:" + Arrays.toString(readBytes));
            return readBytes;
        }
        return new byte[0];
    }

    /**
     * Returns true only when the whole array was written to the output stream. A failure posts a
     * delayed reconnect but leaves the status unchanged.
     */
    public boolean write(byte[] srcByte) {
        if (!isConnected()) {
            IxtetoLog.debug_i(TAG, "socket == null || !socket.isConnected()");
            return false;
        }
        try {
            socket.getOutputStream().write(srcByte);
            IxtetoLog.debug_i(TAG, "socket write data:" + Arrays.toString(srcByte));
            return true;
        } catch (IOException e) {
            IxtetoLog.debug_i(TAG, "socket write IOException:%s" + e.getMessage());
            e.printStackTrace();
            reConnectStatus.set(false);
            mHandler.sendEmptyMessageDelayed(REQUEST_RECONNECT, RECONNECT_TIME_OUT);
        }
        return false;
    }

    /**
     * Socket.isConnected stays true after the socket is closed, so this reports whether the
     * current socket ever connected.
     */
    public boolean isConnected() {
        if (socket == null) {
            return false;
        } else {
            return socket.isConnected();
        }
    }

    public void setNtripDataListener(NtripDataListener listener){
        this.listener = listener;
    }

    public void setReceiveData(boolean isRecv) {
        this.isRecvData = isRecv;
    }

    /**
     * Callbacks are called on the worker thread, not on the handler thread or the caller's thread.
     */
    interface NtripDataListener{
        void onData(byte[] Data);
        void connect();
        void fail();
    }
}
