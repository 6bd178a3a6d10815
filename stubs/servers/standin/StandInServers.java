// Stand-in servers for the two servers that the app talks to and that can't be had here: the
// app's API (AppData.API, https, on port 443) and the postcode lookup (SearchAddressApiParam, http,
// on port 80). Their host names are pointed at this machine by stubs/servers/hosts, and
// stubs/servers/truststore.p12 trusts the API's self-signed certificate (see pom.xml's argLine).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import lib.encrypt.YSEncryptUtils;

public final class StandInServers {
    /** Entries are taken only while this is true (the event period); false answers result 100. */
    public static volatile boolean periodOpen = true;
    /** The entries taken, each with its three blocks decrypted. */
    public static final List<Map<String, String>> entries = new ArrayList<>();

    private static final String AUTHORIZATION =
            "Basic " + Base64.getEncoder().encodeToString("user:password".getBytes(StandardCharsets.UTF_8));
    private static final Map<Integer, String> licenses = new ConcurrentHashMap<>();
    private static final AtomicInteger lastUserId = new AtomicInteger();
    private static boolean started;

    /** Starts both servers once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        InetAddress local = InetAddress.getByName("127.0.0.1");
        HttpsServer api = HttpsServer.create(new InetSocketAddress(local, 443), 0);
        api.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        api.createContext("/", StandInServers::handleApi);
        api.start();

        Map<String, String[]> postcodes = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get("stubs/servers/postcodes.tsv"), StandardCharsets.UTF_8)) {
            String[] columns = line.split("\t");
            postcodes.put(columns[0], columns);
        }
        HttpServer postcode = HttpServer.create(new InetSocketAddress(local, 80), 0);
        postcode.createContext("/xml/zip.php", exchange -> handlePostcode(exchange, postcodes));
        postcode.start();
        started = true;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/servers/keystore.p12")) {
            keyStore.load(in, "stand-in".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "stand-in".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** The app posts URL-encoded form fields: split on '&' and at the first '=', then decode. */
    private static void handleApi(HttpExchange exchange) throws IOException {
        if (!AUTHORIZATION.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            reply(exchange, 401, "{\"result\":401}");
            return;
        }
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                fields.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        String type = fields.getOrDefault("type", "");
        if (type.equals("uCreate")) {
            int id = lastUserId.incrementAndGet();
            byte[] random = new byte[16];
            new SecureRandom().nextBytes(random);
            String license = Base64.getUrlEncoder().withoutPadding().encodeToString(random);
            licenses.put(id, license);
            reply(exchange, 200, "{\"result\":0,\"data\":{\"id\":\"" + id + "\",\"license\":\"" + license + "\"}}");
        } else if (type.equals("sSweepstake")) {
            reply(exchange, 200, "{\"result\":" + takeEntry(fields) + "}");
        } else {
            reply(exchange, 200, "{\"result\":9}");
        }
    }

    private static int takeEntry(Map<String, String> fields) {
        if (!periodOpen) {
            return 100;
        }
        String license;
        try {
            license = licenses.get(Integer.parseInt(fields.getOrDefault("userId", "")));
        } catch (NumberFormatException e) {
            license = null;
        }
        if (license == null) {
            return 1;
        }
        Map<String, String> entry = new HashMap<>(fields);
        String[][] blocks = {{"data1", "Y"}, {"data2", "S"}, {"data3", "T"}};
        for (String[] block : blocks) {
            String plain = YSEncryptUtils.Companion.getCbc128Mode()
                    .decryptWithSalt(fields.getOrDefault(block[0], ""), license + block[1]);
            if (plain == null) {
                return 2;
            }
            entry.put(block[0], plain);
        }
        synchronized (entries) {
            entries.add(entry);
        }
        return 0;
    }

    private static void handlePostcode(HttpExchange exchange, Map<String, String[]> postcodes) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String code = query != null && query.startsWith("zn=") ? query.substring(3) : "";
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<address zn=\"")
                .append(code.replaceAll("[^0-9]", "")).append("\">\n");
        String[] row = postcodes.get(code);
        if (row != null) {
            xml.append("<value state=\"").append(row[1]).append("\"/>\n")
                    .append("<value city=\"").append(row[2]).append("\"/>\n")
                    .append("<value address=\"").append(row[3]).append("\"/>\n");
        }
        reply(exchange, 200, xml.append("</address>\n").toString());
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
