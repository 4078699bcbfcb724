/*
 * Gives the REST adapter a fixed base URL and the endpoint name "api".
 */
package com.veltezo.app.common.net.client;

import ralderel.Endpoint;

public class ApiEndpoint implements Endpoint{

    @Override
    public String getUrl() {
        return "https://m.travel.example";
    }

    @Override
    public String getName() {
        return "api";
    }

}
