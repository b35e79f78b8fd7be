/*
 * An empty ViewModel with no state, obtained by SendMainFragment.
 */
package mt.cydalin.mobiletrans.send

import androidx.lifecycle.ViewModel

class SendMainViewModel : ViewModel()
