// Stand-in for the travel platform's HTTP client library: a SOA response bean, filled from the
// JSON answer by its field names.
package ctrip.android.http;

public class BaseHTTPResponse {
}
