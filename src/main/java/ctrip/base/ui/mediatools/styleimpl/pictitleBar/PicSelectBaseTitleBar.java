package ctrip.base.ui.mediatools.styleimpl.pictitleBar;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import ctrip.base.ui.mediatools.externalapi.CTMediaToolsExternalApiProvider;
import ctrip.business.pic.album.core.AlbumConfig;

/**
 * The picker's title bar: back, the album switcher and next. An app may supply its own look.
 */
public abstract class PicSelectBaseTitleBar extends RelativeLayout {

    /** What the bar shows depends on: the album's theme and view mode. */
    public interface TitleBarInfoChannel {
        AlbumConfig.AlbumTheme getAlbumTheme();

        AlbumConfig.ViewMode getViewMode();
    }

    /** What the bar's buttons do. */
    public interface TitleBarEventListener {
        void onBackClick();

        void onAlbumClick();

        void onNextClick();
    }

    protected TitleBarEventListener mListener;

    public PicSelectBaseTitleBar(@NonNull Context context) {
        super(context);
    }

    public static PicSelectBaseTitleBar createTitleBar(Context context, TitleBarInfoChannel channel) {
        return CTMediaToolsExternalApiProvider.getPicSelectTitleBar(context, channel);
    }

    public void setTitleBarEventListener(TitleBarEventListener listener) {
        this.mListener = listener;
    }

    public abstract void setAlbumArrowStatus(boolean expand);

    public abstract void setAlbumName(String albumName);

    public abstract void setBackBtnShowing(boolean visible);

    public abstract void setNextClickable(boolean clickable);

    public abstract void setNextShowing(boolean visible);

    public abstract void setNextText(String nextText, int badgeNumber);
}
