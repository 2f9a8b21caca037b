package com.zalvora.far.subluego;

import com.appConfig.Config;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

import stubs.server.ReplacementServer;

/**
 * The replacement server at the address Config hands out (system property subluego.server, set
 * by the pom to http://127.0.0.1:18080/): started once, in this JVM, unless something already
 * listens there (a server started with stubs/server/run.sh, or one started by an earlier sandbox).
 */
public final class TestServer {
    private static ReplacementServer sServer;

    public static synchronized void ensure() throws Exception {
        URI base = URI.create(Config.setIxnedexGoIp());
        if (sServer != null || !"127.0.0.1".equals(base.getHost())) {
            return;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", base.getPort()), 500);
            return;
        } catch (java.io.IOException free) {
            sServer = ReplacementServer.start(base.getPort());
        }
    }
}
