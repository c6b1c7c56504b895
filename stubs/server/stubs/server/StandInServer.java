// Stand-in written for this project for the servers the app names (version, update, licence, checkout), which
// cannot be reached here: it serves them on 127.0.0.1 for the launcher and the tests. Not any real server.
package stubs.server;

import app.version.ServerBase;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the servers the app names (versions.example, updates.example, api.example,
 * licensing.example), which cannot be reached from here. It serves on 127.0.0.1, on a free port:
 * <ul>
 *   <li>GET /api/AppVersion: {"minRequiredVersion", "updateUrl"} from the data given to
 *       {@link #setVersion}; GET /files/update.apk serves the bytes given to
 *       {@link #setUpdateFile} (its address is {@link #updateFileUrl()}).</li>
 *   <li>POST /api/VerifyOrUnlink, /api/RecoverLicense, /api/PurchaseLicense always refuse:
 *       verify 404 (key not valid), unlink 403 (refused), recover 404 (transaction not found),
 *       purchase 400 (rejected).</li>
 *   <li>GET /api/CheckoutPage: a billing stand-in page that reads "unpaid"; only a test's own
 *       call to {@link #reportPayment} makes it report a payment to the app's "Android" bridge.</li>
 * </ul>
 * {@link #useForApp()} points the app's hosts here (system property {@link ServerBase#PROPERTY});
 * {@link #close()} stops the server and clears that property.
 */
public final class StandInServer implements AutoCloseable {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private volatile String minRequiredVersion = "";
    private volatile String updateUrl = "";
    private volatile byte[] updateFile = new byte[0];
    private volatile String payment;

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String updateFileUrl() {
        return baseUrl() + "/files/update.apk";
    }

    public StandInServer useForApp() {
        System.setProperty(ServerBase.PROPERTY, baseUrl());
        return this;
    }

    public void setVersion(String minRequiredVersion, String updateUrl) {
        this.minRequiredVersion = minRequiredVersion;
        this.updateUrl = updateUrl;
    }

    public void setUpdateFile(byte[] bytes) {
        this.updateFile = bytes;
    }

    /** Test-only: from now on the checkout page reports this payment. */
    public void reportPayment(String transactionId, String payerEmail, String amount) {
        this.payment = "'" + transactionId + "', '" + payerEmail + "', '" + amount + "'";
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty(ServerBase.PROPERTY);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        requests.add(exchange.getRequestMethod() + " " + path + (body.isEmpty() ? "" : " " + body));
        switch (path) {
            case "/api/AppVersion":
                send(exchange, 200, "application/json", ("{\"minRequiredVersion\":\"" + minRequiredVersion
                        + "\",\"updateUrl\":\"" + updateUrl + "\"}").getBytes(StandardCharsets.UTF_8));
                break;
            case "/files/update.apk":
                send(exchange, 200, "application/vnd.android.package-archive", updateFile);
                break;
            case "/api/VerifyOrUnlink":
                send(exchange, body.replace(" ", "").contains("\"Action\":\"unlink\"") ? 403 : 404, "text/plain", new byte[0]);
                break;
            case "/api/RecoverLicense":
                send(exchange, 404, "text/plain", new byte[0]);
                break;
            case "/api/PurchaseLicense":
                send(exchange, 400, "text/plain", new byte[0]);
                break;
            case "/api/CheckoutPage":
                String reported = payment;
                String page = reported == null
                        ? "<html><body><p id=\"status\">unpaid</p></body></html>"
                        : "<html><body><p id=\"status\">paid</p><script>Android.onPaymentComplete(" + reported + ");</script></body></html>";
                send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
                break;
            default:
                send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
