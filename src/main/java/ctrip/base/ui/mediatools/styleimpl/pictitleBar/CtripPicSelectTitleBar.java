/*
 * Builds the picker's title bar by inflating a layout, colouring it from the resource manager, and
 * sending back, album and next clicks to the listener held by the base class. The constructor
 * stores the info channel before init() runs, because init() calls setNextClickable, which reads
 * the album theme from that channel. The album name's maximum width is set after layout and set
 * again on every size change, so a long name cannot push into the arrow or the next button. The
 * remaining overrides let callers toggle visibility, text, clickability and arrow rotation.
 */
package ctrip.base.ui.mediatools.styleimpl.pictitleBar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ctrip.android.ctmediatools.R;
import ctrip.base.ui.mediatools.language.MediaToolsLanguageData;
import ctrip.base.ui.mediatools.language.MediaToolsLanguageManager;
import ctrip.base.ui.mediatools.styleimpl.resource.MediaToolsResourceManager;
import ctrip.base.ui.mediatools.util.CTMediaToolsAccessibilityUtil;
import ctrip.business.pic.album.widget.PicSelectNextButtonWidget;
import ctrip.foundation.util.DeviceUtil;

public class CtripPicSelectTitleBar extends PicSelectBaseTitleBar
{
    /**
     * 返回按钮
     */
    private View mBackBtn;
    /**
     * 相册列表按钮
     */
    private View mAlbumBtn;
    /**
     * 相册列表箭头
     */
    private View mAlbumArrow;
    /**
     * 相册列表名称
     */
    private TextView mAlbumNameTv;
    /**
     * 下一步
     */
    private PicSelectNextButtonWidget mNextWidget;
    /**
     * 标题栏信息（提供相册主题样式）
     */
    private final TitleBarInfoChannel mInfoChannel;

    public CtripPicSelectTitleBar(@NonNull Context context, TitleBarInfoChannel titleBarInfoChannel)
    {
        super(context);
        // This must come before init(), or the setNextClickable(false) call inside init() would
        // read a null channel.
        this.mInfoChannel = titleBarInfoChannel;
        init();
    }

    private void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.common_ctrip_pic_select_titlebar, this, true);
        mBackBtn = findViewById(R.id.pic_select_choose_title_back);
        mAlbumBtn = findViewById(R.id.pic_select_choose_album);
        mAlbumArrow = findViewById(R.id.pic_select_album_arrow);
        mAlbumNameTv = findViewById(R.id.pic_select_album_name);
        mNextWidget = findViewById(R.id.pic_select_image_next_widget);
        setBackgroundColor(MediaToolsResourceManager.getInstance().getPicSelectTitleBarColor(getContext()));

        ImageView backIcon = findViewById(R.id.pic_select_choose_title_back_icon);
        backIcon.setColorFilter(MediaToolsResourceManager.getInstance().getPicSelectBackIconColor(getContext()));

        // The bar starts with next disabled and the arrow pointing down.
        setNextClickable(false);
        setAlbumArrowStatus(false);

        // The back button gets a localized content description. Both buttons are also marked as
        // buttons for accessibility.
        CTMediaToolsAccessibilityUtil.setViewContentDescription(mBackBtn, MediaToolsLanguageManager.getLanguageText(MediaToolsLanguageData.getBackTextData()));
        CTMediaToolsAccessibilityUtil.setViewAccessibilityButton(mBackBtn);
        CTMediaToolsAccessibilityUtil.setViewAccessibilityButton(mAlbumBtn);

        mBackBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A click that comes before a listener is set is ignored.
                if (mListener != null)
                {
                    mListener.onBackClick();
                }
            }
        });

        mAlbumBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                {
                    mListener.onAlbumClick();
                }
            }
        });

        mNextWidget.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                {
                    mListener.onNextClick();
                }
            }
        });

        adapterAlbumNameTvWidth();
    }

    /**
     * 自适应相册名称的宽度
     */
    private void adapterAlbumNameTvWidth()
    {
        // A zero delay runs the measurement after the current layout pass, when widths are known.
        // If the bar still has zero width, nothing changes.
        postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (getWidth() > 0)
                {
                    // The next widget's width plus margins is counted twice, along with the arrow
                    // and 20dp. For example, a width of 1080, a 30px arrow with 10px margins, a
                    // 200px next widget with 20px margins, and 20dp = 60px at density 3 give
                    // 1080-30-10-440-60 = 540px.
                    mAlbumNameTv.setMaxWidth(getWidth() - mAlbumArrow.getWidth() - getMargin(mAlbumArrow) - (getMargin(mNextWidget) + mNextWidget.getWidth()) * 2 - DeviceUtil.getPixelFromDip(20f));
                }
            }
        }, 0);
    }

    /**
     * Adds the left and right margins. Any exception, such as params that are null or not
     * RelativeLayout params, counts as zero margin.
     */
    private int getMargin(View view)
    {
        try
        {
            return ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin + ((RelativeLayout.LayoutParams) view.getLayoutParams()).rightMargin;
        } catch (Exception e)
        {
        }
        return 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        adapterAlbumNameTvWidth();
    }

    @Override
    public void setAlbumArrowStatus(boolean expand)
    {
        // A rotation of 180 degrees means the album list is open, and 0 means it is closed.
        mAlbumArrow.setRotation(expand ? 180f : 0f);
    }

    @Override
    public void setAlbumName(String albumName)
    {
        mAlbumNameTv.setText(albumName);
        // The album name also becomes the album button's accessibility description.
        CTMediaToolsAccessibilityUtil.setViewContentDescription(mAlbumBtn, albumName);
    }

    @Override
    public void setBackBtnShowing(boolean visible)
    {
        // GONE removes the back button from layout, while the next widget below uses INVISIBLE, so
        // its width still counts in the album-name calculation.
        mBackBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setNextClickable(boolean clickable)
    {
        // The theme from the info channel picks the enabled or disabled look.
        mNextWidget.setWidgetClickable(mInfoChannel.getAlbumTheme(), clickable);
    }

    @Override
    public void setNextShowing(boolean visible)
    {
        mNextWidget.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setNextText(String nextText, int badgeNumber)
    {
        mNextWidget.setShowText(nextText, badgeNumber);
    }
}
