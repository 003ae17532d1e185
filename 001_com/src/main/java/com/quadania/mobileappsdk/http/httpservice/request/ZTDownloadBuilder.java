package com.quadania.mobileappsdk.http.httpservice.request;

/**
 * GET of a file: the callback reads the body (onInterceptResponse).
 */
public class ZTDownloadBuilder extends ZTGetBuilder {
}
