// Stand-in for the travel platform's SOTP library: how a request bean is encoded on the wire.
package ctrip.business.util;

public enum CommEncodingType {
    Normal, PB, JsonPB
}
