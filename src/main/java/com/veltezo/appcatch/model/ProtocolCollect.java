package com.veltezo.appcatch.model;

/**
 * One app-protocol URL that a page opened: the page it came from and the parts of the protocol.
 */
public class ProtocolCollect {

    public String fromUrl;

    public String protocolType;

    public String protocolScheme;

    public String protocolPath;

    public String protocolHost;
}
