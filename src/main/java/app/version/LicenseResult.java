package app.version;

public enum LicenseResult {
    OK,
    ALREADY_IN_USE,
    INVALID_KEY,
    /** Unexpected or incomplete response from the licensing server. */
    SERVER_ERROR,
    /** IOException while contacting the licensing server. */
    NETWORK_ERROR
}
