package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the firmware server: an HTTP server on loopback (the JDK's own) serving the
 * version info at /ota_info.json ({"version", "firmware_url", "message", "message_in"}) and the
 * image it names at /firmware.bin. A status other than 200 answers both with that error.
 */
public class FirmwareServer implements AutoCloseable {
    private final HttpServer server;
    public volatile String version = "1.0.0";
    public volatile byte[] image = new byte[0];
    public volatile int status = 200;

    public FirmwareServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ota_info.json", exchange -> send(exchange, ("{\"version\":\"" + version
                + "\",\"firmware_url\":\"" + url("/firmware.bin") + "\",\"message\":\"New firmware " + version
                + "\",\"message_in\":\"Firmware baru " + version + "\"}").getBytes("UTF-8")));
        server.createContext("/firmware.bin", exchange -> send(exchange, image));
        server.start();
    }

    private void send(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, status == 200 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (status == 200) {
                out.write(body);
            }
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
