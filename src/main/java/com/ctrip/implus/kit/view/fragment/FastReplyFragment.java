/*
 * Shows the replies of one fast-reply group passed in through newInstance, and lets the user edit,
 * delete, move and reorder them. onActivityCreated reads the group, builds the swipe list and
 * calls requestFastReplyContent, which fills replyContentList in sorted order and hands it to
 * FastReplySwipeAdapter. Editing tools, swipe actions and drag reordering are set up only for
 * owner type 3, the groups the code treats as personal. Changes go to AgentApi, and the page is
 * registered on the event bus from onCreate until onDestroyView. After a change it reloads or
 * retitles itself through NickNameChangeEvent.
 */
package com.ctrip.implus.kit.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ctrip.implus.kit.R;
import com.ctrip.implus.kit.adapter.FastReplySwipeAdapter;
import com.ctrip.implus.kit.adapter.ReplyGroupSelectAdapter;
import com.ctrip.implus.kit.events.NickNameChangeEvent;
import com.ctrip.implus.kit.manager.EventBusHelper;
import com.ctrip.implus.kit.manager.I18nStringResolver;
import com.ctrip.implus.kit.utils.DensityUtils;
import com.ctrip.implus.kit.utils.ToastUtils;
import com.ctrip.implus.kit.view.widget.RecyclerViewDecoration;
import com.ctrip.implus.kit.view.widget.dialog.DialogCallBackContainer;
import com.ctrip.implus.kit.view.widget.dialog.DialogHandleEvent;
import com.ctrip.implus.kit.view.widget.dialog.DialogManager;
import com.ctrip.implus.kit.view.widget.dialog.DialogModel;
import com.ctrip.implus.kit.view.widget.dialog.DialogType;
import com.ctrip.implus.kit.view.widget.dialog.FastReplyGroupSelectDialog;
import com.ctrip.implus.kit.view.widget.swipe.SwipeItemTouchHelperCallback;
import com.ctrip.implus.lib.callback.ResultCallBack;
import com.ctrip.implus.lib.model.SortInfo;
import com.ctrip.implus.lib.network.model.FastReplyContent;
import com.ctrip.implus.lib.network.model.FastReplyGroup;
import com.ctrip.implus.lib.utils.ContextHolder;
import com.ctrip.implus.lib.utils.StringUtils;

import im.sdk.AgentApi;
import im.sdk.IMPlusClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 展示指定组id快捷回复列表
 */
public class FastReplyFragment extends BaseFragment implements View.OnClickListener, SwipeItemTouchHelperCallback.UpdateSortListener<FastReplyContent>, FastReplySwipeAdapter.FastReplyActionListener {

    /**
     * Used both as the argument key for the group and as the changeType of NickNameChangeEvent for
     * group changes.
     */
    private static final String FAST_REPLY_GROUP = "fast_reply_group";

    private int ownerType; //所有者类型
    private ImageView ivAddFastReply;
    private FastReplyGroup fastReplyGroup;
    private FastReplyContent itemClickContent; //暂存待移动的快捷回复，用于分组变化后重新弹出移动弹窗
    private List<FastReplyContent> replyContentList;//快捷回复模型列表，更新后需使用Collections.sort(replyContentList)重新排序
    private FastReplySwipeAdapter fastReplySwipeAdapter;

    /**
     * @return 关闭了已展开的侧滑项时返回true
     */
    private boolean closeSwipeItems() {
        // Returns true only when the adapter reports at least one open item and none of them is
        // -1; in that case it closes every item. A null adapter, no open items or a -1 entry leave
        // things as they are and return false.
        if (fastReplySwipeAdapter != null) {
            List<Integer> openItems = fastReplySwipeAdapter.getOpenItems();
            if (openItems != null && openItems.size() > 0) {
                if (!openItems.contains(-1)) {
                    fastReplySwipeAdapter.closeAllItems();
                    return true;
                }
            }
        }
        return false;
    }

    private void deleteCurrentGroup() {
        // Shows a confirm dialog naming the group; deletion starts only from the positive button,
        // through realDeleteCurrentGroup. Needs the fragment attached, because getActivity()
        // supplies the fragment manager.
        if (fastReplyGroup == null) {
            return;
        }
        DialogModel.DialogModelBuilder dialogModelBuilder = new DialogModel.DialogModelBuilder(
                DialogType.EXCUTE, "aaa");
        dialogModelBuilder.setPostiveText(I18nStringResolver.getInstance().getI18nString(getContext(),R.string.key_implus_ok))
                .setNegativeText(I18nStringResolver.getInstance().getI18nString(getContext(),R.string.key_implus_cancel));
        dialogModelBuilder.setDialogContext(fastReplyGroup.getName());
        dialogModelBuilder.setDialogTitle(I18nStringResolver.getInstance().getI18nString(getContext(),R.string.key_implus_delete_confirm)).setBackable(true)
                .setSpaceable(true).setHasTitle(true);
        DialogModel dialogModel = dialogModelBuilder.creat();

        DialogCallBackContainer dialogCallBackContainer = new DialogCallBackContainer();
        dialogCallBackContainer.positiveClickCallBack = new DialogHandleEvent() {
            @Override
            public void callBack() {
                realDeleteCurrentGroup();
            }
        };

        DialogManager.showDialogFragment(getActivity().getSupportFragmentManager(), dialogModel, dialogCallBackContainer, this,
                null);
    }

    private void deleteReplyContent(FastReplyContent content) {
        if (content == null) {
            return;
        }
        // Same confirm flow as the group delete, but with a fixed confirm message instead of the
        // group name.
        DialogModel.DialogModelBuilder dialogModelBuilder = new DialogModel.DialogModelBuilder(
                DialogType.EXCUTE, "aaa");
        dialogModelBuilder.setPostiveText(I18nStringResolver.getInstance().getI18nString(getContext(),R.string.key_implus_ok))
                .setNegativeText(I18nStringResolver.getInstance().getI18nString(getContext(),R.string.key_implus_cancel));
        dialogModelBuilder.setDialogContext(I18nStringResolver.getInstance().getI18nString(getContext(),R.string.key_implus_delete_quick_reply_confirm));
        DialogModel dialogModel = dialogModelBuilder.creat();

        DialogCallBackContainer dialogCallBackContainer = new DialogCallBackContainer();
        dialogCallBackContainer.positiveClickCallBack = new DialogHandleEvent() {
            @Override
            public void callBack() {
                realDeleteReplyContent(content);
            }
        };

        DialogManager.showDialogFragment(getActivity().getSupportFragmentManager(), dialogModel, dialogCallBackContainer, this,
                null);
    }

    /**
     * Called only for personal groups. Inflates the rename and delete icons into the toolbar menu
     * area and routes both to onClick.
     */
    private void initMenuItem() {
        LinearLayout llRightMenu = $(getView(), R.id.ll_menu_content);
        llRightMenu.setVisibility(View.VISIBLE);
        LayoutInflater.from(ContextHolder.getContext()).inflate(R.layout.implus_menu_fast_reply_right_icon, llRightMenu);
        View ivEditFastReplyGroup = $(getView(), R.id.iv_update_group_name);
        ivEditFastReplyGroup.setOnClickListener(this);
        View ivDeleteCurrentGroup = $(getView(), R.id.iv_delete_current_group);
        ivDeleteCurrentGroup.setOnClickListener(this);
    }


    /**
     * Fetches all groups, then opens the picker. For a personal move it lists only groups with
     * owner type 3 and preselects the current group. Otherwise it shows the whole list with its
     * last group preselected, so groups [X, Y, Z] preselect Z. A failed, null or empty answer only
     * shows a retry toast.
     */
    private void moveReplyContent(final FastReplyContent content, final boolean isPersonReplyGroup) {
        //请求快捷回复组列表：个人移动时只列出个人分组，否则默认选中最后一项
        IMPlusClient.getService(AgentApi.class).getFastReplyGroups(new ResultCallBack<List<FastReplyGroup>>() {
            @Override
            public void onResult(StatusCode statusCode, List<FastReplyGroup> resultModel, String respCode) {
                if (statusCode == StatusCode.SUCCESS && resultModel != null && resultModel.size() > 0) {
                    if (isPersonReplyGroup) {
                        List<FastReplyGroup> personReplyGroupList = new ArrayList<>();
                        for (FastReplyGroup fastReplyGroup : resultModel) {
                            if (fastReplyGroup.getOwnerType() == 3) {
                                personReplyGroupList.add(fastReplyGroup);
                            }
                        }
                        // The loop variable is out of scope here, so this passes the page's own
                        // group as the preselection.
                        showGroupSelectDialog(personReplyGroupList, content, fastReplyGroup);
                    } else {
                        showGroupSelectDialog(resultModel, content, resultModel.get(resultModel.size() - 1));
                    }
                } else {
                    ToastUtils.showShortToast(getContext(),I18nStringResolver.getInstance().getI18nString(getContext(),R.string.key_implus_operation_failed_retry));
                }
            }
        });
    }

    /**
     * The group travels as a Parcelable in the arguments and is read back in onActivityCreated.
     */
    public static FastReplyFragment newInstance(FastReplyGroup group) {
        Bundle args = new Bundle();
        args.putParcelable(FAST_REPLY_GROUP, group);
        FastReplyFragment fragment = new FastReplyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void realDeleteCurrentGroup() {
        if (fastReplyGroup == null) {
            return;
        }
        // On success, posts a group-change event carrying the group name and closes this page. On
        // failure the page stays open and a toast asks the user to retry.
        IMPlusClient.getService(AgentApi.class).deleteFastReplyGroup(fastReplyGroup.getId(), new ResultCallBack() {
            @Override
            public void onResult(StatusCode statusCode, Object resultModel, String respCode) {
                if (statusCode == StatusCode.SUCCESS) {
                    EventBusHelper.post(new NickNameChangeEvent(fastReplyGroup.getName(), FAST_REPLY_GROUP));
                    dismissSelf();
                } else {
                    ToastUtils.showShortToast(getContext(),I18nStringResolver.getInstance().getI18nString(getContext(),R.string.key_implus_operation_failed_retry));
                }
            }
        });
    }

    private void realDeleteReplyContent(FastReplyContent content) {
        if (content == null) {
            return;
        }
        // The id is sent as a string. A successful delete reloads the whole list from the server
        // instead of removing the row locally.
        IMPlusClient.getService(AgentApi.class).deleteFastReplyContent(content.getId() + "",
                new ResultCallBack<Object>() {
                    @Override
                    public void onResult(StatusCode statusCode, Object resultModel, String respCode) {
                        if (statusCode == StatusCode.SUCCESS) {
                            requestFastReplyContent();
                        } else {
                            ToastUtils.showShortToast(getContext(),I18nStringResolver.getInstance().getI18nString(getContext(),R.string.key_implus_operation_failed_retry));
                        }
                    }
                });
    }

    private void requestFastReplyContent() {
        if (fastReplyGroup == null) {
            return;
        }
        // Loads replies by group code. Once any answer arrives, the add button reappears for
        // personal groups, because onActivityCreated hides it until then.
        IMPlusClient.getService(AgentApi.class).getFastReplyContents(fastReplyGroup.getCode(), "", new ResultCallBack<List<FastReplyContent>>() {
            @Override
            public void onResult(StatusCode statusCode, List<FastReplyContent> resultModel, String respCode) {
                // A page already left has nothing to show the answer on (its strings need the context).
                if (!isAdded()) {
                    return;
                }
                hideLoadingLayout();
                if (ownerType == 3) {
                    ivAddFastReply.setVisibility(View.VISIBLE);
                }
                // A failed or empty result shows the no-data state. A successful empty result also
                // empties the list, so a reply deleted or moved away as the last one is not shown.
                if (statusCode == StatusCode.SUCCESS && resultModel != null && resultModel.size() > 0) {
                    // updateSort pairs sort numbers by index in this list, so the list must hold
                    // the server order, which the sort below restores.
                    replyContentList.clear();
                    replyContentList.addAll(resultModel);
                    Collections.sort(replyContentList);//先排序，再更新UI
                    fastReplySwipeAdapter.setDataList(replyContentList);
                } else {
                    if (statusCode == StatusCode.SUCCESS) {
                        replyContentList.clear();
                        fastReplySwipeAdapter.setDataList(replyContentList);
                    }
                    showLoadingLayoutNoData();
                }
            }
        });
    }


    /**
     * The parameter fastReplyGroup is the preselected group and shadows the field. The confirm
     * check below uses the field through FastReplyFragment.this.
     */
    private void showGroupSelectDialog(List<FastReplyGroup> groups, final FastReplyContent content, final FastReplyGroup fastReplyGroup) {
        FastReplyGroupSelectDialog selectDialog = new FastReplyGroupSelectDialog(getContext());
        selectDialog.updateDataSource(groups, fastReplyGroup);
        selectDialog.setAddGroupClickListener(new ReplyGroupSelectAdapter.PlaceHolderClickListener() {
            @Override
            public void onClick() {
                // Adding a group opens the editor with an empty name and the group change type,
                // stacked on this page.
                addFragmentWithBottomInAnim(FastReplyEditFragment.newInstance(fastReplyGroup, null, "", FAST_REPLY_GROUP), FastReplyFragment.this);
            }
        });

        //确认选择其他分组时，调用移动快捷回复api
        selectDialog.setConfirmClickListener(new FastReplyGroupSelectDialog.ConfirmClickListener() {
            @Override
            public void confirmClick(FastReplyGroup group) {
                // Picking the page's current group does nothing; only a different group calls
                // updateReplyContent.
                if (!StringUtils.isEquals(group.getCode(), FastReplyFragment.this.fastReplyGroup.getCode())) {
                    updateReplyContent(group, content);
                }
            }
        });
        selectDialog.show();
    }

    /**
     * Opens the editor prefilled with the current name. A non-empty name arriving in onEvent later
     * retitles the page.
     */
    private void updateCurrentGroupName() {
        if (fastReplyGroup == null) {
            return;
        }

        addFragmentWithBottomInAnim(FastReplyEditFragment.newInstance(fastReplyGroup, null, fastReplyGroup.getName(), FAST_REPLY_GROUP), FastReplyFragment.this);

    }

    private void updateReplyContent(FastReplyGroup group, final FastReplyContent content) {
        if (content == null || group == null) {
            return;
        }
        // Moves the reply by resending its id and text with the target group code. On success it
        // posts a content change, which makes this page's own onEvent reload the list. It also
        // posts a group change with the current name, which sets the same title again.
        IMPlusClient.getService(AgentApi.class).updateFastReplyContent("" + content.getId(), content.getContent(), group.getCode(), new ResultCallBack() {
            @Override
            public void onResult(StatusCode statusCode, Object resultModel, String respCode) {
                if (statusCode == StatusCode.SUCCESS) {
                    EventBusHelper.post(new NickNameChangeEvent(content.getContent(), "fast_reply_content"));
                    EventBusHelper.post(new NickNameChangeEvent(fastReplyGroup.getName(), FAST_REPLY_GROUP));
                } else {
                    ToastUtils.showShortToast(getContext(),I18nStringResolver.getInstance().getI18nString(getContext(),R.string.key_implus_operation_failed_retry));
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //传递参数
        Bundle data = getArguments();
        // Without arguments or a group, the method returns before building any view state.
        if (data == null) {
            return;
        }
        fastReplyGroup = data.getParcelable(FAST_REPLY_GROUP);
        if (fastReplyGroup == null) {
            return;
        }
        initToolbar(fastReplyGroup.getName(), true);
        ownerType = fastReplyGroup.getOwnerType();
        replyContentList = new ArrayList<>();
        initLoadingLayout(R.id.ll_fast_reply_loading);

        //添加快捷回复，只有个人分组可用
        ivAddFastReply = $(getView(), R.id.btn_add_fast_reply);
        // Only personal groups get the rename and delete menu and a working add button.
        if (3 == ownerType) {
            //组编辑入口
            initMenuItem();
            ivAddFastReply.setOnClickListener(this);

        } else {
            //仅个人显示
            ivAddFastReply.setVisibility(View.GONE);
        }


        RecyclerView recyclerView = $(getView(), R.id.rv_fast_reply_list);
        // Long clicks are enabled only for personal groups.
        boolean longClickable = 3 == ownerType;
        recyclerView.setLongClickable(longClickable);

        // Rows are separated by a 10 dp divider in the common background color.
        RecyclerViewDecoration recyclerViewDecoration = new RecyclerViewDecoration(false) ;
        recyclerViewDecoration.setSize(DensityUtils.dp2px(getContext(), 10));
        recyclerViewDecoration.setColor(getResources().getColor(R.color.implus_common_background_color,null));
        recyclerView.addItemDecoration(recyclerViewDecoration);
        //初始化列表
        fastReplySwipeAdapter = new FastReplySwipeAdapter(getContext(), ownerType);
        // Only personal groups get swipe actions, closing of swipes on scroll, and drag
        // reordering; other groups get a plain list.
        if (ownerType == 3) {
            fastReplySwipeAdapter.setExpandClickListener(this);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Every scroll state change closes any open swipe items.
                    closeSwipeItems();
                }
            });

            SwipeItemTouchHelperCallback callback = new SwipeItemTouchHelperCallback();
            callback.setRecyclerAdapter(fastReplySwipeAdapter);
            // Drag results come back to updateSort on this fragment.
            callback.setUpdateSortListener(this);
            ItemTouchHelper ith = new ItemTouchHelper(callback);
            ith.attachToRecyclerView(recyclerView);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(fastReplySwipeAdapter);

        //显示等待
        showLoadingLayoutLoading();

        //加载完成前先隐藏添加按钮
        ivAddFastReply.setVisibility(View.GONE);
        // Restores clicks in case an earlier tap on the add button disabled them.
        ivAddFastReply.setClickable(true);
        //请求、显示快捷回复列表
        requestFastReplyContent();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add_fast_reply) {
            if (fastReplyGroup != null) {
                ivAddFastReply.setClickable(false);//防止新增多个
                //新增个人快捷回复
                addFragmentWithBottomInAnim(FastReplyEditFragment.newInstance(fastReplyGroup, null, "", "fast_reply_content"), FastReplyFragment.this);
            }
        } else if (id == R.id.iv_update_group_name) {
            //重命名分组
            updateCurrentGroupName();
        } else if (id == R.id.iv_delete_current_group) {
            deleteCurrentGroup();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here on, onEvent receives NickNameChangeEvent posts, including those this page
        // posts itself.
        EventBusHelper.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.implus_fragment_fast_reply, container, false);
        view.setFitsSystemWindows(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    /**
     * 快捷回复内容变化时重新拉取列表；
     * 分组名称变化时刷新标题，名称为空时重新弹出移动弹窗
     */
    @Subscribe
    public void onEvent(NickNameChangeEvent event) {
        // A content change from any source reloads the list. A group change with a name updates
        // the title and the stored group. A group change with an empty name reopens the move
        // picker for itemClickContent, listing every group with the last one preselected.
        if (event != null && StringUtils.isEquals(event.changeType, "fast_reply_content")) {
            requestFastReplyContent();
        } else if (event != null && StringUtils.isEquals(event.changeType, FAST_REPLY_GROUP)) {
            if (!TextUtils.isEmpty(event.nickName)) {
                updateTitle(event.nickName);
                // Keeps the stored name in step, so a later rename or delete dialog shows the new
                // name.
                fastReplyGroup.setName(event.nickName);
            } else {
                moveReplyContent(itemClickContent, false);
            }
        }
    }

    /**
     * 从快捷回复编辑页返回
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Coming back into view re-enables the add button that onClick disabled before opening the
        // editor.
        if (!hidden) {
            ivAddFastReply.setClickable(true);
        }
    }

    /**
     * 删除快捷回复内容
     */
    @Override
    public void onReplyDelete(FastReplyContent mContent) {
        // Open swipes are closed first, then the delete confirm is shown.
        closeSwipeItems();
        deleteReplyContent(mContent);
    }

    /**
     * 编辑快捷回复内容
     */
    @Override
    public void onReplyEdit(FastReplyContent mContent) {
        if (mContent == null) {
            return;
        }
        // A tap while swipe items are open only closes them and does not open the editor.
        if (closeSwipeItems()) {
            return;
        }
        addFragmentWithBottomInAnim(FastReplyEditFragment.newInstance(fastReplyGroup, mContent, mContent.getContent(), "fast_reply_content"), FastReplyFragment.this);
    }

    /**
     * 编辑快捷回复：移动
     */
    @Override
    public void onReplyMove(FastReplyContent mContent) {
        closeSwipeItems();
        // Stored so that onEvent can reopen the picker for this same reply when an empty-name
        // group event arrives.
        itemClickContent = mContent;
        moveReplyContent(mContent, true);
    }

    @Override
    public void updateSort(List<FastReplyContent> mContents) {
        // Ignores null or empty drag results, and calls made before the list has loaded.
        if (mContents == null || mContents.size() == 0 || replyContentList == null || replyContentList.size() == 0) {
            return;
        }
        // The loading state stays up until the reload finishes or the request fails.
        showLoadingLayoutLoading();

        //新顺序的id配上原列表对应位置的排序号
        List<SortInfo> sortInfoList = new ArrayList<>();
        // Example: stored rows A(1), B(2), C(3) dragged to C, A, B send C→1, A→2, B→3, so only the
        // owners of the sort numbers change.
        for (int i = 0; i < replyContentList.size(); i++) {
            SortInfo sortInfo = new SortInfo();
            sortInfo.setId(mContents.get(i).getId());
            sortInfo.setSortNo(replyContentList.get(i).getSortNo());
            sortInfoList.add(sortInfo);
        }

        IMPlusClient.getService(AgentApi.class).updateFastReplySort(sortInfoList, new ResultCallBack() {

            @Override
            public void onResult(StatusCode statusCode, Object resultModel, String respCode) {
                // Success reloads from the server, so rows show the order the server stored.
                // Failure hides the loading state and shows a retry toast.
                if (statusCode == StatusCode.SUCCESS) {
                    requestFastReplyContent();
                } else {
                    hideLoadingLayout();
                    ToastUtils.showShortToast(getContext(),I18nStringResolver.getInstance().getI18nString(getContext(),R.string.key_implus_operation_failed_retry));
                }
            }
        });
    }
}
