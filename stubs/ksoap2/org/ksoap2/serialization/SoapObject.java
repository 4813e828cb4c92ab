/*
 * A small stand-in for the ksoap2 library, written for this app: only what its web services use.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with child elements: the request (method name, namespace and parameters) or a part of
 * a reply. A reply's child is a SoapObject, a SoapPrimitive, or null for a nil element.
 */
public class SoapObject {
    String namespace;
    String name;
    final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject() {
    }

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    /**
     * The first child of that name; null for a nil element. A name that is not there throws, as a
     * reply without the expected field is not one the caller can read.
     */
    public Object getProperty(String name) {
        for (PropertyInfo property : properties) {
            if (property.name.equals(name))
                return property.value;
        }
        throw new RuntimeException("no property " + name + " in " + this.name);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(name)).append("{");
        for (PropertyInfo property : properties)
            sb.append(property.name).append("=").append(property.value).append("; ");
        return sb.append("}").toString();
    }
}
