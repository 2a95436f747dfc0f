// Stand-in for the app's own NearJobs web service, which can't be had: a small HTTP server on
// 127.0.0.1 that answers the app's service calls from data held in memory.
//
// Calls come as <base>service/<Endpoint>/<value1>/<value2>... (POST or GET), with an optional
// JSON body; images uploaded through UploadImageToServer are served back at <base><Directory>/<name>.
package differenz.nearjobs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NearJobsServer {

    /** One service call: the path values after the endpoint name, the query and the JSON body. */
    static final class Req {
        final List<String> args;
        final Map<String, String> query;
        final JSONObject body;

        Req(List<String> args, Map<String, String> query, JSONObject body) {
            this.args = args;
            this.query = query;
            this.body = body;
        }

        /** The i-th path value, "" when absent. */
        String arg(int i) {
            return i < args.size() ? args.get(i) : "";
        }
    }

    private final Store store = new Store();
    private final Accounts accounts = new Accounts(store);
    private final Jobs jobs = new Jobs(store);
    private final Workers workers = new Workers(store);
    private final Chats chats = new Chats(store);
    private final HttpServer http;
    private final ExecutorService pool;

    private NearJobsServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "nearjobs-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts the service on 127.0.0.1:port (0 picks a free port). */
    public static NearJobsServer start(int port) {
        try {
            NearJobsServer server = new NearJobsServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base the app is pointed at (its nearjobs.url): "http://127.0.0.1:<port>/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Drops all data added since the start; only the shipped categories remain. */
    public synchronized void reset() {
        store.reset();
    }

    /** The last verification code sent by SMS to the number (only its digits count), or null. */
    public synchronized String getSmsCode(String mobileNo) {
        return store.smsCodes.get(mobileNo.replaceAll("[^0-9]", ""));
    }

    /** The mails the service sent, one line each ("To: <address> | <subject>"), oldest first. */
    public synchronized List<String> getSentMail() {
        return new ArrayList<String>(store.mail);
    }

    /** The number of reports of offensive content received. */
    public synchronized int getReportCount() {
        return store.reports.size();
    }

    /** The reports received, oldest first, one line each ("<HouseJobId>|<SkillId>|<JobPosterUserId>|<Reason>"). */
    public synchronized List<String> getReports() {
        List<String> lines = new ArrayList<String>();
        for (Store.Rec r : store.reports) {
            lines.add(r.g("HouseJobId") + "|" + r.g("SkillId") + "|" + r.g("JobPosterUserId") + "|" + r.g("Reason"));
        }
        return lines;
    }

    /** Runs the service on its own: port from the first argument, else 8765. */
    public static void main(String[] args) throws Exception {
        NearJobsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("NearJobs service stand-in at " + server.getBaseUrl());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] reply;
        String type = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getRawPath();
            String body = read(exchange.getRequestBody());
            if (path.startsWith("/service/")) {
                String rest = path.substring("/service/".length());
                while (rest.startsWith("/")) {
                    rest = rest.substring(1);
                }
                String[] parts = rest.split("/", -1);
                List<String> args = new ArrayList<String>();
                for (int i = 1; i < parts.length; i++) {
                    args.add(decode(parts[i]));
                }
                JSONObject result = call(decode(parts[0]),
                        new Req(args, query(exchange.getRequestURI().getRawQuery()), parse(body)));
                if (result == null) {
                    status = 404;
                    result = Store.message("Unknown endpoint " + decode(parts[0]));
                }
                reply = result.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                reply = image(path);
                if (reply == null) {
                    status = 404;
                    reply = new byte[0];
                }
                type = reply.length > 1 && reply[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
            }
        } catch (Exception e) {
            status = 500;
            reply = ("{\"Message\":\"failed\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        if (reply.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        }
        exchange.close();
    }

    private synchronized JSONObject call(String endpoint, Req r) throws Exception {
        if (endpoint.equals("UploadImageToServer")) {
            return upload(Store.in(r.body, "HouseJobImages"));
        }
        JSONObject result = accounts.handle(endpoint, r);
        if (result == null) {
            result = jobs.handle(endpoint, r);
        }
        if (result == null) {
            result = workers.handle(endpoint, r);
        }
        if (result == null) {
            result = chats.handle(endpoint, r);
        }
        return result;
    }

    /** Stores the base64 image under its Directory; Message is the stored file name, or "Failed". */
    private JSONObject upload(JSONObject in) throws Exception {
        String dir = in.optString("Directory", "UploadedImages");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(in.optString("Image"));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0 || !dir.matches("[A-Za-z0-9_]+")) {
            return Store.message("Failed");
        }
        String name = "img_" + store.newId() + (bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
        if (!store.images.containsKey(dir)) {
            store.images.put(dir, new HashMap<String, byte[]>());
        }
        store.images.get(dir).put(name, bytes);
        return Store.message(name);
    }

    /** The stored bytes for "/<Directory>/<name>", or null. */
    private synchronized byte[] image(String path) {
        String[] parts = path.substring(1).split("/");
        if (parts.length != 2) {
            return null;
        }
        Map<String, byte[]> dir = store.images.get(decode(parts[0]));
        return dir == null ? null : dir.get(decode(parts[1]));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The body as a JSON object: an object, or a JSON string holding one; otherwise empty. */
    private static JSONObject parse(String body) {
        try {
            Object v = new JSONTokener(body.trim()).nextValue();
            if (v instanceof String) {
                v = new JSONTokener(((String) v).trim()).nextValue();
            }
            return v instanceof JSONObject ? (JSONObject) v : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static Map<String, String> query(String raw) {
        if (raw == null || raw.length() == 0) {
            return Collections.emptyMap();
        }
        Map<String, String> m = new HashMap<String, String>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return m;
    }

    /** Percent-decoding only ("+" stays "+", as in emails and phone numbers). */
    private static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length) {
                int hi = Character.digit(b[i + 1], 16), lo = Character.digit(b[i + 2], 16);
                if (hi >= 0 && lo >= 0) {
                    out.write(hi * 16 + lo);
                    i += 2;
                    continue;
                }
            }
            out.write(b[i]);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
