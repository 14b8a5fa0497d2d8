// Stand-in for the OTP server that the library talks to, which can't be had here: a small JDK-only HTTP server.
// It serves the four calls the library makes, decrypts their DES payload, keeps numbers, tokens and codes, and
// "sends" each SMS or call by appending a line to its outbox file ("SMS <number> <text>", "CALL <number> <code>"),
// never in the answer to the app. Start it alone: java stubs/server/otpserver/OtpServer.java [port] [outbox]
package otpserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class OtpServer {
    /** The key the library's Utils.enCrypt uses (DES takes its first 8 bytes). */
    static final String KEY = "YOUR_DES_KEY";
    /**
     * Matches only string-valued "name":"value" pairs, so numbers, booleans and nulls are skipped.
     * Escaped quotes stay inside the value.
     */
    static final Pattern FIELD = Pattern.compile("\"(\\w+)\":\"((?:[^\"\\\\]|\\\\.)*)\"");
    static final SecureRandom RANDOM = new SecureRandom();
    /** token -> {number, latest code} */
    static final Map<String, String[]> USERS = new ConcurrentHashMap<>();
    static Path outbox;
    static HttpServer server;

    public static void main(String[] args) throws Exception {
        // A port argument that is not numeric throws NumberFormatException before anything starts.
        if (!start(args.length > 0 ? Integer.parseInt(args[0]) : 80, Paths.get(args.length > 1 ? args[1] : "target/otp-outbox.txt"))) {
            throw new BindException("port in use");
        }
        System.out.println("OTP server stand-in on port " + server.getAddress().getPort() + ", outbox " + outbox);
    }

    /** Starts the server; false when the port is taken already (by a server started before). */
    public static synchronized boolean start(int port, Path box) throws IOException {
        // A second start, even with another port or outbox, keeps the first server and its outbox.
        if (server != null) {
            return true;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (BindException e) {
            return false;
        }
        outbox = box.toAbsolutePath();
        // Parent folders must exist before record appends to the file.
        Files.createDirectories(outbox.getParent());
        server.createContext("/", OtpServer::handle);
        server.start();
        return true;
    }

    static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            String query = exchange.getRequestURI().getRawQuery();
            // The query is taken undecoded, so the Base64 must arrive unescaped. A missing query
            // or bad payload ends in the 400 answer.
            Map<String, String> request = decrypt(query.substring(query.indexOf("json=") + 5));
            // The path without its slash names the call: "/UserVerification" gives
            // "UserVerification".
            answer = answer(exchange.getRequestURI().getPath().substring(1), request);
        } catch (Exception e) {
            status = 400;
            answer = "{\"CD\":\"00\",\"MESSAGE\":\"bad request\"}";
        }
        if (answer == null) {
            status = 404;
            answer = "{\"CD\":\"00\",\"MESSAGE\":\"no such call\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String answer(String call, Map<String, String> request) throws IOException {
        String number = request.getOrDefault("MNO", "");
        String[] user = USERS.get(request.getOrDefault("TK", ""));
        // A token counts only together with the number it was issued for.
        boolean known = user != null && user[0].equals(number);
        switch (call) {
            case "UserRegistration":
                if (number.isEmpty()) {
                    return "{\"CD\":\"01\",\"MESSAGE\":\"mobile number required\"}";
                }
                // Every registration issues a new token, even for a number already registered.
                // Earlier tokens stay valid.
                String token = UUID.randomUUID().toString();
                String[] registered = {number, null};
                USERS.put(token, registered);
                sendSms(registered, request.getOrDefault("SIG", ""));
                return "{\"CD\":\"05\",\"TK\":\"" + token + "\"}";
            case "UserVerification":
                if (known && user[1] != null && user[1].equals(request.get("VCD"))) {
                    // Clearing makes the code single-use. A call verification then answers
                    // "unknown user" until a resend.
                    user[1] = null;
                    return "{\"CD\":\"05\",\"MESSAGE\":\"success\"}";
                }
                return "{\"CD\":\"02\",\"MESSAGE\":\"invalid code\"}";
            case "UserResendVerification":
                if (!known) {
                    return "{\"CD\":\"03\",\"MESSAGE\":\"unknown user\"}";
                }
                sendSms(user, request.getOrDefault("SIG", ""));
                return "{\"CD\":\"05\",\"MESSAGE\":\"sms sent\"}";
            case "UserCallVerification":
                if (!known || user[1] == null) {
                    return "{\"CD\":\"03\",\"MESSAGE\":\"unknown user\"}";
                }
                // This reads out the current code without replacing it.
                record("CALL " + number + " " + user[1]);
                return "{\"CD\":\"05\",\"MESSAGE\":\"calling\"}";
            default:
                return null;
        }
    }

    /** A new 4-digit code for the user, other than the one before, sent in the SMS Retriever's form: "<#> CODE ..." ending with the app's hash. */
    static void sendSms(String[] user, String sig) throws IOException {
        String code;
        do {
            // 1000 plus 0 to 8999 gives 1000 to 9999, always four digits.
            code = String.valueOf(1000 + RANDOM.nextInt(9000));
        } while (code.equals(user[1]));
        user[1] = code;
        record("SMS " + user[0] + " <#> " + user[1] + " is your verification code " + sig);
    }

    /**
     * Synchronized so that lines from concurrent calls are appended whole, one at a time.
     */
    static synchronized void record(String line) throws IOException {
        Files.write(outbox, (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    static Map<String, String> decrypt(String payload) throws Exception {
        // The input must be whole 8-byte blocks with valid padding. Otherwise doFinal throws,
        // which gives the 400 answer.
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        String json = new String(cipher.doFinal(Base64.getDecoder().decode(payload)), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        Matcher m = FIELD.matcher(json);
        while (m.find()) {
            // A backslash is dropped before any character: \" gives " and \\ gives \.
            fields.put(m.group(1), m.group(2).replaceAll("\\\\(.)", "$1"));
        }
        return fields;
    }
}
