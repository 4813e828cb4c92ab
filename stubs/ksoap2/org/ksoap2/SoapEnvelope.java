/*
 * A small stand-in for the ksoap2 library, written for this app: only what its web services use.
 */
package org.ksoap2;

/**
 * A SOAP envelope: the version constant and the body read from the reply.
 */
public class SoapEnvelope {
    /** SOAP 1.1, the only version this stand-in writes. */
    public static final int VER11 = 110;

    /** The body's first element, a SoapObject, once the transport has read the reply. */
    public Object bodyIn;

    /** Kept for the callers that set it; the request is always written in the SOAP 1.1 form. */
    public String encodingStyle;
}
