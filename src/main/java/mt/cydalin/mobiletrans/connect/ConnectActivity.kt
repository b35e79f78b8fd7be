/*
 * Shows the connection step of a phone transfer. onCreate reads the intent extras and the shared
 * ConstantInfo flags, then builds a ViewPager with either one QR fragment (show or scan a code)
 * or, for a new phone, a QR code tab plus an iCloud tab. The activity registers with
 * TransferManager as a TransferStateListener. On ConnectSuccess it records the elapsed connect
 * time, requests contact permissions, and moves on to the transfer screen. The listener is removed
 * in onDestroy, and both back paths cancel any pending Wi-Fi connection through WifiHelp.
 */
package mt.cydalin.mobiletrans.connect

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.king.wechat.qrcode.WeChatQRCodeDetector
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.base.BaseTitleActivity
import mt.cydalin.mobiletrans.connect.fragment.FaceToFaceQRCodeFragment
import mt.cydalin.mobiletrans.connect.fragment.PhoneTransQrCodeFragment
import mt.cydalin.mobiletrans.connect.fragment.ScanCodeFragment
import mt.cydalin.mobiletrans.connect.fragment.ScanQRCodeFragment
import mt.cydalin.mobiletrans.databinding.ConnectTabBinding
import mt.cydalin.mobiletrans.icloud.IcloudFragment
import mt.cydalin.mobiletrans.remote.RemoteTransferHomeActivity
import mt.cydalin.mobiletrans.send.TransferMainActivity
import org.opencv.OpenCV
import cydalin.common.klog.KLog
import cydalin.common.utils.PermissionListener
import cydalin.common.utils.TimeUtil
import cydalin.common.utils.ToolUtil
import cydalin.common.utils.UIUtils
import cydalin.common.widget.BasePagerAdapter
import cydalin.common.widget.CustomDialog
import cydalin.data.transfer.management.ConstantInfo
import cydalin.data.transfer.management.TransferManager
import cydalin.data.transfer.management.TransferState
import cydalin.data.transfer.management.TransferStateListener
import cydalin.icloud.data.management.CloudManager
import cydalin.web.file.transfer.UISaveUtils
import cydalin.wifi.management.wifi.WifiHelp

/**
 * 连接手机
 */
class ConnectActivity : BaseTitleActivity(), TransferStateListener {
  private lateinit var binding: ConnectTabBinding

  private var basePagerAdapter: BasePagerAdapter? = null

  /**
   * Tab titles, paired by position with fragmentList when both are handed to BasePagerAdapter.
   */
  private val mChannelNames: MutableList<String> = ArrayList()
  private val fragmentList: MutableList<Fragment> = ArrayList()

  /**
   * Set from the SHOW_IPHONE extra. When true, a phone that is not the new phone shows a code
   * instead of opening the scanner.
   */
  private var showIphone = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ConnectTabBinding.inflate(layoutInflater)

    setContentView(binding.root)
    val title = if (ConstantInfo.isNewPhone) R.string.receive_data else R.string.send_data
    KLog.d("TRANS_TRANSFER", " select " + getString(title))
    initToolBar(this, getString(title))

    showIphone = intent.getBooleanExtra(SHOW_IPHONE, false)
    // These globals are reset on every launch, so a stale isShowPin from an earlier screen cannot
    // trigger the iCloud dialog in onBackPressed.
    TransferManager.isReconnect = intent.getBooleanExtra(RE_CONNECT, false)
    ConstantInfo.isShowPin = false
    mChannelNames.add(getString(R.string.qr_code))
    if (ConstantInfo.isNewPhone) {
      mChannelNames.add(getString(R.string.icloud))
    }
    // Must run after the titles are added, because the adapter receives this list.
    setViewPager(mChannelNames)

    //接受WIFI连接状态改变通知
    TransferManager.addTransferStateListener(this)

    // The toolbar arrow cancels the Wi-Fi connection and finishes directly, without the isShowPin
    // dialog that onBackPressed may show.
    mToolbar?.setNavigationOnClickListener {
      WifiHelp.getInstance().cancelConnect(this)
      finish()
    }

    //如果使用OpenCV的话,这里需要调用 OpenCV.initAsync 方法
    OpenCV.initAsync(this)
    WeChatQRCodeDetector.init(this)
  }

  override fun onDestroy() {
    super.onDestroy()
    // isFinishing separates a real exit from a configuration change. receiveClickScan is cleared
    // only on a real exit, so a recreated activity keeps the scan-only layout.
    if (isFinishing) {
      ConstantInfo.receiveClickScan = false
    }
    TransferManager.removeTransferStateListener(this)
  }

  /**
   * Only success navigates away. Failure and interruption just record an event and leave the user
   * on this screen.
   */
  override fun onTransferStateChange(state: TransferState) {
    if (state.equals(TransferState.ConnectSuccess)) {
      //wifi连接成功
      sendDateCollectEvent("Qrcode_Connect_Process", "Connect_Success")
      onConnectChange(true)
    } else if (state == TransferState.ConnectFail || state == TransferState.ConnectInterrupt) {//连接失败或者中断
      sendDateCollectEvent("Connect_Failed", "Service_Connect_Failed")
    }


  }

  /**
   * Picks the title, tab visibility and fragments from isFaceTrans, receiveClickScan, isNewPhone
   * and showIphone. isShowCode is set to true when this device displays a code and false when it
   * scans one. For example, with isFaceTrans false, receiveClickScan false and isNewPhone true,
   * the tabs stay visible and two fragments are added (QR code and iCloud).
   */
  private fun setViewPager(channelList: List<String>) {
    if (ConstantInfo.isFaceTrans) {
      val title = getString(R.string.get_connected)
      KLog.d("TRANS_TRANSFER", " select " + title)
      initToolBar(this, title)
      binding.tabs.visibility = View.GONE
      if (ConstantInfo.isNewPhone) {
        ConstantInfo.isShowCode = true
        fragmentList.add(FaceToFaceQRCodeFragment.newInstance())
      } else {
        if (showIphone) {
          ConstantInfo.isShowCode = true
          fragmentList.add(FaceToFaceQRCodeFragment.newInstance())
        } else {
          ConstantInfo.isShowCode = false
          fragmentList.add(ScanQRCodeFragment.newInstance())
        }
      }
    } else {
      if (ConstantInfo.receiveClickScan) {
        val title = getString(R.string.get_connected)
        KLog.d("TRANS_TRANSFER", " select " + title)
        initToolBar(this, title)
        binding.tabs.visibility = View.GONE
        ConstantInfo.isShowCode = false
        fragmentList.add(ScanQRCodeFragment.newInstance())
      } else {
        if (ConstantInfo.isNewPhone) {
          val title = getString(R.string.this_is_the_new_phone)

          setTitleText(title)
          binding.tabs.visibility = View.VISIBLE
          ConstantInfo.isShowCode = true
          fragmentList.add(PhoneTransQrCodeFragment.newInstance())
          fragmentList.add(IcloudFragment.newInstance())
        } else {
          val title = getString(R.string.connect_to_phone)

          setTitleText(title)
          binding.tabs.visibility = View.GONE
          if (showIphone) {
            ConstantInfo.isShowCode = true
            fragmentList.add(PhoneTransQrCodeFragment.newInstance())
          } else {
            ConstantInfo.isShowCode = false
            // The scanner branch dims the background and switches the title to white.
            binding.root.setBackgroundColor(resources.getColor(R.color.color_000000_alpha_40))
            setTitleWhiteColor()
            fragmentList.add(ScanCodeFragment.newInstance())
          }

        }
      }
    }

    basePagerAdapter = BasePagerAdapter(supportFragmentManager, fragmentList, channelList).apply {
      binding.viewpager.adapter = this
    }
    // The tab labels come from the adapter's title list.
    binding.tabs.setupWithViewPager(binding.viewpager)
    UIUtils.dynamicSetTabLayoutMode(binding.tabs)

    setPageChangeListener()
    // mCurrentViewPagerName is still null on first creation, so this resolves to page 0.
    val currentItem = getCurrentViewPagerPosition()
    binding.viewpager.setCurrentItem(currentItem, false)

    // Runs last, so it hides the tabs even in the new-phone branch that made them visible.
    if (ToolUtil.isNoGoogleChannel(UIUtils.getContext())) {//不是google 版本
      binding.tabs.visibility = View.GONE
    }

  }

  /**
   * 连接状态发生改变时 调用
   */
  private fun onConnectChange(isConnect: Boolean) {
    KLog.e("TRANS_CONNECT", "BaseFragment--onConnectChange: $isConnect")
    // Milliseconds since the time stored by UISaveUtils. The value is reported only when positive;
    // for example, a start of 1000 and a current time of 6000 sends 5000 ms to the formatter.
    val diffTime = System.currentTimeMillis() - UISaveUtils.getDiffTrans()
    if (diffTime > 0) {
      val showTime = TimeUtil.dateCollectConnectSuccessTime(diffTime)
      sendDateCollectEvent("Qrcode_Connect_Time", showTime)
    }
    if (isConnect) {
      // Uses request code 1 with contactPermissions. If permission is denied, nothing happens and
      // the screen stays open. If granted, face-to-face mode opens RemoteTransferHomeActivity with
      // show_index 2, otherwise TransferMainActivity opens, and this activity finishes.
      requestPermission(1, object : PermissionListener {
        override fun permissionSuccess() {
          if (ConstantInfo.isFaceTrans) {
            UIUtils.redirect(UIUtils.getContext(), RemoteTransferHomeActivity::class.java, "show_index", 2)
          } else {
            val intent = Intent(UIUtils.getContext(), TransferMainActivity::class.java)
            this@ConnectActivity.startActivity(intent)
          }
          finish()
        }
        override fun permissionFail() {
        }
      }, contactPermissions)
    }
  }

  private fun setPageChangeListener() {

    binding.viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
      override fun onPageSelected(pageIndex: Int) {
        UIUtils.hideIputKeyboard(this@ConnectActivity)
        // An index past the end falls back to the last title. For example, with two titles, index
        // 3 gives the second title.
        mCurrentViewPagerName = if (pageIndex < mChannelNames.size) mChannelNames[pageIndex] else mChannelNames[mChannelNames.size - 1]
        if (mCurrentViewPagerName == getString(R.string.icloud)) {
          sendDateCollectEvent("Click_Connect_Model", "iCloud")
        } else if (mCurrentViewPagerName == getString(R.string.qr_code)) {
          sendDateCollectEvent("Click_Connect_Model", "Qrcode")
        }
      }

      override fun onPageScrollStateChanged(state: Int) {}
    })
  }

  /**
   * Returns the position of the remembered title, or 0 when no title is remembered or none
   * matches. If titles repeat, the last match wins.
   */
  private fun getCurrentViewPagerPosition(): Int {

    var index = 0
    if (mCurrentViewPagerName != null) {
      var i = 0
      val len = mChannelNames.size - 1
      while (i <= len) {
        if (mCurrentViewPagerName == mChannelNames[i]) {
          index = i
        }
        i++
      }
    }
    return index
  }

  /**
   * Title of the last selected page, written by onPageSelected.
   */
  private var mCurrentViewPagerName: String? = null


  /**
   * Intent extra keys; SHOW_IPHONE and RE_CONNECT are read in onCreate.
   */
  companion object {
    const val SHOW_IPHONE = "SHOW_IPHONE"
    const val RE_CONNECT = "RE_CONNECT"
    const val SHOW_CAPTURE = "SHOW_CAPTURE"

  }

  override fun onBackPressed() {

    // The connection is cancelled before the dialog appears, so it is cancelled whichever button
    // the user picks.
    WifiHelp.getInstance().cancelConnect(this)
    if (ConstantInfo.isShowPin) {
      CustomDialog.Show(this, R.string.logout_icloud, object : CustomDialog.MyDialogCallBack {


        // Confirming cancels the iCloud operation through CloudManager, clears isShowPin and
        // closes the screen. Cancel leaves the screen open.
        override fun Confirm() {
          ConstantInfo.isShowPin = false
          CloudManager.getInstance().cancel()
          finish()
        }

        override fun Cancel() {

        }


      })
    } else {
      super.onBackPressed()
    }
  }
}
