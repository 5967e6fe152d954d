package com.zenlatro.patilhardware.api;

public class ApiUrl {

    /**
     * The server's base address, the system property "api.url" read on each call, plus name.
     */
    public static String buildUrl(String name) {
        return System.getProperty("api.url", "http://localhost:8080/") + name;
    }
}
