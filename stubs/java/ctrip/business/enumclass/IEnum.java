// Stand-in for the travel platform's SOTP library: an enum with a numeric value on the wire.
package ctrip.business.enumclass;

public interface IEnum {
    int getValue();

    void setValue(int value);
}
