// Stand-in for the travel platform's hybrid package library: the answer to a package request.
package ctrip.android.pkg;

import java.util.ArrayList;

public interface PackageRequestListener {
    void onPackageRequestCallback(ArrayList<PackageModel> modelList, Error error);
}
