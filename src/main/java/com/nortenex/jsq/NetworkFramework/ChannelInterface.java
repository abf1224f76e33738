/*
 * Callbacks for a selector attachment: NetworkBase casts each ready key's attachment to this type
 * and calls the handler that matches its readiness.
 */
package com.nortenex.jsq.NetworkFramework;

import java.net.Socket;
import java.nio.channels.SelectionKey;

public interface ChannelInterface {
    public void onConnectable(SelectionKey key);

    public void onAcceptable(SelectionKey key);

    public boolean onReadable(SelectionKey key);

    public void onWritable(SelectionKey key);

    public int getConnectionId();

    public Socket getSocket();

    public boolean isReading();

    public void setReading(boolean isReading);
}
