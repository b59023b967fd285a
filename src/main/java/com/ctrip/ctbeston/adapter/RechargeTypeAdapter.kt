/*
 * Renders the list of recharge payment methods, each row showing an icon, a title, an optional fee
 * label and either a selection mark or an arrow. onBindViewHolder maps each RechargeType's numeric
 * payType to its resources and reads the fee from the field group matching that type. The adapter
 * keeps one piece of state, mLastPosition, the index of the currently selected row. A click on a
 * selectable row moves the select flag from mLastPosition to the clicked row before the shared
 * item-click listener is called. Callers should set mLastPosition with setLastPosition to the row
 * whose select flag starts true.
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

import com.ctrip.ctbeston.model.recharge.RechargeType

import app.res.DrawableRes2
import app.res.IdRes2
import res.LayoutRes
import app.res.StringResources

import app.media2.formatDouble

/**
 * 存款支付方式列表适配器
 */
class RechargeTypeAdapter(context: Context) :
    BaseAdapter<RechargeType, RechargeTypeAdapter.ViewHolder>(context) {

    /**
     * Index of the row whose select flag is true; it must be a valid index of the current data
     * whenever a selectable row is clicked, because the click handler writes to that element.
     */
    private var mLastPosition = 0

    fun setLastPosition(position: Int) {
        mLastPosition = position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(getMContext()).inflate(
            LayoutRes.layout_pay_type_item, parent,
            false
        )
        return ViewHolder(view)
    }

    /**
     * A payType outside 12, 13, 2, 6 and 14 sets no icon or title, so the recycled holder keeps
     * its previous content, and the row is treated as selectable.
     */
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val payType = getMData()[position]

        var needToSelect = true
        when (payType.payType) {
            12 -> {//汇款转账
                holder.mPayTypeIcon.setImageResource(DrawableRes2.beston_recharge_type_remittance)
                holder.mPayTypeName.text =
                    getMContext().getString(StringResources.recharge_remittance_title)
                needToSelect = true
            }
            13 -> {//支票付款
                holder.mPayTypeIcon.setImageResource(DrawableRes2.beston_recharge_type_check)
                holder.mPayTypeName.text = getMContext().getString(StringResources.recharge_check_title)
                needToSelect = true
            }
            2 -> {//微信充值
                holder.mPayTypeIcon.setImageResource(DrawableRes2.beston_recharge_type_wechat)
                holder.mPayTypeName.text = getMContext().getString(StringResources.recharge_wechat_title)
                needToSelect = true
            }
            6 -> {//银联扫码
                holder.mPayTypeIcon.setImageResource(DrawableRes2.beston_recharge_type_union_pay)
                holder.mPayTypeName.text =
                    getMContext().getString(StringResources.recharge_unionpay_qrcode_title)
                needToSelect = true
            }
            14 -> {//专属公众号
                holder.mPayTypeIcon.setImageResource(DrawableRes2.beston_recharge_type_exclusive_public_account)
                holder.mPayTypeName.text =
                    getMContext().getString(StringResources.recharge_exclusive_public_account_title)
                needToSelect = false
            }
        }
        // Selectable rows show the selected or unselected mark from the model's select flag;
        // payType 14 shows an arrow instead and never takes part in single selection.
        if (needToSelect) {
            holder.mPayTypeSelect.setImageResource(if (payType.select) DrawableRes2.beston_selected else DrawableRes2.beston_unselected)
        } else {
            holder.mPayTypeSelect.setImageResource(DrawableRes2.beston_arrow_right)
        }


        // The defaults -1 and 0.0 cover a null basicConfig or null fields, which leads to the fee
        // label being hidden.
        var commissionType = -1
        var comissionRadio = 0.0
        // WeChat (2) and UnionPay scan (6) have their own fee fields; every other payType uses the
        // generic feeType and fee.
        when (payType.payType) {
            2 -> {//微信充值
                commissionType = payType.basicConfig?.wc_FeeType ?: -1
                comissionRadio = payType.basicConfig?.wc_Fee ?: 0.0
            }
            6 -> {//银联扫码
                commissionType = payType.basicConfig?.ylsm_FeeType ?: -1
                comissionRadio = payType.basicConfig?.ylsm_Fee ?: 0.0
            }
            else -> {
                commissionType = payType.basicConfig?.feeType ?: -1
                comissionRadio = payType.basicConfig?.fee ?: 0.0
            }
        }
        when {
            // A fee of zero or less hides the label whatever its type, and so does a type other
            // than 1 or 2. For example, feeType 1 with fee 0.0 stays hidden.
            comissionRadio <= 0 -> {
                holder.mPayTypeCharge.visibility = View.GONE
            }
            // Type 1 is shown as a fixed amount, passing the raw double to the format string.
            commissionType == 1 -> {
                payType.commissionFromList?.getOrNull(0)?.let {

                }
                holder.mPayTypeCharge.text =
                    String.format(
                        getMContext().getString(StringResources.receivable_charge_money),
                        comissionRadio
                    )
                holder.mPayTypeCharge.visibility = View.VISIBLE
            }
            // Type 2 is shown as a percentage: for example, wc_FeeType 2 and wc_Fee 0.5 on a
            // WeChat row fill the percent string with formatDouble's text for 0.5 and a literal
            // "%" argument.
            commissionType == 2 -> {
                payType.commissionFromList?.getOrNull(0)?.let {

                }
                holder.mPayTypeCharge.text =
                    String.format(
                        getMContext().getString(StringResources.receivable_charge_percent),
                        comissionRadio.formatDouble(),
                        "%"
                    )
                holder.mPayTypeCharge.visibility = View.VISIBLE
            }
            else -> {
                holder.mPayTypeCharge.visibility = View.GONE
            }
        }

        // The last row has no divider. With three items, only position 2 hides it.
        holder.mPayTypeDivide.visibility =
            if (position == getMData().size - 1) View.GONE else View.VISIBLE

        // The listener uses the position captured at bind time. Both rows are notified so the old
        // mark is cleared and the new one drawn, and then mLastPosition is updated for the next
        // click.
        holder.itemView.setOnClickListener {
            if (needToSelect) {
                getMData()[mLastPosition].select = false
                getMData()[position].select = true
                notifyItemChanged(mLastPosition)
                notifyItemChanged(position)
                mLastPosition = position
            }
            // The listener runs for every click, selectable or not, with the bound item and 0 as
            // its third argument.
            getMItemClickListener()?.invoke(position, payType, 0)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mPayTypeIcon: ImageView = itemView.findViewById(IdRes2.pay_type_icon)
        var mPayTypeName: TextView = itemView.findViewById(IdRes2.pay_type_name)
        var mPayTypeCharge: TextView = itemView.findViewById(IdRes2.pay_type_charge)
        var mPayTypeSelect: ImageView = itemView.findViewById(IdRes2.pay_type_select)
        var mPayTypeDivide: View = itemView.findViewById(IdRes2.pay_type_divide)
    }
}
