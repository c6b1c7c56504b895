package app.monitor.ui;

/**
 * One entry of a version list, selected by its key.
 */
public final class VersionCache {
    public String key;
}
