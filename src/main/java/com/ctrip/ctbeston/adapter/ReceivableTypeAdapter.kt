/*
 * Shows receivable types as a single-choice list. Each row gets an icon and name from
 * receivingType, an optional charge line, a selected or unselected mark from item.select, and a
 * divider except on the last row. mLastPosition tracks the selected row: it can be set from
 * outside, is refreshed when a selected item is bound, and moves on each tap. A tap clears the old
 * row's select flag, sets the tapped row's flag, and redraws both rows. It then reports the tap to
 * the listener.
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

import com.ctrip.ctbeston.model.pay.ReceivableType

import app.res.DrawableRes2
import app.res.IdRes2
import res.LayoutRes
import app.res.StringResources

import app.media2.formatDouble

class ReceivableTypeAdapter(context: Context) : BaseAdapter<ReceivableType, ReceivableTypeAdapter.ViewHolder>(context) {

    /**
     * The click handler writes through this index, so it must be valid in mData; the default 0
     * points at the first row.
     */
    private var mLastPosition = 0

    fun setLastPosition(lastPosition: Int) {
        mLastPosition = lastPosition
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mPayTypeIcon: ImageView = view.findViewById(IdRes2.pay_type_icon)
        var mPayTypeName: TextView = view.findViewById(IdRes2.pay_type_name)
        var mPayTypeCharge: TextView = view.findViewById(IdRes2.pay_type_charge)
        var mPayTypeSelect: ImageView = view.findViewById(IdRes2.pay_type_select)
        var mPayTypeDivide: View = view.findViewById(IdRes2.pay_type_divide)
    }

    /**
     * The suppression covers the lint check on using the bound position inside the click listener.
     */
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val item = mData[position]

        when (item.receivingType) {
            1 -> {
                holder.mPayTypeIcon.setImageResource(DrawableRes2.beston_pay_type_qrcode)
                holder.mPayTypeName.setText(StringResources.receivable_type_qrcode)
                // Only the first serviceCharge entry counts; a null or empty list gives null and
                // hides the charge line.
                val serviceCharge = item.serviceCharge?.getOrNull(0)
                val commissionFrom = item.commissionFromList?.getOrNull(0)
                // The charge shows only for a positive fee with feeType 1 or 2. For example, fee 0
                // hides it, while fee 0.6 with feeType 2 fills the percent format with the
                // formatted fee and "%".
                val isShowCharge = if (serviceCharge != null && serviceCharge.fee > 0) {
                    when (serviceCharge.feeType) {
                        1 -> {
                            // Unlike the percent case, the fee goes into the money format without
                            // formatDouble.
                            holder.mPayTypeCharge.text = String.format(
                                mContext.getString(StringResources.receivable_charge_money),
                                serviceCharge.fee
                            )
                            true
                        }
                        2 -> {
                            holder.mPayTypeCharge.text = String.format(
                                mContext.getString(StringResources.receivable_charge_percent),
                                serviceCharge.fee.formatDouble(),
                                "%"
                            )
                            true
                        }
                        else -> false
                    }
                } else {
                    false
                }
                // Each receivingType branch sets visibility because a recycled row may still show
                // another type's charge.
                holder.mPayTypeCharge.visibility = if (isShowCharge) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            }
            2 -> {
                holder.mPayTypeIcon.setImageResource(DrawableRes2.beston_pay_type_pos)
                holder.mPayTypeName.setText(StringResources.receivable_type_pos)
                holder.mPayTypeCharge.visibility = View.GONE
            }
            4 -> {
                holder.mPayTypeIcon.setImageResource(DrawableRes2.beston_pay_type_bank)
                holder.mPayTypeName.setText(StringResources.receivable_type_bank)
                holder.mPayTypeCharge.visibility = View.GONE
            }
            5 -> {
                holder.mPayTypeIcon.setImageResource(DrawableRes2.beston_recharge_type_remittance)
                holder.mPayTypeName.setText(StringResources.receivable_type_remittance)
                holder.mPayTypeCharge.visibility = View.GONE
            }
            6 -> {
                holder.mPayTypeIcon.setImageResource(DrawableRes2.beston_pay_type_check)
                holder.mPayTypeName.setText(StringResources.receivable_type_check)
                holder.mPayTypeCharge.visibility = View.GONE
            }
        }
        // Binding a selected item also records its index, so mLastPosition follows the data after
        // a refresh.
        holder.mPayTypeSelect.setImageResource(if (item.select) {
            mLastPosition = position
            DrawableRes2.beston_selected
        } else {
            DrawableRes2.beston_unselected
        })

        // With three items, only position 2 hides its divider.
        holder.mPayTypeDivide.visibility = if (position == mData.size - 1) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener {
            // The old row is cleared and notified before mLastPosition is overwritten; reversing
            // that order would leave the previous row still marked.
            mData[mLastPosition].select = false
            mData[position].select = true
            notifyItemChanged(mLastPosition)
            notifyItemChanged(position)
            mLastPosition = position
            mItemClickListener?.invoke(position, item, 0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(LayoutRes.layout_pay_type_item, parent, false))
    }
}
