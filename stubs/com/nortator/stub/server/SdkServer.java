/*
 * Stand-in for the SDK's platform server (sign-in, billing, config), which cannot be had here. It
 * listens on this machine at the port of the config's "dl_sdk_server_url", reads form-encoded POST
 * bodies (and query strings), and hands each path to the endpoint an area registered for it. The
 * answers are computed from what was sent; each request is printed as "[http] <path> <params>".
 */
package com.nortator.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class SdkServer {
    /** Answers one request: the decoded parameters and the request headers (names in lower case). */
    public interface Endpoint {
        String answer(Map<String, String> params, Map<String, String> headers) throws Exception;
    }

    private static final String SERVER_KEY = "com.nortator.stub.server";
    private static final String OWNER_KEY = "com.nortator.stub.server.owner";
    private static final String CONFIG_FILE = "src/main/assets/dl_sdk_config.json";
    private static final Map<String, Endpoint> ENDPOINTS = new ConcurrentHashMap<>();
    /** "<path> <params>" of each request answered, oldest first. */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    private static JSONObject config;
    private static boolean started;

    private SdkServer() {
    }

    public static void on(String path, Endpoint endpoint) {
        ENDPOINTS.put(path, endpoint);
    }

    /** A value of the app's config file, "" when absent. */
    public static String config(String key) {
        try {
            if (config == null) {
                config = new JSONObject(new String(Files.readAllBytes(Paths.get(CONFIG_FILE)), StandardCharsets.UTF_8));
            }
            return config.optString(key, "");
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
        }
    }

    /** Starts listening, once per JVM; a start from another class loader (another Robolectric sandbox) takes the socket over. */
    public static synchronized void start() throws IOException {
        if (!started) {
            CoreEndpoints.register();
            LauncherEndpoints.register();
            AccountEndpoints.register();
            AccountUserEndpoints.register();
            PayEndpoints.register();
            started = true;
        }
        if (System.getProperties().get(OWNER_KEY) == SdkServer.class) {
            return;
        }
        URI uri = URI.create(config("dl_sdk_server_url"));
        Object running = System.getProperties().get(SERVER_KEY);
        HttpServer server;
        if (running instanceof HttpServer) {
            server = (HttpServer) running;
            server.removeContext("/");
        } else {
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
            System.getProperties().put(SERVER_KEY, server);
        }
        server.createContext("/", SdkServer::handle);
        System.getProperties().put(OWNER_KEY, SdkServer.class);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
        }
        REQUESTS.add(path + " " + params);
        System.out.println("[http] " + path + " " + params);

        int status = 200;
        String body;
        Endpoint endpoint = ENDPOINTS.get(path);
        if (endpoint == null) {
            status = 404;
            body = "not found";
        } else {
            try {
                body = endpoint.answer(params, headers);
            } catch (Exception e) {
                status = 500;
                body = String.valueOf(e);
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
