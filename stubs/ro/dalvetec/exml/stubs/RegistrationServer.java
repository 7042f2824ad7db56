package ro.dalvetec.exml.stubs;

import java.io.IOException;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the maker's registration service, which cannot be had. It reads the form posted
 * and always refuses the registration. The program reaches it through its HTTP proxy setting
 * pointed at this machine.
 * Run: java ro.dalvetec.exml.stubs.RegistrationServer port
 */
public class RegistrationServer {
  /**
   * Start the server.
   *
   * @param port The port, 0 for any free one.
   * @return the server, started
   * @throws IOException if the port cannot be used.
   */
  public static HttpServer start(int port) throws IOException {
    return VersionServer.serve(port, "refused\n");
  }

  public static void main(String[] args) throws IOException {
    start(Integer.parseInt(args[0]));
  }
}
