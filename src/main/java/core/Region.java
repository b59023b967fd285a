package core;

import java.util.Arrays;

/**
 * This class defines Huawei cloud region codes.
 */
public final class Region {
    /**
     * Unknown region.
     */
    public static final Region UNSET = new Region(0);

    /**
     * mainland china region.
     */
    public static final Region CHINA= new Region(1);

    /**
     * Europe region.
     */
    public static final Region GERMANY = new Region(2);

    /**
     * russia region.
     */
    public static final Region RUSSIA = new Region(3);

    /**
     * Singapore region.
     */
    public static final Region SINGAPORE = new Region(4);


    /**
     * Set only by the private constructor, so the five constants are the only instances.
     */
    private final int code;

    private Region(int code) {
        this.code = code;
    }

    private int hash(Object... objects) {
        return Arrays.hashCode(objects);
    }

    /**
     * To obtain the region country/region code.
     *
     * @return The region country/region code.
     */
    public String getCountryCode() {
        // Any other code, including UNSET's 0, yields UNKNOWN.
        switch (code){
            case 1:return "CN";
            case 2:return "DE";
            case 3:return "RU";
            case 4:return "SG";
            default: return "UNKNOWN";
        }
    }

    /**
     * Check whether two regions are equal.
     *
     * @param obj The object to compare.
     * @return The comparison result.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Region that = (Region) obj;
        return this.code == that.code;
    }

    @Override
    public int hashCode() {
        // Boxes code into a one-element array, so the hash is 31 + code, and CHINA gives 32. Equal
        // codes give equal hashes, matching equals.
        return hash(code);
    }
}
