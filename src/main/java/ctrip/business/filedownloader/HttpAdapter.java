/*
 * Sends one HttpRequest and returns its HttpResponse, reporting failures as HttpException.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;

/**
 * 执行 HTTP 请求
 */
interface HttpAdapter {
    HttpResponse performRequest(HttpRequest request) throws HttpException;
}
