/*
 * Lists PayPhone entries as single text rows. An entry whose phoneRole is 1 is shown through a
 * role-labelled format string in one colour; any other entry is shown as the bare number in
 * another colour. Tapping a row hands its position and item to the base adapter's click listener.
 */
package com.ctrip.ctbeston.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ctrip.ctbeston.model.recharge.PayPhone

import app.res.ColorRes2
import app.res.IdRes2
import res.LayoutRes
import app.res.StringResources

class PhoneAdapter(context: Context) : BaseAdapter<PayPhone, PhoneAdapter.ViewHolder>(context) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mPhoneText: TextView = view.findViewById(IdRes2.bank_name)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        // Text and colour are set in both branches because holders are reused, so a row must not
        // keep the previous entry's colour.
        if (item.phoneRole == 1) {
            holder.mPhoneText.text = String.format(mContext.getString(StringResources.order_cashier_remaining_phone_role), item.phoneNumber)
            holder.mPhoneText.setTextColor(ContextCompat.getColor(mContext, ColorRes2.color_0c_blue))
        } else {
            holder.mPhoneText.text = item.phoneNumber
            holder.mPhoneText.setTextColor(ContextCompat.getColor(mContext, ColorRes2.color_11))
        }
        // The listener is replaced on every bind and always passes 0 as its third argument.
        holder.itemView.setOnClickListener {
            mItemClickListener?.invoke(position, item, 0)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(LayoutRes.layout_remittance_item, parent, false))
    }
}
