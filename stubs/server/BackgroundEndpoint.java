/* Part of the replacement server (see ReplacementServer): background.php, written with the background gallery. */
package server;

import java.io.File;

class BackgroundEndpoint implements ReplacementServer.Endpoint {
    @Override
    public ReplacementServer.Reply handle(File data, String method, byte[] body) {
        return null;
    }
}
