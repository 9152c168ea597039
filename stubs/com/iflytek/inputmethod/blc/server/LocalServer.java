/*
 * Stand-in for the maker's request server (not available): a small replacement on this machine, the
 * JDK's HttpServer on 127.0.0.1. It decodes the request library's messages posted to /ossp/do.aspx
 * and answers from its settings: feedback (cmd 4006), config (cmd 1016), version check (cmd 1003);
 * it serves the update file at /ime.apk.
 */
package com.iflytek.inputmethod.blc.server;

import com.google.protobuf.nano.MessageNano;
import com.iflytek.inputmethod.blc.pb.nano.CommonProtos;
import com.iflytek.inputmethod.blc.pb.nano.FeedbackProtos;
import com.iflytek.inputmethod.blc.pb.nano.GetConfigProtos;
import com.iflytek.inputmethod.blc.update.CheckVersionProtos;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalServer {
    /** The version offered: a client whose base.version is lower is told to update. */
    public volatile String availableVersion = "1.0";
    /** The update file served at /ime.apk. */
    public volatile byte[] apk = new byte[0];
    /** The server hosts of every config reply: domain to comma-separated IPs. */
    public final Map<String, String> hosts = new ConcurrentHashMap<>();
    /** Config strings ("key:value;...") by config type. */
    public final Map<String, String> configs = new ConcurrentHashMap<>();
    /** The longest feedback text accepted. */
    public volatile int maxFeedbackLength = 500;
    /** The feedback accepted so far. */
    public final List<FeedbackProtos.FeedbackRequest> feedback = new CopyOnWriteArrayList<>();

    private static final Pattern CMD = Pattern.compile("(?:^|&)cmd=([^&]*)");
    private final HttpServer server;

    public LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ossp/do.aspx", this::answer);
        server.createContext("/ime.apk", exchange -> send(exchange, 200, apk));
        server.start();
    }

    /** "http://127.0.0.1:port", for RequestManager.setServer. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Matcher cmd = CMD.matcher(query == null ? "" : query);
        byte[] body = readAll(exchange.getRequestBody());
        MessageNano reply;
        try {
            switch (cmd.find() ? cmd.group(1) : "") {
                case "4006":
                    reply = feedback(MessageNano.mergeFrom(new FeedbackProtos.FeedbackRequest(), body));
                    break;
                case "1016":
                    reply = config(MessageNano.mergeFrom(new GetConfigProtos.GetConfigRequest(), body));
                    break;
                case "1003":
                    reply = version(MessageNano.mergeFrom(new CheckVersionProtos.VersionRequest(), body));
                    break;
                default:
                    reply = null;
            }
        } catch (IOException | RuntimeException e) {
            reply = null;
        }
        send(exchange, reply == null ? 400 : 200, reply == null ? new byte[0] : MessageNano.toByteArray(reply));
    }

    /** A well-formed feedback (header with a trace id, text within the limit, a contact) is kept. */
    private FeedbackProtos.FeedbackResponse feedback(FeedbackProtos.FeedbackRequest request) {
        FeedbackProtos.Param param = request.param;
        boolean wellFormed = request.base != null && !request.base.traceId.isEmpty() && param != null
                && !param.info.isEmpty() && param.info.length() <= maxFeedbackLength && !param.contact.isEmpty();
        if (wellFormed) {
            feedback.add(request);
        }
        FeedbackProtos.FeedbackResponse response = new FeedbackProtos.FeedbackResponse();
        response.base = status(wellFormed ? "000000" : "100001");
        return response;
    }

    /** The hosts, and the config of each type asked for that is set. */
    private GetConfigProtos.GetConfigResponse config(GetConfigProtos.GetConfigRequest request) {
        GetConfigProtos.GetConfigResponse response = new GetConfigProtos.GetConfigResponse();
        response.base = status("000000");
        List<CommonProtos.Host> hostList = new ArrayList<>();
        for (Map.Entry<String, String> entry : hosts.entrySet()) {
            CommonProtos.Host host = new CommonProtos.Host();
            host.domain = entry.getKey();
            host.ipList = entry.getValue();
            hostList.add(host);
        }
        response.base.serverHosts = hostList.toArray(new CommonProtos.Host[0]);
        List<GetConfigProtos.Config> configList = new ArrayList<>();
        for (String type : request.param.type.split(",")) {
            if (configs.containsKey(type)) {
                GetConfigProtos.Config config = new GetConfigProtos.Config();
                config.value = configs.get(type);
                configList.add(config);
            }
        }
        response.config = configList.toArray(new GetConfigProtos.Config[0]);
        return response;
    }

    /** An update (url, size and MD5 of the served file) when the available version is newer. */
    private CheckVersionProtos.VersionResponse version(CheckVersionProtos.VersionRequest request) {
        CheckVersionProtos.VersionResponse response = new CheckVersionProtos.VersionResponse();
        response.base = status("000000");
        CheckVersionProtos.UpdateInfo info = new CheckVersionProtos.UpdateInfo();
        boolean newer = compareVersions(availableVersion, request.base.version) > 0;
        info.needUpdate = newer ? "1" : "0";
        if (newer) {
            byte[] file = apk;
            info.updateVersion = availableVersion;
            info.assistantVersion = availableVersion;
            info.downloadUrl = url() + "/ime.apk";
            info.fileSize = String.valueOf(file.length);
            info.fileCheck = md5(file);
        }
        response.updateInfo = info;
        return response;
    }

    /** Compares dotted versions number by number ("1.10" is above "1.9"; a missing part is 0). */
    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int difference = part(left, i) - part(right, i);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d+") ? Integer.parseInt(parts[i]) : 0;
    }

    private static CommonProtos.CommonResponse status(String retCode) {
        CommonProtos.CommonResponse base = new CommonProtos.CommonResponse();
        base.retCode = retCode;
        return base;
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
