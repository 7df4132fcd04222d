// Stand-in for the drone SDK player's decoder output mode type DecoderOutputMode (named by IVideoDecoder only).
package com.ixteto.player.player.stream.entity;

public enum DecoderOutputMode {
}
