package com.galvivel.adislapp;

import org.junit.After;
import org.junit.Before;

import server.ShopServer;

/** Each test runs against a fresh server stand-in and an empty cart. */
public abstract class ServerTest {

    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.server();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
