// Stand-in for the drone SDK's IBaseLiveDeck: the link to a LiveDeck (connect, send a message, hear its answers).
package com.ixteto.IxtetoNet2.core.connection;

public abstract class IBaseLiveDeck {
    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean sendPacket(String message);

    public abstract void setDataCallback(ILiveDeckParamsListener callback);
}
