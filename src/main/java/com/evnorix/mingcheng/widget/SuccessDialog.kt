/*
 * A success prompt that cannot be cancelled by the back key or an outside touch. Tapping
 * tv_commit_success calls the CommitSuccess listener and does not dismiss the dialog itself.
 * setOnCliclListener must be called before that tap, or reading the lateinit listener throws
 * UninitializedPropertyAccessException.
 */
package com.evnorix.mingcheng.widget

import android.content.Context
import android.view.View
import android.widget.TextView

import com.flyco.dialog.widget.base.BaseDialog
import com.evnorix.mingcheng.R

/*
*
* 提交成功提示弹窗
* */
class SuccessDialog(context: Context) : BaseDialog<SuccessDialog>(context) {

    private lateinit var listener: CommitSuccess

    interface CommitSuccess{
        fun commitSuccess()
    }


    override fun onCreateView(): View {
        val view = View.inflate(mContext, R.layout.dialog_success_view, null)
        initView(view)
        return view
    }

    private fun initView(inflate: View?) {
        inflate?.findViewById<TextView>(R.id.tv_commit_success)?.setOnClickListener {
            listener.commitSuccess()
        }

        // Back and outside touches no longer close the dialog; closing it is left to the listener.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    override fun setUiBeforShow() {
    }

    fun setOnCliclListener(listener: CommitSuccess){
        this.listener = listener
    }
}
