package d.e.a.b;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Stand-in for Huawei AppGallery Connect's config: a(path) reads assets/agconnect-services.json by
 * a slash-separated path, such as "client/app_id", and answers null when it is absent.
 */
public class a_2 {
    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public String a(String path) {
        try (InputStream in = context.getAssets().open("agconnect-services.json")) {
            Object node = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (String name : path.split("/")) {
                if (!(node instanceof JSONObject) || !((JSONObject) node).has(name)) {
                    return null;
                }
                node = ((JSONObject) node).get(name);
            }
            return node.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
