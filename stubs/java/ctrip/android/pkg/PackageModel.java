// Stand-in for the travel platform's hybrid package library: one web/RN package of a product.
package ctrip.android.pkg;

import java.io.Serializable;

public class PackageModel implements Serializable {
    public String productName;
    public String packageID;
    public String packageType;
    public String pkgURL;
    private String buildId;

    public String getPkgId() {
        return packageID;
    }

    public void setPkgId(String pkgId) {
        this.packageID = pkgId;
    }

    public String getBuildId() {
        return buildId;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }
}
