/*
 * Part of the replacement server (see ReplacementServer): thumbnails.php, the template catalogue
 * computed from the data folder's templates.txt: each category (in order of first appearance)
 * with its templates' ids and thumbnail names (Data/<name>.png).
 */
package server;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ThumbnailsEndpoint implements ReplacementServer.Endpoint {

    @Override
    public ReplacementServer.Reply handle(File data, String method, byte[] body) throws Exception {
        Map<String, List<TemplatesEndpoint.Template>> categories = new LinkedHashMap<>();
        for (TemplatesEndpoint.Template template : TemplatesEndpoint.readAll(data)) {
            categories.computeIfAbsent(template.category, name -> new ArrayList<>()).add(template);
        }
        StringBuilder json = new StringBuilder("{\"data\":[");
        String separator = "";
        for (Map.Entry<String, List<TemplatesEndpoint.Template>> category : categories.entrySet()) {
            json.append(separator).append("{\"category_name\":").append(TemplatesEndpoint.quote(category.getKey()))
                    .append(",\"categoryData\":[");
            String itemSeparator = "";
            for (TemplatesEndpoint.Template template : category.getValue()) {
                json.append(itemSeparator).append("{\"TEMPLATE_ID\":").append(TemplatesEndpoint.quote(template.id))
                        .append(",\"THUMB_NAME\":").append(TemplatesEndpoint.quote(template.thumbName())).append('}');
                itemSeparator = ",";
            }
            json.append("]}");
            separator = ",";
        }
        return ReplacementServer.Reply.json(json.append("]}").toString());
    }
}
