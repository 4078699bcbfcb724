package com.veltezo.appcatch.netdiagnose;

import org.json.JSONObject;

import java.util.List;

/**
 * Supplies what a network diagnosis cannot find alone: the address each domain resolves to, as a
 * JSON object of domain to IP.
 */
public interface ExtraData {

    JSONObject get(List<String> domainList);
}
