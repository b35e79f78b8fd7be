/*
 * Hands ViewModelProvider one TypeSelectViewModel kept in a companion-object map under
 * "TypeSelectViewModel". Every provider that uses this factory therefore gets the same instance,
 * and other code can read it through getViewModel. Requesting any class that TypeSelectViewModel
 * cannot be assigned to throws IllegalArgumentException.
 */
package mt.cydalin.mobiletrans.send.select

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@Suppress("UNCHECKED_CAST")
class ViewModelFactory : ViewModelProvider.Factory {
    companion object {
        fun newInstance(): ViewModelFactory {
            return ViewModelFactory()
        }
        /**
         * Entries live in the companion, and nothing in this class ever removes them.
         */
        val hashMapViewModel: HashMap<String, ViewModel> = hashMapOf()

        fun addViewModel(key: String, viewModel: ViewModel) {
            hashMapViewModel[key] = viewModel
        }

        fun getViewModel(key: String): ViewModel? {
            return hashMapViewModel[key]
        }
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TypeSelectViewModel::class.java)) {
            val viewModel: ViewModel? = if (hashMapViewModel.containsKey("TypeSelectViewModel")) {
                getViewModel("TypeSelectViewModel")
            } else {
                // let returns addViewModel's Unit, so the new instance is read back from the map
                // on the next line.
                TypeSelectViewModel().let {
                    addViewModel("TypeSelectViewModel", it)
                }
                getViewModel("TypeSelectViewModel")
            }
            return viewModel as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
