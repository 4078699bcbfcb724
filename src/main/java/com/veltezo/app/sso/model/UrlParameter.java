package com.veltezo.app.sso.model;

/**
 * The "parameters" JSON of a mini-program link: the page URL handed to the mini program.
 */
public class UrlParameter {
    public String url;
}
