// Stand-in for the analytics library's screen-view hit builder.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ScreenViewBuilder {

    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<>();
        hit.put("type", "screenview");
        return hit;
    }
}
