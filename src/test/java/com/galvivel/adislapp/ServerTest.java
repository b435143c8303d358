package com.galvivel.adislapp;

import org.junit.After;
import org.junit.Before;

import java.nio.charset.StandardCharsets;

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

    /** From now on the stand-in answers this endpoint with an HTTP 500 error page. */
    protected void failWithErrorPage(String endpoint) {
        server.http.createContext("/" + endpoint, exchange -> {
            byte[] page = "<html><body><h1>500 Internal Server Error</h1></body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
    }
}
