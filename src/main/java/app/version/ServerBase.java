package app.version;

/**
 * The one setting for the servers the app talks to. Every URL builder passes its URL through
 * {@link #url}. With the system property "dordato.server.base" unset (the default) the URL is
 * returned as written (versions.example, updates.example, api.example, licensing.example); set to a
 * base such as "http://127.0.0.1:8080", the scheme and host of each URL are replaced by it.
 */
public final class ServerBase {
    public static final String PROPERTY = "dordato.server.base";

    public static String url(String url) {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isEmpty()) {
            return url;
        }
        return base + url.substring(url.indexOf('/', url.indexOf("://") + 3));
    }
}
