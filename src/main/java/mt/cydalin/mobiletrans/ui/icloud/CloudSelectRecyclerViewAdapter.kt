/*
 * Binds one row per cloud data type, showing its name, icon, checkbox and a count-and-size line. A
 * checkbox click flips the item's selection, redraws that row and notifies the callback so totals
 * elsewhere can refresh. update caches whether every type is empty, and that flag decides whether
 * zero-count rows are dimmed.
 */
package mt.cydalin.mobiletrans.ui.icloud

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.ui.send.TransferTool
import mt.cydalin.mobiletrans.ui.send.select.BaseSelectItemAdapter
import mt.cydalin.mobiletrans.ui.send.select.SelectGroupItem

/**
 * 选择可导入数据列表
 */
class CloudSelectRecyclerViewAdapter(
	private val mCallback: OnSelectCallback,
	private val mFragment: Fragment,
	private val mList: List<SelectGroupItem>
) : BaseSelectItemAdapter(mList) {
	/**
	 * Implemented by the hosting fragment to recompute totals after a row toggles.
	 */
	interface OnSelectCallback {
		fun onSelectChange()
	}

	/**
	 * 所有类型的数量都为0时为true，此时不按数量置灰
	 */
	var dataEmpty: Boolean = true

	override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
		val item = mList[position]

		// Example: counts 0, 0 and 5 give dataEmpty false, so the two empty rows bind at 0.4
		// alpha. With counts 0 and 0, no row is dimmed.
		if (!dataEmpty) {
			if (item.count == 0) {
				holder.itemView.alpha = 0.4f
			} else {
				holder.itemView.alpha = 1f
			}
		}

		holder.nameView.setText(item.mType.nameId)
		holder.icon.setImageResource(TransferTool.getTransferTypeIcon(item.mType))
		// The listener captures the item bound here, so it is set again on every bind to match the
		// current position.
		holder.checkBox.setOnClickListener {
			if (item.selected) {
				item.changeSelected(false)
			} else {
				item.changeSelected(true)
			}

			updateSelectInfo(item, holder)
			mCallback.onSelectChange()
		}
		// Runs on every bind so a recycled view shows this item's checkbox and text, not the
		// previous item's.
		updateSelectInfo(item, holder)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder =
		LayoutInflater.from(parent.context).inflate(R.layout.fragment_send_select_item, parent, false)
			.let { ListViewHolder(it) }

	/**
	 * 重写update方法
	 */
	override fun update(list: List<SelectGroupItem>) {
		super.update(list)

		// 刷新更新dataEmpty，判断一下所有的数量加起来为0
		dataEmpty = true
		for (item in list) {
			if (item.count > 0) {
				dataEmpty = false
				break
			}
		}
	}

	private fun updateSelectInfo(item: SelectGroupItem, holder: ListViewHolder) {
		updateState(item, holder.checkBox)

		// Image rows use the media string, which has no size part.
		if (item.mType == TransferType.Image) {
			holder.contentView.text = getContentMedia(item)
		} else {
			holder.contentView.text = getContent(item)
		}
	}

	/**
	 * 数量与大小描述
	 */
	private fun getContent(item: SelectGroupItem): String {
		// The count is all or nothing: 0/N when unselected and N/N when selected, for example 0/12
		// or 12/12 for twelve items. The size comes from selectLength.
		return if (!item.selected) {
			mFragment.getString(
				R.string.cloud_wait_progress_type, "0/" + item.count.toString(),
				TransferTool.getSizeString(mFragment.requireContext(), item.selectLength)
			)
		} else {
			mFragment.getString(
				R.string.cloud_wait_progress_type, item.count.toString() + "/" + item.count.toString(),
				TransferTool.getSizeString(mFragment.requireContext(), item.selectLength)
			)
		}
	}

	/**
	 * 图片类型只显示数量
	 */
	private fun getContentMedia(item: SelectGroupItem): String {
		return if (!item.selected) {
			mFragment.getString(
				R.string.cloud_wait_progress_media, "0/" + item.count.toString()
			)
		} else {
			mFragment.getString(
				R.string.cloud_wait_progress_media, item.count.toString() + "/" + item.count.toString()
			)
		}
	}
}
