package com.quadania.mobileappsdk.http.httpservice.request;

/**
 * File upload: a multipart form POST (see ZTPostFormBuilder.addFile).
 */
public class ZTPostFileBuilder extends ZTPostFormBuilder {
}
