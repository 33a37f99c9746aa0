/*
 * Feeds a three-column home grid whose list mixes String section titles with CategoryInfo and
 * BrandInfo cells, plus an empty view at position zero. getItemViewType picks the type,
 * onCreateViewHolder maps that type to a holder class, and onBindViewHolder casts the item to
 * match. GridSpanSizeLookup reuses the same types so that titles and the empty view span the full
 * row.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.BrandInfo
import com.obsabex.global.http.entity.bean.CategoryInfo

class HomeGridAdapter: BaseListAdapter<Any>() {

    private var itemClickListener: View.OnClickListener? = null

    /**
     * Must differ from the inherited typeFooter and typeItem, because onCreateViewHolder and
     * getSpanSize tell holders apart by this value alone.
     */
    val stringViewType: Int = 100

    fun setItemClickListener(listener: View.OnClickListener?) {
        itemClickListener = listener
    }

    override fun getItemViewType(position: Int): Int {
        // When the empty view is shown, it takes position zero before any item lookup happens.
        if (position == 0 && emptyShown) {
            return typeFooter
        }

        return if (items[position] is String) {
            stringViewType
        } else {
            typeItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeFooter) {
            EmptyHolder.create(parent)
        } else if (viewType == stringViewType) {
            CategoryViewHolder2.create(parent)
        } else {
            CategoryViewHolder3.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyHolder) {
            return
        }

        if (holder is CategoryViewHolder2) {
            holder.bind(items[position] as String)
        }else if (holder is CategoryViewHolder3) {
            // Set on each bind, so a listener passed to setItemClickListener later still reaches
            // holders bound after that call.
            holder.bindClickListener(itemClickListener)
            if (items[position] is CategoryInfo) {
                holder.bind(items[position] as CategoryInfo)
            }else if (items[position] is BrandInfo) {
                holder.bind(items[position] as BrandInfo)
            }
        }
    }

    inner class GridSpanSizeLookup: GridLayoutManager.SpanSizeLookup() {
        // Empty view and string headers take the whole row of three columns
        override fun getSpanSize(position: Int): Int {
            return when (getItemViewType(position)) {
                typeFooter, stringViewType -> 3
                else -> 1
            }
        }
    }
}
