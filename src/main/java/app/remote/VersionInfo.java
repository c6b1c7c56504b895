package app.remote;

/** Where the "Update required" dialog sends the user for the latest version. */
public final class VersionInfo {
    public static final String DOWNLOAD_URL = "https://updates.example/download";
}
