/*
 * Lays a half-transparent dark layer over the page, with a list of albums at its top. init builds
 * an AlbumPopAdapter over the given albums and must run before the list shows anything; isInit
 * reports whether it has run. A tap on an album hides this view and reports the position. A tap on
 * the dark layer reports that nothing was chosen, but leaves hiding the view to the listener.
 */
package ctrip.business.pic.album.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import ctrip.base.ui.mediatools.styleimpl.resource.MediaToolsResourceManager;
import ctrip.business.pic.album.model.AlbumInfo;
import ctrip.business.pic.album.ui.adapter.AlbumPopAdapter;

/**
 * The album list that drops over a picker page: a tapped album is reported and the list closes;
 * a tap beside the list closes it with nothing chosen.
 */
public class AlbumsPopWindow extends FrameLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);

        void onNothingSelected();
    }

    private final RecyclerView recyclerView;
    private OnItemSelectedListener mListener;
    private boolean isInit;

    public AlbumsPopWindow(Context context) {
        this(context, null);
    }

    public AlbumsPopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Half-transparent black behind the list, covering the rest of the window.
        setBackgroundColor(0x80000000);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setBackgroundColor(MediaToolsResourceManager.getInstance().getPicSelectPopAlbumBgColor(context));
        // The wrap-content height leaves the dark layer below the list free to take the taps that
        // mean nothing was chosen.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNothingSelected();
                }
            }
        });
    }

    /**
     * Each call replaces the adapter, so calling it again with a new list rebuilds the rows.
     */
    public void init(LinkedList<AlbumInfo> albumInfos) {
        AlbumPopAdapter adapter = new AlbumPopAdapter(getContext(), albumInfos);
        adapter.setOnItemClickListener(new AlbumPopAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // The view is hidden before the listener runs, so the listener already sees the
                // window closed.
                setVisibility(GONE);
                if (mListener != null) {
                    mListener.onItemSelected(position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        isInit = true;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }
}
