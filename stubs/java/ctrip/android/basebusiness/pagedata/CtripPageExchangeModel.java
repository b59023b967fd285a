// Stand-in for the travel platform's base-business library: what one page hands the next, a key
// ("name#view-data class") and the view data itself.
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeSerializable(viewData);
    }

    @Override
    public int describeContents() {
        return 0;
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
