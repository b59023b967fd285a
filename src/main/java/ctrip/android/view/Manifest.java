/*
 * Holds permission names as string constants in a nested permission class, so other code can refer
 * to each one by field name.
 */
package ctrip.android.view;

    /**
     * 自定义及引用权限
     */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ctrip.ctripbest.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.ctrip.ctripbest.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.ctrip.ctripbest.permission.MIPUSH_RECEIVE";
    }
}
