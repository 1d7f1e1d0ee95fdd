// Stand-in for the analytics library's event hit builder.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class EventBuilder {

    private final Map<String, String> hit = new HashMap<>();

    public EventBuilder() {
        hit.put("type", "event");
    }

    // Sets the category.
    public EventBuilder a(String category) {
        hit.put("category", category);
        return this;
    }

    // Sets the action.
    public EventBuilder b(String action) {
        hit.put("action", action);
        return this;
    }

    public Map<String, String> a() {
        return hit;
    }
}
