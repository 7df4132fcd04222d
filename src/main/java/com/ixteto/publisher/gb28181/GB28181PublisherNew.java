/*
 * Registers this device with a GB28181 SIP server, keeps the registration alive and answers the
 * server's queries and subscriptions. For each accepted "play" INVITE it streams one channel's
 * H.264 frames as MPEG program stream over RTP. configure parses the URL into mConfigInfo, and
 * start then creates the SipProvider and sends REGISTER. Everything after that is driven by
 * onReceivedMessage: REGISTER responses start timers or retry, INVITE creates a ChannelSender
 * through handlePlayCmd, ACK starts it and BYE stops it. The single-thread mExecutor runs state
 * changes, timers and sender retries in order, and the mSender list is guarded by its own monitor.
 * configure must precede start, and release ends the instance for good because the executor cannot
 * restart.
 */
package com.ixteto.publisher.gb28181;

import static com.ixteto.publisher.State.ePublishIdle;
import static com.ixteto.publisher.State.ePublishInited;
import static com.ixteto.publisher.State.ePublishStarted;
import static com.ixteto.publisher.State.ePublistStopped;

import com.ixteto.RawFrame;
import com.ixteto.drone.sdk.log.SDKLog;
import com.ixteto.player.player.IxtetoPlayerManager;
import com.ixteto.publisher.BasePublisher;
import com.ixteto.publisher.IPublishListener;
import com.ixteto.publisher.PublishErrorCode;
import com.ixteto.publisher.PublishParam;
import com.ixteto.publisher.gb28181.net.IpAddress;
import com.ixteto.publisher.gb28181.net.SocketSender;
import com.ixteto.publisher.gb28181.sdp.MediaDescriptor;
import com.ixteto.publisher.gb28181.sdp.SessionDescriptor;
import com.ixteto.publisher.gb28181.sip.address.NameAddress;
import com.ixteto.publisher.gb28181.sip.address.SipURL;
import com.ixteto.publisher.gb28181.sip.authentication.DigestAuthentication;
import com.ixteto.publisher.gb28181.sip.header.AuthorizationHeader;
import com.ixteto.publisher.gb28181.sip.header.ExpiresHeader;
import com.ixteto.publisher.gb28181.sip.header.UserAgentHeader;
import com.ixteto.publisher.gb28181.sip.message.BaseMessageFactory;
import com.ixteto.publisher.gb28181.sip.message.Message;
import com.ixteto.publisher.gb28181.sip.message.MessageFactory;
import com.ixteto.publisher.gb28181.sip.message.SipResponses;
import com.ixteto.publisher.gb28181.sip.provider.SipProvider;
import com.ixteto.publisher.gb28181.sip.provider.SipProviderListener;
import com.ixteto.publisher.gb28181.tools.PSmuxer;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as the SIP side of the device and owns one ChannelSender per channel that is currently
 * being played. Its own sendData and reconnect do nothing; media goes through the senders.
 */
public class GB28181PublisherNew extends BasePublisher implements SipProviderListener {
    public String TAG = "GB28181PublisherNew";
    /**
     * Filled by configure and read by nearly every message builder here. A 302 response rewrites
     * its server id, ip and port in place, so later keepalives and replies follow the new server.
     */
    public ConfigInfo mConfigInfo; //配置参数
    public static final String UserAgent = "IxtetoRobotics";
    /**
     * Created once by the first start and reused by later starts. It is nulled by release, or by a
     * 200 answer to the unregister, so handlers check it for null before sending.
     */
    public SipProvider mSipProvider; //sip协议
    /**
     * mIPublishListener is the caller's listener. mInternalPublishListener wraps it and is handed
     * to every ChannelSender, so a per-channel failure can drop that sender before it is
     * forwarded.
     */
    public IPublishListener mIPublishListener;
    public IPublishListener mInternalPublishListener;
    /**
     * Set by release after it sends the Expires 0 REGISTER. A later 200 to REGISTER then shuts the
     * transport down instead of starting keepalives.
     */
    public boolean bUnregister = false;
    /**
     * Shared by the MESSAGE and SUBSCRIBE Catalog handlers, so a Catalog request of either kind
     * within 1500 ms of the last one handled is ignored.
     */
    public long mLastProcessCatalogTime = 0;
    /**
     * Passed to every sendMessage call and set by start to "udp" or "tcp" from getSipUDP, so
     * replies use the same transport as the REGISTER.
     */
    public String SignalProtocol = "udp";
    /**
     * Holds one sender per playing channel. Every read or change synchronizes on the list itself,
     * including the loops in the ACK and BYE handlers.
     */
    public final ArrayList<ChannelSender> mSender = new ArrayList<>();
    /**
     * With a single thread, a blocking task delays all others. That includes a sync reconnect,
     * which holds up the keepalive and position timers until it finishes.
     */
    public final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Starts at Integer.MIN_VALUE because the watchdog's first run comes at delay 0 and treats
     * exactly 0 as offline. That first run sees MIN_VALUE, resets the count to 0, and only later
     * runs judge a full 60 s window.
     */
    public final AtomicInteger receiveKeepAliveOKCount = new AtomicInteger(Integer.MIN_VALUE);
    /**
     * Reused buffer for formatCatalogInfo, which locks it while filling and reading it.
     */
    public StringBuilder mCatalogInfo = new StringBuilder();
    /**
     * Maps XML element names to text for the position report. Only the reference is kept, so later
     * changes the caller makes to the map appear in reports.
     */
    public HashMap<String, String> mDevicePosition;
    /**
     * CSeq of the latest keepalive only. A response that echoes an older keepalive's CSeq is not
     * counted.
     */
    public long keepAliveCseqNumber;
    /**
     * Only the first MobilePosition subscription is answered and starts the report timer; later
     * ones get no reply.
     */
    public boolean isFirstSubscribeMobilePosition = true;
    /**
     * Keeps a second 200 to REGISTER, for example after a 302 or a 401 round, from scheduling a
     * second pair of keepalive and watchdog timers.
     */
    public boolean isFirstRegisterSuccess = false;
    /**
     * Only start reads these three redirect fields for the REGISTER target, and configure resets
     * them to the configured server. The 302 handler updates mConfigInfo instead.
     */
    public StringBuilder mRedirectServerId = new StringBuilder();
    public StringBuilder mRedirectServerIp = new StringBuilder();
    /**
     * Placeholders are filled in this order: SN, device id, channel total, channel id, channel
     * name, model, civil code and parent id. DeviceList Num is fixed at 1 because each catalog
     * message carries one channel.
     */
    public static final String CATALOG_TEMPLATE = "<?xml version=\"1.0\"?>\n" +
            "    <Response>\n" +
            "      <CmdType>Catalog</CmdType>\n" +
            "      <SN>%s</SN>\n" +
            "      <DeviceID>%s</DeviceID>\n" +
            "      <SumNum>%d</SumNum>\n" +
            "      <DeviceList Num=\"1\">\n" +
            "          <Item>\n" +
            "            <DeviceID>%s</DeviceID>\n" +
            "            <Name>%s</Name>\n" +
            "            <Manufacturer>IxtetoRobotics</Manufacturer>\n" +
            "            <Model>%s</Model>\n" +
            "            <Owner></Owner>\n" +
            "            <CivilCode>%s</CivilCode>\n" +
            "            <Address></Address>\n" +
            "            <Parental>0</Parental>\n" +
            "            <ParentID>%s</ParentID>\n" +
            "            <SafetyWay>0</SafetyWay>\n" +
            "            <RegisterWay>1</RegisterWay>\n" +
            "            <Secrecy>0</Secrecy>\n" +
            "            <Status>ON</Status>\n" +
            "          </Item>\n" +
            "      </DeviceList>\n" +
            "    </Response>";
    /**
     * keepAliveSN is put into each keepalive and incremented after use, so the first keepalive
     * carries 0. MobilePositionSN works the same way but starts at 1.
     */
    public long keepAliveSN = 0;
    public long MobilePositionSN = 1;
    public int mRedirectServerPort;

    /**
     * Builds the internal wrapper before passing the listener to the base class. handlePlayCmd
     * gives mInternalPublishListener to new senders, so this must run before the first INVITE
     * arrives.
     */
    @Override
    public void setOnPublishListener(IPublishListener listener) {
        mIPublishListener = listener;
        initListener();
        super.setOnPublishListener(listener);
    }

    /**
     * Returns -1 when prepare fails and leaves mConfigInfo unparsed in that case. Otherwise it
     * returns 0 right away while the move to Inited is still queued. A start queued afterwards on
     * the same thread still sees Inited, because the executor runs tasks in order.
     */
    @Override
    public int configure(PublishParam param) {
        SDKLog.i(TAG, "enter configure ");
        super.configure(param);
        if (!prepare(false)) {
            SDKLog.e(TAG, "prepare err");
            return -1;
        }

        // Every SIP address, the password and the channel list come from the publish URL through
        // ConfigInfo.
        mConfigInfo = ConfigInfo.fromString(param.getUrl());
        // Clearing before appending keeps a repeated configure from joining the new server id or
        // ip onto the old one.
        mRedirectServerId.setLength(0);
        mRedirectServerIp.setLength(0);
        mRedirectServerId.append(mConfigInfo.getServerId());
        mRedirectServerIp.append(mConfigInfo.getServerIp());
        mRedirectServerPort = mConfigInfo.getServerPort();
        mExecutor.execute(() -> setState(ePublishInited));
        return 0;
    }

    @Override
    public void start() {
        SDKLog.i(TAG, "enter start ");
        // The whole registration runs on mExecutor, so it is ordered after configure's state
        // change and never runs at the same time as timers or stopInternal.
        mExecutor.execute(() -> {
            SDKLog.i(TAG, "start register devices:" + getState());
            // Idle means configure never succeeded or release already ran. Started is set only by
            // a 200 to REGISTER, so a device that is already registered does not register again.
            if (getState() == ePublishStarted) {
                SDKLog.e(TAG, "start ignore, already started");
                return;
            } else if (getState() == ePublishIdle) {
                SDKLog.e(TAG, "start failed, invalid status");
                return;
            }
            // Sets the process-wide local address, then opens the SIP transport at the configured
            // local ip and port. The TCP variant passes a one-element transport list.
            if (mSipProvider == null) {
                SDKLog.i(TAG, "sip transport protocol is UDP:" + mConfigInfo.getSipUDP());
                IpAddress.setLocalIpAddress(mConfigInfo.getLocalIp());
                if (mConfigInfo.getSipUDP()) {
                    SignalProtocol = "udp";
                    mSipProvider = new SipProvider(mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort());
                } else {
                    SignalProtocol = "tcp";
                    String[] tsts = {"tcp"};
                    mSipProvider = new SipProvider(mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort(), tsts, null);
                }
                mSipProvider.addSipProviderListener(this);
            }

            // onConnecting fires before REGISTER is sent. onConnected follows from the 200
            // handler, and onConnectedFailed from any status other than 200, 302 and 401.
            if (mPublishListener != null) {
                SDKLog.i(TAG, "start connecting");
                mPublishListener.onConnecting();
            }
            SDKLog.i(TAG, "start with:" + mParam.toString());

            // To, From and Contact all name the device id at the local address, while the request
            // URI names the server. No Expires header is set here; only release sets Expires to 0.
            NameAddress to = new NameAddress(new SipURL(mConfigInfo.getDeviceId(), mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort()));
            NameAddress from = new NameAddress(new SipURL(mConfigInfo.getDeviceId(), mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort()));
            NameAddress contact = new NameAddress(new SipURL(mConfigInfo.getDeviceId(), mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort()));
            Message registerRequest = BaseMessageFactory.createRequest(
                    mSipProvider, "REGISTER",
                    new SipURL(mRedirectServerId.toString(), mRedirectServerIp.toString(), mRedirectServerPort),
                    to, from, contact, null);
            registerRequest.setUserAgentHeader(new UserAgentHeader(UserAgent));
            // The answer arrives asynchronously in onReceivedMessage, which handles the 401
            // challenge and the 302 redirect by sending new REGISTER requests from there.
            mSipProvider.sendMessage(registerRequest, SignalProtocol, mRedirectServerIp.toString(), mRedirectServerPort, 0);
            super.start();
        });
    }

    /**
     * Locks this so that the position timer, which reads the field under the same lock, never sees
     * it change halfway through building a report.
     */
    public void setDevicePosition(HashMap<String, String> pos) {
        synchronized (this) {
            mDevicePosition = pos;
        }
    }

    /**
     * Stops all senders but keeps the registration, keepalives and SIP transport. stopInternal
     * leaves the state at Inited, never Stopped, so stop can run again later.
     */
    @Override
    public void stop() {
        SDKLog.i(TAG, "stop state:" + getState());
        if (getState() == ePublishIdle || getState() == ePublistStopped) {
            return;
        }

        stopInternal();

        // Queued after stopInternal's task on the same single thread, so onStopPublish fires only
        // once every sender has been stopped and removed.
        mExecutor.execute(() -> {
           if (mPublishListener != null) {
               mPublishListener.onStopPublish();
            }
        });
    }

    /**
     * Runs on mExecutor, stopping and dropping every sender under the list lock. Back at Inited,
     * later INVITEs are ignored until a new 200 to REGISTER sets Started. The keepalive watchdog
     * and any failed REGISTER also call this.
     */
    @Override
    public void stopInternal() {
        mExecutor.execute(() -> {
            SDKLog.i(TAG, "try stop:" + getState() );
            synchronized (mSender) {
                for (ChannelSender sender : mSender) {
                    sender.stop();
                }
                mSender.clear();
            }

            setState(ePublishInited);
            SDKLog.i(TAG, "stop done");
        });
    }

    @Override
    public void reconnect(boolean sync) {
        // do nothing
    }

    @Override
    public int sendData(RawFrame frame) {
        // do nothing
        return 0;
    }

    /**
     * Sends the unregister at most once, then shuts down the executor. That cancels the keepalive,
     * watchdog and position timers and makes the instance unusable, because any later execute on
     * the shut-down executor is rejected.
     */
    @Override
    public void release() {
        super.release();
        if (!bUnregister && mSipProvider != null) {
            SDKLog.i(TAG, " Send unRegister");
            NameAddress to = new NameAddress(new SipURL(mConfigInfo.getDeviceId(), mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort()));
            NameAddress from = new NameAddress(new SipURL(mConfigInfo.getDeviceId(), mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort()));
            NameAddress contact = new NameAddress(new SipURL(mConfigInfo.getDeviceId(), mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort()));
            // The request URI host is the first 10 characters of the server id, or empty if the id
            // is null or shorter than 10. The packet itself goes to the configured server ip and
            // port.
            Message unregister = BaseMessageFactory.createRequest(
                    mSipProvider, "REGISTER",
                    new SipURL(mConfigInfo.getServerId(), mConfigInfo.getServerId() == null || mConfigInfo.getServerId().length() < 10 ? "" :mConfigInfo.getServerId().substring(0, 10), mConfigInfo.getServerPort()),
                    to, from, contact, null);
            // 设置过期时间为0
            unregister.setExpiresHeader(new ExpiresHeader(0));
            unregister.setUserAgentHeader(new UserAgentHeader(UserAgent));
            mSipProvider.sendMessage(unregister, SignalProtocol,  mConfigInfo.getServerIp(), mConfigInfo.getServerPort(), 0);
            // Set right after sending, so a second release skips this block, and a 200 that still
            // arrives tears the transport down in onReceivedMessage.
            bUnregister = true;
            SDKLog.i(TAG, "release");
        }

        // Waits up to 800 ms for running tasks, then interrupts them through shutdownNow, which
        // also happens if this thread is interrupted while waiting.
        mExecutor.shutdown();
        try {
            if (!mExecutor.awaitTermination(800, TimeUnit.MILLISECONDS)) {
                mExecutor.shutdownNow();
            }
        } catch (InterruptedException ex) {
            mExecutor.shutdownNow();
        }
        // The field is cleared before the transport stops, so handlers that check mSipProvider for
        // null stop sending from then on.
        SipProvider provider = mSipProvider;
        mSipProvider = null;
        if (provider != null) {
            provider.stopTrasport();
        }
        // Idle makes start and stop return early from now on.
        setState(ePublishIdle);
    }

    /**
     * Acts only when at most one sender exists: with two or more it returns, and with none the
     * loop does nothing. It switches the single sender only if its port differs from
     * newStreamPort.
     */
    @Override
    public synchronized void switchStreamSource(int newStreamPort, boolean bWaitForKeyFrame) {
        synchronized (mSender) {
            if (mSender.size() > 1){
                SDKLog.i(TAG, "switchStreamSource: there are multiple streams, return directly");
                return;
            }
            for (ChannelSender channelSender : mSender) {
                if (channelSender.getStreamSourcePort() != newStreamPort) {
                    channelSender.switchStreamSource(newStreamPort, bWaitForKeyFrame);
                }

                break;
            }
        }
    }


    /**
     * Switches the first sender whose channelId equals channelId, without comparing ports.
     * channelId must not be null, because equals is called on it.
     */
    public synchronized void switchStreamSource(String channelId, int newStreamPort, boolean bWaitForKeyFrame) {
        synchronized (mSender) {
            for (ChannelSender channelSender : mSender) {
                if (channelId.equals(channelSender.channelId)){
                    channelSender.switchStreamSource(newStreamPort, bWaitForKeyFrame);
                    SDKLog.i(TAG, "switchStreamSource, channelId:" + channelId + ",port:" + newStreamPort);
                    break;
                }
            }
        }
    }

    /**
     * Sends one channel's media to the destination taken from an INVITE's SDP. It runs retries on
     * the outer mExecutor and reports through the outer listener. Its cseq field first holds the
     * INVITE's CSeq so that the ACK handler can find it. Once the sender is running, the same
     * field counts RTP sequence numbers, starting from that value.
     */
    public class ChannelSender extends BasePublisher {
        public static final String TAG = "GB28181Publisher";
        public static final int LIMIT = 50000;
        public boolean isTcp;
        public String ip;
        public int port;   // SDP中的端口
        public String uri;
        public String channelId;
        public String channelName;
        /**
         * Opened by configure, and closed and nulled by stopInternal or when prepare fails. All
         * access happens under mSocketSenderLock, and writeData returns -4 once it is null.
         */
        public SocketSender mSocket = new SocketSender(); //套接字
        public final Object mSocketSenderLock = new Object();
        /**
         * Taken from the SDP y= line by handlePlayCmd; it stays 0 when that value does not parse
         * as an int.
         */
        public int ssrc = 0;
        public int cseq = 0;// 创建Invite回复的cseq
        /**
         * Used only to step the 90 kHz timestamp per frame: at 30 it adds 90000 / 30 = 3000 per
         * frame.
         */
        public int fps = 30;
        /**
         * Timestamp in 90 kHz units, shared by the PS header and every RTP packet of a frame. It
         * counts frames sent and does not follow the frame's own presentation time.
         */
        public long time = 0;

        /**
         * Private, so only the outer class creates senders. The stream port names the player
         * stream that key frames are requested from.
         */
        private ChannelSender(int port, IPublishListener listener) {
            mStreamSourcePort = port;
            setOnPublishListener(listener);
        }

        /**
         * Opens the socket before prepare(true). If open fails, its negative code is returned and
         * the socket stays allocated but unopened. If prepare fails, the socket is closed and
         * nulled and -2 is returned. handlePlayCmd treats any nonzero result as a failure.
         */
        @Override
        public int configure(PublishParam param) {
            super.configure(param);
            SDKLog.i(TAG, "configure, isTcp:" + isTcp + ", ip:" + ip + ", port:" + port);
            synchronized (mSocketSenderLock) {
                int ret = mSocket.open(isTcp, ip, port);
                if (ret < 0) {
                    return ret;
                }
            }

            if (!prepare(true)) {
                synchronized (mSocketSenderLock) {
                    mSocket.close();
                    mSocket = null;
                }
                return -2;
            }

            return 0;
        }

        @Override
        public void reconnect(boolean sync) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Retries at most getMaxRetry times, and only while this sender stays Started,
                    // so a stop during the backoff ends the loop.
                    int maxCount = mParam.getMaxRetry();
                    long base = 2000;
                    Random rand = new Random();
                    while (maxCount-- > 0 && getState() == ePublishStarted) {
                        // Each attempt reopens feeding and asks the player for a key frame, so the
                        // stream can resume at a clean picture. It then resends the last frame
                        // that writeData was given.
                        mbCanFeedData.set(true);
                        if (mStreamSourcePort > 0) {
                            IxtetoPlayerManager.getInstance().postKeyFrameReqForPlayer(mStreamSourcePort);
                        }
                        if (sendData(mCurrentFrame) == 0) {
                            SDKLog.i(TAG, "resendData success");
                            mPublishStateCondition.open();
                            return;
                        }

                        // After a failed attempt, feeding is blocked and queued frames are
                        // dropped, so frames do not pile up behind a dead socket.
                        mbCanFeedData.set(false);
                        mFrameQueue.clear();

                        // Waits between base and twice base, capped at 5000 ms. First attempt:
                        // base 2000, so 2000 to 4000 ms. Second: base 3000, so 3000 to 6000 ms,
                        // capped at 5000. Third: base 4500, so 4500 up to 5000. From then on base
                        // is 5000 and every wait is 5000 ms.
                        long sleep = base + (long) (rand.nextDouble() * base);
                        try {
                            SDKLog.e(TAG, "resendData failed, retry with:" + Math.min(sleep, 5000));
                            Thread.sleep(Math.min(sleep, 5000));
                        } catch (InterruptedException exp) {
                            SDKLog.e(TAG, "resendData failed, retry with:" + exp);
                            throw new RuntimeException(exp);
                        }

                        base = (long) (base * 1.5);
                        if (base > 5000) {
                            base = 5000;
                        }
                    }
                    // Reached after every attempt has failed or once the state has left Started;
                    // either way the sender is put back to Inited.
                    setState(ePublishInited);
                }
            };

            // After release the executor rejects new tasks, so the retry is skipped here.
            if (GB28181PublisherNew.this.mExecutor.isShutdown()) {
                SDKLog.e(TAG, "mExecutor.isShutdown()");
                return;
            }

            // With sync, the caller blocks until the retry loop ends. It must not be called with
            // sync from a task already running on mExecutor, because that single thread would then
            // wait on itself.
            if (sync) {
                Future future = GB28181PublisherNew.this.mExecutor.submit(task);
                try {
                    future.get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                GB28181PublisherNew.this.mExecutor.execute(task);
            }
        }

        @Override
        public void start() {
            // Called by the ACK handler. It enables feeding, waits for a key frame so the stream
            // begins on a decodable picture, and asks the player to produce one at once.
            setState(ePublishStarted);
            mbCanFeedData.set(true);
            mbWaitKeyFrame.set(true);
            mPublishStateCondition.open();
            IxtetoPlayerManager.getInstance().postKeyFrameReqForPlayer(mStreamSourcePort);
            super.start();
        }

        @Override
        public void stop() {
            stopInternal();
        }

        @Override
        public void stopInternal() {
            // Idle or Stopped means this sender was already shut down, so a second call does
            // nothing.
            if (getState() == ePublishIdle || getState() == ePublistStopped) {
                return;
            }

            super.stop();
            super.release();
            // Closing under the send lock lets a writeData in progress finish its frame first. Any
            // later write finds the socket null and returns -4.
            synchronized (mSocketSenderLock) {
                if (mSocket != null) {
                    mSocket.close();
                    mSocket = null;
                }
            }

            setState(ePublishIdle);

            // Reports zero fps and bitrate for this channel name, so a display does not keep
            // showing the last values of a stream that has ended.
            if (GB28181PublisherNew.this.mIPublishListener != null) {
                GB28181PublisherNew.this.mIPublishListener.onFpsStatistic(0, channelName);
                GB28181PublisherNew.this.mIPublishListener.onVideoBitrate(0, channelName);
            }
        }

        /**
         * Cuts the array into byteSize-sized chunks plus a shorter last chunk. For example, 2700
         * bytes at 1300 gives chunks of 1300, 1300 and 100. An empty array gives an empty list.
         * byteSize must be positive, because it is used as a divisor.
         */
        public final List<byte[]> SplitByteArray(byte[] array, int byteSize) {
            List<byte[]> result = new ArrayList<>();
            int totalBytes = array.length;
            int blocks = totalBytes / byteSize;
            int rest = totalBytes % byteSize;

            for (int i = 0; i < blocks; i++) {
                byte[] temp = new byte[byteSize];
                System.arraycopy(array, i * byteSize, temp, 0, byteSize);
                result.add(temp);
            }

            if (rest != 0) {
                byte[] temp = new byte[rest];
                System.arraycopy(array, totalBytes - rest, temp, 0, rest);
                result.add(temp);
            }

            return result;
        }

        /**
         * Shares the socket lock with stopInternal, so the socket is never closed in the middle of
         * a frame.
         */
        @Override
        public int sendData(RawFrame frame) {
            synchronized (mSocketSenderLock) {
                return writeData(frame);
            }
        }

        /**
         * Set to every frame passed to writeData, including frames whose send failed, so reconnect
         * can resend it.
         */
        public RawFrame mCurrentFrame;
        /**
         * Splits the Annex B frame into NAL units and drops SEI. It builds one PS pack: the PS
         * header, then a PES header, a 4-byte start code and the NAL for each unit. That pack is
         * cut into 1300-byte RTP payloads, and the last packet of the frame gets the end variant
         * of the RTP header.
         */
        public final int writeData(RawFrame frame) {
            mCurrentFrame = frame;
            if (mSocket  == null) {
                return -4;
            }

            if (frame.isKeyFrame()) {
                SDKLog.i(TAG, "Send keyframe:" + frame.toString());
            }

            byte[] aimgArray = frame.getData();
            List<byte[]> nalus = new ArrayList<>();
            // The loop expects every NAL to follow a 4-byte 00 00 00 01 start code, with one at
            // offset 0. A frame of fewer than 7 bytes yields no NAL units.
            int start = 0;
            // 分隔出SPS PPS
            for (int i = 3; i < aimgArray.length - 3; ++i) {
                if (aimgArray[i] == 0 && aimgArray[i + 1] == 0 && aimgArray[i + 2] == 0 && aimgArray[i + 3] == 1) {
                    // 找到了分隔符，前面四个字节舍去
                    int len = i - start;
                    // Each start code found at i closes the NAL that began at start. The +4 and -4
                    // skip that NAL's own start code. Example: 00 00 00 01 67 AA 00 00 00 01 68 BB
                    // gives [67 AA] when i is 6, and the tail step then yields [68 BB].
                    byte[] nal = new byte[len - 4];
                    System.arraycopy(aimgArray, start + 4, nal, 0, nal.length);
                    nalus.add(nal);
                    start += len;
                }
                // On the last index the loop checks, whatever remains after the last start code
                // becomes the final NAL.
                if (i == aimgArray.length - 4) {
                    int remain = aimgArray.length - start;
                    byte[] nal = new byte[remain - 4];
                    System.arraycopy(aimgArray, start + 4, nal, 0, nal.length);
                    nalus.add(nal);
                }
            }

            Iterator iter = nalus.iterator();
            while (iter.hasNext()) {
                byte[] it = (byte[]) iter.next();
                // The low five bits of the first byte give the H.264 nal_unit_type, and type 6
                // units are removed.
                if (it.length >= 1 && (it[0] & 0x1f) == 0x6) { //0x6 sei包
                    iter.remove();
                }
            }

            byte[] pic;
            if (nalus.size() == 3) {
                pic = PSmuxer.GetPSHeader(0, time, 1);
            } else {
                pic = PSmuxer.GetPSHeader(0, time, 0);
            }

            // Size = PS header + 14 bytes of PES header per NAL + 4-byte start code and payload
            // per NAL. With NALs of 10, 4 and 3000 bytes, that is the header length + 42 + 3026.
            int addlen = nalus.size() * 14;
            int dataLen = 0;
            for (byte[] n : nalus) {
                dataLen += n.length + 4;
            }
            byte[] result = new byte[pic.length + addlen + dataLen];
            byte[] pes_startcode = {0, 0, 0, 1};
            // The frame's own time value goes into the PES headers, while the PS and RTP headers
            // use the time counter.
            long pts = frame.getPresentationTimeUs();
            int removelen = 0;
            // Chosen by NAL count. With 1 or 2 units they are laid out one after another. With 3,
            // the third may be cut at LIMIT. With 0 or more than 3, the default loop lays them
            // out, and with none the result holds only the PS header.
            switch (nalus.size()) {
                case 1: // only I
                    byte[] idata1 = PSmuxer.GetPESHeader(4 + nalus.get(0).length, 0x0, pts, 1);
                    System.arraycopy(pic, 0, result, 0, pic.length);
                    System.arraycopy(idata1, 0, result, pic.length, idata1.length);
                    System.arraycopy(pes_startcode, 0, result, pic.length + idata1.length, pes_startcode.length);// 4
                    System.arraycopy(nalus.get(0), 0, result, pic.length + idata1.length + pes_startcode.length, nalus.get(0).length);
                    break;
                case 2:
                    byte[] spsdata = PSmuxer.GetPESHeader(4 + nalus.get(0).length, 0x0, pts, 1);
                    byte[] ppsdata = PSmuxer.GetPESHeader(4 + nalus.get(1).length, 0x0, pts, 1);
                    System.arraycopy(pic, 0, result, 0, pic.length);
                    System.arraycopy(spsdata, 0, result, pic.length, spsdata.length);
                    System.arraycopy(pes_startcode, 0, result, pic.length + spsdata.length, pes_startcode.length);// 4
                    System.arraycopy(nalus.get(0), 0, result, pic.length + spsdata.length + pes_startcode.length, nalus.get(0).length);
                    System.arraycopy(ppsdata, 0, result, pic.length + spsdata.length + pes_startcode.length + nalus.get(0).length, ppsdata.length);
                    System.arraycopy(pes_startcode, 0, result, pic.length + spsdata.length + pes_startcode.length + nalus.get(0).length + ppsdata.length, pes_startcode.length);// 4
                    System.arraycopy(nalus.get(1), 0, result, pic.length + spsdata.length + pes_startcode.length + nalus.get(0).length + ppsdata.length
                            + pes_startcode.length, nalus.get(1).length);
                    break;
                case 3: // sps+pps+i
                    if (nalus.get(2).length > LIMIT) {
                        removelen = nalus.get(2).length - LIMIT;
                    }
                    // Recomputed to include the PS header, because this case allocates its own
                    // buffer instead of using result.
                    addlen = pic.length + nalus.size() * 14;
                    // The buffer shrinks by removelen, so with the 70000-byte example it is 20000
                    // bytes smaller than the full frame would need.
                    byte[] newresult = new byte[addlen + ((nalus.get(2).length > LIMIT) ? (dataLen - removelen) : dataLen)];

                    byte[] sdata =  PSmuxer.GetPESHeader(4 + nalus.get(0).length, 0x0, pts, 1);
                    byte[] pdata = PSmuxer.GetPESHeader(4 + nalus.get(1).length, 0x0, pts, 1);
                    byte[] idata = PSmuxer.GetPESHeader(4 + ((nalus.get(2).length > LIMIT) ? LIMIT : nalus.get(2).length), 0x0, pts, 1);

                    System.arraycopy(pic, 0, newresult, 0, pic.length);
                    System.arraycopy(sdata, 0, newresult, pic.length, sdata.length);
                    System.arraycopy(pes_startcode, 0, newresult, pic.length + sdata.length, pes_startcode.length);// 4
                    System.arraycopy(nalus.get(0), 0, newresult, pic.length + sdata.length + pes_startcode.length, nalus.get(0).length);// sps
                    // PPS帧
                    System.arraycopy(pdata, 0, newresult, pic.length + sdata.length + pes_startcode.length + nalus.get(0).length, pdata.length);
                    System.arraycopy(pes_startcode, 0, newresult, pic.length + sdata.length + pes_startcode.length + nalus.get(0).length + pdata.length,
                            pes_startcode.length);// 4
                    System.arraycopy(nalus.get(1), 0, newresult,
                            pic.length + sdata.length + pes_startcode.length + nalus.get(0).length + pdata.length + pes_startcode.length, nalus.get(1).length);// pps
                    // I帧
                    System.arraycopy(idata, 0, newresult,
                            pic.length + sdata.length + pes_startcode.length + nalus.get(0).length + pdata.length + pes_startcode.length + nalus.get(1).length,
                            idata.length);
                    System.arraycopy(
                            pes_startcode,
                            0,
                            newresult,
                            pic.length + sdata.length + pes_startcode.length + nalus.get(0).length + pdata.length + pes_startcode.length + nalus.get(1).length
                                    + idata.length, pes_startcode.length);// 4
                    System.arraycopy(
                            nalus.get(2),
                            0,
                            newresult,
                            pic.length + sdata.length + pes_startcode.length + nalus.get(0).length + pdata.length + pes_startcode.length + nalus.get(1).length
                                    + idata.length + pes_startcode.length,
                            (nalus.get(2).length > LIMIT) ? LIMIT : nalus.get(2).length);// I帧

                    result = newresult;
                    break;
                default:
                    // Used for 0 NALs and for 4 or more. The offset moves by each PES header's
                    // actual length.
                    int offset = pic.length;
                    System.arraycopy(pic, 0, result, 0, pic.length);
                    for (byte[] nal : nalus) {
                        byte[] pesdata = PSmuxer.GetPESHeader(4 + nal.length, 0x0, pts, 1);
                        System.arraycopy(pesdata, 0, result, offset, pesdata.length);
                        offset += pesdata.length;
                        System.arraycopy(pes_startcode, 0, result, offset, pes_startcode.length);
                        offset += pes_startcode.length;
                        System.arraycopy(nal, 0, result, offset, nal.length);
                        offset += nal.length;
                    }
                    break;
            }

            // Each chunk becomes one RTP packet with a 12-byte header. Over TCP, a 2-byte
            // big-endian length prefix holding chunk + 12 comes first. A 2700-byte pack becomes
            // payloads of 1300, 1300 and 100, sent as packets of 1312, 1312 and 112 bytes over
            // UDP.
            List<byte[]> lists = SplitByteArray(result, 1300);
            byte[] msg;
            int ret = 0;
            for (int i = 0; i < lists.size(); i++) {
                // Both header variants use the current cseq as the sequence number and the same
                // frame time, so every packet of a frame shares one timestamp.
                boolean bIsTcp = mSocket.isTcp();
                byte[] rtpheader = PSmuxer.GetRtpHeader(0, cseq, this.time, ssrc);
                byte[] rtpheaderend = PSmuxer.GetRtpHeader(1, cseq, this.time, ssrc);
                int len = lists.get(i).length + (bIsTcp ? (2 + 12) : 12);

                msg = new byte[len];
                if (bIsTcp) {
                    int pktlen = lists.get(i).length + 12;
                    msg[0] = (byte) ((pktlen & 0xff00) >> 8);
                    msg[1] = (byte) (pktlen & 0xff);
                }

                if (i != lists.size() - 1 || removelen > 0) {
                    System.arraycopy(rtpheader, 0, msg, (bIsTcp ? 2 : 0), rtpheader.length);
                    System.arraycopy(lists.get(i), 0, msg, (bIsTcp ? (2 + 12) : 12), lists.get(i).length);
                } else {
                    System.arraycopy(rtpheaderend, 0, msg, (bIsTcp ? 2 : 0), rtpheaderend.length);
                    System.arraycopy(lists.get(i), 0, msg, (bIsTcp ? (2 + rtpheaderend.length) : rtpheaderend.length), lists.get(i).length);
                }

                // A failed send returns at once: the rest of the frame is dropped, and neither
                // cseq nor time advances for it.
                ret = mSocket.send(msg, msg.length);
                if (ret < 0) {
                    SDKLog.e(TAG, "Send data failed." + PublishErrorCode.fromCode(ret));
                    return ret;
                }

                cseq++;
            }

            if (removelen > 0) {
                byte[] remain = new byte[nalus.get(2).length - LIMIT];
                System.arraycopy(nalus.get(2), LIMIT, remain, 0, nalus.get(2).length - LIMIT);
                List<byte[]> lists2 = SplitByteArray(remain, 1300);
                for (int i = 0; i < lists2.size(); i++) {
                    boolean bIsTcp = mSocket.isTcp();

                    byte[] rtpheader = PSmuxer.GetRtpHeader(0, cseq, this.time, ssrc);
                    byte[] rtpheaderend = PSmuxer.GetRtpHeader(1, cseq, this.time, ssrc);

                    int len = lists2.get(i).length + (bIsTcp ? (2 + 12) : 12);
                    // The TCP length prefix below counts this PES header as well as the RTP header
                    // and the chunk.
                    byte[] pes_header = PSmuxer.GetPESHeader(lists2.get(i).length, 0x0, pts, 0);
                    len += pes_header.length;
                    msg = new byte[len];
                    if (bIsTcp) {
                        int pktlen = lists2.get(i).length + 12 + pes_header.length;
                        msg[0] = (byte) ((pktlen & 0xff00) >> 8);
                        msg[1] = (byte) (pktlen & 0xff);
                    }

                    if (i == lists2.size() - 1) {
                        System.arraycopy(rtpheaderend, 0, msg, (bIsTcp ? 2 : 0), rtpheaderend.length);
                        System.arraycopy(pes_header, 0, msg, (bIsTcp ? (2 + rtpheaderend.length) : rtpheaderend.length), pes_header.length);
                        System.arraycopy(lists2.get(i), 0, msg, (bIsTcp ? (2 + rtpheaderend.length) + pes_header.length : rtpheaderend.length + pes_header.length), lists2.get(i).length);
                    } else {
                        System.arraycopy(rtpheader, 0, msg, (bIsTcp ? 2 : 0), rtpheader.length);
                        System.arraycopy(pes_header, 0, msg, (bIsTcp ? (2 + rtpheader.length) : rtpheader.length), pes_header.length);

                        System.arraycopy(lists2.get(i), 0, msg, (bIsTcp ? (2 + 12) : 12) + pes_header.length, lists2.get(i).length);
                    }

                    ret = mSocket.send(msg, msg.length);
                    if (ret < 0) {
                        SDKLog.e(TAG, "Send data failed." + PublishErrorCode.fromCode(ret));
                        return ret;
                    }

                    if (frame.isKeyFrame()) {
                        SDKLog.i(TAG, "SendPacket remain key " + cseq);
                    }

                    cseq++;
                }
            }

            // Runs only when every packet went out. Integer division gives 3000 at 30 fps and 3600
            // at 25, and fps must be nonzero.
            time += (90000 / fps);

            // Returns the value of the last send call, which is never negative here because
            // negative results return earlier.
            return ret;
        }
    }

    @Override
    public void onReceivedMessage(SipProvider sipProvider, Message message) {
        // Responses are sorted by the method in their CSeq header, and only REGISTER and MESSAGE
        // responses are acted on. Requests are sorted by kind: MESSAGE, INVITE, ACK, BYE and
        // SUBSCRIBE.
        if (message.isResponse()) {
            String msg_target = message.getCSeqHeader().getMethod();
            SDKLog.i(TAG, "onReceivedMessage message is response" + ", msg_target:" + msg_target);

            if ("REGISTER".equalsIgnoreCase(msg_target)) {
                // Any REGISTER response ends the base class's publish timeout, including 401 and
                // 302, which lead to another REGISTER.
                if (publishTimeoutTask != null) {
                    publishTimeoutTask.cancel(false);
                }

                switch (message.getStatusLine().getCode()) {
                    case 200:
                        // A 200 after release is the server accepting the unregister, so the
                        // transport is closed instead of starting keepalives.
                        if (bUnregister) {
                            if(mSipProvider != null) {
                                mSipProvider.stopTrasport();
                                mSipProvider = null;
                            }
                        } else {

                            SDKLog.i(TAG, "register ok, start keepalive timer");

                            // 通知UI注册成功
                            if (mPublishListener != null) {
                                mPublishListener.onConnected();
                            }

                            // INVITE handling requires Started, so this is the point from which
                            // play requests are accepted.
                            setState(ePublishInited);
                            setState(ePublishStarted);

                            // Timers are scheduled only on the first successful registration, so
                            // re-registering after a 302 or a challenge does not add a second set.
                            if (!isFirstRegisterSuccess) {
                                isFirstRegisterSuccess = true;
                                // 启动定时心跳
                                mExecutor.scheduleWithFixedDelay(new Runnable() {
                                    // Runs every 30 s from the first success, starting at once. It
                                    // records the CSeq that was sent so that the MESSAGE response
                                    // handler can count the server's answer.
                                    public void run() {
                                        if (mSipProvider != null) {
                                            // 客户端向服务器发送的xml消息
                                            NameAddress to = new NameAddress(new SipURL(mConfigInfo.getServerId(), mConfigInfo.getServerIp(), mConfigInfo.getServerPort()));
                                            NameAddress from = new NameAddress(new SipURL(mConfigInfo.getDeviceId(), mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort()));
                                            NameAddress contact = new NameAddress(new SipURL(mConfigInfo.getDeviceId(), mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort()));
                                            StringBuilder body = new StringBuilder()
                                                    .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
                                                    .append("    <Notify>\n")
                                                    .append("      <CmdType>Keepalive</CmdType>\n")
                                                    .append("      <SN>").append(keepAliveSN++).append("</SN>\n")
                                                    .append("      <DeviceID>").append(mConfigInfo.getDeviceId()).append("</DeviceID>\n")
                                                    .append("      <Status>OK</Status>\n")
                                                    .append("    </Notify>");
                                            Message message = MessageFactory.createMessageRequest(mSipProvider, to, from, null,
                                                    "Application/MANSCDP+xml", body.toString(), "KeepAlive");
                                            message.setUserAgentHeader(new UserAgentHeader(UserAgent));
                                            mSipProvider.sendMessage(message, SignalProtocol, mConfigInfo.getServerIp(), mConfigInfo.getServerPort(), 0);
                                            keepAliveCseqNumber = message.getCSeqHeader().getSequenceNumber();
                                            SDKLog.i(TAG, "send keepalive");
                                        }
                                    }
                                }, 0, 30, TimeUnit.SECONDS);

                                // 1分钟没有收到keepAlive的确认， 就表明设备掉线了
                                mExecutor.scheduleWithFixedDelay(() -> {
                                    // Runs every 60 s, starting at once. A count of exactly 0
                                    // means none of the roughly two keepalives in the last window
                                    // was answered. That stops all senders and reports DISCONNECT,
                                    // but only when a listener is set. The count is reset after
                                    // every check.
                                    if (receiveKeepAliveOKCount.get() == 0) {
                                        // 掉线了
                                        if (mPublishListener != null) {
                                            stopInternal();
                                            mPublishListener.onConnectedFailed(PublishErrorCode.DISCONNECT);
                                            SDKLog.e(TAG, "device offline");
                                        }
                                    }

                                    receiveKeepAliveOKCount.set(0);
                                }, 0, 60, TimeUnit.SECONDS);
                            }
                        }

                        break;
                    // Reads the new server from the Contact header into mConfigInfo and sends a
                    // fresh REGISTER there. The mRedirect fields that start reads keep their old
                    // values.
                    case 302://重定向
                        String newServerId = message.getContactHeader().getNameAddress().getAddress().getUserName();
                        String newServerIp = message.getContactHeader().getNameAddress().getAddress().getHost();
                        int newServerPort = message.getContactHeader().getNameAddress().getAddress().getPort();
                        mConfigInfo.setServerId(newServerId);
                        mConfigInfo.setServerIp(newServerIp);
                        mConfigInfo.setServerPort(newServerPort);
                        SDKLog.i(TAG, "register redirect, newServerId:" + newServerId + ", newServerIp:" + newServerIp + ", newServerPort:" + newServerPort);

                        NameAddress dto = new NameAddress(new SipURL(mConfigInfo.getDeviceId(), mConfigInfo.getLocalIp(),mConfigInfo.getLocalPort()));
                        NameAddress dfrom = new NameAddress(new SipURL(mConfigInfo.getDeviceId(), mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort()));
                        NameAddress dcontact = new NameAddress(new SipURL(mConfigInfo.getDeviceId(),mConfigInfo.getLocalIp(),mConfigInfo.getLocalPort()));
                        Message registerRequest = BaseMessageFactory.createRequest(
                                mSipProvider, "REGISTER",
                                new SipURL(mConfigInfo.getServerId(), mConfigInfo.getServerIp(), mConfigInfo.getServerPort()),
                                dto, dfrom, dcontact, null);
                        registerRequest.setUserAgentHeader(new UserAgentHeader(UserAgent));
                        mSipProvider.sendMessage(registerRequest, SignalProtocol,mConfigInfo.getServerIp(), mConfigInfo.getServerPort(), 0);
                        break;
                    // Answers the digest challenge. The username is the device id, and realm and
                    // nonce come from WWW-Authenticate. With qop auth or auth-int, nc is fixed at
                    // 00000001 and an 8-hex-digit cnonce is drawn from SecureRandom. Algorithm and
                    // qop are copied when present, and the response hash is computed from
                    // REGISTER, these fields and the password.
                    case 401://需要鉴权
                        AuthorizationHeader ah = new AuthorizationHeader("Digest");
                        ah.addUsernameParam(mConfigInfo.getDeviceId());
                        ah.addRealmParam(message.getWwwAuthenticateHeader().getRealmParam());
                        ah.addNonceParam(message.getWwwAuthenticateHeader().getNonceParam());
                        String qop = null;
                        if (message.getWwwAuthenticateHeader().hasQopParam()) {
                            qop = message.getWwwAuthenticateHeader().getQopParam();
                            if (qop != null && (qop.equals("auth") || qop.equals("auth-int"))) {
                                ah.addNcParam("00000001");
                                SecureRandom random = new SecureRandom();
                                StringBuilder result = new StringBuilder();
                                for (int i = 0; i < 8; i++) {
                                    result.append(Integer.toHexString(random.nextInt(16)));
                                }
                                ah.addCnonceParam(result.toString());//客户端随机数
                            }
                        }
                        if (message.getWwwAuthenticateHeader().getAlgorithParam() != null)
                            ah.addAlgorithParam(message.getWwwAuthenticateHeader().getAlgorithParam());
                        // The digest uri names the server id at the server's ip and port, and it
                        // is part of the hashed response.
                        ah.addUriParam("sip:" + mConfigInfo.getServerId() + "@" + mConfigInfo.getServerIp() + ":" + mConfigInfo.getServerPort());
                        if (message.getWwwAuthenticateHeader().getQopParam() != null)
                            ah.addQopParam(message.getWwwAuthenticateHeader().getQopParam());
                        DigestAuthentication digest = new DigestAuthentication("REGISTER", ah, null, mConfigInfo.getPasswd());
                        ah.addResponseParam(digest.getResponse());
                        SipURL into = new SipURL(mConfigInfo.getServerId(), mConfigInfo.getServerIp(), mConfigInfo.getServerPort());
                        NameAddress ito = new NameAddress(into);
                        SipURL url = new SipURL(0, mConfigInfo.getDeviceId(), mConfigInfo.getServerId() == null || mConfigInfo.getServerId().length() < 10 ? "" :mConfigInfo.getServerId().substring(0, 10));
                        NameAddress arequri = new NameAddress(url);
                        SipURL ifrom = new SipURL(mConfigInfo.getDeviceId(), mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort());
                        NameAddress ifromo = new NameAddress(ifrom);
                        // The request address takes its host from the first 10 characters of the
                        // server id, matching the unregister request. The challenge message is
                        // passed along with the new Authorization header.
                        Message billingRequest = BaseMessageFactory.createAuthorizeRequest(mSipProvider, ito, arequri, ifromo, null, null, ah, message);
                        billingRequest.setUserAgentHeader(new UserAgentHeader(UserAgent));
                        mSipProvider.sendMessage(billingRequest, SignalProtocol, mConfigInfo.getServerIp(), mConfigInfo.getServerPort(), 0);
                        break;
                    // Any other status stops all senders and reports the status negated as a
                    // PublishErrorCode, so 403 becomes fromCode(-403).
                    default:
                        SDKLog.e(TAG, "register failed: " + message.getStatusLine().getCode());
                        stopInternal();
                        if (mPublishListener != null) {
                            int code = message.getStatusLine().getCode();
                            if(code > 0){
                                code = -code;
                            }
                            mPublishListener.onConnectedFailed(PublishErrorCode.fromCode(code));
                        }
                }
            } else if ("MESSAGE".equalsIgnoreCase(msg_target)) {
                // Only the answer to the latest keepalive counts toward the watchdog.
                if (keepAliveCseqNumber == message.getCSeqHeader().getSequenceNumber()) {
                    receiveKeepAliveOKCount.getAndIncrement();
                    SDKLog.i(TAG, "receive keepAlive response: " + keepAliveCseqNumber);
                }
            }

        } else if (message.isRequest()) {
            // MESSAGE and SUBSCRIBE requests must carry a body with both SN and CmdType, and an
            // application/MANSCDP+xml body type (in any case). Otherwise they are dropped without
            // any reply.
            SDKLog.i(TAG, "onReceivedMessage message is request" + " msg_target3:" + message.getCSeqHeader().getMethod());

            String bodyMsg = null;
            if (message.isMessage()) {
                if (message.hasBody()) {
                    bodyMsg = message.getBody();
                    String SN = getXmlElement(bodyMsg, "SN");
                    String cmdType = getXmlElement(bodyMsg, "CmdType");
                    if (SN == null || cmdType == null) {
                        SDKLog.e(TAG, "onReceivedMessage message without SN or CmdType");
                        return;
                    }
                    if (message.getBodyType().toLowerCase().equals("application/manscdp+xml")) {
                        SDKLog.i(TAG, "onReceivedMessage message is request" + " requestType:" + cmdType);
                        if (mSipProvider != null) {
                            // Within the shared 1500 ms window, a repeated Catalog query gets
                            // neither the 200 nor any catalog. Otherwise one MESSAGE is sent per
                            // configured channel: three channels give a 200 plus three messages,
                            // each holding one Item and SumNum 3.
                            if (cmdType.equals("Catalog")) {
                                // 1.5秒内不重复处理
                                long curTime = System.currentTimeMillis();
                                // A value of 0 means no Catalog has been handled yet, so the first
                                // one always passes.
                                if (mLastProcessCatalogTime <= 0
                                        || ((curTime - mLastProcessCatalogTime) >= 1500)) {
                                    mLastProcessCatalogTime = curTime;

                                    Message resp = BaseMessageFactory.createResponse(message, 200,
                                            SipResponses.reasonOf(200), null, cmdType);
                                    resp.setUserAgentHeader(new UserAgentHeader(UserAgent));
                                    mSipProvider.sendMessage(resp, SignalProtocol, mConfigInfo.getServerIp(),
                                            mConfigInfo.getServerPort(), 0);

                                    // 每个通道上报一条目录信息，填充通道id
                                    for (GBChannel channel : mConfigInfo.getChannels().values()) {
                                        String catalogInfo = formatCatalogInfo(SN, channel.channelName, channel.channelId);
                                        // 客户端向服务器发送的xml消息
                                        NameAddress to = new NameAddress(new SipURL(mConfigInfo.getServerId(), mConfigInfo.getServerIp(), mConfigInfo.getServerPort()));
                                        NameAddress from = new NameAddress(new SipURL(mConfigInfo.getDeviceId(), mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort()));
                                        NameAddress contact = new NameAddress(new SipURL(mConfigInfo.getDeviceId(), mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort()));
                                        Message messagea = MessageFactory.createMessageRequest(mSipProvider, to, from, null,
                                                "Application/MANSCDP+xml", catalogInfo.toString(), cmdType);
                                        mSipProvider.sendMessage(messagea, SignalProtocol, mConfigInfo.getServerIp(), mConfigInfo.getServerPort(), 0);
                                    }
                                }
                            } else if (cmdType.equals("DeviceControl")) {
                                // DeviceControl gets only a 200 and nothing else is acted on.
                                Message resp = BaseMessageFactory.createResponse(message, 200, SipResponses.reasonOf(200), null, cmdType);
                                resp.setUserAgentHeader(new UserAgentHeader(UserAgent));
                                mSipProvider.sendMessage(resp, SignalProtocol, mConfigInfo.getServerIp(), mConfigInfo.getServerPort(), 0);
                            } else if (cmdType.equals("DeviceStatus")) {
                                // DeviceStatus gets only a 200; no status document is sent for
                                // this query.
                                Message resp = BaseMessageFactory.createResponse(message,200, SipResponses.reasonOf(200), null, cmdType);
                                resp.setUserAgentHeader(new UserAgentHeader(UserAgent));
                                mSipProvider.sendMessage(resp, SignalProtocol, mConfigInfo.getServerIp(), mConfigInfo.getServerPort(), 0);
                            } else if (cmdType.equals("DeviceInfo")) {
                                //回复设备信息
                                Message resp = BaseMessageFactory.createResponse(message, 200, SipResponses.reasonOf(200), null, cmdType);
                                // DeviceInfo gets a 200 and then a separate MESSAGE whose body
                                // echoes the query's SN, so the server can pair the two.
                                resp.setUserAgentHeader(new UserAgentHeader(UserAgent));
                                mSipProvider.sendMessage(resp, SignalProtocol, mConfigInfo.getServerIp(), mConfigInfo.getServerPort(), 0);
                                //下发设备信息
                                String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" +
                                        "    <Response>\r\n" +
                                        "      <CmdType>DeviceInfo</CmdType>\r\n" +
                                        "      <SN>"+ SN +"</SN>\r\n" +
                                        "      <DeviceID>"+ mConfigInfo.getDeviceId() +"</DeviceID>\r\n" +
                                        "      <Result>OK</Result>\r\n" +
                                        "      <DeviceType>UAV</DeviceType>\r\n" +
                                        "      <Manufacturer>IxtetoRobotics</Manufacturer>\r\n" +
                                        "      <Model>"+ mConfigInfo.getDeviceModel() +"</Model>\r\n" +
                                        "      <DeviceName>" + mConfigInfo.getDeviceName() + "</DeviceName>\r\n" +
                                        "      <Firmware>1.0</Firmware>\r\n" +
                                        "      <MaxCamera>1</MaxCamera>\r\n" +
                                        "      <MaxAlarm>0</MaxAlarm>\r\n" +
                                        "    </Response>\r\n";
                                // 客户端向服务器发送的xml消息
                                NameAddress to = new NameAddress(new SipURL(mConfigInfo.getServerId(), mConfigInfo.getServerIp(), mConfigInfo.getServerPort()));
                                NameAddress from = new NameAddress(new SipURL(mConfigInfo.getDeviceId(), mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort()));
                                NameAddress contact = new NameAddress(new SipURL(mConfigInfo.getDeviceId(), mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort()));
                                Message info = MessageFactory.createMessageRequest(mSipProvider, to, from, null, "Application/MANSCDP+xml", body, cmdType);
                                mSipProvider.sendMessage(info, SignalProtocol, mConfigInfo.getServerIp(), mConfigInfo.getServerPort(), 0);
                            }
                        }
                    }
                }
            } else if (message.isInvite()) {
                // INVITEs are ignored until registration has set Started. Each accepted one gets
                // 100 Trying first, and only an SDP whose session name is "play" (in any case)
                // goes further.
                SDKLog.i(TAG, "onReceivedMessage Invite");
                if (mSipProvider == null || getState() != ePublishStarted) {
                    SDKLog.e(TAG, "ignore onReceivedMessage Invite");
                    return;
                }

                Message response = BaseMessageFactory.createTryingResponse(message, 100, SipResponses.reasonOf(100), null, "Invite");
                response.setUserAgentHeader(new UserAgentHeader(UserAgent));
                mSipProvider.sendMessage(response, SignalProtocol, mConfigInfo.getServerIp(), mConfigInfo.getServerPort(), 0);

                if (message.hasBody()) {
                    bodyMsg = message.getBody();
                    SessionDescriptor sdp = new SessionDescriptor(bodyMsg);

                    String GBssrc = sdp.getSSRC().getValue();
                    String sessionName = sdp.getSessionName().getValue().toLowerCase();
                    if (sessionName.equals("play")) {
                        handlePlayCmd(message, sdp, GBssrc);
                    }
                }
            } else if (message.isAck()) {
                // The ACK for an INVITE carries the INVITE's CSeq number, which matches the value
                // each sender kept in cseq before it began sending.
                SDKLog.i(TAG, "receive invite Ack, start play");
                synchronized (mSender) {
                    for (ChannelSender sender : mSender) {
                        if (sender.cseq == message.getCSeqHeader().getSequenceNumber()) {
                            SDKLog.i(TAG, "onReceivedMessage: cseq:" + message.getCSeqHeader().getSequenceNumber());
                            sender.start();
                        }
                    }
                }
            } else if (message.isBye()) {
                // With no SIP provider the BYE is ignored entirely. Otherwise, after the 200,
                // every sender whose channelId matches the request URI's user part (ignoring case)
                // is stopped and removed.
                SDKLog.i(TAG, "onReceivedMessage Bye from server ");
                // 告诉服务器OK
                if (mSipProvider != null) {
                    Message resp = BaseMessageFactory.createByeResponse(message, 200,
                            SipResponses.reasonOf(200), null, "Bye");
                    resp.setUserAgentHeader(new UserAgentHeader(UserAgent));
                    mSipProvider.sendMessage(resp, SignalProtocol, mConfigInfo.getServerIp(),
                            mConfigInfo.getServerPort(), 0);

                    String invite_server = message.getRequestLine().getAddress().getUserName();
                    synchronized (mSender) {
                        Iterator<ChannelSender> it = mSender.iterator();
                        while (it.hasNext()) {
                            ChannelSender sender = it.next();
                            if (sender.channelId.equalsIgnoreCase(invite_server)) {
                                sender.stop();
                                it.remove();
                            }
                        }
                    }

                    SDKLog.i(TAG, "onReceivedMessage Bye from server, stop " + invite_server);
                }
            } else if (message.isSubscribe()) {
                // Requires SN and CmdType in the body, like the MESSAGE path; a subscription
                // missing either gets no reply.
                if (message.hasBody()) {
                    bodyMsg = message.getBody();
                    String SN = getXmlElement(bodyMsg, "SN");
                    String cmdType = getXmlElement(bodyMsg, "CmdType");
                    if (SN == null || cmdType == null) {
                        SDKLog.e(TAG, "onReceivedMessage Subscribe without SN or CmdType");
                        return;
                    }
                    SDKLog.i(TAG, "onReceivedMessage Subscribe cmdType：" + cmdType);

                    if (mSipProvider != null) {
                        if (message.getBodyType().toLowerCase().equals("application/manscdp+xml")) {
                            // Uses the same 1500 ms window as the MESSAGE Catalog. The
                            // subscription is answered with a Result OK body, and then one catalog
                            // MESSAGE is sent per channel.
                            if (cmdType.equals("Catalog")) {
                                // 1.5秒内不重复处理
                                long curTime = System.currentTimeMillis();
                                if (mLastProcessCatalogTime <= 0
                                        || ((curTime - mLastProcessCatalogTime) >= 1500)) {
                                    mLastProcessCatalogTime = System.currentTimeMillis();

                                    // 回复订阅
                                    String body = "<?xml version=\"1.0\"?>\n" +
                                            "    <Response>\n" +
                                            "      <CmdType>Catalog</CmdType>\n" +
                                            "      <SN>"+ SN + "</SN>\n" +
                                            "      <DeviceID>" + mConfigInfo.getDeviceId() + "</DeviceID>\n" +
                                            "      <Result>OK</Result>\n" +
                                            "    </Response>";
                                    // 客户端向服务器发送的xml消息
                                    NameAddress to = new NameAddress(new SipURL(mConfigInfo.getServerId(), mConfigInfo.getServerIp(), mConfigInfo.getServerPort()));
                                    NameAddress from = new NameAddress(new SipURL(mConfigInfo.getDeviceId(), mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort()));
                                    NameAddress contact = new NameAddress(new SipURL(mConfigInfo.getDeviceId(), mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort()));
                                    Message respose = BaseMessageFactory.createCatalogResponse(message, 200, SipResponses.reasonOf(200), from, to, null, contact, "Application/MANSCDP+xml", body, cmdType);
                                    respose.setUserAgentHeader(new UserAgentHeader(UserAgent));
                                    mSipProvider.sendMessage(respose, SignalProtocol, mConfigInfo.getServerIp(), mConfigInfo.getServerPort(), 0);

                                    // 每个通道上报一条目录信息，填充通道id
                                    for (GBChannel channel : mConfigInfo.getChannels().values()) {
                                        String catalogInfo = formatCatalogInfo(SN, channel.channelName, channel.channelId);

                                        Message notify2 = MessageFactory.createMessageRequest(mSipProvider, to, from, null, "Application/MANSCDP+xml",
                                                catalogInfo.toString(), cmdType);
                                        mSipProvider.sendMessage(notify2, SignalProtocol, mConfigInfo.getServerIp(), mConfigInfo.getServerPort(), 0);
                                    }
                                }
                            } else if (cmdType.equalsIgnoreCase("MobilePosition")) {
                                // 只处理第一次位置订阅，之后按间隔定时上报
                                if (isFirstSubscribeMobilePosition) {
                                    // Clearing the flag first means a repeated subscription is not
                                    // answered and does not start a second report timer.
                                    isFirstSubscribeMobilePosition = false;

                                    Message resp = BaseMessageFactory.createResponse(message, 200, SipResponses.reasonOf(200), null, cmdType);
                                    resp.setUserAgentHeader(new UserAgentHeader(UserAgent));
                                    mSipProvider.sendMessage(resp, SignalProtocol, mConfigInfo.getServerIp(), mConfigInfo.getServerPort(), 0);

                                    // Defaults to 5 s. A missing Interval makes parseInt(null)
                                    // throw, and a non-numeric value throws too; both are caught.
                                    // Zero or negative values also keep 5.
                                    int interval = 5;
                                    try {
                                        int requested = Integer.parseInt(getXmlElement(bodyMsg, "Interval"));
                                        if (requested > 0) {
                                            interval = requested;
                                        }
                                    } catch (Exception ex) {
                                        SDKLog.e(TAG, "Integer.parseInt: " + ex);
                                    }

                                    mExecutor.scheduleWithFixedDelay(new Runnable() {
                                        public void run() {
                                            // Reports only while registered and Started, but the
                                            // timer keeps running until release shuts the executor
                                            // down.
                                            if (mSipProvider != null && getState() == ePublishStarted) {
                                                // 发送订阅的位置信息
                                                StringBuilder body = new StringBuilder()
                                                        .append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
                                                        .append("<Notify>\n")
                                                        .append("<CmdType>MobilePosition</CmdType>\n")
                                                        .append("<SN>").append(MobilePositionSN++).append("</SN>\n")
                                                        .append("<DeviceID>").append(mConfigInfo.getDeviceId()).append("</DeviceID>\n");

                                                synchronized (GB28181PublisherNew.this) {
                                                    // Every entry with a non-empty key and value becomes
                                                    // one element. For example, Longitude mapped to
                                                    // 113.9 gives <Longitude>113.9</Longitude>. HashMap
                                                    // order is not fixed, so element order can vary
                                                    // between reports.
                                                    for (Map.Entry<String, String> item : (mDevicePosition != null ? mDevicePosition : new HashMap<String, String>()).entrySet()) {
                                                        String key = item.getKey();
                                                        String value = item.getValue();
                                                        if (key != null && !key.isEmpty() && value != null && !value.isEmpty()) {
                                                            body.append(String.format("<%s>%s</%s>", key, value, key)).append("\r\n");
                                                        }
                                                    }
                                                }

                                                body.append("</Notify>");

                                                // 客户端向服务器发送的xml消息
                                                NameAddress to = new NameAddress(new SipURL(mConfigInfo.getServerId(), mConfigInfo.getServerIp(),mConfigInfo.getServerPort()));
                                                NameAddress from = new NameAddress(new SipURL(mConfigInfo.getDeviceId(),mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort()));
                                                Message notify = MessageFactory.createMessageRequest(mSipProvider, to, from, null, "Application/MANSCDP+xml",
                                                        body.toString(), "MobilePosition");
                                                notify.setUserAgentHeader(new UserAgentHeader(UserAgent));
                                                mSipProvider.sendMessage(notify, SignalProtocol, mConfigInfo.getServerIp(), mConfigInfo.getServerPort(), 0);
                                                SDKLog.i(TAG, "report mobile posititon: " + body);
                                            }
                                        }
                                    }, 0, interval, TimeUnit.SECONDS);
                                }
                            } else {
                                // 其他订阅类型回复设备状态
                                String body = "<?xml version=\"1.0\"?>\n" +
                                        "    <Response>\n" +
                                        "      <CmdType>DeviceStatus</CmdType>\n" +
                                        "      <Online>ONLINE</Online>\n" +
                                        "      <DeviceID>" + mConfigInfo.getDeviceId() + "</DeviceID>\n" +
                                        "      <Result>OK</Result>\n" +
                                        "      <Status>OK</Status>\n" +
                                        "    </Response>";

                                // Any other subscription type is answered with a DeviceStatus
                                // document reporting ONLINE and OK.
                                NameAddress to = new NameAddress(new SipURL(mConfigInfo.getServerIp(), mConfigInfo.getServerIp(), mConfigInfo.getServerPort()));
                                NameAddress from = new NameAddress(new SipURL(mConfigInfo.getDeviceId(), mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort()));
                                NameAddress contact = new NameAddress(new SipURL(mConfigInfo.getDeviceId(), mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort()));
                                Message respose = BaseMessageFactory.createCatalogResponse(message, 200, SipResponses.reasonOf(200),
                                        from, to, null, contact, "Application/MANSCDP+xml", body, cmdType);
                                respose.setUserAgentHeader(new UserAgentHeader(UserAgent));
                                mSipProvider.sendMessage(respose, SignalProtocol, mConfigInfo.getServerIp(), mConfigInfo.getServerPort(), 0);
                            }
                        }
                    }
                }
            }
        } else {
            SDKLog.e(TAG, "unhandled msg:" + message.getMethodId());
        }
    }

    /**
     * Builds the SDP answer, opens a sender for the channel named in the request URI and replies
     * 200 OK. Requests for a channel that is already sending, or for one that is not configured,
     * get no 200.
     */
    public final void handlePlayCmd(Message message, SessionDescriptor sdp, String GBssrc) {
        MediaDescriptor md = (MediaDescriptor) sdp.getMediaDescriptors()
                .firstElement();
        // The media destination is the offer's connection address and the port of its first media
        // line. The transport is TCP whenever its name contains "TCP", as in TCP/RTP/AVP.
        String ip = sdp.getConnection().getAddress();
        int port = md.getMedia().getPort();
        boolean isTcp = md.getMedia().getTransport().contains("TCP");

        String invite_server = message.getRequestLine().getAddress().toString();
        // The channel id is the 20 characters right after "sip:". For example,
        // sip:12345678901234567890@host yields 12345678901234567890.
        if (invite_server.length() < 23) {
            SDKLog.e(TAG, "sipUrl length < 23");
            return;
        }
        // "sip:" 之后的20位通道id
        String channelId = invite_server.substring(4, 24);

        // The answer sends to the offer's port. For TCP, setup:active means the device opens the
        // connection. PS/90000 matches the 90 kHz time steps in writeData, and y= echoes the SSRC
        // unless it is empty.
        StringBuilder mBuf = new StringBuilder()
                .append("v=").append(0).append("\n")
                .append("o=").append(mConfigInfo.getDeviceId()).append(" ").append(0).append(" ").append(0).append(" IN IP4 ").append(mConfigInfo.getLocalIp()).append("\n")
                .append("s=").append(sdp.getSessionName().getValue()).append("\n")
                .append("c=IN IP4 ").append(mConfigInfo.getLocalIp()).append("\n")
                .append("t=0 0\n")
                .append("m=video ").append(port).append(isTcp ? " TCP/" : " ").append("RTP/AVP 96\n")
                .append(isTcp ? "a=setup:active\n" : "")
                .append("a=sendonly\n")
                .append("a=rtpmap:96 PS/90000\n")
                .append("".equals(GBssrc) ? "" : ("y=" + GBssrc + "\n"))
                .append("f=");

        String content = mBuf.toString();

        // The SSRC is parsed as an int. Non-numeric text, or any value above 2147483647, leaves 0
        // and the sender then uses SSRC 0.
        int num = 0;
        try {
            num = Integer.parseInt(GBssrc);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // A repeated INVITE for a channel that already has a sender returns here with only the 100
        // Trying sent.
        synchronized (mSender) {
            for (ChannelSender sender : mSender) {
                if (sender.channelId.equalsIgnoreCase(channelId)) {
                    // 已经传输过了
                    return;
                }
            }
        }

        // The channel id from the request URI must match a configured channel (ignoring case);
        // otherwise nothing more is sent.
        GBChannel tempChannel = null;
        for (GBChannel channel : mConfigInfo.getChannels().values()) {
            if (channel.channelId.equalsIgnoreCase(channelId)) {
                tempChannel = channel;
                break;
            }
        }

        if (tempChannel != null) {
            final GBChannel channel = tempChannel;

            // The sender gets the channel's stream port and the internal listener. Its cseq starts
            // as the INVITE's CSeq so that the ACK can find it, and configure opens the media
            // socket.
            ChannelSender connector = new ChannelSender(channel.channelStreamPort, mInternalPublishListener);
            connector.isTcp = isTcp;
            connector.ip = ip;
            connector.port = port;
            connector.channelId = channelId;
            connector.ssrc = num;
            connector.cseq = (int) message.getCSeqHeader().getSequenceNumber();
            connector.channelName = channel.channelName;
            // On failure, the sender is never added and the failure goes straight to the publish
            // listener with the channel name. The 200 OK below is sent in both cases.
            int ret = connector.configure(mParam);
            if (ret == 0) {
                SDKLog.i(TAG, "add sender, channelId: " + channelId + ", cseq: " + connector.cseq);
                synchronized (mSender) {
                    mSender.add(connector);
                }
            } else {
                SDKLog.i(TAG, "publish failed:" + channelId);
                if (mPublishListener != null) {
                    // 推流器失败
                    mPublishListener.onPublishFailed(connector.channelName, PublishErrorCode.fromCode(ret));
                }
            }

            // A new To tag, a Contact of the channel id at the local address, and the SDP answer
            // as the body. The server's ACK to this reply starts the sender.
            String tag = SipProvider.pickTag();
            Message invite_200 = BaseMessageFactory.createInviteResponse(
                    message, 200,
                    SipResponses.reasonOf(200),
                    tag,
                    new NameAddress(new SipURL(channelId, mConfigInfo.getLocalIp(), mConfigInfo.getLocalPort())),
                    "Application/SDP",
                    content,
                    "Invite");

            invite_200.setUserAgentHeader(new UserAgentHeader(UserAgent));
            mSipProvider.sendMessage(invite_200, SignalProtocol, mConfigInfo.getServerIp(), mConfigInfo.getServerPort(), 0);
            SDKLog.i(TAG, "invite 200 OK: " + invite_200);
        }
    }

    /**
     * Uses plain text search rather than an XML parser. It returns the text between the first
     * <name> and the next </name>, so "<SN>17</SN>" gives "17". It returns null when either tag is
     * missing or when the opening tag has attributes.
     */
    private static String getXmlElement(String body, String name) {
        String open = "<" + name + ">";
        int start = body.indexOf(open);
        if (start < 0) {
            return null;
        }
        start += open.length();
        int end = body.indexOf("</" + name + ">", start);
        if (end < 0) {
            return null;
        }
        return body.substring(start, end);
    }

    /**
     * CivilCode is the first 10 characters of the server id, or empty if the id is null or
     * shorter. ParentID is the device id, and SumNum is the number of configured channels. Locking
     * the shared buffer keeps concurrent calls from mixing their text.
     */
    public final String formatCatalogInfo(String SN, String channelName, String channelID) {
        String catalogInfo = null;
        synchronized (mCatalogInfo) {
            mCatalogInfo.setLength(0);
            mCatalogInfo.append(String.format(CATALOG_TEMPLATE, SN, mConfigInfo.getDeviceId(), mConfigInfo.getChannels().size(), channelID, channelName, mConfigInfo.getDeviceModel(), (mConfigInfo.getServerId() == null || mConfigInfo.getServerId().length() < 10) ? "" : mConfigInfo.getServerId().substring(0, 10), mConfigInfo.getDeviceId()));
            catalogInfo = mCatalogInfo.toString();
        }
        return catalogInfo;
    }

    /**
     * Every callback is forwarded to mIPublishListener, which must be non-null by the time a
     * sender reports.
     */
    public final void initListener() {
        mInternalPublishListener = new IPublishListener() {
            @Override
            public void onConnecting() {
                mIPublishListener.onConnecting();
            }

            @Override
            public void onConnected() {
                mIPublishListener.onConnected();
            }

            @Override
            public void onConnectedFailed(PublishErrorCode err) {
                mIPublishListener.onConnectedFailed(err);
            }

            @Override
            public void onStartPublish() {
                mIPublishListener.onStartPublish();
            }

            @Override
            public void onStopPublish() {
                mIPublishListener.onStopPublish();
            }

            @Override
            public void onFpsStatistic(int fps, String data) {
                mIPublishListener.onFpsStatistic(fps, data);
            }

            @Override
            public void onVideoBitrate(int kbps, String data) {
                mIPublishListener.onVideoBitrate(kbps, data);
            }

            @Override
            public void onAudioBitrate(int kbps) {
                mIPublishListener.onAudioBitrate(kbps);
            }

            @Override
            public void onPublishSuccess() {
                mIPublishListener.onPublishSuccess();
            }

            @Override
            public void onPublishFailed(PublishErrorCode err) {
                mIPublishListener.onPublishFailed(err);
            }

            @Override
            public void onPublishFailed(String id, PublishErrorCode err) {
                // Removes the first sender whose channelName equals id, so the match is by name,
                // not channel id. If no sender is left, the channel-less failure is reported;
                // otherwise the per-channel one is. Both happen while the list lock is held.
                synchronized (mSender) {
                    Iterator<ChannelSender> iter = mSender.iterator();
                    while (iter.hasNext()) {
                        if (id.equals(iter.next().channelName)) {
                            iter.remove();
                            break;
                        }
                    }

                    if (mSender.size() == 0) {
                        SDKLog.e(TAG, "onPublishFailed: mSender.size()==0");
                        mIPublishListener.onPublishFailed(err);
                    } else {
                        mIPublishListener.onPublishFailed(id, err);
                    }
                }
            }

            @Override
            public void onReconnect() {
                mIPublishListener.onReconnect();
            }
        };
    }
}
