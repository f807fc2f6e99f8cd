/* Part of the replacement server (see ReplacementServer): background.php, written with the background gallery. */
package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * background.php: the background categories listed in background_categories.txt of the data folder
 * (one "Name: item item ..." line each), as {"data":[{"Category_Name":"Sky","Sky":[{"Name":"sky_1"},...]},...]}:
 * each category's items sit under a key equal to its own name.
 */
class BackgroundEndpoint implements ReplacementServer.Endpoint {
    @Override
    public ReplacementServer.Reply handle(File data, String method, byte[] body) throws Exception {
        File list = new File(data, "background_categories.txt");
        if (!list.isFile()) {
            return null;
        }
        StringBuilder json = new StringBuilder("{\"data\":[");
        boolean firstCategory = true;
        for (String line : Files.readAllLines(list.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            int colon = line.indexOf(':');
            if (line.isEmpty() || line.startsWith("#") || colon < 0) {
                continue;
            }
            String name = quote(line.substring(0, colon).trim());
            json.append(firstCategory ? "" : ",").append("{\"Category_Name\":").append(name).append(',').append(name).append(":[");
            firstCategory = false;
            boolean firstItem = true;
            for (String item : line.substring(colon + 1).trim().split("\\s+")) {
                if (item.isEmpty()) continue;
                json.append(firstItem ? "" : ",").append("{\"Name\":").append(quote(item)).append('}');
                firstItem = false;
            }
            json.append("]}");
        }
        return ReplacementServer.Reply.json(json.append("]}").toString());
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
