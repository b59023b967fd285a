/*
 * Callbacks for a search click and a show-all click.
 */
package com.ctrip.implus.kit.view.widget.customrecyclerview;

import android.view.View;

/**
 * "搜"与"..."按钮点击事件
 */

public interface ExtendButtonClickListener {
    void onClickSearch();

    void onClickShowAll(View view);
}
