/*
 * Maps a few names to fixed int identifiers that begin with 0x7f10 and rise in name order. Some
 * values are skipped, such as 0x03 and 0x09.
 */
package ctrip.common;

public final class CommonResourceIds {


  public static final int c_trippal_originalimage=0x7f100000;
  public static final int common_camera_back=0x7f100001;
  public static final int common_camera_shutter=0x7f100002;
  public static final int ct_font_component=0x7f100004;
  public static final int ct_font_imageedit=0x7f100005;
  public static final int ct_font_imagetoolbox=0x7f100006;
  public static final int ct_itb_colors=0x7f100007;
  public static final int ctrip_common=0x7f100008;
  public static final int ctrip_package=0x7f10000a;
  public static final int im_tcp=0x7f10000e;
  public static final int imsound=0x7f10000f;
}
