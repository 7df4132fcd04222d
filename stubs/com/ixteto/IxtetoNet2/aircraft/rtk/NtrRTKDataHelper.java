// Stand-in for the drone SDK's NtrRTKDataHelper: cuts the NTRIP byte stream into whole RTCM 3 frames for the aircraft.
package com.ixteto.IxtetoNet2.aircraft.rtk;

import java.io.ByteArrayOutputStream;

public class NtrRTKDataHelper {
    /** An RTCM 3 frame: 0xD3, 10 bits of payload length, the payload, a 3-byte CRC. */
    private static final int PREAMBLE = 0xD3;
    private static final int HEAD_LENGTH = 3;
    private static final int CRC_LENGTH = 3;

    public interface NtrRTKDataListener {
        void onData(byte[] frame);
    }

    private NtrRTKDataListener listener;
    private byte[] pending = new byte[0];

    public void setNtrRTKDataListener(NtrRTKDataListener listener) {
        this.listener = listener;
    }

    /** Hands each whole frame to the listener; a frame cut at the end waits for the next data. */
    public synchronized void uploadDiffData(byte[] data) {
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        joined.write(pending, 0, pending.length);
        joined.write(data, 0, data.length);
        byte[] buffer = joined.toByteArray();
        int pos = 0;
        while (pos < buffer.length) {
            if ((buffer[pos] & 0xFF) != PREAMBLE) {
                pos++;
                continue;
            }
            if (buffer.length - pos < HEAD_LENGTH) {
                break;
            }
            int frameLength = HEAD_LENGTH + (((buffer[pos + 1] & 0x03) << 8) | (buffer[pos + 2] & 0xFF)) + CRC_LENGTH;
            if (buffer.length - pos < frameLength) {
                break;
            }
            byte[] frame = new byte[frameLength];
            System.arraycopy(buffer, pos, frame, 0, frameLength);
            if (listener != null) {
                listener.onData(frame);
            }
            pos += frameLength;
        }
        pending = new byte[buffer.length - pos];
        System.arraycopy(buffer, pos, pending, 0, pending.length);
    }
}
