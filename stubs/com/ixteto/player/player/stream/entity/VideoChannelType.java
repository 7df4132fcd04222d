// Stand-in for the drone SDK player's video channel type VideoChannelType (named by IVideoDecoder only).
package com.ixteto.player.player.stream.entity;

public enum VideoChannelType {
}
