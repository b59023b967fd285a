package ctrip.base.ui.sidetoolbox;

/**
 * Look of the toolbox entrance; the JSON config carries it as an int.
 */
public enum CTSideToolBoxStyleType {
    CTSideToolBoxBlack(0),
    CTSideToolBoxWhite(1);

    private final int value;

    CTSideToolBoxStyleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static CTSideToolBoxStyleType valueOf(int value) {
        for (CTSideToolBoxStyleType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return CTSideToolBoxBlack;
    }
}
