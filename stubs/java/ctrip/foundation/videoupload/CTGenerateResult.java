/*
 * Stand-in for the platform's video editor interface: how a generation ended (0 is success, -5 a
 * refused licence).
 */
package ctrip.foundation.videoupload;

public class CTGenerateResult {
    public int retCode;
    public String descMsg;
}
