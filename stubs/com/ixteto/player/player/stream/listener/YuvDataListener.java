// Stand-in for the drone SDK player's decoded-YUV listener YuvDataListener (named by IVideoDecoder only).
package com.ixteto.player.player.stream.listener;

public interface YuvDataListener {
}
