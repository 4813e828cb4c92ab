/*
 * A small stand-in for the ksoap2 library, written for this app: only what its web services use.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Writes the request SoapObject as a SOAP 1.1 envelope and reads the reply's body into SoapObject
 * and SoapPrimitive trees.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /**
     * The .NET form: the parameters take the request's namespace. Every service of this app sets
     * it, and it is the only form written.
     */
    public boolean dotNet;
    Object bodyOut;

    /**
     * The version is ignored in this stub, which always writes SOAP 1.1. ksoap2 stores the version
     * and chooses the envelope namespaces from it.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The request as the text of a SOAP 1.1 envelope. */
    public String writeRequest() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI)
                .append("\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\"><v:Header /><v:Body>");
        sb.append("<").append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
        for (PropertyInfo property : request.properties) {
            sb.append("<").append(property.name);
            if (property.value == null) {
                sb.append(" i:nil=\"true\" />");
                continue;
            }
            if (property.type == String.class)
                sb.append(" i:type=\"d:string\"");
            sb.append(">").append(escape(String.valueOf(property.value))).append("</").append(property.name).append(">");
        }
        sb.append("</").append(request.name).append("></v:Body></v:Envelope>");
        return sb.toString();
    }

    /** Reads a reply: bodyIn becomes the body's first element; a SOAP fault throws. */
    public void readResponse(byte[] reply) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
        } catch (Exception e) {
            throw new IOException("unreadable reply: " + e.getMessage(), e);
        }
        Element body = firstChild(document.getElementsByTagNameNS(ENV, "Body").item(0));
        if (body == null)
            throw new IOException("no SOAP body in the reply");
        if ("Fault".equals(body.getLocalName()) && ENV.equals(body.getNamespaceURI()))
            throw new IOException("SOAP fault: " + body.getTextContent().trim());
        bodyIn = read(body);
    }

    private static SoapObject read(Element element) {
        SoapObject soapObject = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Element child = firstChild(element); child != null; child = nextSibling(child)) {
            PropertyInfo property = new PropertyInfo();
            property.name = child.getLocalName();
            if ("true".equals(child.getAttributeNS(XSI, "nil")))
                property.value = null;
            else if (firstChild(child) != null)
                property.value = read(child);
            else
                property.value = new SoapPrimitive(child.getNamespaceURI(), property.name, child.getTextContent());
            soapObject.properties.add(property);
        }
        return soapObject;
    }

    private static Element firstChild(Node node) {
        if (node == null)
            return null;
        Node child = node.getFirstChild();
        return child == null || child instanceof Element ? (Element) child : nextSibling(child);
    }

    private static Element nextSibling(Node node) {
        for (Node next = node.getNextSibling(); next != null; next = next.getNextSibling()) {
            if (next instanceof Element)
                return (Element) next;
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
