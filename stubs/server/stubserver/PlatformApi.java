package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/** Stand-in for the game platform's sign-in and billing server (game-pub.example and the other hosts). */
class PlatformApi {

    void handle(HttpExchange ex, String host) throws IOException {
        StandInServer.send(ex, 404, "text/plain", new byte[0]);
    }
}
