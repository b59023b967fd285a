/*
 * Hosts the emoji panel: a row of category icons in a RecyclerView above a pager with one fragment
 * per category. initView creates the fragments, builds one indicator entry per fragment and wires
 * both directions, so tapping an icon moves the pager and swiping the pager highlights the icon.
 * Both paths go through changeFragment, which keeps currentCategory and the isSelected flags in
 * step. When the app targets SDK below 30, tapping any category after the first needs storage
 * permission before the switch happens.
 */
package com.ctrip.implus.kit.view.widget.emoji;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.widget.FixedLinearLayoutManager;
import com.ctrip.implus.lib.utils.ContextHolder;

import ctrip.android.basebusiness.permission.CTPermissionHelper;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.List;

public class EmoLayout extends RelativeLayout {

    /**
     * Requested before switching to a tab other than the first when the target SDK is below 30.
     */
    public static final String STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
    private RecyclerView categoryIndicatorRV;
    private EmotionViewPager emoFragmentViewPager;
    //记录当前的位置 便于更新状态
    private int currentCategory = 0;

    private List<CategoryIndicatorModel> indicatorData;
    /**
     * An index in this list is both the pager position and the indicator position.
     */
    private List<BaseEmoFragment> emotionFragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private CategoryIndicatorAdapter categoryIndicatorAdapter;
    private OnEmojiEditListener onEmojiEditListener;
    private boolean needEmotion = true;
    private boolean needNewEmoji;


    public EmoLayout(Context context) {
        super(context);
    }

    public EmoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //创建自己的表情切换栏
    private List<CategoryIndicatorModel> makeIndicator() {
        // One entry per fragment, so replaceFragment must fill emotionFragments first. Entry 0
        // gets the classic icon and the flag "classic"; each later entry gets the other icon and
        // the flag "other" plus its index.
        List<CategoryIndicatorModel> categoryIndicatorModels = new ArrayList<>();
        for (int i = 0; i < emotionFragments.size(); i++) {
            CategoryIndicatorModel model = new CategoryIndicatorModel();
            if (i == 0) {
                model.icon = getResources().getDrawable(R.drawable.implus_emoji_indicator_classic);
                model.flag = "classic";
            } else {
                model.icon = getResources().getDrawable(R.drawable.implus_emoji_indicator_youyou);
                model.flag = "other" + i;
            }
            //初始化先选中第一个
            model.isSelected = i == currentCategory;
            categoryIndicatorModels.add(model);
        }
        return categoryIndicatorModels;
    }

    private void replaceFragment() {
        // The first tab is either the new or the old classic fragment, and a GIF tab follows only
        // when needEmotion is true, so there are one or two fragments. The listener is copied into
        // each fragment here, so setOnEmojiEditListener must be called before initView.
        if (needNewEmoji) {
            NewClassicEmojiFragment classicEmojiFragment = new NewClassicEmojiFragment(needEmotion);
            classicEmojiFragment.setOnEmojiEditListener(this.onEmojiEditListener);
            classicEmojiFragment.setBaseVP(emoFragmentViewPager);
            emotionFragments.add(classicEmojiFragment);
        } else {
            ClassicEmojiFragment classicEmojiFragment = new ClassicEmojiFragment();
            classicEmojiFragment.setOnEmojiEditListener(this.onEmojiEditListener);
            classicEmojiFragment.setBaseVP(emoFragmentViewPager);
            emotionFragments.add(classicEmojiFragment);
        }
        if (needEmotion) {
            GifEmotionFragment gifEmotionFragment = new GifEmotionFragment();
            gifEmotionFragment.setOnEmojiEditListener(this.onEmojiEditListener);
            gifEmotionFragment.setBaseVP(emoFragmentViewPager);
            emotionFragments.add(gifEmotionFragment);
        }
        // The adapter receives the same list, so fragment positions match indicator positions.
        EmoFragmentVPAdapter emoFragmentVPAdapter = new EmoFragmentVPAdapter(fragmentManager, emotionFragments);
        emoFragmentViewPager.setAdapter(emoFragmentVPAdapter);
    }


    public void initView(FragmentManager fragmentManager, RecyclerView categoryIndicatorRV
            , EmotionViewPager emoFragmentViewPager, boolean needEmotion, boolean needNewEmoji) {
        this.categoryIndicatorRV = categoryIndicatorRV;
        this.emoFragmentViewPager = emoFragmentViewPager;
        this.fragmentManager = fragmentManager;
        this.needEmotion = needEmotion;
        this.needNewEmoji = needNewEmoji;
        // Fragments are created before the indicator, which reads their count.
        replaceFragment();
        indicatorData = makeIndicator();
        categoryIndicatorAdapter = new CategoryIndicatorAdapter(getContext(), indicatorData);
        this.categoryIndicatorRV.setHasFixedSize(true);
        this.categoryIndicatorRV.setAdapter(categoryIndicatorAdapter);
        this.categoryIndicatorRV.setLayoutManager(new FixedLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        categoryIndicatorAdapter.setOnClickItemListener(new CategoryIndicatorAdapter.OnClickItemListener() {
            @Override
            public void onItemClick(View view, int position, List<CategoryIndicatorModel> data) {
                // The first tab never needs permission and switches at once.
                if (position == 0) {
                    changeFragment(false, position);
                    return;
                }
                // The check uses the app's target SDK, not the version the device runs.
                int sdkVersion = ContextHolder.getContext().getApplicationInfo().targetSdkVersion;

                if (sdkVersion < 30) {
                    //如果是小于30的版本 就需要申请存储权限 否则gif无法加载
                    int currentStorageApiVersion = ContextCompat.checkSelfPermission(ContextHolder.getContext(), STORAGE_PERMISSION);
                    if (currentStorageApiVersion == PackageManager.PERMISSION_GRANTED) {
                        doChangeEmojiTab(position);
                    } else {
                        //申请权限
                        CTPermissionHelper.requestPermissions(FoundationContextHolder.getCurrentActivity(), new String[]{STORAGE_PERMISSION}, true, new CTPermissionHelper.CTPermissionCallback() {
                            @Override
                            public void onPermissionCallback(String[] strings, CTPermissionHelper.PermissionResult[] permissionResults) {
                                // Grant state is read again instead of being taken from
                                // permissionResults. If permission is still denied, nothing
                                // changes and the current tab stays selected.
                                int currentStorageApiVersion = ContextCompat.checkSelfPermission(ContextHolder.getContext(), STORAGE_PERMISSION);
                                if (currentStorageApiVersion == PackageManager.PERMISSION_GRANTED) {
                                    doChangeEmojiTab(position);
                                }
                            }
                            @Override
                            public void onPermissionsError(String s, String[] strings, @Nullable CTPermissionHelper.PermissionResult[] permissionResults) {
                                // Shown when the permission request itself fails.
                                ToastUtils.showShortToast(ContextHolder.getContext(), I18nStringResolver.getInstance().getI18nString(getContext(), R.string.key_implus_permission_died));
                            }
                        });
                    }
                } else {
                    //直接切换
                    doChangeEmojiTab(position);
                }

            }

            @Override
            public void onItemLongClick(View view, int position, List<CategoryIndicatorModel> data) {

            }
        });

        this.emoFragmentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs for swipes and also when changeFragment sets the pager item itself. In that
                // second case currentCategory already equals position, so neither page reset runs.
                changeFragment(true, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void doChangeEmojiTab(int position) {
        changeFragment(false, position);
        // After switching to a GIF tab, its grid and pager are set up through initGVAndVP. The
        // size check skips positions outside the list.
        if (emotionFragments != null && emotionFragments.size() > position && emotionFragments.get(position) != null && emotionFragments.get(position) instanceof GifEmotionFragment) {
            ((GifEmotionFragment) emotionFragments.get(position)).initGVAndVP();
        }
    }

    private void changeFragment(boolean isViewPagerChange, int position) {
        int oldPos = this.currentCategory;
        // Both the old and the new entry are notified, so only those two indicator items redraw.
        // position must be a valid index into indicatorData.
        indicatorData.get(oldPos).isSelected = false;
        this.currentCategory = position;
        indicatorData.get(currentCategory).isSelected = true;
        categoryIndicatorAdapter.notifyItemChanged(oldPos);
        categoryIndicatorAdapter.notifyItemChanged(currentCategory);
        if (!isViewPagerChange) {
            // Set without animation. If this changes the pager item, the pager calls
            // onPageSelected, which comes back here with isViewPagerChange set to true.
            emoFragmentViewPager.setCurrentItem(position, false);
        } else {
            // After a swipe, moving to a later category opens it at its first page and moving to
            // an earlier one opens it at its last page; for example, swiping back from tab 1 to
            // tab 0 shows tab 0's final page. An equal position leaves the page unchanged.
            if (position > oldPos) {
                emotionFragments.get(position).setCurrentPage(true);
            } else if (position < oldPos) {
                emotionFragments.get(position).setCurrentPage(false);
            }
        }
    }

    public void setOnEmojiEditListener(OnEmojiEditListener onEmojiEditListener) {
        this.onEmojiEditListener = onEmojiEditListener;
    }

    /**
     * Callbacks handed to every fragment for deleting and inserting emoji. onEmojiInput carries a
     * classic item, and onNewEmojiInput carries an item of the new classic kind.
     */
    public interface OnEmojiEditListener {
        /**
         * click delete
         */
        void onDeleteClicked();

        /**
         * on emoji input
         *
         * @param classicEmojiItemInfo classicEmojiItemInfo
         */
        void onEmojiInput(ClassicEmojiItemInfo classicEmojiItemInfo);


        void onNewEmojiInput(NewClassicEmojiItemInfo emojiItemInfo);
    }
}
