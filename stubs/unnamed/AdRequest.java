// Stand-in for the ad library's request, built by AdRequestBuilder.
package unnamed;

import java.util.List;

public class AdRequest {

    // The emulator's test-device id.
    public static final String a = "EMULATOR";

    final List<String> testDevices;

    AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }
}
