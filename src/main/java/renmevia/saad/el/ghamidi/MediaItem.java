/*
 * Holds a playlist row's title and audio address, both fixed at construction; the title is read
 * directly, the address through getUrl.
 */
package renmevia.saad.el.ghamidi;

/**
 * One playlist entry: the row title ("N- name") and the address of its audio.
 */
public class MediaItem {

    public final String title;
    private final String url;

    public MediaItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
