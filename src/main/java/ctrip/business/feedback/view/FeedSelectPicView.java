/*
 * Shows the images picked for a feedback form in a four-column grid followed by an add tile. Taps
 * on an image, its remove button or the add tile are reported to a PicActionListener together with
 * the current list, and the view never edits the list itself. The caller supplies the list through
 * setData, which also decides whether nine images have been reached so the add tile hides. Each
 * image is loaded through CtripImageLoader from the address that getImgUrl resolves, preferring a
 * local copy under the app's files directory. Touching the grid hides the soft keyboard.
 */
package ctrip.business.feedback.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ctrip.base.ui.image.RoundAngleImageView;
import ctrip.business.feedback.model.FeedSelectImageModel;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.listener.ImageLoadListener;
import ctrip.common.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedSelectPicView extends RelativeLayout {

    /**
     * Shared by the grid adapter and every listener callback; starts empty and is replaced
     * wholesale by setData.
     */
    private List<FeedSelectImageModel> selectedImages = new ArrayList<>();
    private RecyclerView recyclerView;
    private PhotoAdapter photoAdapter;
    /**
     * True once setData receives nine or more images; read by the add tile on each bind.
     */
    private boolean maxReached;
    private PicActionListener listener;
    /**
     * Must be an Activity, since the touch listener casts it to one to hide the keyboard.
     */
    private Context context;


    public FeedSelectPicView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout with this view as parent, so the grid becomes a child of this
     * RelativeLayout.
     */
    private void initRecyclerView() {
        View view = LayoutInflater.from(context).inflate(R.layout.feedback_select_layout, this);
        recyclerView = view.findViewById(R.id.feedback_select_recycleview);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        photoAdapter = new PhotoAdapter();
        recyclerView.setAdapter(photoAdapter);
        //下滑
        recyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CtripInputMethodManager.hideSoftInput((Activity) context);
                // Returning false lets the RecyclerView still handle the event, so scrolling and
                // item clicks keep working.
                return false;//表示还是由原来的View进行处理
            }
        });
    }


    /**
     * 返回图片路径
     */
    public static String getImgUrl(String imageUrl) {
        if (StringUtil.emptyOrNull(imageUrl) || imageUrl.length() < 5)
            return "";

        String imgUrl = "";
        String testString = imageUrl.substring(0, 4);
        //判断是否是本地文件(第一次加载后，校验是否走本地文件)
        if (testString.equalsIgnoreCase("http")) {
            String filePath = getLocalImagePath(imageUrl);
            File file = new File(filePath);
            if (file.exists())
                imgUrl = "file:///" + filePath;
            else
                imgUrl = imageUrl;
        } else {
            String filePath = getLocalImagePath(imageUrl);
            File file = new File(filePath);
            if (file.exists())
                imgUrl = "file:///" + filePath;
            else
                imgUrl = "file:///" + imageUrl;
        }


        return imgUrl;

    }


    /**
     * 获取文件名称
     */
    public static String getLocalImageFileName(String url) {

        // getBytes() uses the platform default charset, and the resulting StringUtil.getMD5 string
        // becomes the file name.
        byte[] urlBytes = url.getBytes();
        return StringUtil.getMD5(urlBytes);

    }


    /**
     * 获取文件路径
     */
    public static String getLocalImagePath(String imageUrl) {
        // All cached copies live flat in a FeedSelectPic folder under the app's files directory,
        // one file per distinct source string.
        String filePath = FoundationContextHolder.getContext().getFilesDir().getPath() + File.separator + "FeedSelectPic" + File.separator;
        filePath += getLocalImageFileName(imageUrl);

        return filePath;
    }

    /**
     * A null list is ignored and the previous one kept. The list is stored by reference, so later
     * changes by the caller show on the next rebind. Example: nine images set maxReached, hiding
     * the add tile; eight clear it.
     */
    public void setData(List<FeedSelectImageModel> data) {
        if (data == null)
            return;
        selectedImages = data;
        if (selectedImages.size() >= 9) {
            maxReached = true;
        } else {
            maxReached = false;
        }
        photoAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(PicActionListener listener) {
        this.listener = listener;
    }

    public interface PicActionListener {
        void onPicClick(int position, List<FeedSelectImageModel> models);

        void onCloseClick(int position, List<FeedSelectImageModel> models);

        void onAddClick(List<FeedSelectImageModel> models);
    }

    /**
     * Uses two view types: NORMAL for an image cell and ADD for the trailing add tile.
     */
    class PhotoAdapter extends RecyclerView.Adapter {
        public static final int NORMAL = 0;
        public static final int ADD = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == NORMAL) {
                return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_select_pic, parent, false));
            } else {
                return new AddViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_select_pic_last, parent, false));
            }
        }


        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) {
                MyViewHolder viewHolder = (MyViewHolder) holder;
                viewHolder.bindData(position);
            } else if (holder instanceof AddViewHolder) {
                AddViewHolder viewHolder = (AddViewHolder) holder;
                viewHolder.bindData();
            }
        }

        @Override
        public int getItemCount() {
            // Always one more than the image count, because the add tile stays in the adapter even
            // when hidden.
            return selectedImages != null ? selectedImages.size() + 1 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The position equal to the list size is the add tile. Example: with three images,
            // positions 0 to 2 are NORMAL and 3 is ADD.
            return (selectedImages != null && position == selectedImages.size()) ? ADD : NORMAL;
        }

        class AddViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout layout;
            View view;
            TextView textView;

            public AddViewHolder(View itemView) {
                super(itemView);
                layout = itemView.findViewById(R.id.feedback_select_item_layout);
                view = itemView.findViewById(R.id.feedback_select_item_add);
                textView = itemView.findViewById(R.id.feedback_select_item_count);
            }

            public void bindData() {
                // Hiding only the inner layout keeps the tile's grid slot, so item count and
                // positions stay unchanged.
                if (maxReached) {//数量达到，隐藏
                    layout.setVisibility(View.GONE);
                } else {
                    layout.setVisibility(View.VISIBLE);
                }
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddClick(selectedImages);
                        }
                    }
                });
                // Shows the count against nine. Example: three images read "3/9".
                textView.setText(selectedImages == null ? "0/9" : selectedImages.size() + "/9");
            }
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            RoundAngleImageView image;
            ImageView close;

            public MyViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.feedback_select_item_pic);
                close = itemView.findViewById(R.id.feedback_select_item_pic_remove);
            }

            public void bindData(final int position) {
                if (selectedImages != null) {
                    // Loads a bitmap rather than binding into the view, and sets it on the cell
                    // only when loading completes; start and failure callbacks do nothing.
                    CtripImageLoader.getInstance().loadBitmap(getImgUrl(selectedImages.get(position).resultPath), new ImageLoadListener() {
                        @Override
                        public void onLoadingStarted(String imageUrl, ImageView view) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUrl, ImageView view, Bitmap loadedImage) {
                            // Sets an immutable copy in the same pixel config instead of the
                            // loaded bitmap itself.
                            image.setImageBitmap(loadedImage.copy(loadedImage.getConfig(), false));
                        }

                        @Override
                        public void onLoadingFailed(String imageUrl, ImageView view, Throwable failReason) {
                        }
                    });
                }
                // The position is captured at bind time, so listeners get the index this cell was
                // last bound with.
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onPicClick(position, selectedImages);
                        }
                    }
                });
                close.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCloseClick(position, selectedImages);
                        }
                    }
                });

            }
        }
    }


    public FeedSelectPicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stores context before initRecyclerView, which inflates with that field; reversing the two
     * lines would inflate with a null context.
     */
    public FeedSelectPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initRecyclerView();//初始化RecyclerView
    }

}
