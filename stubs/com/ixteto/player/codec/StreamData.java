// Stand-in for the drone SDK player's stream frame StreamData (named by IMediaDataListener only).
package com.ixteto.player.codec;

public class StreamData {
}
