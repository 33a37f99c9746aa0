/*
 * Presents a single refund as a fixed sequence of rows rather than a list. getItemCount also
 * recomputes hasLogistics, and getItemViewType relies on that flag, so the view types are right
 * only after a count taken since the last setRefund. Without logistics the rows are info, action
 * and RefundViewHolder3. With logistics a RefundViewHolder2 row is inserted at position 1, giving
 * four rows. Every holder gets the same refund and the same click listener.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.bean.RefundSkuInfo

class RefundAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Four view-type constants; both typeEmpty and any other value create a RefundViewHolder3.
     */
    private val typeInfo = 1
    private val typeSku = 2
    private val typeAction = 3
    private val typeEmpty = 4

    private var refund: RefundSkuInfo? = null
    /**
     * Derived state written only by getItemCount.
     */
    private var hasLogistics: Boolean = false
    private var clickListener: View.OnClickListener? = null


    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeInfo) {
            RefundViewHolder.create(parent)
        }else if (viewType == typeSku) {
            RefundViewHolder2.FACTORY.create(parent)
        } else if(viewType == typeAction){
            RefundSkuViewHolder2.factory.create(parent)
        }else if(viewType == typeEmpty){
            RefundViewHolder3.create(parent)
        }else{
            RefundViewHolder3.create(parent)
        }

    }

    /**
     * Null clears the adapter, giving a count of 0.
     */
    fun setRefund(refund: RefundSkuInfo?) {
        this.refund = refund
        notifyDataSetChanged()
    }

    // three rows for a refund, one more when a logistics number is to be written
    override fun getItemCount(): Int {
        var cnt = 0
        // Reset on each call so a refund without logistics clears a flag left by an earlier one; a
        // null writeLogisticsNo counts as false.
        hasLogistics = false
        if (this.refund != null) {
            cnt++
            cnt++
            cnt++
            if (this.refund?.writeLogisticsNo == true) {
                hasLogistics = true;
                cnt++
            }
        }
        return cnt
    }

    /**
     * Each holder picks its own part of the same refund; the row type alone decides what is shown.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RefundViewHolder) {
            holder.bind(refund)
        } else if (holder is RefundViewHolder2) {
            holder.bindInfo(refund)
            holder.bindClickListeners(clickListener)
        } else if (holder is RefundSkuViewHolder2) {
            holder.bind(refund,true)
            holder.setButtonListener(clickListener)
        } else if (holder is RefundViewHolder3){
            holder.bind(refund)
            holder.setCopyListener(clickListener)
        }
    }

    /**
     * With hasLogistics true, positions 0 to 3 give info, sku, action and then the else branch
     * typeEmpty. With it false, positions 0 to 2 give info, action and empty.
     */
    override fun getItemViewType(position: Int): Int{
        return when(position){
            0 -> {
                typeInfo
            }
            1 -> {
                if(hasLogistics) typeSku else typeAction
            }
            2 -> {
                if(hasLogistics) typeAction else typeEmpty
            }
            else -> {
                typeEmpty
            }
        }
    }

}
