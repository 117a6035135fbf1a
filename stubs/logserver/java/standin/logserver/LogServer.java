/*
 * Stand-in for the game's log server: not the real server. It listens on 127.0.0.1, answers 200
 * to every GET and POST, prints each POST's form fields on one line and keeps them for whoever
 * started it. Start it alone with: java -cp target/test-classes standin.logserver.LogServer PORT
 */
package standin.logserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class LogServer {
    private final HttpServer m_Server;
    private final BlockingQueue<Map<String, String>> m_Received = new LinkedBlockingQueue<Map<String, String>>();

    /**
     * Starts the server; port 0 takes a free port.
     */
    public LogServer(int pPort) throws IOException {
        m_Server = HttpServer.create(new InetSocketAddress("127.0.0.1", pPort), 0);
        m_Server.createContext("/", this::handle);
        m_Server.start();
    }

    private void handle(HttpExchange pExchange) throws IOException {
        if ("POST".equals(pExchange.getRequestMethod())) {
            InputStream in = pExchange.getRequestBody();
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> fields = new LinkedHashMap<String, String>();
            StringBuilder line = new StringBuilder("[logserver]");
            for (String pair : body.split("&")) {
                String[] parts = pair.split("=", 2);
                String name = URLDecoder.decode(parts[0], StandardCharsets.UTF_8);
                String value = parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "";
                fields.put(name, value);
                line.append(' ').append(name).append('=').append(value);
            }
            System.out.println(line);
            m_Received.add(fields);
        }
        byte[] answer = "OK".getBytes(StandardCharsets.UTF_8);
        pExchange.sendResponseHeaders(200, answer.length);
        OutputStream out = pExchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    /**
     * @return The address to point the game's setting at.
     */
    public String getAddress() {
        return "http://127.0.0.1:" + m_Server.getAddress().getPort() + "/";
    }

    /**
     * @return The fields of the next POST, waiting up to the given time, or null.
     */
    public Map<String, String> poll(long pTimeoutMillis) throws InterruptedException {
        return m_Received.poll(pTimeoutMillis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
        m_Server.stop(0);
    }

    public static void main(String[] pArgs) throws IOException {
        LogServer server = new LogServer(pArgs.length > 0 ? Integer.parseInt(pArgs[0]) : 0);
        System.out.println("log server on " + server.getAddress());
    }
}
