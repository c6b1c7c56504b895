package f5;

import kotlinx.coroutines.channels.BufferedChannelKt;

/** The BufferedChannelKt constants read under this name: l = CHANNEL_CLOSED. */
public final class g_2 {
    public static final Object l = BufferedChannelKt.getCHANNEL_CLOSED();
}
