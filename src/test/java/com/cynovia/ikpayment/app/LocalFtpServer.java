package com.cynovia.ikpayment.app;

import com.cynovia.ikpayment.app.Utility.Invariants;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;

/** A local FTP server (Apache FtpServer) for the ceremony photo upload; the app's FTP setting points at it. */
public class LocalFtpServer {

    public final File root;
    private final FtpServer server;

    public LocalFtpServer(File root) throws Exception {
        this(root, null);
    }

    /** A server whose sessions also pass through the ftplet, if there is one. */
    public LocalFtpServer(File root, Ftplet ftplet) throws Exception {
        this.root = root;
        root.mkdirs();
        int port;
        // Port 0 lets the system pick a free port; the socket is closed before the FTP listener
        // binds that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("FTP_USER");
        user.setPassword("FTP_PASSWORD");
        user.setHomeDirectory(root.getAbsolutePath());
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        if (ftplet != null)
            factory.setFtplets(new HashMap<>(Collections.singletonMap("test", ftplet)));
        server = factory.createServer();
        server.start();
        Invariants.ftpHost = "127.0.0.1";
        Invariants.ftpPort = port;
    }

    public void stop() {
        server.stop();
    }
}
