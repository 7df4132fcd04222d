// Stand-in for the drone SDK's ILiveDeckRtmpStateListener: hears a LiveDeck's RTMP stream state.
package com.ixteto.IxtetoNet2.core.connection;

public interface ILiveDeckRtmpStateListener {
    void onRtmpStateChange(String state);
}
