package com.quadania.mobileappsdk.sdk;

/**
 * Login result fields parsed by ParseJson.
 */
public class ZTSDK {
    public String openid;
    public String token;
}
