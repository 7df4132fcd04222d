/*
 * Keeps one UDP link to a device as a process-wide singleton: a private handler thread runs
 * connect, disconnect and reconnect requests one at a time, and each connect starts a receive
 * thread and a send thread. The receive thread binds a socket, reads datagrams, sorts each text
 * message by the substrings it contains, and passes parsed objects to whichever listeners are set.
 * The send thread drains a queue filled by sendPacket and sends each string to a fixed host and
 * port. Both threads stop when mConnectionStatus returns to disconnected. Whenever the receive
 * loop ends, a reconnect is scheduled five seconds later, which does nothing once disconnect() has
 * been called.
 */
package com.ixteto.IxtetoNet2.core.connection;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ixteto.IxtetoNet2.core.engine.LiveDeckDataInfo;
import com.ixteto.IxtetoNet2.core.utils.UdpConfig;
import com.ixteto.IxtetoNet2.dsp.data.PairReportBean;
import com.ixteto.IxtetoNet2.nest.entity.AppAutoCheck;
import com.ixteto.IxtetoNet2.nest.entity.AutoCommandResult;
import com.ixteto.IxtetoNet2.nest.entity.NettyLoginInfo;
import com.ixteto.IxtetoNet2.nest.entity.VersionInfo;
import com.ixteto.IxtetoNet2.utils.BytesUtils;
import com.ixteto.common.error.IxtetoNestError;
import com.ixteto.drone.sdk.vmodelx.nest.entity.IxtetoNestInfo;
import com.ixteto.drone.sdk.vmodelx.nest.entity.MotorStatusInfo;
import com.ixteto.internal.sdk.util.IxtetoDirPathUtils;
import com.ixteto.nest.entity.AutoCheckResult;
import com.ixteto.nest.entity.BatteryDynamicInfo;
import com.ixteto.util.log.IxtetoLog;
import com.google.gson.Gson;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class LiveDeckDataImpl extends IBaseLiveDeck {

    private static final String TAG = "UDP-P";

	/**
	 * Created eagerly when the class loads, so the handler thread below is started on first use of
	 * the class.
	 */
	private static LiveDeckDataImpl s_instance = new LiveDeckDataImpl();

	/**
	 * Read by the receive thread for every message; while it is null, ack and parsed messages are
	 * dropped without error.
	 */
	private ILiveDeckParamsListener callback;
    private ILiveDeckBatteryListener batteryListener;
    private ILiveDeckRtmpStateListener rtmpStateListener;

	private static final int REQUEST_CONNECT = 2001;
	private static final int REQUEST_DISCONNECT = 2002;
	private static final int REQUEST_RECONNECT = 2003;

	/**
	 * Delay in milliseconds between the receive loop ending and the reconnect attempt it
	 * schedules.
	 */
	private static final int RECONNECT_TIME_OUT = 5000;

	public static final int STATUS_DISCONNECTED = 0x000;
	public static final int STATUS_CONNECTING = 0x001;
	public static final int STATUS_CONNECTED = 0x002;

	private Handler mHandler = null;
	private HandlerThread mHandlerThread = null;

	private DatagramSocket socket;
	private DatagramSocket mSendSocket;
	/**
	 * Moves from DISCONNECTED to CONNECTING in doConnect, to CONNECTED once the receive socket is
	 * open, and back to DISCONNECTED in doDisconnect; both worker threads poll it to decide when
	 * to stop.
	 */
	private final AtomicInteger mConnectionStatus = new AtomicInteger(STATUS_DISCONNECTED);
	/**
	 * Set only while a reconnect runs, so a second REQUEST_RECONNECT arriving meanwhile is skipped
	 * instead of tearing down the new link.
	 */
	private final AtomicBoolean reConnectStatus = new AtomicBoolean(false);

	private Thread mTaskThread;
	private Thread mSendThread;

	/**
	 * Set by the public connect and disconnect calls; while true, pending reconnect messages do
	 * nothing, which stops the automatic retry cycle after an explicit disconnect.
	 */
	private boolean isDisConnect = false;

	private Gson gson = new Gson();

	private LiveDeckDataImpl() {
		// All doConnect and doDisconnect calls run on this single looper thread, so requests are
		// carried out in the order they were posted.
		mHandlerThread = new HandlerThread("LiveDeck Udp Handler Thread");
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
					case REQUEST_CONNECT:
						doConnect();
						break;
					case REQUEST_DISCONNECT:
						doDisconnect();
						break;
                    case REQUEST_RECONNECT:
                    {
                        IxtetoLog.d(TAG, "socket reconnect "+reConnectStatus.get()+" ");
                        if(reConnectStatus.compareAndSet(false, true)){
                            if(!isDisConnect){
	                            // Teardown comes first because after a failure the status is still
	                            // CONNECTED, which would make doConnect's compare-and-set fail;
	                            // for example, an exception in receive leaves CONNECTED,
	                            // doDisconnect resets it to DISCONNECTED, and doConnect then
	                            // starts fresh threads.
	                            doDisconnect();
	                            doConnect();
                            }
                            reConnectStatus.set(false);
                        }
                    }
						break;
				}
			}
		};
	}
	public static LiveDeckDataImpl getInstance(){
		return s_instance;
	}

    @Override
    public void connect() {
        // Cleared before posting so that reconnects scheduled from now on are allowed to run.
        isDisConnect = false;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(REQUEST_CONNECT);
        }
    }

    @Override
    public void disconnect() {
        isDisConnect = true;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(REQUEST_DISCONNECT);
        }
    }

    private void doConnect(){
		// The compare-and-set makes a connect request ignored while already connecting or
		// connected, so each cycle starts exactly one receive thread and one send thread.
		if (mConnectionStatus.compareAndSet(STATUS_DISCONNECTED, STATUS_CONNECTING)) {
			Log.e(TAG, "doConnect 2:");
			mConnectionStatus.set(STATUS_CONNECTING);
			mTaskThread = new Thread(mConnectingTask, "LiveDeck udp-receive Thread");
			mTaskThread.start();
			mSendThread = new Thread(mSendingTask, "LiveDeck udp-send Thread");
			mSendThread.start();
		}
	}

    private void doDisconnect(){
    	IxtetoLog.d(TAG,"doDisconnect ---------");
		// A null task thread means no connect has ever started, so there is nothing to tear down.
		if (mConnectionStatus.get() == STATUS_DISCONNECTED || mTaskThread == null) {
			return;
		}
		mConnectionStatus.set(STATUS_DISCONNECTED);
		if (mTaskThread != null && mTaskThread.isAlive() && !mTaskThread.isInterrupted()) {
			// Interrupting does not wake a thread blocked in DatagramSocket.receive; closing the
			// socket below does, by making receive throw, which ends the loop and reaches its
			// finally block.
			mTaskThread.interrupt();
		}
		if (mSendThread != null) {
			// The send thread is normally blocked in take(), which the interrupt ends with
			// InterruptedException, breaking its loop.
			mSendThread.interrupt();
		}
		if (socket != null) {
			if (!socket.isClosed()) {
				socket.close();
			}
		}
    }

    private void openConnection() {
		initReceiveSocket();
	}

    public void setBatteryListener(ILiveDeckBatteryListener batteryListener) {
        this.batteryListener = batteryListener;
    }
    public void setRtmpStateListener(ILiveDeckRtmpStateListener rtmpStateListener) {
        this.rtmpStateListener = rtmpStateListener;
    }

    private final Runnable mConnectingTask = new Runnable() {
        @Override
        public void run() {
            // A negative Android thread priority is more urgent than the default, so datagram
            // reads are favoured over normal work.
            android.os.Process.setThreadPriority(android.os.Process.myTid(), -16);
            try{
                openConnection();
                Thread.sleep(1000);
                mConnectionStatus.set(STATUS_CONNECTED);
                // One 1 MiB buffer is reused for every datagram; only the first len bytes of each
                // are copied out.
                int reveBufferSize = 1024 * 1024;
                byte[] receBuffer = new byte[reveBufferSize];
                while (true) {
                    // Checked before each blocking receive, so after doDisconnect the loop exits
                    // on the next pass or via the exception from the closed socket.
                    if (mConnectionStatus.get() == STATUS_DISCONNECTED) {
                        break;
                    }

                    IxtetoLog.d(TAG,"udp read data start ");
                    DatagramPacket revePacket = new DatagramPacket(receBuffer, reveBufferSize);
                    socket.receive(revePacket);
                    IxtetoLog.d(TAG,"udp has receive data ");
                    int len = revePacket.getLength();
                    if (len > 0) {
                        byte[] receData = BytesUtils.arraySplit(receBuffer, 0, len);
                        // Decoded with the platform default charset.
                        String message = new String(receData);
                        if (!TextUtils.isEmpty(message)) {
                            // An ack with a command reports success when ack_state is 0, otherwise
                            // an error carrying the command and description; a missing key makes
                            // JSONObject throw, which ends the loop and schedules a reconnect.
                            if(message.contains("ack_state") && message.contains("command")){
                                JSONObject json = new JSONObject(message);
                                String command = json.getString("command");
                                String description = json.getString("description");
                                int ack_state = json.getInt("ack_state");
                                if(callback != null){
                                    if (ack_state == 0) {
                                        callback.setParamsSuc();
                                    } else {
                                        IxtetoNestError nestError = new IxtetoNestError();
                                        nestError.setCommand(command);
                                        nestError.setIxtetoError(description);
                                        callback.setParamsFail(nestError);
                                    }
                                }
                            }else if(message.contains("ack_state")){
                                if(callback != null){
                                    callback.setParamsSuc();
                                }
                            }
                            // This chain runs independently of the ack check above, so one message
                            // can trigger both; within the chain the first matching substring
                            // wins, e.g. text containing both versionList and userName is parsed
                            // only as VersionInfo.
                            if(message.contains("versionList")){
                            	VersionInfo versionInfo = gson.fromJson(message, VersionInfo.class);
                                if(callback != null){
                                	callback.getParamSuc(versionInfo);
                                }
                            }else if(message.contains("userName") && message.contains("password")){
                            	NettyLoginInfo connectionInfo = gson.fromJson(message, NettyLoginInfo.class);
                                if(callback != null){
                                	callback.getParamSuc(connectionInfo);
                                }
                            }else if(message.contains("livedeck_battery")){
                                if(batteryListener != null) {
                                    IxtetoLog.debug_i(TAG,"livedeck_battery: "+message);
	                                JSONObject json = new JSONObject(message);
                                    String battery = json.getString("livedeck_battery");
	                                // A non-numeric value makes parseInt throw, which ends the
	                                // receive loop and schedules a reconnect like any other
	                                // failure.
	                                batteryListener.getBatteryLevel(Integer.parseInt(battery));
                                }
                            }else if(message.contains("livedeck_rtmpState")){
	                            IxtetoLog.debug_i(TAG,"livedeck_rtmpState: "+message);
                                if(rtmpStateListener != null) {
	                                IxtetoLog.debug_i(TAG,"livedeck_rtmpState: "+message);
	                                JSONObject json = new JSONObject(message);
                                    String rtmpState = json.getString("livedeck_rtmpState");
	                                rtmpStateListener.onRtmpStateChange(rtmpState.trim());
                                }
                            }else{
                            	// Every message not claimed above is written to this file first,
                            	// and is passed to the callback only when writeData returns true.
                            	boolean isExists = IxtetoDirPathUtils.writeData(message, "/data/.nest_config");
                                if(callback != null && isExists){
                                	// Tested in order, so a message containing both Role/Status
                                	// and door_angle becomes a PairReportBean; text matching none
                                	// of these keys is delivered as the raw string.
                                	if(message.contains("Role") && message.contains("Status")){
                                		PairReportBean pairReportBean = gson.fromJson(message, PairReportBean.class);
                                    	callback.getParamSuc(pairReportBean);
                                    }else if(message.contains("onAppAutoCheck")){
                                    	AppAutoCheck appAutoCheck = gson.fromJson(message, AppAutoCheck.class);
                                        callback.getParamSuc(appAutoCheck);
                                    }else if(message.contains("onAutoStatus")){
                                    	AutoCommandResult autoCommandResult = gson.fromJson(message, AutoCommandResult.class); 
                                        callback.getParamSuc(autoCommandResult);
                                    }else if(message.contains("powerStatusInfo")){
                                    	IxtetoNestInfo nestInfo = gson.fromJson(message, IxtetoNestInfo.class);
                                        callback.getParamSuc(nestInfo);  
                                    }else if(message.contains("door_angle")){
                                    	MotorStatusInfo motorStatusInfo = gson.fromJson(message, MotorStatusInfo.class);
                                        callback.getParamSuc(motorStatusInfo);  
                                    }else if(message.contains("remainCap")){
                                    	BatteryDynamicInfo batteryDynamicInfo = gson.fromJson(message, BatteryDynamicInfo.class);
                                        callback.getParamSuc(batteryDynamicInfo);  
                                    }else if(message.contains("cabinOpenLimit")) {
                                    	AutoCheckResult autoCheckResult = gson.fromJson(message, AutoCheckResult.class);
		                                callback.getParamSuc(autoCheckResult);
	                                }else if(message.contains("flightInfo")){
                                		LiveDeckDataInfo liveDeckDataInfo = gson.fromJson(message, LiveDeckDataInfo.class);
                                		callback.getParamSuc(liveDeckDataInfo);
		                            }else{
                                        callback.getParamSuc(message);
                                    }
                                }                                
                            }
                        }
                        // The message text is left out of the log whenever it contains password.
                        IxtetoLog.d(TAG,"udp read data len-> "+len+(message.contains("password") ? "" : " message->"+message));
                    } else {
                        IxtetoLog.d(TAG,"udp read data len -> 0 ");
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                IxtetoLog.d(TAG,"udp connect failed -> "+e.getMessage());
            } finally{
                IxtetoLog.d(TAG,"udp finish finally ");
                // Posted on every exit from the loop; the reconnect handler then checks
                // isDisConnect and skips the cycle after an explicit disconnect.
                mHandler.sendEmptyMessageDelayed(REQUEST_RECONNECT, RECONNECT_TIME_OUT);
            }
        }
    };

    /**
     * Unbounded in practice, and entries are kept across disconnects, so messages queued while
     * disconnected are sent once the next send thread starts.
     */
    private final LinkedBlockingQueue<String> mPacketsToSend = new LinkedBlockingQueue<>();
    private final Runnable mSendingTask = new Runnable() {
        @Override
        public void run() {
            IxtetoLog.d(TAG,"mSendingTask 数据发送线程开启 mConnectionStatus="+mConnectionStatus.get());
            // The status is only checked between messages, because take() blocks until a message
            // or an interrupt arrives.
            while (mConnectionStatus.get() != STATUS_DISCONNECTED) {
                try {
                    String message = mPacketsToSend.take();
                    sendMessage(message);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    };

	/**
	 * 发送UDP消息，默认使用发送线程，若使用新线程发送需要自行调整，常规使用不建议调整
	 */
	@Override
	public boolean sendPacket(String message) {
		// Returns false only when the queue has reached Integer.MAX_VALUE entries; a null message
		// makes offer throw NullPointerException.
		return mPacketsToSend.offer(message);
	}
	/**
	 * 设值回调导出，使用时必须先调用，否则无法接收到消息
	 * @param callback
	 */
    @Override
    public void setDataCallback(ILiveDeckParamsListener callback) {
        this.callback = callback;
    }

	/**
	 * 发送UDP消息，非UI线程处理
	 * @param message
	 */
    private void sendMessage(String message){            
        // Encoded with the platform default charset.
        byte[] sendBuf = message.getBytes();
        try {
            // Created once and kept across reconnects because doDisconnect does not close it; it
            // is not bound explicitly, so the first send binds it to a system-chosen local port.
            if (mSendSocket == null) {
                mSendSocket = new DatagramSocket(null);
                mSendSocket.setReuseAddress(true);
                mSendSocket.setBroadcast(true);
            }
            // The host is resolved for each message; any failure is caught below and that message
            // is lost.
            DatagramPacket sendPacket = new DatagramPacket(sendBuf, sendBuf.length, InetAddress.getByName(UdpConfig.FLY_ROUTE_HOST_USB_ADDR), UdpConfig.SEND_UDP_PORT_LIVEDECK);
            if (mSendSocket != null) {
            	mSendSocket.send(sendPacket);
            	IxtetoLog.d(TAG,"udp sendMessage "+message);
            }else {
            	IxtetoLog.d(TAG,"udp connect failed "+socket);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
        
    private void initReceiveSocket() {
    	try {
    		// a socket closed by doDisconnect cannot be reused, so open a new one
    		if (socket == null || socket.isClosed()) {
    			// Created unbound so that address reuse can be enabled before binding to the
    			// receive port.
    			socket = new DatagramSocket(null);
    			socket.setReuseAddress(true);
    			socket.setBroadcast(true);
    			socket.bind(new InetSocketAddress(UdpConfig.RECEIVE_UDP_PORT_LIVEDECK));
    		}
		} catch (SocketException e) {
			e.printStackTrace();
			IxtetoLog.d(TAG,"openConnection exception-> "+e.getMessage());
			// After a failed setup the receive loop fails on its first receive, and its finally
			// block schedules another attempt five seconds later.
			if (socket != null) {
				socket.close();
			}
		}
    }

}
