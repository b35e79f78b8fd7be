/*
 * An abstract fragment that inflates a shared list layout, asks the subclass for its adapter, and
 * attaches it to the RecyclerView with a layout manager that subclasses may override. `binding`
 * and `mAdapter` are lateinit and set only in onCreateView, so showSend and anything else that
 * touches them must run after the view exists. After view creation the select-all control is
 * hidden. showSend reveals the send button and reports each click to the callback as `true`.
 */
package mt.cydalin.mobiletrans.send.progress

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import mt.cydalin.mobiletrans.base.BaseTitleFragment
import mt.cydalin.mobiletrans.databinding.FragmentSelectChildBinding
import cydalin.common.klog.KLog
import cydalin.common.utils.RequestCallBack

abstract class BaseListFragment<T : Any> : BaseTitleFragment() {

    protected lateinit var binding: FragmentSelectChildBinding
    /**
     * Bound to the main looper, so subclasses can post UI updates back from background threads.
     */
    val mHandler = Handler(Looper.getMainLooper())
    lateinit var mAdapter: BaseAdapter<T>

    abstract fun getAdapter(): BaseAdapter<T>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSelectChildBinding.inflate(layoutInflater)
        KLog.d("onCreateView")
        // getAdapter runs on every view creation, so a recreated view gets a fresh adapter with no
        // carried-over rows.
        mAdapter = getAdapter()
        with(binding.list) {
            layoutManager = getLayoutManager(context)
            adapter = mAdapter
        }
        return binding.root
    }

    fun showSend(requestCallBack: RequestCallBack<Boolean>) {
        with(binding.btnSend) {
            visibility = View.VISIBLE
            setOnClickListener {
                requestCallBack.success(true)
            }
        }
    }

    /**
     * Defaults to a vertical linear list; override for grids or other layouts.
     */
    open fun getLayoutManager(context: Context): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.selectAll.visibility = View.GONE
    }

}
