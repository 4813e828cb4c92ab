/*
 * A small stand-in for the ksoap2 library, written for this app: only what its web services use.
 */
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a SOAP 1.1 request to the URL over HTTP and hands the reply to the envelope. An HTTP error,
 * an unreadable reply or a SOAP fault throws an IOException.
 */
public class HttpTransportSE {
    private final String url;
    /** When true, requestDump and responseDump keep the text sent and received. */
    public boolean debug;
    public String requestDump;
    public String responseDump;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        String request = envelope.writeRequest();
        if (debug)
            requestDump = request;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            OutputStream out = connection.getOutputStream();
            out.write(request.getBytes("UTF-8"));
            out.close();

            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; )
                reply.write(buffer, 0, n);
            if (debug)
                responseDump = reply.toString("UTF-8");
            if (status != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + status + " from " + url);
            envelope.readResponse(reply.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
