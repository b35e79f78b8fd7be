/*
 * Shows one group of selectable media files as a swipeable pager, with one full-screen page per
 * file and a check button that toggles selection of the page in view. onCreate reads the type,
 * album, start index and WhatsApp flag from the arguments, and onCreateView builds an empty
 * adapter. onActivityCreated then finds the matching group in the shared TypeSelectViewModel data
 * and fills the adapter. mIndex tracks the visible page and mAllItem the chosen group;
 * onSelectChange reads both to refresh the check icon and the title, so the group lookup has to
 * run before it.
 */
package mt.cydalin.mobiletrans.send.select

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import java.io.File
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseTitleFragment
import mt.cydalin.mobiletrans.databinding.FragmentSelectImageDetailBinding
import mt.cydalin.mobiletrans.databinding.SelectImageDetailItemBinding
import cydalin.android.data.management.FileItem
import cydalin.base.data.management.SelectItem
import cydalin.base.data.management.TransferType
import cydalin.common.klog.KLog
import cydalin.data.transfer.management.ConstantInfo

class MediaViewPagerSelectFragment : BaseTitleFragment() {
    companion object {
        const val ARG_TYPE = "ARG_TYPE"
        const val ARG_ALBUM = "ARG_ALBUM"
        const val ARG_INDEX = "ARG_INDEX"
        private const val WHATS_TYPE = "WHATS_TYPE"

        @JvmStatic
        fun newInstance(type: String, album: String, index: Int,
                        mWhatsType: String
        ) = MediaViewPagerSelectFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TYPE, type)
                putString(ARG_ALBUM, album)
                putInt(ARG_INDEX, index)
                putString(WHATS_TYPE, mWhatsType)
            }
        }
    }

    private lateinit var fragmentSelectImageBinding: FragmentSelectImageDetailBinding
    private lateinit var mAdapter: ImageAdapter
    private lateinit var viewModel: TypeSelectViewModel
    private var mType = ""
    private var mAlbum = ""
    /**
     * Position of the visible page; it starts from the argument and onPageSelected updates it.
     */
    private var mIndex: Int = 0
    /**
     * Group whose pages are shown; it is assigned only in onActivityCreated, and its count is the
     * total shown in the title.
     */
    private lateinit var mAllItem: SelectGroupItem
    private var mWhatsType: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        TransferType.getType(mType)

        fragmentSelectImageBinding = FragmentSelectImageDetailBinding.inflate(layoutInflater)
        mAdapter = ImageAdapter(mutableListOf())
        fragmentSelectImageBinding.viewpager.adapter = mAdapter
        // On each swipe the new position becomes current before the icon and title are refreshed.
        fragmentSelectImageBinding.viewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mIndex = position
                onSelectChange()

                // 滑动的时候，暂停当前的视频
                for (v in fragmentSelectImageBinding.viewpager.children) {
                    // Every page the pager currently holds as a child is visited, so each attached
                    // page's video is paused, not only the one left behind.
                    with(v.findViewById<VideoView>(R.id.video_view)) {
                        if (isPlaying) {
                            pause()
                        }
                    }

                    // Video pages get their play button back, because starting playback hid it.
                    if (mType == TransferType.Video.type) {
                        v.findViewById<View>(R.id.image_play).visibility = View.VISIBLE
                    }
                }
            }
        })

        return fragmentSelectImageBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = getString(if (ConstantInfo.isNewPhone) R.string.phone_new_title else R.string.phone_old_title)
        initToolBar(view, title)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model's select data must already be set; the !! throws if its value is null.
        viewModel = ViewModelProvider(this, ViewModelFactory.newInstance()).get(TypeSelectViewModel::class.java)
        viewModel.getSelectData().value!!.forEach { item ->
            if (mWhatsType.contains("WhatsApp")) {
                if (item.mType.type == TransferType.WhatsApp.type) {
                    // An mWhatsType of exactly "WhatsApp" picks child 0; any other value
                    // containing "WhatsApp" picks child 1.
                    mAllItem = item.mChildList[if (mWhatsType == "WhatsApp") 0 else 1] as SelectGroupItem
                    for (v in mAllItem.value as MutableList<SelectItem>) {
                        // If several groups match, the last one wins, and the pages come from that
                        // group's value list rather than from its mChildList.
                        if ((v as SelectGroupItem).mType.type == mType) {
                            mAllItem = v
                            mAdapter.update(v.value as MutableList<SelectItem>)
                        }
                    }
                }
            } else {
                if (item.mType.type == mType) {
                    // An empty album shows the whole type group; otherwise only the child group
                    // whose bucket equals the album is shown.
                    if (mAlbum.isEmpty()) {
                        mAllItem = item
                        mAdapter.update(item.mChildList)
                    } else {
                        for (v in item.mChildList) {
                            if (v is SelectGroupItem && v.mBucket == mAlbum) {
                                mAllItem = v as SelectGroupItem
                                mAdapter.update((v as SelectGroupItem).mChildList)
                            }
                        }
                    }
                }
            }
        }

        // Jumps to the start page without animation, after the adapter already has its items.
        fragmentSelectImageBinding.viewpager.setCurrentItem(mIndex, false)

        // Flips the selected state of the visible item, then refreshes the icon so that it follows
        // the new state.
        fragmentSelectImageBinding.selectAll.setOnClickListener {
            mAdapter.getItem(mIndex).apply {
                if (selected) {
                    changeSelected(false)
                } else {
                    changeSelected(true)
                }
            }

            onSelectChange()
        }

        onSelectChange()
    }

    /**
     * Needs a non-empty adapter and an mIndex in range, since getItem indexes the list directly.
     * Example: on the third page of a 10-item group the title gets 3 and 10.
     */
    fun onSelectChange() {
        mAdapter.getItem(mIndex).apply {
            fragmentSelectImageBinding.selectAll.setImageResource(if (selected) {
                R.mipmap.ic_check_on_select
            } else {
                R.mipmap.unselect_grid
            })
        }

        setTitle(getString(R.string.selected_image_title, mIndex + 1, mAllItem.count))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getString returns null for a missing key, and toString then yields the text "null",
            // not an empty string.
            mType = it.getString(ARG_TYPE).toString()
            mAlbum = it.getString(ARG_ALBUM).toString()
            mIndex = it.getInt(ARG_INDEX)
            mWhatsType = it.getString(WHATS_TYPE).toString()
            KLog.d("$mType   $mAlbum")
        }
    }

    /**
     * The pager's page keys are the page root views themselves, so isViewFromObject and
     * destroyItem work on the same object that instantiateItem returns.
     */
    inner class ImageAdapter(val mList: MutableList<SelectItem>) : PagerAdapter() {

        /**
         * LayoutInflater实例，用于初始化显示每个页面的布局
         */
        private var layoutInflater: LayoutInflater = LayoutInflater.from(context)

        /**
         * Copies the items into the adapter's own list instead of keeping the caller's list, then
         * tells the pager to rebuild its pages.
         */
        fun update(list: List<SelectItem>) {
            mList.clear()
            mList.addAll(list)
            notifyDataSetChanged()
        }

        fun getItem(position: Int): SelectItem {
            return mList[position]
        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view == any
        }

        override fun instantiateItem(container: ViewGroup, position: Int): View {
            val selectItem = mList[position]
            val item = SelectImageDetailItemBinding.inflate(layoutInflater)
            val imageView = item.imageView

            // Each item's value must be a FileItem; the cast throws otherwise.
            val file = File((selectItem.value as FileItem).mPath)

            // Glide draws the file as a still image, which shows first even for videos.
            Glide.with(requireContext()).load(file).into(imageView)

            container.addView(item.root)

            if (mType == TransferType.Video.type) {
                item.imagePlay.visibility = View.VISIBLE
            }
            // Every page gets the video path, but the video view only appears after the play
            // button is pressed.
            item.videoView.setVideoPath(file.absolutePath)

            imageView.visibility = View.VISIBLE

            // The first press swaps the still image for the video view. Later presses, and taps on
            // the video, toggle between pause and play, with the play button shown only while
            // paused.
            item.imagePlay.setOnClickListener {
                item.videoView.visibility = View.VISIBLE
                item.imageView.visibility = View.GONE
                if (item.videoView.isPlaying) {
                    item.videoView.pause()
                    item.imagePlay.visibility = View.VISIBLE
                } else {
                    item.imagePlay.visibility = View.GONE
                    item.videoView.start()
                }
            }
            item.videoView.setOnClickListener {
                if (item.videoView.isPlaying) {
                    item.videoView.pause()
                    item.imagePlay.visibility = View.VISIBLE
                } else {
                    item.imagePlay.visibility = View.GONE
                    item.videoView.start()
                }
            }
            item.videoView.setOnCompletionListener {
                KLog.d("setOnCompletionListener")
            }
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            item.videoView.setOnErrorListener { _, _, _ ->
                KLog.d("setOnErrorListener")
                true
            }

            KLog.d("file.name = ${file.name}")

            return item.root
        }

        override fun getCount(): Int {
            return mList.size
        }

        /**
         * obj is the root view that instantiateItem returned, so it can be removed directly.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
