/*
 * Four outcomes that VersionStore.getVersionState reads from saved preferences.
 */
package app.version;

public enum VersionState {
    UP_TO_DATE,
    OUTDATED,
    NEVER_CHECKED,
    OFFLINE_LOCKED
}
