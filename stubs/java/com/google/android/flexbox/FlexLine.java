// Stand-in for Google's flexbox library (com.google.android:flexbox, served only from Google's
// Maven repository): one row of a FlexboxLayout, as the stand-in layout lays them out.
package com.google.android.flexbox;

public class FlexLine {
    int firstIndex;
    int itemCount;
    int mainSize;
    int crossSize;

    public int getItemCount() {
        return itemCount;
    }
}
