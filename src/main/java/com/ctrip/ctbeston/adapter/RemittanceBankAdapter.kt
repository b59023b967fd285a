/*
 * Binds BankInfo items to remittance bank rows, showing each bank's name and number and passing
 * row clicks to the shared item-click listener with the bound position, the item and 0.
 */
package com.ctrip.ctbeston.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ctrip.ctbeston.model.recharge.BankInfo

import app.res.IdRes2
import res.LayoutRes

/**
 * 存款汇款转账银行列表适配器
 */
class RemittanceBankAdapter(context: Context) :
    BaseAdapter<BankInfo, RemittanceBankAdapter.ViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(getMContext()).inflate(
            LayoutRes.layout_remittance_item, parent,
            false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bankInfo = getMData()[position]

        holder.mBankName.text = bankInfo.subject_BankName
        holder.mBankNumber.text = bankInfo.subject_BankNumber
        // Visibility is set on every bind, so the number shows whatever visibility the inflated or
        // recycled row had.
        holder.mBankNumber.visibility = View.VISIBLE

        holder.itemView.setOnClickListener {
            getMItemClickListener()?.invoke(position, bankInfo, 0)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mBankName: TextView = itemView.findViewById(IdRes2.bank_name)
        var mBankNumber: TextView = itemView.findViewById(IdRes2.bank_number)
    }
}
