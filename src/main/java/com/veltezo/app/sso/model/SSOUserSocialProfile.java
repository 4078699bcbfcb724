package com.veltezo.app.sso.model;

/**
 * A social platform user's profile: platform type, nickname and avatar URL.
 */
public class SSOUserSocialProfile {
    public int socialType;
    public String profileNickName;
    public String profileUrl;
}
