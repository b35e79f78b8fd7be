/*
 * Base fragment that shows a subclass's adapter in the shared select-child layout. The layout
 * manager comes from an overridable hook that defaults to a vertical list. onCreateView must run
 * first, since it sets the binding and adapter that showSend and onViewCreated use. onViewCreated
 * hides select-all. showSend reveals the send button and reports each tap as success(true).
 */
package mt.cydalin.mobiletrans.ui.send.progress

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import mt.cydalin.mobiletrans.common.klog.KLog
import mt.cydalin.mobiletrans.common.utils.RequestCallBack
import mt.cydalin.mobiletrans.databinding.FragmentSelectChildBinding
import mt.cydalin.mobiletrans.ui.base.BaseTitleFragment

abstract class BaseListFragment<T> : BaseTitleFragment() {

    protected lateinit var binding: FragmentSelectChildBinding
    lateinit var mAdapter: BaseAdapter<T>
    /**
     * Runnables posted here run on the main thread.
     */
    val mHandler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentSelectChildBinding.inflate(layoutInflater)
        KLog.d("onCreateView")
        mAdapter = getAdapter()

        binding.list.run {
            // The hook is read once per onCreateView, so an override takes effect only on the next
            // view creation.
            layoutManager = getLayoutManager(context)
            adapter = mAdapter
        }
        return binding.root
    }

    fun showSend(requestCallBack: RequestCallBack<Boolean>) {
        binding.btnSend.visibility = View.VISIBLE
        // Setting a listener replaces any earlier one, so only the latest callback hears taps.
        binding.btnSend.setOnClickListener {
            requestCallBack.success(true)
        }
    }

    /**
     * Subclasses override this to use a grid or another manager instead of a vertical list.
     */
    open fun getLayoutManager(context: Context): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    abstract fun getAdapter(): BaseAdapter<T>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.selectAll.visibility = View.GONE
    }


}
