/*
 * Binds each PayType row: an icon picked by payTypeId, the name, a fee line shown only for a
 * positive fee, and a selection mark. A tap on an enabled row moves the single selection from
 * mLastPosition to that row, redraws both rows and passes the position and item to the click
 * listener. A balance row that cannot cover the order is drawn at 0.4 alpha and ignores taps.
 */
package com.ctrip.ctbeston.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ctrip.ctbeston.model.recharge.PayType

import app.res.DrawableRes2
import app.res.IdRes2
import res.LayoutRes
import app.res.StringResources

/**
 * 收银台支付方式列表适配器. The balance (payTypeId 0) can only be chosen while it covers the order
 * amount plus its fee.
 */
class CashierTypeAdapter(context: Context, private val orderAmount: Double) :
    BaseAdapter<PayType, CashierTypeAdapter.ViewHolder>(context) {

    /**
     * Index of the selected row, starting at 0. When another row starts out selected, call
     * setLastPosition first; otherwise the first tap clears row 0 and leaves that row marked too.
     */
    private var mLastPosition = 0

    fun setLastPosition(position: Int) {
        mLastPosition = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(LayoutRes.layout_pay_type_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val item = mData[position]
        holder.mPayTypeIcon.setImageResource(when (item.payTypeId) {
            0 -> DrawableRes2.beston_recharge_type_remittance
            6 -> DrawableRes2.beston_recharge_type_union_pay
            else -> DrawableRes2.beston_recharge_type_wechat
        })
        holder.mPayTypeName.text = item.payTypeName
        // Example: availableBalance 100, orderAmount 95 and feeAmount 5 give 0, so the balance
        // stays selectable; a fee of 6 gives -1 and disables it. Any payTypeId other than 0 is
        // always enabled.
        val enable = item.payTypeId != 0 || item.availableBalance - orderAmount - item.feeAmount >= 0
        if (item.feeAmount > 0) {
            holder.mPayTypeCharge.text = String.format(
                mContext.getString(StringResources.receivable_charge_money), item.feeAmount)
            holder.mPayTypeCharge.visibility = View.VISIBLE
        } else {
            holder.mPayTypeCharge.visibility = View.GONE
        }
        holder.itemView.alpha = if (enable) 1f else 0.4f
        holder.mPayTypeSelect.setImageResource(if (item.isSelect) DrawableRes2.beston_selected else DrawableRes2.beston_unselected)
        // Only the last row loses its divider.
        holder.mPayTypeDivide.visibility = if (position == mData.size - 1) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener {
            // Disabled rows keep their current mark and do not notify the listener.
            if (!enable) return@setOnClickListener
            // The old row is cleared before the new one is set, so a tap on the row that is
            // already selected leaves it selected.
            mData[mLastPosition].isSelect = false
            mData[position].isSelect = true
            notifyItemChanged(mLastPosition)
            notifyItemChanged(position)
            mLastPosition = position
            mItemClickListener?.invoke(position, item, 0)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mPayTypeIcon: ImageView = view.findViewById(IdRes2.pay_type_icon)
        var mPayTypeName: TextView = view.findViewById(IdRes2.pay_type_name)
        var mPayTypeCharge: TextView = view.findViewById(IdRes2.pay_type_charge)
        var mPayTypeSelect: ImageView = view.findViewById(IdRes2.pay_type_select)
        var mPayTypeDivide: View = view.findViewById(IdRes2.pay_type_divide)
    }
}
