// Stand-in for the institution's server: an HTTP server on 127.0.0.1 that answers the app's calls
// (BaseURI paths "api/AREA.do?op=OP") from its own data and serves the files the data names.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One call: what "api/AREA.do?op=OP" answers. */
    public interface Op {
        JSONObject handle(Req r) throws Exception;
    }

    private static final Map<String, Op> ROUTES = new HashMap<>();
    private static HttpServer server;
    private static Store store;

    static void route(String area, String op, Op handler) {
        ROUTES.put(area + "?" + op, handler);
    }

    /**
     * Starts the server once per JVM on 127.0.0.1, port from the system property zallebex.stub.port
     * (default 0: any free port), sets zallebex.server to its base URL and returns that URL.
     */
    public static synchronized String start() {
        if (server == null) {
            try {
                open();
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        return System.getProperty("zallebex.server");
    }

    private static void open() throws Exception {
        int port = Integer.parseInt(System.getProperty("zallebex.stub.port", "0"));
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
        store = new Store(new File(System.getProperty("zallebex.stub.dir", "stubs/server")), base);
        UserApi.routes();
        SchoolApi.routes();
        ClazzApi.routes();
        AppApi.routes();
        IndexApi.routes();
        VideoApi.routes();
        PostApi.routes();
        UserQuestionApi.routes();
        TeacherApi.routes();
        CourseApi.routes();
        EvaApi.routes();
        ResourceApi.routes();
        StudentApi.routes();
        FriendApi.routes();
        NoticeApi.routes();
        ExamApi.routes();
        CoinApi.routes();
        HelpApi.routes();
        s.createContext("/", StubServer::serve);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
        System.setProperty("zallebex.server", base);
        System.out.println("[stub-server] listening on " + base);
    }

    /** The data of the running server. */
    public static Store store() {
        return store;
    }

    /** The last SMS code "sent" to the mobile (also written to the log), or null. */
    public static String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.smsCode(mobile);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    private static void serve(HttpExchange ex) {
        try {
            // The raw target, so that a doubled slash ("//api/...") is not read as an authority.
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
            String query = q < 0 ? "" : target.substring(q + 1);
            if (path.startsWith("/files/")) {
                File f = store.file(URLDecoder.decode(path.substring(7), "UTF-8"));
                if (f == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
                }
                return;
            }
            String area = path.startsWith("/api/") ? path.substring(5) : path;
            String op = null;
            for (String pair : query.split("&")) {
                if (pair.startsWith("op=")) {
                    op = pair.substring(3);
                }
            }
            Op handler = ROUTES.get(area + "?" + op);
            if (handler == null) {
                send(ex, 404, "text/plain", ("no such call: " + path + "?op=" + op).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject reply;
            synchronized (store) {
                Req r = new Req(store, ex, query);
                try {
                    reply = handler.handle(r);
                } catch (Req.NotLoggedIn e) {
                    reply = Reply.fail(-1, "token invalid, please login again");
                }
            }
            send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
                ex.close();
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".mp4")) {
            return "video/mp4";
        } else if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }
}
