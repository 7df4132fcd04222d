// Stand-in for the drone SDK player's decoder state type DecoderState (named by IVideoDecoder only).
package com.ixteto.player.player.stream.entity;

public enum DecoderState {
}
