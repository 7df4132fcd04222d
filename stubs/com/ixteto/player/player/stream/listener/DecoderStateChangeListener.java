// Stand-in for the drone SDK player's decoder state listener DecoderStateChangeListener (named by IVideoDecoder only).
package com.ixteto.player.player.stream.listener;

public interface DecoderStateChangeListener {
}
