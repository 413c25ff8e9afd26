/*
 * Row holder that caches child views by id and offers chainable setters for text, color, images,
 * visibility and backgrounds. Each setter looks its view up through getView and returns this, so
 * calls can be chained on one line. The click-listener setters return Unit and therefore end a
 * chain, which is why adapters call them as separate statements or last. Image loading is
 * delegated to a HolderImageLoader subclass that carries its own path.
 */
package com.evnorix.mingcheng.adapter.viewholder

import android.graphics.Typeface
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {
    /**
     * Keyed by view id; the first lookup for an id calls findViewById, and later lookups reuse the
     * stored view.
     */
    private val mViews: SparseArray<View> = SparseArray()
    /**
     * The returned type is inferred from the call site and cast without a check, so asking for the
     * wrong type fails where the view is used.
     */
    fun <T : View> getView(viewId: Int): T {
        var view: View? = mViews[viewId]
        if (view == null) {
            view = itemView.findViewById(viewId)
            mViews.put(viewId, view)
        }
        return  view as T
    }

    fun <T : ViewGroup> getViewGroup(viewId: Int): T {
        var view: View? = mViews[viewId]
        if (view == null) {
            view = itemView.findViewById(viewId)
            mViews.put(viewId, view)
        }
        return  view as T
    }

    fun setText(viewId: Int, text: CharSequence): ViewHolder {
        val tv = getView<TextView>(viewId)
        // The string template turns text into a plain String, so styling spans on a Spanned
        // argument are dropped.
        tv.text = "$text"
        return this
    }

    /**
     * Besides the color, this always sets the typeface to bold, so every caller also gets bold
     * text.
     */
    fun setTextColor(viewId: Int, color: Int): ViewHolder {
        val view = getView<TextView>(viewId)
            view.setTextColor(color)
            view.typeface = Typeface.DEFAULT_BOLD
        return this
    }

    fun setTextStyle(viewId: Int, typeface: Typeface): ViewHolder {
        val view = getView<TextView>(viewId)
            view.typeface = typeface
        return this
    }
    fun setHintText(viewId: Int, text: CharSequence): ViewHolder {
        val tv = getView<TextView>(viewId)
        tv.hint = "$text"
        return this
    }

    fun setImageResource(viewId: Int, resId: Int): ViewHolder {
        getView<ImageView>(viewId).setImageResource(resId)
        return this
    }

    fun setImagePath(viewId: Int, imageLoader: HolderImageLoader): ViewHolder {
        // T is inferred as ImageView from loadImage's parameter, and the path comes from the
        // loader itself.
        imageLoader.loadImage(getView(viewId), imageLoader.path)
        return this
    }

    fun setViewVisibility(viewId: Int, visibility: Int): ViewHolder {
        getView<View>(viewId).visibility = visibility
        return this
    }

    fun setBackgroundColor(viewId: Int, color:Int): ViewHolder {
        val view = getView<View>(viewId)
            view.setBackgroundColor(color)
        return this
    }
    fun setBackgroundResource(viewId: Int, resId: Int?): ViewHolder {
        val view = getView<View>(viewId)
        // A null resId throws NullPointerException here.
        view.setBackgroundResource(resId!!)
        return this
    }
    /**
     * Sets the listener on the whole row itemView and returns nothing, so it cannot be chained
     * further.
     */
    fun setOnItemClickListener(listener: View.OnClickListener) {
        itemView.setOnClickListener(listener)
    }

    fun setOnItemViewClickListener(viewId: Int, listener: View.OnClickListener) {
        getView<View>(viewId).setOnClickListener(listener)
    }

    fun setOnItemLongClickListener(listener: View.OnLongClickListener) {
        itemView.setOnLongClickListener(listener)
    }

    /**
     * 加载图片
     */
    abstract class HolderImageLoader(val path: String) {

        /**
         * 加载图片的方法。
         * 请根据具体图片加载框架：例如Glide，Picasso，Imageloader等，按照说明书在此实现
         *
         * @param iv ImageView
         * @param path 路径
         */
        abstract fun loadImage(iv: ImageView, path: String)
    }
}
