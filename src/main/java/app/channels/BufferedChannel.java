package app.channels;

/** The buffered channel as UndeliveredElementHandler reads it: its onUndeliveredElement handler. */
public class BufferedChannel {
    public Object onUndeliveredElement;
}
