// Stand-in for the ad library's request builder.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class AdRequestBuilder {

    private final List<String> testDevices = new ArrayList<>();

    // Adds a test device.
    public AdRequestBuilder b(String device) {
        testDevices.add(device);
        return this;
    }

    // Builds the request.
    public AdRequest a() {
        return new AdRequest(testDevices);
    }
}
