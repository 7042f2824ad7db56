package ro.dalvetec.exml.stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the maker's version server, which cannot be had. It answers every request with the
 * version and the download address it is given, one per line, as the version check expects. The
 * program reaches it through its HTTP proxy setting pointed at this machine.
 * Run: java ro.dalvetec.exml.stubs.VersionServer port version downloadAddress
 */
public class VersionServer {
  /**
   * Start the server.
   *
   * @param port The port, 0 for any free one.
   * @param version The version announced.
   * @param downloadAddress The download address announced.
   * @return the server, started
   * @throws IOException if the port cannot be used.
   */
  public static HttpServer start(int port, String version, String downloadAddress) throws IOException {
    return serve(port, version + "\n" + downloadAddress + "\n");
  }

  /**
   * Start a server that answers every request with the same text.
   *
   * @param port The port, 0 for any free one.
   * @param text The answer.
   * @return the server, started
   * @throws IOException if the port cannot be used.
   */
  static HttpServer serve(int port, String text) throws IOException {
    final byte[] answer = text.getBytes("UTF-8");
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/", exchange -> {
      exchange.getRequestBody().readAllBytes();
      exchange.sendResponseHeaders(200, answer.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(answer);
      }
    });
    server.start();
    return server;
  }

  public static void main(String[] args) throws IOException {
    start(Integer.parseInt(args[0]), args[1], args[2]);
  }
}
