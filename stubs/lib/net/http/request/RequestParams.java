// Stand-in for the afinal AjaxParams that the app imports under many package names: text fields and file streams of a multipart post.
package lib.net.http.request;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    public final Map<String, String> fields = new LinkedHashMap<String, String>();
    public final Map<String, InputStream> files = new LinkedHashMap<String, InputStream>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            fields.put(key, value);
        }
    }

    public void put(String key, InputStream stream) {
        if (key != null && stream != null) {
            files.put(key, stream);
        }
    }
}
