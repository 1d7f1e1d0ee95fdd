// Stand-in for the ad library's listener: a() loaded, a(errorCode) failed to load, b() closed.
package unnamed;

public abstract class AdListener {

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void b() {
    }
}
