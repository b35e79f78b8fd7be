/*
 * Shows a small transparent popup holding one string resource, placed above and to the left of an
 * anchor view. The PopupWindow and its inflated content are built on the first call and kept in
 * the two fields, so later calls only swap the text and show it again. Placement offsets come from
 * the content's laid-out size, else its measured size, else fixed dp values.
 */
package com.cydalin.wutsapper.billing

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import cydalin.billing.R
import cydalin.common.klog.KLog
import cydalin.common.utils.UIUtils

class AddPriceIntroPopupWindows {
    /**
     * Null until the first showPopupWindow call; the check on it is what keeps the lateinit
     * contentView from being read before it is inflated.
     */
    private var popupWindow: PopupWindow? = null
    private lateinit var contentView: View

    fun showPopupWindow(showView: View, strId: Int) {
        if (popupWindow == null) {
            // Inflated with a null parent, so the layout root gets no parent LayoutParams and the
            // popup's WRAP_CONTENT size governs it.
            contentView = LayoutInflater.from(showView.context)
                .inflate(R.layout.popup_window_menu_add_price_intro, null)
            popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            popupWindow?.setOnDismissListener {

            }
            //设置点击外部区域是否消失
            popupWindow?.isOutsideTouchable = true
            //设置PopupWindow能否获得焦点
            popupWindow?.isFocusable = true
            //设置popupWindow背景
            popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val tvAddPriceIntro = contentView.findViewById<TextView>(R.id.tvAddPriceIntro)
        tvAddPriceIntro.text = contentView.context.getString(strId)

        // Passing 0 for both specs is MeasureSpec.UNSPECIFIED, so the content reports its natural
        // size for the text just set.
        contentView.measure(0, 0)

        //必须测量contentView后才能获取contentView高度
        val height = contentView.measuredHeight
        val width = contentView.measuredWidth
        KLog.e("measuredHeight:::" + contentView.measuredHeight)
        KLog.e("measuredWidth:::" + contentView.measuredWidth)

        // The laid-out width and height are non-zero only after an earlier show; the popup then
        // shifts left by its width less 28dp and up by its height plus 22dp, so its bottom sits
        // 22dp above the anchor's bottom edge.
        if (contentView.width != 0 && contentView.height != 0) {
            popupWindow?.showAsDropDown(
                showView,
                -contentView.width + UIUtils.dip2Px(28),
                -contentView.height - UIUtils.dip2Px(22), Gravity.TOP
            )
        } else {
            if (width != 0 && height != 0) {
                popupWindow?.showAsDropDown(
                    showView,
                    -contentView.measuredWidth + UIUtils.dip2Px(28),
                    -contentView.measuredHeight - UIUtils.dip2Px(22), Gravity.TOP
                )
            } else {
                // Fallback when measuring gave zero: fixed offsets of 172dp left and 110dp up.
                popupWindow?.showAsDropDown(
                    showView,
                    -UIUtils.dip2Px(172), -UIUtils.dip2Px(110), Gravity.TOP
                )
            }
        }

    }


}
