/*
 * An empty view model that SendMainFragment gets for the send screen.
 */
package mt.cydalin.mobiletrans.ui.send

import androidx.lifecycle.ViewModel

class SendMainViewModel : ViewModel()
