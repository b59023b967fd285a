/*
 * Shows the stored QR scan records and lets the user reopen one, swipe-delete one after a
 * confirmation dialog, delete a checked selection, or clear them all. Records come from the
 * QRScanHistoryHelper singleton, and every change goes through that helper before
 * loadScanHistoryListView rebuilds the list with a fresh adapter and recomputes the edit button,
 * empty view and footer. The canEditable flag, set only by switchTitleBarState, decides how the
 * adapter binds rows: with checkboxes in edit mode, or with swipe and item taps otherwise. The
 * confirmation dialog reports back through onPositiveBtnClick and onNegtiveBtnClick by tag, while
 * the adapter holds the pending entry.
 */
package ctrip.android.qrcode.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import ctrip.android.ctlogin.uilib.CtripBaseFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.android.ctblogin.util.CheckDoubleClick;
import ctrip.android.bus.Bus;
import ctrip.android.qrcode.R;
import ctrip.android.qrcode.util.QRScanHistoryHelper;
import ctrip.android.qrcode.util.UriUtis;
import ctrip.android.qrcode.widget.SlideDelListView;
import ctrip.android.qrcode.widget.SlideDelView;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class QRScanHistoryFragment extends CtripBaseFragment implements View.OnClickListener, SlideDelView.OnSlideListener, CtripHandleDialogFragmentEvent, AdapterView.OnItemClickListener
{
    public static final String TAG = QRScanHistoryFragment.class.getName();

    private Button editButton;
    private Button cancelButton;
    private View backButton;
    private TextView titleTextView;
    private ViewGroup nodataVG;
    private ViewGroup footVG;
    private SlideDelListView historyListView;
    private ViewGroup menuLayout;
    private Button deleteButton;
    private Button clearButton;
    /**
     * Host activity captured in onCreate, used as the context for the adapter, row views and
     * toasts, and finished by the back button.
     */
    private FragmentActivity parent;
    /**
     * Read by the adapter's getView on every bind, so changing it only takes effect after
     * notifyDataSetChanged.
     */
    private boolean canEditable;
    /**
     * The row last reported as slid open, so that onSlide can close it when a different row opens.
     */
    private SlideDelView lastSlideViewWithStatusOn;
    private static final String QRCODE_RECORD_DELETE_DIALOG = "qrcode_record_delete_dialog";
    private static final String QRCODE_RECORD_JUMP_DIALOG = "qrcode_record_jump_dialog";
    /**
     * Read by the jump-dialog branch of onPositiveBtnClick, which does nothing while it is null or
     * empty.
     */
    private String externalUrl;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        PageCode = "myctrip_qrcode_history";
        // Captured here and not in onCreateView because loadScanHistoryListView, called from
        // onCreateView, already needs it as the adapter context.
        parent = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.myctrip_qr_scan_history_layout, null);

        titleTextView = (TextView)findChild(view,R.id.title_textview);
        editButton = (Button)findChild(view, R.id.edit_button);
        cancelButton = (Button)findChild(view, R.id.cancel_button);
        backButton = findChild(view, R.id.back_button);

        titleTextView.setText(getResources().getString(R.string.myctrip_qrcode_history_record));
        editButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        nodataVG = (ViewGroup)findChild(view,R.id.nodata_layout);
        TextView nodataTextView = (TextView)findChild(nodataVG, R.id.load_layout_error_text);
        nodataTextView.setText("暂无扫描历史");

        // The footer is inflated once and kept, so updateFootView can add and remove the same
        // instance on each reload.
        footVG = (ViewGroup)inflater.inflate(R.layout.myctrip_qrscan_history_foot_layout, null);

        historyListView = (SlideDelListView)findChild(view,R.id.history_listview);
        historyListView.setOnItemClickListener(this);
        // Runs before the title bar state is set, so edit mode starts off and the edit button's
        // enabled state reflects whether any record exists.
        loadScanHistoryListView(0);

        // 操作栏
        menuLayout = (ViewGroup)findChild(view,R.id.menu_layout);
        deleteButton = (Button)findChild(view,R.id.delete_button);
        clearButton = (Button)findChild(view,R.id.clear_button);

        deleteButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        return view;
    }

    /**
     *
     * 加载历史扫描记录
     */
    private void loadScanHistoryListView(int selectedItem)
    {
        try
        {
            // A null history is replaced by an empty one, so the empty view is shown instead of
            // failing on the list.
            QRScanHistoryHelper.ScanHistory scanHistory = QRScanHistoryHelper.getInstance().getQRScanHistory();
            if(scanHistory == null)
            {
                scanHistory = new QRScanHistoryHelper.ScanHistory();
            }
            // Each reload installs a new adapter, which drops any pending single or multi delete
            // selection held by the old one.
            historyListView.setAdapter(new HistoryListAdapter(parent, scanHistory.list));
            historyListView.setSelection(selectedItem);
            boolean hasScanHistory = scanHistory.list.size() > 0;
            // Must come before any switchTitleBarState(false), which reads isEnabled to decide
            // whether the edit button stays visible.
            editButton.setEnabled(hasScanHistory);
            updateNodataView(hasScanHistory);
            updateFootView(hasScanHistory);
        }
        catch (IOException e)
        {

        }
    }

    /**
     * 删除选中记录
     */
    private void removeScanInfo()
    {
        HistoryListAdapter adapter = (HistoryListAdapter) historyListView.getAdapter();
        QRScanHistoryHelper.ScanInfo qrScanInfo = adapter.deledScanInfo;
        if(qrScanInfo != null)
        {
            try
            {
                QRScanHistoryHelper.getInstance().removeQRScanInfo(qrScanInfo);
                // The row to select is the removed entry's index in the adapter's list minus one,
                // e.g. removing the entry at index 3 selects row 2 after the reload.
                loadScanHistoryListView(adapter.data.indexOf(qrScanInfo) - 1);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * 删除选中记录
     */
    private void removeScanInfoList()
    {
        HistoryListAdapter adapter = (HistoryListAdapter) historyListView.getAdapter();
        List<QRScanHistoryHelper.ScanInfo> qrScanInfoList = adapter.deledScanInfoList;
        if(qrScanInfoList != null)
        {
            try
            {
                if(qrScanInfoList.size() > 0){
                    // The whole selection is removed in one helper call, then the list is reloaded
                    // and edit mode is left, which also clears the selection on the new adapter.
                    QRScanHistoryHelper.getInstance().removeQRScanInfo(qrScanInfoList);
                    loadScanHistoryListView(-1);
                    switchTitleBarState(false);
                    Toast.makeText(parent,"删除成功", Toast.LENGTH_SHORT).show();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     *
     * 清空扫描记录
     */
    private void clearScanInfoList()
    {
        try
        {
            // Clears every record regardless of any checked rows; the reload then shows the empty
            // view and hides the edit button.
            QRScanHistoryHelper.getInstance().clearQRScanInfo();
            loadScanHistoryListView(-1);
            switchTitleBarState(false);
            Toast.makeText(parent,"清空成功", Toast.LENGTH_SHORT).show();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows a two-button dialog with this fragment as the handler, so the button choice arrives at
     * onPositiveBtnClick or onNegtiveBtnClick carrying mTag.
     */
    private void showExcuteDialog(CtripDialogType mType, String mTag, String mTile, String mContent, String mPostiveText, String mNegativeText)
    {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(mType, mTag);
        builder.setBackable(true).setSpaceable(true);
        builder.setDialogTitle(mTile).setDialogContext(mContent);
        builder.setPostiveText(mPostiveText);
        builder.setNegativeText(mNegativeText);
        builder.setGravity(Gravity.CENTER);
        CtripDialogManager.showDialogFragment(getActivity().getSupportFragmentManager(), builder.creat(), this, null);
    }

    private void showJumpDialog(QRScanHistoryHelper.ScanInfo qrScanInfo, String type)
    {
        Bundle bundle = new Bundle();
        // The record itself is passed to the dialog, and the boolean key marks that it was opened
        // from the history list rather than from a new scan.
        bundle.putSerializable("extra_qrcode_content", qrScanInfo);
        bundle.putBoolean("IS_FROM_HISTORY", true);
        QRScanDialogFragment scanDialogFragment = QRScanDialogFragment.newInstance(bundle);
        scanDialogFragment.setDialogType(type);
        scanDialogFragment.show(getFragmentManager());
    }


    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.edit_button)
        {
            // 切换成编辑状态
            switchTitleBarState(true);
        }
        else if (id == R.id.cancel_button)
        {
            switchTitleBarState(false);
        }
        else if (id == R.id.back_button)
        {
            parent.finish();
        }
        else if (id == R.id.delete_button)
        {
            HistoryListAdapter adapter = (HistoryListAdapter)historyListView.getAdapter();
            List<QRScanHistoryHelper.ScanInfo> list = adapter.deledScanInfoList;
            // Guards the delete button so an empty selection only shows a prompt and never reaches
            // removeScanInfoList.
            if(list == null || list.size() <= 0)
            {
                Toast.makeText(parent,"请选择需要删除的记录", Toast.LENGTH_SHORT).show();
                return;
            }
            removeScanInfoList();
        }
        else if (id == R.id.clear_button)
        {
            // Clears without a confirmation dialog, unlike the single-row delete.
            clearScanInfoList();
        }
    }

    /**
     * 编辑状态和完成状态切换
     */
    private void switchTitleBarState(boolean b)
    {
        // Stored before the views change because notifyDataSetChanged at the end rebinds every row
        // using this flag.
        canEditable = b;
        if(b)
        {
            editButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            // The label is reset without a count; the count is written by the checkbox listener in
            // getView as rows are checked.
            deleteButton.setText("删除");
            // In edit mode swiping is disabled and item clicks are detached, so a tap toggles the
            // row's checkbox instead of opening the code.
            historyListView.setCanSlide(false);
            historyListView.setOnItemClickListener(null);
        }
        else
        {
            // Leaving edit mode shows the edit button only if the last reload enabled it, i.e.
            // only if records exist.
            editButton.setVisibility(editButton.isEnabled() ? View.VISIBLE : View.GONE);
            backButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            menuLayout.setVisibility(View.GONE);
            historyListView.setCanSlide(true);
            historyListView.setOnItemClickListener(this);
        }
        HistoryListAdapter adapter = (HistoryListAdapter) historyListView.getAdapter();
        // Each switch in either direction starts with an empty selection, and the rebind then
        // unchecks or hides every checkbox.
        adapter.clearDelList();
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新footView
     */
    private void updateFootView(boolean hasScanHistory)
    {
        if(hasScanHistory){
            // The footer is added only when none is present, so repeated reloads never stack
            // duplicate footers.
            if(historyListView.getFooterViewsCount() == 0)
            {
                historyListView.addFooterView(footVG);
            }
        } else{
            historyListView.removeFooterView(footVG);
        }
    }
    /**
     * 更新历史记录view
     */
    private void updateNodataView(boolean hasScanHistory)
    {
        // edit button
        editButton.setVisibility(hasScanHistory ? View.VISIBLE : View.GONE);
        // nodata view
        nodataVG.setVisibility(hasScanHistory ? View.GONE : View.VISIBLE);
        // histor listview
        historyListView.setVisibility(hasScanHistory ? View.VISIBLE : View.GONE);
    }

    private View findChild(View father,int id)
    {
        return father.findViewById(id);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Fast repeated taps are ignored so one record is not opened twice.
        if (CheckDoubleClick.isFastDoubleClick())
        {
            return;
        }
        if(view instanceof SlideDelView)
        {
            SlideDelView slideDelView = ((SlideDelView) view);
            // 2: slid open
            if (2 == slideDelView.getStatus())
            {
                slideDelView.shrink();
                return;
            }

            HistoryListAdapter adapter = (HistoryListAdapter) parent.getAdapter();
            final QRScanHistoryHelper.ScanInfo scanInfo = (QRScanHistoryHelper.ScanInfo) adapter.getItem(position);
            try
            {
                // Any exception from opening the record is caught and logged with the record's
                // content, so one bad entry does not end the page.
                jumpFromQRcode(scanInfo, true);
            }
            catch (Exception e)
            {
                if(scanInfo != null)
                {
                    LogUtil.e(TAG, "unknown qr content: " + scanInfo);
                }
            }
        }
    }

	/**
	 * 二维码类型跳转
	 * @param scanInfo
	 * @param isFromHistory 是否从扫描历史跳转而来
	 */
	private void jumpFromQRcode(QRScanHistoryHelper.ScanInfo scanInfo, boolean isFromHistory) {
		// As a fresh scan is opened: a web link in the H5 container, anything else in the dialog.
		if (UriUtis.obtainUriTypeForQRCode(scanInfo.qrCode) == UriUtis.UriType.EXTERNAL_HTTP) {
			// The raw QR text is passed as the data of the bus route call.
			Bus.callData(getActivity(), "beston/openH5Container", scanInfo.qrCode);
		} else {
			// Every non-web code goes to the plain dialog type, whatever its other kind.
			showJumpDialog(scanInfo, "dialog_type_plain");
		}
	}

    /**
     * Binds records to swipeable rows and holds both delete selections: deledScanInfoList for the
     * multi-select delete and deledScanInfo for the single entry awaiting confirmation.
     */
    private class HistoryListAdapter extends BaseAdapter
    {

        Context context;
        List<QRScanHistoryHelper.ScanInfo> data;
        LayoutInflater inflater;
        /**
         * Rows are added and removed by the checkbox listener, and the list is emptied by
         * clearDelList whenever the title bar state switches.
         */
        List<QRScanHistoryHelper.ScanInfo> deledScanInfoList = new ArrayList<QRScanHistoryHelper.ScanInfo>();
        /**
         * Set by a row's delete button before the confirmation dialog opens, and cleared if the
         * dialog is cancelled.
         */
        QRScanHistoryHelper.ScanInfo deledScanInfo;
        public HistoryListAdapter(Context context, List<QRScanHistoryHelper.ScanInfo> list)
        {
            this.context = context;
            data = list;
            inflater = LayoutInflater.from(context);
        }

        private String calculateDateRange(long timemillis)
        {
            Calendar tmpCal = CtripTime.getCurrentCalendar();
            // Sets today's date at 00:00:00 as the reference point that the record's timestamp is
            // subtracted from.
            tmpCal.set(tmpCal.get(Calendar.YEAR),tmpCal.get(Calendar.MONTH),tmpCal.get(Calendar.DAY_OF_MONTH),0,0,0);
            long diff = tmpCal.getTimeInMillis() - timemillis;
            // A record at or after that midnight gives a difference of zero or less and counts as
            // today.
            if(diff <= 0l){
                return "今天";
            }else if(diff > 0 && diff <= 24 * 60 * 60 * 1000){
                return "昨天";
            }else{
                // Older records count whole days since midnight plus one, e.g. 30 hours before
                // midnight gives 1 + 1 = 2 days ago and 50 hours gives 1 + 2 = 3 days ago.
                return String.valueOf(1 + diff / (24 * 60 * 60 * 1000)) + "天前";
            }
        }

        public void clearDelList(){
            deledScanInfoList.clear();
        }

        @Override
        public int getCount()
        {
            return data.size();
        }

        @Override
        public Object getItem(int position)
        {
            return data.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycled rows are always SlideDelView instances, since this method only ever returns
            // those.
            SlideDelView slideDelView = (SlideDelView) convertView;
            ViewHolder viewHolder;
            if (slideDelView == null)
            {
                slideDelView = new SlideDelView(QRScanHistoryFragment.this.parent);
                View itemView = inflater.inflate(R.layout.myctrip_qr_scan_history_item, null);
                slideDelView.setContentView(itemView);
                viewHolder = new ViewHolder(slideDelView);
                slideDelView.setTag(viewHolder);
                slideDelView.setOnSlideListener(QRScanHistoryFragment.this);
            }
            else
            {
                viewHolder = (ViewHolder) slideDelView.getTag();
            }
            // Recycled rows may still be slid open from their previous record, so every bind
            // closes them first.
            slideDelView.shrink();

            final QRScanHistoryHelper.ScanInfo info = data.get(position);
            // 设置多选
            if(canEditable)
            {
                viewHolder.isDelete.setVisibility(View.VISIBLE);
                // The listener is detached before the checked state is restored; otherwise
                // restoring it would add the record to the selection again and rewrite the button
                // count.
                viewHolder.isDelete.setOnCheckedChangeListener(null);
                // The checkbox state comes from the selection list, so checked rows survive
                // scrolling and view recycling.
                viewHolder.isDelete.setChecked(deledScanInfoList.contains(info));
                viewHolder.isDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                    {
                        if(isChecked)
                        {
                            deledScanInfoList.add(info);

                        }
                        else
                        {
                            deledScanInfoList.remove(info);
                        }
                        // The button label shows the selection size, e.g. three checked rows give
                        // "删除 (3)".
                        deleteButton.setText(String.format("删除 (%d)", deledScanInfoList.size()));
                    }
                });
                final CheckBox checkBox = viewHolder.isDelete;
                viewHolder.contentVG.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Tapping the row body toggles the checkbox, which then updates the
                        // selection through the listener above.
                        checkBox.setChecked(!checkBox.isChecked());
                    }
                });
            }
            else
            {
                viewHolder.isDelete.setVisibility(View.GONE);
                // Outside edit mode the checkbox is unchecked only after its earlier listener is
                // still attached, so a stale listener may still run once before being cleared on
                // the next line.
                viewHolder.isDelete.setChecked(false);
                viewHolder.isDelete.setOnCheckedChangeListener(null);
                viewHolder.contentVG.setOnClickListener(null);
                viewHolder.contentVG.setClickable(false);
                viewHolder.contentVG.clearFocus();
            }

            // An empty title hides the title view but keeps its space, since INVISIBLE is used
            // rather than GONE.
            if(TextUtils.isEmpty(info.tile))
            {
                viewHolder.urlTitle.setText("");
                viewHolder.urlTitle.setVisibility(View.INVISIBLE);
            }
            else
            {
                viewHolder.urlTitle.setText(info.tile);
                viewHolder.urlTitle.setVisibility(View.VISIBLE);
            }
            viewHolder.title.setText(info.qrCode);
            // A zero or negative timestamp shows no date instead of a day count.
            viewHolder.datetime.setText(info.datetime > 0 ? calculateDateRange(info.datetime) : "");
            viewHolder.deleteHolder.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The record is stored before the dialog opens because the dialog's callback
                    // only receives a tag, and removeScanInfo reads this field to find the entry.
                    deledScanInfo = info;
                    showExcuteDialog(CtripDialogType.EXCUTE, QRCODE_RECORD_DELETE_DIALOG, "", "确定删除记录?", "确认", "取消");
                }
            });
            return slideDelView;
        }

        class ViewHolder
        {
            public CheckBox isDelete;
            public TextView urlTitle;
            public TextView title;
            public TextView datetime;
            public ViewGroup deleteHolder;
            public ViewGroup contentVG;

            ViewHolder(View view)
            {
                // All six views are looked up once per row view and cached in the holder stored as
                // the row's tag.
                isDelete = (CheckBox)view.findViewById(R.id.isdelete);
                urlTitle = (TextView) view.findViewById(R.id.urltitle);
                title = (TextView) view.findViewById(R.id.title);
                datetime = (TextView) view.findViewById(R.id.date_tv);
                deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
                contentVG = (ViewGroup)view.findViewById(R.id.content_vg);
            }
        }
    }

    @Override
    public void onPositiveBtnClick(String mTag)
    {
        // The tag decides which dialog answered; the delete tag removes the entry pending in the
        // current adapter.
        if(QRCODE_RECORD_DELETE_DIALOG.equals(mTag))
        {
            removeScanInfo();
        }
        else if(QRCODE_RECORD_JUMP_DIALOG.equals(mTag))
        {
            if(!TextUtils.isEmpty(externalUrl))
            {
                UriUtis.jump4SchemeHTTP(getActivity(), externalUrl);
            }
        }
    }

    @Override
    public void onNegtiveBtnClick(String mTag)
    {
        if(QRCODE_RECORD_DELETE_DIALOG.equals(mTag))
        {
            HistoryListAdapter adapter = (HistoryListAdapter) historyListView.getAdapter();
            // Cancelling drops the pending entry so a later confirmation cannot delete it.
            adapter.deledScanInfo = null;
        }
    }

    @Override
    public void onSlide(View view, int status)
    {
        // Keeps at most one row open: when another row reports a slide, the previously open row is
        // closed.
        if(lastSlideViewWithStatusOn != null && lastSlideViewWithStatusOn != view){
            lastSlideViewWithStatusOn.shrink();
        }
        // 2: slid open
        if(status == 2){
            lastSlideViewWithStatusOn = (SlideDelView) view;
        }
    }

}
