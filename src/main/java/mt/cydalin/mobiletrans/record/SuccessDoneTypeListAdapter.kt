/*
 * Shows one row per transfer record in a RecyclerView, each with the type's name, its icon and a
 * "done/total, size" line. What a tap does depends on isSent. Sent rows open a detail fragment: a
 * WhatsApp package list, a grid for images and videos, or a file list for other file types.
 * Received rows either open the system gallery or open a received-file list. The host fragment
 * mFragment supplies strings, the context and the parent fragment manager. Each detail fragment is
 * added over R.id.container and pushed on the back stack. Every bind creates a fresh click
 * listener, so a recycled holder never keeps the previous row's behaviour.
 */
package mt.cydalin.mobiletrans.record

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.RecyclerView

import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.send.TransferTool
import mt.cydalin.mobiletrans.utils.ToastUtil

import cydalin.base.data.management.TransferType
import cydalin.common.utils.Util
import cydalin.data.transfer.management.record.TransferRecordBean

/**
 * isSent is fixed for the adapter's lifetime and picks between the sent and received click
 * handling; the init block at the end copies the constructor argument into the field.
 */
class SuccessDoneTypeListAdapter(val mFragment: Fragment, val mList: List<TransferRecordBean>, isSent: Boolean) : RecyclerView.Adapter<SuccessDoneTypeListAdapter.ListViewHolder>() {
    val isSent: Boolean
    public override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val bean: TransferRecordBean = mList.get(position)
        val type: TransferType = TransferType.getType(bean.type)
        holder.nameView.setText(mFragment!!.getString(type.nameId))
        holder.icon.setImageResource(TransferTool.getTransferTypeIcon(type))
        // The divider is hidden on every row, whichever mode is in use.
        holder.line.setVisibility(View.INVISIBLE)
        holder.state.setImageResource(R.mipmap.ic_arrow_right)
        // The arrow only shows for file types; in sent mode, non-file rows also ignore taps.
        holder.state.setVisibility(if (type.isFile) View.VISIBLE else View.INVISIBLE)
        if (isSent) {
            // A new listener is set on each bind so it captures this row's bean and type.
            holder.itemView.setOnClickListener(View.OnClickListener setOnClickListener@{ view: View? ->
                if (!type.isFile) return@setOnClickListener
                // WhatsApp is checked before the generic file cases so it gets its own package
                // list under the tag "whatsapp" instead of "detail".
                if (type === TransferType.WhatsApp) {
                    val fragment: SentWhatsAppPackageListFragment = SentWhatsAppPackageListFragment.Companion.newInstance(true, bean.id)
                    val fragmentTransaction: FragmentTransaction = mFragment!!.getParentFragmentManager().beginTransaction()
                    // add keeps the current fragment under the new one, and addToBackStack(null)
                    // lets Back pop the detail and show this list again.
                    fragmentTransaction.add(R.id.container, fragment, "whatsapp")
                    fragmentTransaction.addToBackStack(null)
                    fragmentTransaction.commit()
                    return@setOnClickListener
                }
                if (type === TransferType.Image || type === TransferType.Video) {
                    val fragment: DoneSentFileGridFragment = DoneSentFileGridFragment.Companion.newInstance(type.type, true, bean.id)
                    val fragmentTransaction: FragmentTransaction = mFragment!!.getParentFragmentManager().beginTransaction()
                    fragmentTransaction.add(R.id.container, fragment, "detail")
                    fragmentTransaction.addToBackStack(null)
                    fragmentTransaction.commit()
                    return@setOnClickListener
                }
                // Any other file type, such as audio, documents or apps, falls through to the
                // plain list view.
                val fragment: DoneSentFileListFragment = DoneSentFileListFragment.Companion.newInstance(type.type, true, bean.id)
                val fragmentTransaction: FragmentTransaction = mFragment!!.getParentFragmentManager().beginTransaction()
                fragmentTransaction.add(R.id.container, fragment, "detail")
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            })
        } else {
            // Received mode reacts only to the types listed in the when; every other type,
            // WhatsApp included, ignores the tap.
            holder.itemView.setOnClickListener(View.OnClickListener setOnClickListener@{ view: View? ->
                if (type == null) return@setOnClickListener
                when (type) {
                    // Received images and videos are not listed in the app; the tap goes to the
                    // phone's gallery instead.
                    TransferType.Image, TransferType.Video -> openAlbum()
                    TransferType.Audio, TransferType.Document, TransferType.Custom, TransferType.App -> {
                        // Unlike the sent side, the received list also gets the record's startTime
                        // along with its id.
                        val fragment: DoneRecevieFileListFragment = DoneRecevieFileListFragment.Companion.newInstance(type.type, bean.id, bean.startTime)
                        val fragmentTransaction: FragmentTransaction = mFragment!!.getParentFragmentManager().beginTransaction()
                        fragmentTransaction.add(R.id.container, fragment, "detail")
                        fragmentTransaction.addToBackStack(null)
                        fragmentTransaction.commit()
                    }
                    else -> {}
                }
            })
            // In received mode a WhatsApp row does nothing when tapped, so its arrow is hidden
            // even though it is a file type.
            if (type === TransferType.WhatsApp) {
                holder.state.setVisibility(View.INVISIBLE)
            }
        }
        // The progress text is filled in for both modes after the click handling is set up.
        showContent(holder, bean, type)
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.getContext())
        val view: View = inflater.inflate(R.layout.item_record_success, parent, false)
        return ListViewHolder(view)
    }

    public override fun getItemCount(): Int {
        return mList.size
    }

    private fun openAlbum() {
        // On phones reporting the brand "ZTE", a toast asks the user to check the album; no intent
        // is launched.
        if (Util.getPhoneBrand() == "ZTE") {
            ToastUtil.getInstance().show(mFragment!!.getResources().getString(R.string.check_album))
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            // This MIME type asks for a viewer of an image collection, so the gallery opens at its
            // list and not at one file.
            intent.setType("vnd.android.cursor.dir/image")
            mFragment!!.startActivity(intent)
        }
    }

    private fun showContent(holder: ListViewHolder, item: TransferRecordBean, transferType: TransferType) {
        holder.contentView.setText(getContent(item))
    }

    private fun getContent(item: TransferRecordBean): String {
        // The done count is capped at the total. For example, completeCount 7 with count 5 shows
        // "5/5".
        val completeCount: Int = if (item.completeCount > item.count) item.count else item.completeCount
        val completeStr = "$completeCount" + "/" + item.count
        // The size shown is the completed size, not the record's total size.
        val size = TransferTool.getSizeString(mFragment!!.requireContext(), item.completeSize)
        return "$completeStr, $size"
    }

    /**
     * The views are looked up once when the holder is created and then reused on every bind.
     */
    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val state: ImageView
        val icon: ImageView
        val nameView: TextView
        val contentView: TextView
        val line: View
        /**
         * Adds the current content text, such as "3/5, …", to the default holder description.
         */
        public override fun toString(): String {
            return super.toString() + " '" + contentView.getText() + "'"
        }

        init {
            state = itemView.findViewById<View>(R.id.image_state) as ImageView
            icon = itemView.findViewById<View>(R.id.image_icon) as ImageView
            nameView = itemView.findViewById<View>(R.id.text_name) as TextView
            contentView = itemView.findViewById<View>(R.id.text_content) as TextView
            // line is only shown or hidden, so it stays a plain View without a cast.
            line = itemView.findViewById(R.id.line)
        }
    }

    init {
        this.isSent = isSent
    }
}
