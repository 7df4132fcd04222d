// Stand-in for the drone SDK's livestream AudioEncoder: only its listener type, which Encoder names.
package com.ixteto.livestream.audio;

public class AudioEncoder {
    public interface OnAudioEncodedListener {
    }
}
