// Stand-in for the drone SDK player's encoded frame type IVideoFrame (named by IVideoDecoder only).
package com.ixteto.player.player.stream;

public interface IVideoFrame {
}
