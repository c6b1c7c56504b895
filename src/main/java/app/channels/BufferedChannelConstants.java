package app.channels;

import kotlinx.coroutines.channels.BufferedChannelKt;

/** The BufferedChannelKt constants the channel copies read. */
public final class BufferedChannelConstants {
    public static final Object CHANNEL_CLOSED = BufferedChannelKt.getCHANNEL_CLOSED();
}
