// Stand-in for the application server's configuration service, which no registry serves and no
// server runs here. It connects to nothing: the configuration lives in one XML file, named by the
// system property xmlconfig.file (default xmlconfig.xml in the working directory). A missing file
// is an empty configuration.
package com.ibm.websphere.xmlconfig;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XMLConfig
{
    private final File file;

    /**
     * The node, host and port name a server to talk to; this stand-in has none, so they are unused.
     */
    public XMLConfig(String nodeName, boolean connect, String host, int port) {
        file = new File(System.getProperty("xmlconfig.file", "xmlconfig.xml"));
    }

    /**
     * Returns the whole stored configuration, rooted at websphere-sa-config.
     */
    public Document executeFullExport() throws Exception {
        if (!file.exists()) {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(doc.createElement("websphere-sa-config"));
            return doc;
        }
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }

    /**
     * Applies each child of root at the same place in the stored configuration, then writes it back.
     * On any failure nothing is written.
     */
    public void importDOM(Element root) throws Exception {
        Document doc = executeFullExport();
        apply(doc.getDocumentElement(), root);
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(file));
    }

    /**
     * Each child element of request acts, by its action attribute, on the child of target with the
     * same tag name and name attribute.
     */
    private void apply(Element target, Element request) throws Exception {
        for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.ELEMENT_NODE) continue;

            Element change = (Element)n;
            String action = change.getAttribute("action");
            String what = change.getTagName() + " " + change.getAttribute("name");
            Element match = find(target, change);

            if (action.equals("create")) {
                if (match != null) throw new Exception(what + " already exists");
                Element copy = (Element)target.getOwnerDocument().importNode(change, true);
                copy.removeAttribute("action");
                target.appendChild(copy);
            }
            else if (action.equals("update") || action.equals("delete")) {
                if (match == null) throw new Exception(what + " was not found");
                if (action.equals("update")) apply(match, change);
                else target.removeChild(match);
            }
            else {
                throw new Exception(what + " has no known action: " + action);
            }
        }
    }

    private Element find(Element target, Element change) {
        for (Node n = target.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(change.getTagName())
                && ((Element)n).getAttribute("name").equals(change.getAttribute("name"))) {
                return (Element)n;
            }
        }
        return null;
    }
}
