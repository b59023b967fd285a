// Stand-in for the travel platform's base-business library: CtripPageExchangeModel, which carries a
// page's data (a CacheBean) and its key ("name#class of the page data") between screens.
package ctrip.android.basebusiness.pagedata;

import android.os.Parcel;
import android.os.Parcelable;

public class CtripPageExchangeModel implements Parcelable {
    public String key;
    private CacheBean viewData;

    public CtripPageExchangeModel() {
    }

    protected CtripPageExchangeModel(Parcel in) {
        key = in.readString();
        viewData = (CacheBean) in.readSerializable();
    }

    public CacheBean getViewData() {
        return viewData;
    }

    public void setViewData(CacheBean viewData) {
        this.viewData = viewData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeSerializable(viewData);
    }

    public static final Creator<CtripPageExchangeModel> CREATOR = new Creator<CtripPageExchangeModel>() {
        @Override
        public CtripPageExchangeModel createFromParcel(Parcel in) {
            return new CtripPageExchangeModel(in);
        }

        @Override
        public CtripPageExchangeModel[] newArray(int size) {
            return new CtripPageExchangeModel[size];
        }
    };
}
