/*
 * A small stand-in for the ksoap2 library, written for this app: only what its web services use.
 */
package org.ksoap2.serialization;

/**
 * A text-only element of a reply; its value is the element's text.
 */
public class SoapPrimitive {
    String namespace;
    String name;
    String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
