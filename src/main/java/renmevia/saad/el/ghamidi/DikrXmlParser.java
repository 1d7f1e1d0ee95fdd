/*
 * Downloads an XML document and DOM-parses it, then reads text out of it: callers load the
 * document, take its root element, then call getValue for each tag they need.
 */
package renmevia.saad.el.ghamidi;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Fetches the playlist XML and reads its elements.
 */
public class DikrXmlParser {

    /**
     * Fetches and parses the XML document at url. The caller has no way to go on without it, so a
     * failed fetch or parse is thrown as an unchecked exception.
     */
    public Document loadDocument(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load the playlist at " + url, e);
        }
    }

    public Element getRootElement(Document document) {
        return document.getDocumentElement();
    }

    /**
     * The text of the first element named tag under element.
     */
    public String getValue(Element element, String tag) {
        // getElementsByTagName searches all descendants in document order, so the first match may
        // be nested deeper; with no match, item(0) is null and this throws NullPointerException.
        return element.getElementsByTagName(tag).item(0).getTextContent();
    }
}
