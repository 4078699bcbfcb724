package com.veltezo.appcatch.model;

import java.util.List;

/**
 * The probe settings the APM side works with; DnsInfo lists the domains whose resolved addresses
 * are watched for changes.
 */
public class CurlListOutputInfo {

    public static class DnsInfo {

        public List<String> ext;
    }
}
