/*
 * Lists the WhatsApp and WhatsApp Business data groups for selection and leads into
 * WhatsAppDirSelectFragment for either one. onCreate reads the type and album from the arguments.
 * onInitData finds the top-level item of that type in the shared select data and shows its
 * children. onBindViewHolder labels each row by its position, toggles selection from the checkbox
 * and opens the folder screen on tap. onViewCreated also shows a tips banner that opens a
 * WhatsAppLeadDialog.
 */
package mt.cydalin.mobiletrans.send.select

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import kotlin.jvm.JvmStatic
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.send.progress.BaseAdapter
import mt.cydalin.mobiletrans.send.progress.BaseListAdapter
import mt.cydalin.mobiletrans.utils.WhatsAppLeadDialog
import cydalin.android.data.management.DataScanManager
import cydalin.base.data.management.SelectItem
import cydalin.base.data.management.TransferType
import cydalin.common.klog.KLog
import cydalin.common.utils.UIUtils

class WhatsAppSelectFragment : BaseSelectFragment() {

    companion object {


        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_ALBUM = "ARG_ALBUM"

        @JvmStatic
        fun newInstance(type: String, album: String) =
            WhatsAppSelectFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_TYPE, type)
                    putString(ARG_ALBUM, album)
                }
            }
    }

    /**
     * Created in onViewCreated before the tips click listener is set, so the listener that uses it
     * can never fire first.
     */
    private lateinit var whatsAppLeadDialog: WhatsAppLeadDialog

    override fun getAdapter(): BaseListAdapter<SelectItem> {
        return BaseSelectListAdapter(this, mutableListOf(), mType, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = this.getString(R.string.phone_old_title)

        initToolBar(view, title)
        whatsAppLeadDialog = WhatsAppLeadDialog(this.requireContext())
        binding.viewListTips.setVisibility(View.VISIBLE)
        // The tips string holds HTML, so Html.fromHtml renders its markup as styled text.
        binding.tvListTips.setText(Html.fromHtml(getString(R.string.mt_wa_android_to_android_tips)))

        binding.tvListTips.setOnClickListener {
            whatsAppLeadDialog.show()
        }
        // If the list's layout params are not RelativeLayout params, the cast throws and the 12dp
        // top margin is simply not applied.
        try {
            (binding.list.layoutParams as RelativeLayout.LayoutParams).setMargins(0, UIUtils.dip2px(12f), 0, 0)
        } catch (e: Exception) {
        }
    }

    override fun onInitData() {
        val allList = viewModel.getSelectData().value!!

        allList.forEach {
            if (it.mType.type == mType) {
                // Unlike the folder screen, the whole matching item becomes mAllItem. If several
                // items match, the last one wins.
                mAllItem = it
                mAdapter.update(it.mChildList)
            }
        }
    }

    override fun onBindViewHolder(holder: BaseAdapter.ListViewHolder, item: SelectItem, position: Int) {
        holder.itemView.setOnClickListener {
            // Position 0 passes album "WhatsApp", which WhatsAppDirSelectFragment maps to child 0.
            // Any other position passes "WhatsApp Business", which maps to child 1, the same order
            // this list shows the children in.
            val fragment = WhatsAppDirSelectFragment.newInstance(TransferType.WhatsApp.type, if (position == 0) "WhatsApp" else "WhatsApp Business")
            // The back stack entry lets Back return from the folder screen to this list.
            this.parentFragmentManager?.beginTransaction()
                    ?.replace(R.id.container, fragment, "FileChildSelect")
                    ?.addToBackStack(null)
                    ?.commit()
        }
        // Flips the whole group's selection, then redraws the checkbox and count and notifies the
        // base class.
        holder.checkBox.setOnClickListener {
            (item.selected).runIfTrue {
                item.changeSelected(false)
            }.runIfFalse {
                item.changeSelected(true)
            }
            updateState(item, holder.checkBox)
            refreshSelectCount(holder, item)
            onSelectChange()
        }
        updateState(item, holder.checkBox)
        holder.state.setImageResource(R.mipmap.ic_arrow_right)
        // Name and icon come from the position alone, so the first child is always labelled
        // WhatsApp and every later child WhatsApp Business.
        if (position == 0) {
            holder.nameView.setText(getString(R.string.whatsapp))
            holder.icon.setImageResource(R.mipmap.mt_whatsapp_data_select)
        } else {
            holder.nameView.setText(getString(R.string.whatsapp_business))
            holder.icon.setImageResource(R.mipmap.mt_whatsapp_business_data_select)
        }
        refreshSelectCount(holder, item)
    }

    private fun refreshSelectCount(holder: BaseAdapter.ListViewHolder, item: SelectItem) {
        (item.count <= 0 && DataScanManager.getInstance().isRunning).runIfTrue {
            // The scanning hint shows only while a scan runs and the group has no counted items.
            holder.contentView.text = UIUtils.getContext().getString(R.string.scan_tips)
        }.runIfFalse {
            // With nothing selected out of 3, this reads "0/3", then the trimmed tv_num text and
            // the formatted size of selectLength.
            holder.contentView.text = "${item.selectCount}/${item.count} ${UIUtils.getString(R.string.tv_num, "").trim()}, ${TransferTool.getSizeString(UIUtils.getContext(), item.selectLength)}"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // A missing argument becomes the text "null" through the template, not a null value.
            mType = "${it.getString(ARG_TYPE)}"
            mAlbum = "${it.getString(ARG_ALBUM)}"
            KLog.d("$mType   $mAlbum")
        }
    }
}
