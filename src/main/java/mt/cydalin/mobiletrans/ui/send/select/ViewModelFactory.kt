/*
 * Supplies a ViewModelProvider.Factory that keeps one TypeSelectViewModel in a companion-object
 * map under a fixed key, so every provider using any instance of this factory receives that same
 * object; any other requested class throws IllegalArgumentException.
 */
package mt.cydalin.mobiletrans.ui.send.select

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TypeSelectViewModel::class.java)) {
            val key = "TypeSelectViewModel"
            if (hashMapViewModel.containsKey(key)) {
                return getViewModel(key) as T
            } else {
                addViewModel(key, TypeSelectViewModel())
                return getViewModel(key) as T
            }
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
    companion object {
        /**
         * Lives in the companion object, so the cache is shared across all factory instances for
         * the process; nothing here ever removes an entry.
         */
        val hashMapViewModel:HashMap<String, ViewModel> = HashMap();
        fun addViewModel(key: String, viewModel: ViewModel) {
            hashMapViewModel.put(key, viewModel);
        }

        fun getViewModel(key: String): ViewModel? {
            return hashMapViewModel.get(key);
        }

        fun newInstance(): ViewModelFactory {
            return ViewModelFactory();
        }
    }


}
