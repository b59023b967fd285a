/*
 * Binds each ServiceCharge into a row of three text views: a payment label, the fee and the fee
 * cap. When isNew is set, the label comes from paymentMethod through hard-coded strings. Otherwise
 * it comes from feeModel through string resources. feeType decides whether the fee reads as a
 * currency amount or a percentage.
 */
package com.ctrip.ctbeston.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ctrip.ctbeston.model.pay.ServiceCharge

import app.res.IdRes2
import res.LayoutRes
import app.res.StringResources

import app.media2.formatDouble

/**
 * isNew is read on every bind, so changing it affects only rows bound afterwards; nothing here
 * asks the list to redraw.
 */
class FeeModelAdapter(context: Context, var isNew: Boolean = false) :
    BaseAdapter<ServiceCharge, FeeModelAdapter.ViewHolder>(context) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mFeeModel: TextView = view.findViewById(IdRes2.fee_model)
        var mFee: TextView = view.findViewById(IdRes2.fee)
        var mFeeMax: TextView = view.findViewById(IdRes2.fee_max)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        // Codes outside either mapping give an empty label rather than an error.
        holder.mFeeModel.text = if (isNew) when (item.paymentMethod) {
            2 -> "储蓄卡"
            3 -> "储蓄卡二维码"
            4 -> "信用卡"
            5 -> "信用卡二维码"
            6 -> "支付宝"
            7 -> "微信"
            else -> ""
        } else when (item.feeModel) {
            1 -> mContext.getString(StringResources.pos_receivable_service_charge_deposit_card)
            2 -> mContext.getString(StringResources.pos_receivable_service_charge_credit_card)
            3 -> mContext.getString(StringResources.pos_receivable_service_charge_wechat)
            4 -> mContext.getString(StringResources.pos_receivable_service_charge_alipay)
            else -> ""
        }
        // Both branches fill the same two-slot resource: the currency symbol goes before the
        // amount for feeType 1, and "%" goes after it for feeType 2. Any other feeType leaves the
        // fee blank.
        holder.mFee.text = when (item.feeType) {
            1 -> String.format(
                mContext.getString(StringResources.pos_receivable_fee),
                "¥",
                item.fee.formatDouble()
            )
            2 -> String.format(
                mContext.getString(StringResources.pos_receivable_fee),
                item.fee.formatDouble(),
                "%"
            )
            else -> ""
        }

        // The cap is filled regardless of feeType.
        holder.mFeeMax.text = String.format(
            mContext.getString(StringResources.pos_receivable_fee_max),
            item.feeMax.formatDouble()
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(mContext).inflate(LayoutRes.layout_pos_receivable_item, parent, false)
        )
    }
}
