/*
 * A gallery entry that crosses Activity boundaries as a Parcelable: writeToParcel and the Parcel
 * constructor move the same fields in the same order, with the two object fields carried as
 * Serializable. videoPlayerModel is not written, so an unparcelled copy has it null.
 */
package ctrip.base.ui.gallery;

import android.os.Parcel;
import android.os.Parcelable;

import ctrip.base.ui.videoplayer.player.CTVideoPlayerModel;
import ctrip.business.plugin.model.CTVideoPlayerPagerParams;

/**
 * One picture of a gallery: its large and small URLs, its title and description, and its place in
 * its group; a video item carries its player parameters.
 */
public class ImageItem implements Parcelable {
    public String largeUrl;
    public String smallUrl;
    public String name;
    public String description;
    public String titleJumpUrl;
    /**
     * groupCount above 0 makes GalleryView count within the group, showing itemIdInGroup + 1 of
     * groupCount; a change of groupId between pages is what it reports as a move to another group.
     */
    public int groupCount;
    public int groupId;
    public int itemIdInGroup;
    public CTVideoPlayerPagerParams videoPlayerModelParams;
    public transient CTVideoPlayerModel videoPlayerModel;
    public GalleryUserInformation userInformation;

    public ImageItem() {
    }

    /**
     * Reads must mirror writeToParcel field for field; adding or reordering on one side alone
     * shifts every later value.
     */
    protected ImageItem(Parcel in) {
        largeUrl = in.readString();
        smallUrl = in.readString();
        name = in.readString();
        description = in.readString();
        titleJumpUrl = in.readString();
        groupCount = in.readInt();
        groupId = in.readInt();
        itemIdInGroup = in.readInt();
        // These casts match because writeToParcel stores exactly these two types here.
        videoPlayerModelParams = (CTVideoPlayerPagerParams) in.readSerializable();
        userInformation = (GalleryUserInformation) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(largeUrl);
        dest.writeString(smallUrl);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(titleJumpUrl);
        dest.writeInt(groupCount);
        dest.writeInt(groupId);
        dest.writeInt(itemIdInGroup);
        dest.writeSerializable(videoPlayerModelParams);
        dest.writeSerializable(userInformation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
