/*
 * Stand-in for WebRTC's native media engine (libjingle_peerconnection_so), which can't load on this JVM: Robolectric
 * shadows of the org.webrtc natives that the app's calls reach (robolectric.properties instruments org.webrtc and
 * names these shadows). A peer connection takes and makes SDP and ICE candidates; two peer connections of this JVM
 * are joined when one takes the other's description (by its ice-ufrag), and then carry each other's data channel
 * messages and video frames (as they are: nothing is encoded). A connection whose remote peer is elsewhere counts
 * as connected once both descriptions are set, and its frames go nowhere. Stats count what was sent.
 */
package webrtc;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import android.content.Context;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.JniCommon;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SSLCertificateVerifier;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.VideoFrame;
import org.webrtc.VideoProcessor;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoSink;

public class WebRtcStandIn {
    private static final AtomicLong next = new AtomicLong(1);
    private static final Map<Long, Object> handles = new ConcurrentHashMap<>();
    /** The signalling thread: observers are told from here, as the engine does. */
    private static final ExecutorService signalling = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "webrtc-signalling");
        thread.setDaemon(true);
        return thread;
    });

    static long handle(Object value) {
        long id = next.getAndIncrement();
        handles.put(id, value);
        return id;
    }

    @SuppressWarnings("unchecked")
    static <T> T get(long handle) {
        return (T) handles.get(handle);
    }

    static long field(Object object, String name) {
        return ReflectionHelpers.<Long>getField(object, name);
    }

    static class Track {
        final String id, kind;
        final Source source;
        final List<VideoSink> sinks = new ArrayList<>();
        boolean enabled = true;
        Track(String id, String kind, Source source) {
            this.id = id;
            this.kind = kind;
            this.source = source;
        }
    }

    static class Source {
        final List<Track> tracks = new ArrayList<>();
        long frames, bytes;
        int width, height;
        /** When each frame of the last second came (ns). */
        final java.util.ArrayDeque<Long> lastSecond = new java.util.ArrayDeque<>();
    }

    static class Sender {
        final long track;
        final List<String> streams;
        final String mid;
        Sender(long track, List<String> streams, String mid) {
            this.track = track;
            this.streams = streams;
            this.mid = mid;
        }
    }

    static class Channel {
        final String label;
        final int id;
        final Peer peer;
        DataChannel object;
        DataChannel.Observer observer;
        DataChannel.State state = DataChannel.State.CONNECTING;
        Channel(Peer peer, String label, int id) {
            this.peer = peer;
            this.label = label;
            this.id = id;
        }
    }

    static class Peer {
        final String ufrag = "standin" + next.getAndIncrement();
        final PeerConnection.Observer observer;
        final List<Long> senders = new ArrayList<>(), receivers = new ArrayList<>(), transceivers = new ArrayList<>();
        final List<Channel> channels = new ArrayList<>();
        SessionDescription local, remote;
        Peer linked;
        boolean connected, closed;
        PeerConnection.SignalingState signaling = PeerConnection.SignalingState.STABLE;
        Peer(PeerConnection.Observer observer) {
            this.observer = observer;
        }

        String sdp() {
            // The description has only ice-ufrag, a fixed ice-pwd and one codec per media section,
            // with no a=fingerprint or a=setup lines, which real WebRTC always writes.
            StringBuilder sdp = new StringBuilder("v=0\r\no=- " + ufrag.substring(7) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
            int mid = 0;
            for (long sender : senders) {
                Sender s = get(sender);
                Track track = get(s.track);
                media(sdp, track.kind.equals("video") ? "video 9 UDP/TLS/RTP/SAVPF 96" : "audio 9 UDP/TLS/RTP/SAVPF 111", mid++);
                sdp.append(track.kind.equals("video") ? "a=rtpmap:96 H264/90000\r\n" : "a=rtpmap:111 opus/48000/2\r\n");
                sdp.append("a=sendrecv\r\na=msid:").append(s.streams.isEmpty() ? "-" : s.streams.get(0)).append(' ').append(track.id).append("\r\n");
            }
            if (!channels.isEmpty()) media(sdp, "application 9 UDP/DTLS/SCTP webrtc-datachannel", mid);
            return sdp.toString();
        }

        private void media(StringBuilder sdp, String line, int mid) {
            sdp.append("m=").append(line).append("\r\nc=IN IP4 0.0.0.0\r\na=ice-ufrag:").append(ufrag)
                .append("\r\na=ice-pwd:standin\r\na=mid:").append(mid).append("\r\na=rtcp-mux\r\n");
        }

        /** Connects once both descriptions are set: tells the observer, opens the channels, hands over the remote tracks. */
        void connectIfReady() {
            // Real WebRTC connects only after ICE checks and a DTLS handshake over exchanged
            // candidates, and can fail; here setting both descriptions is enough, even with no
            // candidate or reachable peer.
            if (connected || closed || local == null || remote == null) return;
            connected = true;
            observer.onIceConnectionChange(PeerConnection.IceConnectionState.CHECKING);
            observer.onConnectionChange(PeerConnection.PeerConnectionState.CONNECTING);
            observer.onIceConnectionChange(PeerConnection.IceConnectionState.CONNECTED);
            observer.onStandardizedIceConnectionChange(PeerConnection.IceConnectionState.CONNECTED);
            observer.onConnectionChange(PeerConnection.PeerConnectionState.CONNECTED);
            if (linked != null) {
                // Remote tracks are announced here only at connection time and with an empty
                // stream array, although the SDP carries a=msid; real WebRTC announces them while
                // applying the remote description, with their streams.
                for (long sender : linked.senders) receive(get(sender));
                for (Channel theirs : new ArrayList<>(linked.channels)) {
                    if (channel(theirs.label) == null) {
                        Channel mine = new Channel(this, theirs.label, theirs.id);
                        mine.object = new DataChannel(handle(mine));
                        channels.add(mine);
                        mine.state = DataChannel.State.OPEN;
                        observer.onDataChannel(mine.object);
                    }
                }
            }
            for (Channel channel : channels) open(channel);
        }

        private void receive(Sender sender) {
            Track theirs = get(sender.track);
            Track mine = new Track(theirs.id, theirs.kind, theirs.source);
            theirs.source.tracks.add(mine);
            long receiver = handle(mine);
            receivers.add(receiver);
            RtpReceiver rtpReceiver = new RtpReceiver(receiver);
            MediaStream[] streams = new MediaStream[0];
            observer.onAddTrack(rtpReceiver, streams);
            long transceiver = handle(new long[] {0, receiver});
            transceivers.add(transceiver);
            observer.onTrack(ReflectionHelpers.callConstructor(RtpTransceiver.class, ClassParameter.from(long.class, transceiver)));
        }

        Channel channel(String label) {
            for (Channel channel : channels) if (channel.label.equals(label)) return channel;
            return null;
        }

        void open(Channel channel) {
            channel.state = DataChannel.State.OPEN;
            if (channel.observer != null) channel.observer.onStateChange();
        }
    }

    @Implements(value = PeerConnectionFactory.class, isInAndroidSdk = false)
    public static class ShadowPeerConnectionFactory {
        @Implementation
        protected static PeerConnectionFactory nativeCreatePeerConnectionFactory(Context context, PeerConnectionFactory.Options options,
                long audioModule, long audioEncoder, long audioDecoder, VideoEncoderFactory videoEncoder, VideoDecoderFactory videoDecoder,
                long audioProcessing, long fec, long networkControl, long networkState, long neteq) {
            // The options, the audio modules and the video codec factories are ignored, so no
            // codec ever runs.
            return ReflectionHelpers.callConstructor(PeerConnectionFactory.class,
                ClassParameter.from(long.class, handle(new Object())));
        }

        @Implementation
        protected static long nativeCreatePeerConnection(long factory, PeerConnection.RTCConfiguration configuration,
                MediaConstraints constraints, long observer, SSLCertificateVerifier verifier) {
            // The configuration (ICE servers included) and the constraints are ignored.
            return handle(new Peer(get(observer)));
        }

        @Implementation
        protected static long nativeCreateLocalMediaStream(long factory, String label) {
            return handle(label);
        }

        @Implementation
        protected static long nativeCreateVideoSource(long factory, boolean screencast, boolean alignTimestamps) {
            return handle(new Source());
        }

        @Implementation
        protected static long nativeCreateVideoTrack(long factory, String id, long source) {
            Source from = get(source);
            Track track = new Track(id, "video", from);
            from.tracks.add(track);
            return handle(track);
        }

        @Implementation
        protected static long nativeCreateAudioSource(long factory, MediaConstraints constraints) {
            return handle(new Source());
        }

        @Implementation
        protected static long nativeCreateAudioTrack(long factory, String id, long source) {
            // Unlike a video track, an audio track is not added to its source's tracks, so no
            // audio ever reaches anything.
            return handle(new Track(id, "audio", get(source)));
        }
    }

    @Implements(value = PeerConnection.class, isInAndroidSdk = false)
    public static class ShadowPeerConnection {
        @RealObject private PeerConnection real;

        private Peer peer() {
            return get(field(real, "nativePeerConnection"));
        }

        @Implementation
        protected static long nativeCreatePeerConnectionObserver(PeerConnection.Observer observer) {
            return handle(observer);
        }

        @Implementation
        protected SessionDescription nativeGetLocalDescription() {
            return peer().local;
        }

        @Implementation
        protected SessionDescription nativeGetRemoteDescription() {
            return peer().remote;
        }

        @Implementation
        protected DataChannel nativeCreateDataChannel(String label, DataChannel.Init init) {
            Peer peer = peer();
            // Without an id in init, the channel takes the count of this peer's channels, so the
            // first is 0. Real WebRTC picks an even or odd SCTP stream id by DTLS role once the
            // transport is up.
            Channel channel = new Channel(peer, label, init != null && init.id >= 0 ? init.id : peer.channels.size());
            channel.object = new DataChannel(handle(channel));
            peer.channels.add(channel);
            // Unlike real WebRTC, adding a data channel here never fires onRenegotiationNeeded.
            if (peer.connected) peer.open(channel);
            return channel.object;
        }

        @Implementation
        protected void nativeCreateOffer(SdpObserver observer, MediaConstraints constraints) {
            Peer peer = peer();
            signalling.execute(() -> observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, peer.sdp())));
        }

        @Implementation
        protected void nativeCreateAnswer(SdpObserver observer, MediaConstraints constraints) {
            Peer peer = peer();
            signalling.execute(() -> {
                if (peer.remote == null) observer.onCreateFailure("No remote description");
                else observer.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, peer.sdp()));
            });
        }

        @Implementation
        protected void nativeSetLocalDescription(SdpObserver observer, SessionDescription description) {
            Peer peer = peer();
            signalling.execute(() -> {
                // A description is taken in any signaling state. Real WebRTC calls onSetFailure
                // when the type does not fit the state, for example an answer with no offer set.
                peer.local = description;
                peer.signaling = description.type == SessionDescription.Type.OFFER
                    ? PeerConnection.SignalingState.HAVE_LOCAL_OFFER : PeerConnection.SignalingState.STABLE;
                observer.onSetSuccess();
                peer.observer.onSignalingChange(peer.signaling);
                peer.observer.onIceGatheringChange(PeerConnection.IceGatheringState.GATHERING);
                // One made-up host candidate on port 9 stands for real gathering, which probes the
                // network interfaces and any STUN or TURN servers.
                peer.observer.onIceCandidate(new IceCandidate("0", 0,
                    "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host ufrag " + peer.ufrag));
                peer.observer.onIceGatheringChange(PeerConnection.IceGatheringState.COMPLETE);
                peer.connectIfReady();
            });
        }

        @Implementation
        protected void nativeSetRemoteDescription(SdpObserver observer, SessionDescription description) {
            Peer peer = peer();
            signalling.execute(() -> {
                peer.remote = description;
                Matcher ufrag = Pattern.compile("a=ice-ufrag:(\\S+)").matcher(description.description);
                if (ufrag.find()) {
                    for (Object value : handles.values()) {
                        if (value instanceof Peer && ((Peer) value).ufrag.equals(ufrag.group(1))) {
                            peer.linked = (Peer) value;
                            ((Peer) value).linked = peer;
                        }
                    }
                }
                peer.signaling = description.type == SessionDescription.Type.OFFER
                    ? PeerConnection.SignalingState.HAVE_REMOTE_OFFER : PeerConnection.SignalingState.STABLE;
                observer.onSetSuccess();
                peer.observer.onSignalingChange(peer.signaling);
                peer.connectIfReady();
            });
        }

        @Implementation
        protected PeerConnection.SignalingState nativeSignalingState() {
            return peer().signaling;
        }

        @Implementation
        protected PeerConnection.IceConnectionState nativeIceConnectionState() {
            // Only NEW or CONNECTED is reported, even after close, where real WebRTC reports
            // CLOSED.
            return peer().connected ? PeerConnection.IceConnectionState.CONNECTED : PeerConnection.IceConnectionState.NEW;
        }

        @Implementation
        protected PeerConnection.PeerConnectionState nativeConnectionState() {
            Peer peer = peer();
            return peer.closed ? PeerConnection.PeerConnectionState.CLOSED
                : peer.connected ? PeerConnection.PeerConnectionState.CONNECTED : PeerConnection.PeerConnectionState.NEW;
        }

        @Implementation
        protected void nativeClose() {
            Peer peer = peer();
            // The joined peer is not told and stays linked. With real WebRTC, the far end sees its
            // data channels close.
            peer.closed = true;
            for (Channel channel : peer.channels) {
                channel.state = DataChannel.State.CLOSED;
                if (channel.observer != null) channel.observer.onStateChange();
            }
        }

        @Implementation
        protected boolean nativeSetConfiguration(PeerConnection.RTCConfiguration configuration) {
            return true;
        }

        @Implementation
        protected boolean nativeAddIceCandidate(String mid, int index, String sdp) {
            // Candidates are ignored and every call succeeds, even with no remote description set,
            // which real WebRTC refuses.
            return true;
        }

        @Implementation
        protected void nativeNewGetStats(RTCStatsCollectorCallback callback) {
            Peer peer = peer();
            // Only outbound video reports are made, plus a remote-inbound report with no loss or
            // jitter once connected. There are no inbound, audio, transport or candidate-pair
            // reports.
            long now = System.currentTimeMillis() * 1000;
            Map<String, RTCStats> stats = new HashMap<>();
            for (long sender : peer.senders) {
                Track track = get(((Sender) get(sender)).track);
                if (!track.kind.equals("video")) continue;
                Map<String, Object> out = new HashMap<>();
                // The bytes are raw I420 sizes and one packet is counted per frame, since nothing
                // is encoded: a 640x480 frame adds 460800 bytes and one packet.
                out.put("bytesSent", BigInteger.valueOf(track.source.bytes));
                out.put("packetsSent", BigInteger.valueOf(track.source.frames));
                out.put("framesSent", track.source.frames);
                synchronized (track.source.lastSecond) {
                    out.put("framesPerSecond", (double) track.source.lastSecond.size());
                }
                out.put("frameWidth", (long) track.source.width);
                out.put("frameHeight", (long) track.source.height);
                out.put("qualityLimitationReason", "none");
                stats.put("OT" + sender, new RTCStats(now, "outbound-rtp", "OT" + sender, out));
                if (peer.connected) {
                    Map<String, Object> in = new HashMap<>();
                    in.put("packetsLost", 0);
                    in.put("jitter", 0.0);
                    stats.put("RI" + sender, new RTCStats(now, "remote-inbound-rtp", "RI" + sender, in));
                }
            }
            RTCStatsReport report = new RTCStatsReport(now, stats);
            signalling.execute(() -> callback.onStatsDelivered(report));
        }

        @Implementation
        protected List<RtpSender> nativeGetSenders() {
            List<RtpSender> senders = new ArrayList<>();
            for (long sender : peer().senders) senders.add(new RtpSender(sender));
            return senders;
        }

        @Implementation
        protected List<RtpReceiver> nativeGetReceivers() {
            List<RtpReceiver> receivers = new ArrayList<>();
            for (long receiver : peer().receivers) receivers.add(new RtpReceiver(receiver));
            return receivers;
        }

        @Implementation
        protected List<RtpTransceiver> nativeGetTransceivers() {
            List<RtpTransceiver> transceivers = new ArrayList<>();
            for (long transceiver : peer().transceivers) {
                transceivers.add(ReflectionHelpers.callConstructor(RtpTransceiver.class, ClassParameter.from(long.class, transceiver)));
            }
            return transceivers;
        }

        @Implementation
        protected RtpSender nativeAddTrack(long track, List<String> streams) {
            Peer peer = peer();
            long sender = handle(new Sender(track, streams, String.valueOf(peer.senders.size())));
            peer.senders.add(sender);
            // The transceiver made here has no receiver, so nativeGetReceiver gives null for it. A
            // real transceiver always has both a sender and a receiver.
            peer.transceivers.add(handle(new long[] {sender, 0}));
            signalling.execute(peer.observer::onRenegotiationNeeded);
            return new RtpSender(sender);
        }

        @Implementation
        protected RtpTransceiver nativeAddTransceiverWithTrack(long track, RtpTransceiver.RtpTransceiverInit init) {
            Peer peer = peer();
            // The init (direction, stream ids) is ignored, and unlike nativeAddTrack no
            // renegotiation is signalled, which real WebRTC does for both.
            long sender = handle(new Sender(track, Collections.emptyList(), String.valueOf(peer.senders.size())));
            peer.senders.add(sender);
            long transceiver = handle(new long[] {sender, 0});
            peer.transceivers.add(transceiver);
            return ReflectionHelpers.callConstructor(RtpTransceiver.class, ClassParameter.from(long.class, transceiver));
        }
    }

    @Implements(value = RtpTransceiver.class, isInAndroidSdk = false)
    public static class ShadowRtpTransceiver {
        @Implementation
        protected static RtpSender nativeGetSender(long transceiver) {
            long sender = WebRtcStandIn.<long[]>get(transceiver)[0];
            return sender == 0 ? null : new RtpSender(sender);
        }

        @Implementation
        protected static RtpReceiver nativeGetReceiver(long transceiver) {
            long receiver = WebRtcStandIn.<long[]>get(transceiver)[1];
            return receiver == 0 ? null : new RtpReceiver(receiver);
        }

        @Implementation
        protected static MediaStreamTrack.MediaType nativeGetMediaType(long transceiver) {
            long[] ends = get(transceiver);
            Track track = ends[0] != 0 ? get(((Sender) get(ends[0])).track) : get(ends[1]);
            return track.kind.equals("video") ? MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO : MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO;
        }
    }

    @Implements(value = RtpSender.class, isInAndroidSdk = false)
    public static class ShadowRtpSender {
        @Implementation
        protected static long nativeGetTrack(long sender) {
            return ((Sender) get(sender)).track;
        }

        @Implementation
        protected static String nativeGetId(long sender) {
            return "sender" + sender;
        }

        @Implementation
        protected static String nativeGetMediaType(long sender) {
            return ((Track) get(((Sender) get(sender)).track)).kind;
        }
    }

    @Implements(value = RtpReceiver.class, isInAndroidSdk = false)
    public static class ShadowRtpReceiver {
        @Implementation
        protected static long nativeGetTrack(long receiver) {
            return receiver;
        }

        @Implementation
        protected static String nativeGetId(long receiver) {
            return "receiver" + receiver;
        }
    }

    @Implements(value = MediaStreamTrack.class, isInAndroidSdk = false)
    public static class ShadowMediaStreamTrack {
        @Implementation
        protected static String nativeGetId(long track) {
            return ((Track) get(track)).id;
        }

        @Implementation
        protected static String nativeGetKind(long track) {
            return ((Track) get(track)).kind;
        }

        @Implementation
        protected static boolean nativeGetEnabled(long track) {
            return ((Track) get(track)).enabled;
        }

        @Implementation
        protected static boolean nativeSetEnabled(long track, boolean enabled) {
            ((Track) get(track)).enabled = enabled;
            return true;
        }

        @Implementation
        protected static MediaStreamTrack.State nativeGetState(long track) {
            // A track here is always LIVE, never ENDED as a real one becomes once its source
            // stops.
            return MediaStreamTrack.State.LIVE;
        }
    }

    @Implements(value = org.webrtc.VideoTrack.class, isInAndroidSdk = false)
    public static class ShadowVideoTrack {
        @Implementation
        protected static long nativeWrapSink(VideoSink sink) {
            return handle(sink);
        }

        @Implementation
        protected static void nativeAddSink(long track, long sink) {
            Track to = get(track);
            synchronized (to.sinks) {
                to.sinks.add(get(sink));
            }
        }

        @Implementation
        protected static void nativeRemoveSink(long track, long sink) {
            Track from = get(track);
            synchronized (from.sinks) {
                from.sinks.remove(get(sink));
            }
        }
    }

    @Implements(className = "org.webrtc.NativeAndroidVideoTrackSource", isInAndroidSdk = false)
    public static class ShadowNativeAndroidVideoTrackSource {
        @Implementation
        protected static VideoProcessor.FrameAdaptationParameters nativeAdaptFrame(long source, int width, int height,
                int rotation, long timestampNs) {
            // Frames are never cropped, scaled or dropped here, whatever output format was asked
            // of the source.
            return new VideoProcessor.FrameAdaptationParameters(0, 0, width, height, width, height, timestampNs, false);
        }

        /** A frame goes as it is to the sinks of every track of its source (local ones and those of joined peers). */
        @Implementation
        protected static void nativeOnFrameCaptured(long source, int rotation, long timestampNs, VideoFrame.Buffer buffer) {
            Source from = get(source);
            from.frames++;
            // The byte count is the I420 size, width times height times 3/2: a 1280x720 frame adds
            // 1382400 bytes.
            from.bytes += (long) buffer.getWidth() * buffer.getHeight() * 3 / 2;
            from.width = buffer.getWidth();
            from.height = buffer.getHeight();
            long now = System.nanoTime();
            synchronized (from.lastSecond) {
                from.lastSecond.add(now);
                while (from.lastSecond.peek() < now - 1_000_000_000L) from.lastSecond.poll();
            }
            // The frame reaches sinks at once and unchanged, with no encoding, network delay or
            // loss in between.
            VideoFrame frame = new VideoFrame(buffer, rotation, timestampNs);
            for (Track track : new ArrayList<>(from.tracks)) {
                List<VideoSink> sinks;
                synchronized (track.sinks) {
                    sinks = new ArrayList<>(track.sinks);
                }
                if (track.enabled) for (VideoSink sink : sinks) sink.onFrame(frame);
            }
        }
    }

    /** A local media stream holds its tracks on the Java side; the engine only takes them in. */
    @Implements(value = MediaStream.class, isInAndroidSdk = false)
    public static class ShadowMediaStream {
        @Implementation
        protected static boolean nativeAddVideoTrackToNativeStream(long stream, long track) {
            // These calls return true and keep nothing.
            return true;
        }

        @Implementation
        protected static boolean nativeAddAudioTrackToNativeStream(long stream, long track) {
            return true;
        }

        @Implementation
        protected static boolean nativeRemoveVideoTrack(long stream, long track) {
            return true;
        }

        @Implementation
        protected static boolean nativeRemoveAudioTrack(long stream, long track) {
            return true;
        }

        @Implementation
        protected static String nativeGetId(long stream) {
            return get(stream) instanceof String label ? label : "stream" + stream;
        }
    }

    @Implements(value = JniCommon.class, isInAndroidSdk = false)
    public static class ShadowJniCommon {
        @Implementation
        protected static ByteBuffer nativeAllocateByteBuffer(int size) {
            return ByteBuffer.allocateDirect(size);
        }
    }

    /** libyuv's ABGRToI420 (bytes R, G, B, A per pixel) with its BT.601 studio-swing coefficients; chroma of each 2x2 block. */
    @Implements(value = org.webrtc.YuvHelper.class, isInAndroidSdk = false)
    public static class ShadowYuvHelper {
        @Implementation
        protected static void nativeABGRToI420(ByteBuffer src, int srcStride, ByteBuffer dstY, int dstStrideY,
                ByteBuffer dstU, int dstStrideU, ByteBuffer dstV, int dstStrideV, int width, int height) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int p = y * srcStride + x * 4;
                    int r = src.get(p) & 0xff, g = src.get(p + 1) & 0xff, b = src.get(p + 2) & 0xff;
                    dstY.put(y * dstStrideY + x, (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                }
            }
            for (int y = 0; y < (height + 1) / 2; y++) {
                for (int x = 0; x < (width + 1) / 2; x++) {
                    int r = 0, g = 0, b = 0, n = 0;
                    for (int dy = 0; dy < 2 && 2 * y + dy < height; dy++) {
                        for (int dx = 0; dx < 2 && 2 * x + dx < width; dx++, n++) {
                            int p = (2 * y + dy) * srcStride + (2 * x + dx) * 4;
                            r += src.get(p) & 0xff;
                            g += src.get(p + 1) & 0xff;
                            b += src.get(p + 2) & 0xff;
                        }
                    }
                    r /= n;
                    g /= n;
                    b /= n;
                    dstU.put(y * dstStrideU + x, (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                    dstV.put(y * dstStrideV + x, (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                }
            }
        }
    }

    @Implements(value = DataChannel.class, isInAndroidSdk = false)
    public static class ShadowDataChannel {
        @RealObject private DataChannel real;

        private Channel channel() {
            return get(field(real, "nativeDataChannel"));
        }

        @Implementation
        protected long nativeRegisterObserver(DataChannel.Observer observer) {
            channel().observer = observer;
            return handle(observer);
        }

        @Implementation
        protected void nativeUnregisterObserver(long observer) {
            channel().observer = null;
        }

        @Implementation
        protected String nativeLabel() {
            return channel().label;
        }

        @Implementation
        protected int nativeId() {
            return channel().id;
        }

        @Implementation
        protected DataChannel.State nativeState() {
            return channel().state;
        }

        @Implementation
        protected void nativeClose() {
            Channel channel = channel();
            channel.state = DataChannel.State.CLOSED;
            // The state goes straight to CLOSED without CLOSING, and the joined peer's channel of
            // the same label stays open. Real WebRTC closes both ends.
            if (channel.observer != null) signalling.execute(channel.observer::onStateChange);
        }

        /** Hands the message to the channel of the same label on the joined peer. */
        @Implementation
        protected boolean nativeSend(byte[] data, boolean binary) {
            Channel channel = channel();
            // The method returns true whenever the channel is open, even when no joined channel or
            // observer gets the message. Buffered amount never changes, so onBufferedAmountChange
            // is never called.
            if (channel.state != DataChannel.State.OPEN) return false;
            Peer to = channel.peer.linked;
            Channel target = to == null ? null : to.channel(channel.label);
            if (target != null && target.observer != null) {
                DataChannel.Observer observer = target.observer;
                signalling.execute(() -> observer.onMessage(new DataChannel.Buffer(ByteBuffer.wrap(data), binary)));
            }
            return true;
        }
    }
}
