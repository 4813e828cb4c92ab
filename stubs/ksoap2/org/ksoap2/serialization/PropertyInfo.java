/*
 * A small stand-in for the ksoap2 library, written for this app: only what its web services use.
 */
package org.ksoap2.serialization;

/**
 * One named parameter of a request. A null value is sent as a nil element.
 */
public class PropertyInfo {
    public static final Class STRING_CLASS = String.class;

    String name;
    Object type;
    Object value;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
