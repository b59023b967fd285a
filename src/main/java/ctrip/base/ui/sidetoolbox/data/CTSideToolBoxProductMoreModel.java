package ctrip.base.ui.sidetoolbox.data;

/**
 * The trailing "all" row of a list: only tab and jmpUrl are set.
 */
public class CTSideToolBoxProductMoreModel extends CTSideToolBoxProductModel {
}
