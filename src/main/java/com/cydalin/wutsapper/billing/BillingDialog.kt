/*
 * Builds a purchase dialog anchored to the bottom of the screen. Its layout holds up to seven
 * selectable subscription rows, each a RelativeLayout paired with a CheckBox, plus buy, login,
 * close and backdrop controls. Construction inflates the layout and wires every listener; a caller
 * may then mark the entry point with fromUserCenterPage, fromMtBuPage or fromMtIcloud, calls
 * showPrice with the loaded SkuDetails, and then calls show. showPrice decides which rows appear
 * and which one is preselected, fills each offered row's prices through a per-row helper, sizes
 * the scroll area and refreshes the intro lines. The checkbox listeners keep the selection
 * radio-like, and the buy button maps the checked box to a SKU id passed to onBuy.
 */
package com.cydalin.wutsapper.billing

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.android.billingclient.api.SkuDetails
import com.cydalin.wutsapper.billing.event.EventManager
import java.io.File
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import me.jessyan.autosize.utils.ScreenUtils
import cydalin.billing.BillingConstants
import cydalin.billing.R
import cydalin.common.klog.KLog
import cydalin.common.utils.FileUtils
import cydalin.common.utils.NumberUtils
import cydalin.common.utils.SaveUtils
import cydalin.common.utils.UIUtils
import cydalin.common.utils.config.AppKeyAndIdConfig

/**
 * The class keeps no selection field of its own. The checked CheckBox in the view tree alone
 * decides which SKU the buy button sends and which intro text changeTxtBySku shows.
 */
class BillingDialog {
    /**
     * Defaults to true. The three-argument constructor overwrites it before dialogCreate runs.
     */
    var showTryBtn = true
    /**
     * Assigned in dialogCreate, which both constructors call, so it exists before any public
     * method can run. show, dismiss, isShowing and setOnDismissListener all forward to it.
     */
    lateinit var mDialog: Dialog
    lateinit var context: Context
    lateinit var onDialogButtonClickListener: OnDialogButtonClickListener
    /**
     * Set to true only when the cached advert image exists and is longer than 10 bytes. Otherwise
     * it stays false, and no code here resets it.
     */
    var hasEventImage = false
    /**
     * Root of the inflated billing layout. Every view is fetched from it by id on each use rather
     * than cached, so a listener reads the current state of the other CheckBoxes at the moment it
     * runs.
     */
    lateinit var viewRoot: View
    /**
     * Entry-point flags read by showPrice in this order: user center, then Mt buy page, then Mt
     * icloud, and the first true one wins. Only the from* methods set them to true, so those
     * methods must be called before showPrice to have any effect.
     */
    var isFromUserCenter = false
    /**
     * Set by fromMtBuPage, but the six-argument showPrice overload clears it before delegating. It
     * therefore only takes effect through the five-argument overload.
     */
    var isFromMtBuyPage = false
    /**
     * Besides steering showPrice's row choice, changeTxtBySku reads it when the PhoneTrans box is
     * checked: it then swaps in the icloud intro and hides the ll_icloud_hide block.
     */
    var isFromMtIcloud = false
    /**
     * Created fresh in dialogCreate for each dialog instance.
     */
    lateinit var addPriceIntroPopupWindows: AddPriceIntroPopupWindows

    /**
     * Context and listener are assigned first because dialogCreate builds the Dialog and inflates
     * the layout from context, and the click handlers it installs call the listener.
     */
    constructor(context: Context, listener: OnDialogButtonClickListener) {
        this.context = context
        this.onDialogButtonClickListener = listener
        dialogCreate()
    }

    constructor(
        context: Context,
        listener: OnDialogButtonClickListener,
        showTry: Boolean
    ) {
        // showTryBtn is set before dialogCreate, so it already holds the caller's value while the
        // layout is built.
        this.showTryBtn = showTry
        this.context = context
        this.onDialogButtonClickListener = listener
        dialogCreate()
    }

    /**
     * Runs once per instance, from the constructors. It builds the Dialog, inflates the layout,
     * loads an optional banner image, wires every click and checked-change listener and positions
     * the window. No row is selected and no price is filled here; both are left to showPrice.
     */
    private fun dialogCreate() {
        addPriceIntroPopupWindows = AddPriceIntroPopupWindows()
        // The BottomDialog style is applied at construction; the window settings at the end of
        // this method then force bottom gravity and full size.
        mDialog = Dialog(context, R.style.BottomDialog)
        // Android requires window features to be requested before content is set, so this call has
        // to stay ahead of setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Inflated without a parent view. The window layout set near the end of this method
        // supplies the dialog's size.
        viewRoot = LayoutInflater.from(context).inflate(R.layout.wutsapper_dialog_layout_billing, null)
        mDialog.setContentView(viewRoot)
        mDialog.setCanceledOnTouchOutside(true)
        // The banner is read from a fixed file name in the app cache directory, using the context
        // from UIUtils rather than the constructor's context.
        val advertPath: String = UIUtils.getContext().cacheDir.path + "/advert.png"
        val checkFile = File(advertPath)
        // The size check treats a file of 10 bytes or fewer as absent. An empty or truncated file
        // therefore leaves ivDrag with its layout image and hasEventImage false.
        if (checkFile.exists() && checkFile.length() > 10) {
            hasEventImage = true
            // The requested bitmap size is the screen width (first entry of
            // ScreenUtils.getScreenSize) by 200dp converted to pixels. The non-null assertion
            // throws if the layout has no ivDrag.
            viewRoot.findViewById<ImageView>(R.id.ivDrag)!!
                .setImageBitmap(
                    FileUtils.getBitmapByFile(
                        advertPath,
                        ScreenUtils.getScreenSize(
                            context
                        )[0],
                        UIUtils.dip2Px(200)
                    )
                )
        }
        // The free button is hidden at creation, and nothing in this class makes it visible again,
        // so its click handler below runs only if other code changes its visibility.
        viewRoot.findViewById<Button>(R.id.btn_free).visibility = View.GONE
        KLog.e("Billing", "showBillingDailog--isBillingAvaliable is true")
        // Each callback here is followed by dismiss, so the dialog closes after the listener
        // method returns.
        viewRoot.findViewById<Button>(R.id.btn_free)
            .setOnClickListener {
                onDialogButtonClickListener.onFree()
                mDialog.dismiss()
            }
        // The login link's visibility is set at the end of this method and set again in showPrice.
        viewRoot.findViewById<TextView>(R.id.btnLogin)
            .setOnClickListener {
                onDialogButtonClickListener.onLogin()
                mDialog.dismiss()
            }
        // Closing through ivClose only dismisses; unlike the backdrop, it reports nothing to the
        // listener.
        viewRoot.findViewById<ImageView>(R.id.ivClose)
            .setOnClickListener { mDialog.dismiss() }
        viewRoot.findViewById<ImageView>(R.id.ivDrag)
            .setOnClickListener {
            }
        // The listeners keep at most one box checked, so at most one branch below matches. With
        // nothing checked the SKU is empty and the buy is refused.
        viewRoot.findViewById<Button>(R.id.btn_buy)
            .setOnClickListener {
                // Tested in this order: WaWb, PhoneTrans, Wa, Wb, AddOnlyWa, AddOnlyWb, WaMt. Five
                // ids come from AppKeyAndIdConfig and one from BillingConstants; the WaMt id is a
                // literal that showBuyWaAndMtView also uses as its skuDetailMap key, so a change
                // must be made in both places.
                val sku: String = if (viewRoot.findViewById<CheckBox>(R.id.cbCheckWaWb).isChecked) {
                    AppKeyAndIdConfig.getInstance().getSKU_WA_AND_WB_GOLD_YEARLY()
                } else if (viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked) {
                    BillingConstants.SKU_SUS_YEARLY
                } else if (viewRoot.findViewById<CheckBox>(R.id.cbCheckWa).isChecked) {
                    AppKeyAndIdConfig.getInstance().getSKU_GOLD_YEARLY()
                } else if (viewRoot.findViewById<CheckBox>(R.id.cbCheckWb).isChecked) {
                    AppKeyAndIdConfig.getInstance().getSKU_WB_GOLD_YEARLY()
                } else if (viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWa).isChecked) {
                    AppKeyAndIdConfig.getInstance().getSKU_BUY_WA_HAD_WB_GOLD_YEARLY()
                } else if (viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWb).isChecked) {
                    AppKeyAndIdConfig.getInstance().getSKU_BUY_WB_HAD_WA_GOLD_YEARLY()
                } else if (viewRoot.findViewById<CheckBox>(R.id.cbCheckWaMt).isChecked) {
                    "wa_mt_whatsapp_annual_subscription"
                } else {
                    ""
                }
                // An empty SKU means no box is checked, for example when showPrice offered no row.
                // The user gets a toast, the dialog stays open and the listener is not called.
                if (TextUtils.isEmpty(sku)) {
                    Toast.makeText(
                        UIUtils.getContext(),
                        context.getString(R.string.billing_sku_choose_empty),
                        Toast.LENGTH_LONG
                    )
                        .show()
                    return@setOnClickListener
                }
                // The listener receives only the SKU id. The price shown came from skuDetailMap in
                // showPrice and is not passed on.
                onDialogButtonClickListener.onBuy(sku)
                mDialog.dismiss()
            }
        // Tapping the transparent backdrop is the only path that reports onCancel before
        // dismissing. Other dismissals, such as ivClose, do not report it.
        viewRoot.findViewById<View>(R.id.viewTransBg)
            .setOnClickListener {
                onDialogButtonClickListener.onCancel()
                mDialog.dismiss()
            }
        // The seven checked-change listeners share one pattern. Checking a box unchecks the other
        // six, paints its own row with the selected background and paints the others with the
        // plain one. Unchecking a box checks it again when no other box is checked, so tapping the
        // current choice cannot empty the selection. Each listener ends with changeTxtBySku.
        viewRoot.findViewById<CheckBox>(R.id.cbCheckWa)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    // Unchecking each other box fires that box's listener with isChecked false.
                    // That listener sees this box already checked, skips the re-check and calls
                    // changeTxtBySku. The intro text is therefore recomputed several times, and
                    // the last call reflects the final state.
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWaWb).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWb).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWa).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWb).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWaMt).isChecked = false
                    // Backgrounds are repainted only in the checked branch. The newly checked row
                    // resets every other row, so an unchecked row needs no repaint of its own.
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWa)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg_selected)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAddOnly)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWbAddOnly)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWb)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndWb)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewPhoneTrans)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndMt)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                } else if (!viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWa).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWb).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWaWb).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWb).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWaMt).isChecked
                ) {
                    // Reached when the user unchecks the only checked box. Checking it again fires
                    // this listener once more with isChecked true, which reruns the checked branch
                    // and repaints its row.
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWa).isChecked = true
                }
                // Runs in both branches, including after a re-check, so the intro text follows
                // whichever box ends up checked.
                changeTxtBySku()
            }
        // Same pattern as cbCheckWa, with viewWb as the highlighted row.
        viewRoot.findViewById<CheckBox>(R.id.cbCheckWb)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWaWb).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWa).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWa).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWb).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWaMt).isChecked = false
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWa)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAddOnly)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWbAddOnly)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWb)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg_selected)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndWb)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewPhoneTrans)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndMt)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                } else if (!viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWa).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWb).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWa).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWaWb).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWaMt).isChecked
                ) {
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWb).isChecked = true
                }
                changeTxtBySku()
            }
        // Same pattern, highlighting viewWaAndWb.
        viewRoot.findViewById<CheckBox>(R.id.cbCheckWaWb)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWb).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWa).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWa).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWb).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWaMt).isChecked = false
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWa)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAddOnly)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWbAddOnly)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWb)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndWb)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg_selected)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewPhoneTrans)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndMt)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                } else if (!viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWa).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWb).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWa).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWb).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWaMt).isChecked
                ) {
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWaWb).isChecked = true
                }
                changeTxtBySku()
            }
        // Same pattern, highlighting viewPhoneTrans.
        viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWb).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWa).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWa).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWb).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWaWb).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWaMt).isChecked = false
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWa)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAddOnly)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWbAddOnly)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWb)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndWb)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewPhoneTrans)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg_selected)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndMt)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                } else if (!viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWa).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWb).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWa).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWb).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWaWb).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWaMt).isChecked
                ) {
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked = true
                }
                changeTxtBySku()
            }
        // Same pattern, highlighting viewWaAddOnly.
        viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWa)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWaWb).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWb).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWa).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWb).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWaMt).isChecked = false
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWa)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAddOnly)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg_selected)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWbAddOnly)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWb)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndWb)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewPhoneTrans)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndMt)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                } else if (!viewRoot.findViewById<CheckBox>(R.id.cbCheckWa).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWb).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWaWb).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWb).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWaMt).isChecked
                ) {
                    viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWa).isChecked = true
                }
                changeTxtBySku()
            }
        // Same pattern, highlighting viewWbAddOnly.
        viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWb)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWaWb).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWa).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWa).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWb).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWaMt).isChecked = false
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWa)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAddOnly)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWbAddOnly)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg_selected)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWb)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndWb)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewPhoneTrans)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndMt)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                } else if (!viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWa).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWb).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWa).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWaWb).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWaMt).isChecked
                ) {
                    viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWb).isChecked = true
                }
                changeTxtBySku()
            }
        // Same pattern, highlighting viewWaAndMt. A new option row would need the same steps in
        // all seven listeners: its CheckBox cleared, its background reset and its box added to
        // each all-unchecked test. It would also need its own branch in the buy handler and in
        // changeTxtBySku.
        viewRoot.findViewById<CheckBox>(R.id.cbCheckWaMt)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWb).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWa).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWa).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWb).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked = false
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWaWb).isChecked = false
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWa)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAddOnly)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWbAddOnly)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWb)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndWb)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewPhoneTrans)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg)
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndMt)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg_selected)
                } else if (
                    !viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWa).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWb).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWa).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWb).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked
                    && !viewRoot.findViewById<CheckBox>(R.id.cbCheckWaWb).isChecked
                ) {
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWaMt).isChecked = true
                }
                changeTxtBySku()
            }
        // Tapping anywhere on a row checks its box. If the box is already checked, nothing changes
        // and no listener fires.
        viewRoot.findViewById<RelativeLayout>(R.id.viewWa)
            .setOnClickListener {
                viewRoot.findViewById<CheckBox>(R.id.cbCheckWa).isChecked = true
            }
        viewRoot.findViewById<RelativeLayout>(R.id.viewWb)
            .setOnClickListener {
                viewRoot.findViewById<CheckBox>(R.id.cbCheckWb).isChecked = true
            }
        viewRoot.findViewById<RelativeLayout>(R.id.viewWaAddOnly)
            .setOnClickListener {
                viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWa).isChecked = true
            }
        viewRoot.findViewById<RelativeLayout>(R.id.viewWbAddOnly)
            .setOnClickListener {
                viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWb).isChecked = true
            }
        viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndMt)
            .setOnClickListener {
                viewRoot.findViewById<CheckBox>(R.id.cbCheckWaMt).isChecked = true
            }
        viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndWb)
            .setOnClickListener {
                viewRoot.findViewById<CheckBox>(R.id.cbCheckWaWb).isChecked = true
            }
        viewRoot.findViewById<RelativeLayout>(R.id.viewPhoneTrans)
            .setOnClickListener {
                viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked = true
            }
        // Underlines the login link text.
        viewRoot.findViewById<TextView>(R.id.btnLogin).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // The window may be null, so each step below is a null-checked call that is skipped when
        // there is no window.
        val dialogWindow = mDialog.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        // Full width and full height, with bottom gravity.
        dialogWindow?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        // A zero vertical offset keeps the window flush with the bottom edge; assigning the
        // attributes back is what applies the change.
        val lp = dialogWindow?.attributes
        lp?.y = 0
        dialogWindow?.attributes = lp
        // At creation the login link depends only on isHasWsid; showPrice refines this later.
        // bottom_view_space copies the same visibility, so the spacer appears and disappears with
        // the link.
        viewRoot.findViewById<TextView>(R.id.btnLogin).visibility = if (AppKeyAndIdConfig.getInstance().isHasWsid) View.VISIBLE else View.GONE
        viewRoot.findViewById<View>(R.id.bottom_view_space).visibility = viewRoot.findViewById<TextView>(R.id.btnLogin).visibility
    }

    /**
     * Must be called before showPrice, the only reader of the flag. It switches default row
     * selection to the user-center rules and lets the login link appear for trans-business users.
     */
    fun fromUserCenterPage() {
        isFromUserCenter = true
    }

    /**
     * Honoured only by the five-argument showPrice, because the six-argument overload clears the
     * flag. When it holds and isFromUserCenter is false, PhoneTrans is the only row offered and it
     * is preselected.
     */
    fun fromMtBuPage() {
        isFromMtBuyPage = true
    }

    /**
     * When set and neither earlier flag holds, showPrice offers the PhoneTrans row only if
     * isBuyMobileTrans is false. changeTxtBySku then shows the icloud intro for that row.
     */
    fun fromMtIcloud() {
        isFromMtIcloud = true
    }

    /**
     * Converts two booleans into the isPurchasedWaOrWb code of the five-argument overload.
     * showAddView with isHadBuyWa gives 1, showAddView alone gives 2, isHadBuyWa alone gives 0 and
     * neither gives -1. For example, showAddView false with isHadBuyWa true passes 0, which in the
     * default branch offers no row.
     */
    fun showPrice(
        pricePercent: List<PricePercent>,
        skuDetailMap: HashMap<String, SkuDetails>,
        showUserLoginBtn: Boolean,
        showAddView: Boolean,
        isHadBuyWa: Boolean,
        isHadBuyMobileTrans: Boolean
    ) {
        // Clearing this here means fromMtBuPage never affects calls made through this overload.
        isFromMtBuyPage = false
        showPrice(
            pricePercent,
            skuDetailMap,
            showUserLoginBtn,
            if ((showAddView && isHadBuyWa)) {
                1
            } else if ((showAddView && !isHadBuyWa)) {
                2
            } else if ((!showAddView && isHadBuyWa)) {
                0
            } else {
                -1
            },
            isHadBuyMobileTrans
        )
    }

    /**
     * @param isPurchasedWaOrWb
     * -1 both not purchase
     * 1 wa had purchase
     * 2 wb had purchase
     * 0 both purchase
     */
    fun showPrice(
        pricePercent: List<PricePercent>,
        skuDetailMap: HashMap<String, SkuDetails>,
        showUserLoginBtn: Boolean,
        isPurchasedWaOrWb: Int,
        isBuyMobileTrans: Boolean
    ) {
        // Logs the purchase inputs before any view is touched.
        KLog.d("BillingDialog", "isPurchasedWaOrWb:" + isPurchasedWaOrWb + " isBuyMobileTrans:" + isBuyMobileTrans)
        // Any exception inside this block dismisses the dialog through showErrorView instead of
        // propagating. Examples are a currency code that Currency.getInstance rejects, or scroll
        // view layout params that are not LinearLayout params.
        try {
            // Read once here and used for the default-branch row choice and for the login-link
            // rule.
            val isTransBusiness: Boolean = SaveUtils.isTransBusiness()
            // One flag per row. Only the selection logic below sets them, and each later decides
            // whether the matching fill helper runs or the row is hidden.
            var showBuyWa = false
            var showBuyWb = false
            var showBuyMt = false
            var showBuyWaAndWb = false
            var showBuyAddOnlyWa = false
            var showBuyAddOnlyWb = false
            var showBuyWaAndMt = false
            // Each branch checks the preselected box, which fires its listener and clears the
            // others, then repaints that row explicitly; the flags decide which rows are offered.
            // In the user center, with nothing bought (-1, no trans), Wa and WaMt are offered with
            // Wa selected. With only trans bought, the two add-on rows are offered with AddOnlyWa
            // selected.
            if (isFromUserCenter) {
                if (!isBuyMobileTrans && isPurchasedWaOrWb == -1) {
                    // Setting isChecked here fires the cbCheckWa listener only if the box was not
                    // already checked from an earlier call.
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckWa).isChecked = true
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWa)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg_selected)
                    showBuyWa = true
                    showBuyWaAndMt = true
                } else if (isBuyMobileTrans && isPurchasedWaOrWb == -1) {
                    viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWa).isChecked = true
                    viewRoot.findViewById<RelativeLayout>(R.id.viewWaAddOnly)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg_selected)
                    showBuyAddOnlyWa = true
                    showBuyAddOnlyWb = true
                } else if (isBuyMobileTrans || isPurchasedWaOrWb != 0) {
                    if (!isBuyMobileTrans && isPurchasedWaOrWb == 1) {
                        viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked = true
                        viewRoot.findViewById<RelativeLayout>(R.id.viewPhoneTrans)
                            .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg_selected)
                        showBuyAddOnlyWb = true
                        showBuyMt = true
                    } else if (!isBuyMobileTrans && isPurchasedWaOrWb == 2) {
                        viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked = true
                        viewRoot.findViewById<RelativeLayout>(R.id.viewPhoneTrans)
                            .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg_selected)
                        showBuyAddOnlyWa = true
                        showBuyMt = true
                    } else if (isBuyMobileTrans && isPurchasedWaOrWb == 1) {
                        viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWb).isChecked = true
                        viewRoot.findViewById<RelativeLayout>(R.id.viewWbAddOnly)
                            .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg_selected)
                        showBuyAddOnlyWb = true
                    } else if (isBuyMobileTrans && isPurchasedWaOrWb == 2) {
                        viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWa).isChecked = true
                        viewRoot.findViewById<RelativeLayout>(R.id.viewWaAddOnly)
                            .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg_selected)
                        showBuyAddOnlyWa = true
                    }
                } else {
                    // Reached with code 0 and no trans: PhoneTrans is the only row offered and it
                    // is preselected.
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked = true
                    viewRoot.findViewById<RelativeLayout>(R.id.viewPhoneTrans)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg_selected)
                    showBuyMt = true
                }
            } else if (isFromMtBuyPage) {
                // From the Mt buy page the purchase state is ignored; PhoneTrans is offered and
                // preselected in every case.
                viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked = true
                viewRoot.findViewById<RelativeLayout>(R.id.viewPhoneTrans)
                    .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg_selected)
                showBuyMt = true
            } else if (isFromMtIcloud) {
                // If trans is already owned, nothing is selected or offered. The dialog then has
                // no rows, and the buy button shows the empty-selection toast.
                if (!isBuyMobileTrans) {
                    viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked = true
                    viewRoot.findViewById<RelativeLayout>(R.id.viewPhoneTrans)
                        .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg_selected)
                    showBuyMt = true
                }
            } else {
                // Default entry with nothing owned. The isTransBusiness result picks Wb or Wa as
                // the preselected single row, and WaAndWb is offered alongside either one.
                if (isPurchasedWaOrWb == -1 && !isBuyMobileTrans) {
                    if (isTransBusiness) {
                        viewRoot.findViewById<CheckBox>(R.id.cbCheckWb).isChecked = true
                        viewRoot.findViewById<RelativeLayout>(R.id.viewWb)
                            .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg_selected)
                        showBuyWb = true
                    } else {
                        viewRoot.findViewById<CheckBox>(R.id.cbCheckWa).isChecked = true
                        viewRoot.findViewById<RelativeLayout>(R.id.viewWa)
                            .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg_selected)
                        showBuyWa = true
                    }
                    showBuyWaAndWb = true
                } else {
                    // Here -1 means trans is owned, since the first test failed. Code 1, or -1 for
                    // a trans-business user, offers AddOnlyWb; code 2, or -1 for other users,
                    // offers AddOnlyWa; code 0 offers nothing. isTransBusiness is queried again
                    // here instead of reusing the value read above.
                    if (isPurchasedWaOrWb == 1 || (isPurchasedWaOrWb == -1 && SaveUtils.isTransBusiness())) {
                        viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWb).isChecked = true
                        viewRoot.findViewById<RelativeLayout>(R.id.viewWbAddOnly)
                            .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg_selected)
                        showBuyAddOnlyWb = true
                    } else if (isPurchasedWaOrWb == 2 || (isPurchasedWaOrWb == -1 && !SaveUtils.isTransBusiness())) {
                        viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWa).isChecked = true
                        viewRoot.findViewById<RelativeLayout>(R.id.viewWaAddOnly)
                            .setBackgroundResource(R.mipmap.mt_wuts_bill_item_bg_selected)
                        showBuyAddOnlyWa = true
                    }
                }
            }
            KLog.d(
                "BillingDialog",
                "showBuyWa:" + showBuyWa + " showBuyWb:" + showBuyWb + " showBuyWaAndWb:" + showBuyWaAndWb + " showBuyAddOnlyWa:" + showBuyAddOnlyWa + " showBuyAddOnlyWb:" + showBuyAddOnlyWb + " showBuyMt:" + showBuyMt + "  showBuyWaAndMt:" + showBuyWaAndMt
            )
            // When isHasWsid holds, the link is hidden if showUserLoginBtn is true, hidden for
            // trans-business users outside the user center, hidden for codes 1 and 0, and visible
            // otherwise. Example: showUserLoginBtn false, user center, code -1 gives VISIBLE.
            // Without isHasWsid the link is always hidden.
            if (AppKeyAndIdConfig.getInstance().isHasWsid) {
                viewRoot.findViewById<TextView>(R.id.btnLogin).visibility =
                    if (showUserLoginBtn) View.GONE else if (!isFromUserCenter && isTransBusiness) View.GONE else if (isPurchasedWaOrWb != 1 && isPurchasedWaOrWb != 0) View.VISIBLE else View.GONE
            } else {
                viewRoot.findViewById<TextView>(R.id.btnLogin).visibility = View.GONE
            }
            // The spacer follows the link, so the bottom gap disappears together with it.
            viewRoot.findViewById<View>(R.id.bottom_view_space).visibility = viewRoot.findViewById<TextView>(R.id.btnLogin).visibility
            // Each offered row goes through its helper, which can still hide the row when its SKU
            // is missing from skuDetailMap; rows not offered are hidden outright. Only the helpers
            // set a row VISIBLE, so a row hidden by an earlier call returns only if its helper
            // runs again.
            if (showBuyWa) {
                showBuyWaView(pricePercent, skuDetailMap)
            } else {
                viewRoot.findViewById<RelativeLayout>(R.id.viewWa).visibility = View.GONE
            }
            if (showBuyWb) {
                showBuyWbView(skuDetailMap)
            } else {
                viewRoot.findViewById<RelativeLayout>(R.id.viewWb).visibility = View.GONE
            }
            if (showBuyWaAndWb) {
                showBuyWaAndWbView(skuDetailMap)
            } else {
                viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndWb).visibility = View.GONE
            }
            if (showBuyWaAndMt) {
                showBuyWaAndMtView(skuDetailMap)
            } else {
                viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndMt).visibility = View.GONE
            }
            if (showBuyAddOnlyWa) {
                showBuyAddOnlyWaView(skuDetailMap)
            } else {
                viewRoot.findViewById<RelativeLayout>(R.id.viewWaAddOnly).visibility = View.GONE
            }
            if (showBuyAddOnlyWb) {
                showBuyAddOnlyWbView(skuDetailMap)
            } else {
                viewRoot.findViewById<RelativeLayout>(R.id.viewWbAddOnly).visibility = View.GONE
            }
            if (showBuyMt) {
                showBuyPhoneTransView(pricePercent, skuDetailMap)
            } else {
                viewRoot.findViewById<RelativeLayout>(R.id.viewPhoneTrans).visibility = View.GONE
            }
            // Counts the rows that actually ended up visible, after the helpers hid any row whose
            // SKU was missing.
            var showCount = 0
            if (viewRoot.findViewById<RelativeLayout>(R.id.viewWa).visibility == View.VISIBLE) {
                showCount++
            }
            if (viewRoot.findViewById<RelativeLayout>(R.id.viewWb).visibility == View.VISIBLE) {
                showCount++
            }
            if (viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndWb).visibility == View.VISIBLE) {
                showCount++
            }
            if (viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndMt).visibility == View.VISIBLE) {
                showCount++
            }
            if (viewRoot.findViewById<RelativeLayout>(R.id.viewWaAddOnly).visibility == View.VISIBLE) {
                showCount++
            }
            if (viewRoot.findViewById<RelativeLayout>(R.id.viewWbAddOnly).visibility == View.VISIBLE) {
                showCount++
            }
            if (viewRoot.findViewById<RelativeLayout>(R.id.viewPhoneTrans).visibility == View.VISIBLE) {
                showCount++
            }
            val params = viewRoot.findViewById<ScrollView>(R.id.svBillDialog).layoutParams as LinearLayout.LayoutParams
            // Three or more visible rows cap the scroll area at 300dp so that it scrolls; one or
            // two rows wrap their content. For example, Wa plus WaAndMt gives a count of 2 and a
            // wrapping list.
            if (showCount >= 3) {
                params.height = UIUtils.dip2Px(300)
            } else {
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT
            }
            viewRoot.findViewById<ScrollView>(R.id.svBillDialog).layoutParams = params
            // Still needed after the listeners: if the preselected box was already checked from an
            // earlier call, setting it again fired no listener and the text would not refresh.
            changeTxtBySku()
        } catch (exception: Exception) {
            // Only dismisses the dialog; the listener gets no callback about the failure.
            showErrorView()
        }
    }

    /**
     * Rewrites the three intro lines to match the checked box, testing PhoneTrans first, then Wa,
     * Wb, AddOnlyWb, AddOnlyWa, WaMt and WaWb. With no box checked the texts keep their previous
     * values, and only the ll_icloud_hide reset below takes effect.
     */
    private fun changeTxtBySku() {
        // Restored on every call, so the icloud case, which hides the block, does not leave it
        // hidden after the user switches to another row.
        viewRoot.findViewById<View>(R.id.ll_icloud_hide).visibility = View.VISIBLE
        if (viewRoot.findViewById<CheckBox>(R.id.cbCheckPhoneTrans).isChecked) {
            // In the icloud case only the first line is replaced and the block holding the others
            // is hidden. Lines two and three keep their last text while invisible.
            if (isFromMtIcloud) {
                viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro1).text =
                    context.getString(R.string.bill_dialog_icloud_to_android)
                viewRoot.findViewById<View>(R.id.ll_icloud_hide).visibility = View.GONE
            } else {
                viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro1).text =
                    context.getString(R.string.mt_billing_dialog_user_right_1)
                viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro2).text =
                    context.getString(R.string.mt_billing_dialog_user_right_2)
                viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro3).text =
                    context.getString(R.string.bill_dialog_user_right2)
            }
        } else if (viewRoot.findViewById<CheckBox>(R.id.cbCheckWa).isChecked) {
            // Wa and AddOnlyWa get the same three lines. The first line comes from
            // UIUtils.getString, the other two from the dialog's context.
            viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro1).text = UIUtils.getString(R.string.bill_dialog_user_right2)
            viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro2).text =
                context.getString(R.string.bill_dialog_user_right1)
            viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro3).text =
                context.getString(R.string.bill_dialog_user_right4)
        } else if (viewRoot.findViewById<CheckBox>(R.id.cbCheckWb).isChecked) {
            viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro1).text = UIUtils.getString(R.string.bill_dialog_user_right2)
            // Wb and AddOnlyWb reuse the Wa text with every occurrence of "WhatsApp" replaced by
            // "WhatsApp Business". A translated string without that exact literal is shown
            // unchanged.
            viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro2).text =
                context.getString(R.string.bill_dialog_user_right1).replace("WhatsApp", "WhatsApp Business")
            viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro3).text =
                context.getString(R.string.bill_dialog_user_right4)
        } else if (viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWb).isChecked) {
            viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro1).text = UIUtils.getString(R.string.bill_dialog_user_right2)
            viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro2).text =
                context.getString(R.string.bill_dialog_user_right1).replace("WhatsApp", "WhatsApp Business")
            viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro3).text =
                context.getString(R.string.bill_dialog_user_right4)
        } else if (viewRoot.findViewById<CheckBox>(R.id.cbAddOnlyCheckWa).isChecked) {
            viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro1).text = UIUtils.getString(R.string.bill_dialog_user_right2)
            viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro2).text =
                context.getString(R.string.bill_dialog_user_right1)
            viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro3).text =
                context.getString(R.string.bill_dialog_user_right4)
        } else if (viewRoot.findViewById<CheckBox>(R.id.cbCheckWaMt).isChecked) {
            // WaMt and WaWb share the first two lines and differ only in the third.
            viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro1).text = context.getString(R.string.mt_billing_dialog_user_right_1)
            viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro2).text = context.getString(R.string.mt_billing_dialog_user_right_2)
            viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro3).text =
                context.getString(R.string.mt_billing_dialog_user_right_3_add)
        } else if (viewRoot.findViewById<CheckBox>(R.id.cbCheckWaWb).isChecked) {
            viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro1).text = context.getString(R.string.mt_billing_dialog_user_right_1)
            viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro2).text = context.getString(R.string.mt_billing_dialog_user_right_2)
            viewRoot.findViewById<TextView>(R.id.tvBillDialogIntro3).text = context.getString(R.string.mt_billing_dialog_user_right_3)
        }
    }

    /**
     * Fills the Wa row, hiding it when skuDetailMap has no entry for the gold yearly SKU. The
     * discount comes from the EventManager yearly SKU when its trial_tip is not "-1", and
     * otherwise from the pricePercent entry marked old_value 1. The original price is derived by
     * dividing the store price by the paid fraction.
     */
    private fun showBuyWaView(pricePercent: List<PricePercent>, skuDetailMap: HashMap<String, SkuDetails>) {
        val wa_SkuDetails = skuDetailMap[AppKeyAndIdConfig.getInstance().getSKU_GOLD_YEARLY()]
        if (wa_SkuDetails == null) {
            viewRoot.findViewById<RelativeLayout>(R.id.viewWa).visibility = View.GONE
            return
        }
        viewRoot.findViewById<RelativeLayout>(R.id.viewWa).visibility = View.VISIBLE
        var percentModel: PricePercent? = null
        // The loop has no break, so when several entries have old_value 1 the last one wins. An
        // empty list leaves percentModel null, which hides the tag if the fallback branch runs.
        for (item in pricePercent) {
            if (item.old_value == 1) {
                percentModel = item
            }
        }
        val yearlySku = EventManager.getInstance(context).getYearSku()
        // The event SKU takes over the whole discount display whenever its trial_tip is anything
        // other than "-1"; pricePercent is then not consulted.
        if (yearlySku.trial_tip != "-1") {
            val percent = yearlySku.sku_off
            // A non-empty button_text replaces the buy button label for the whole dialog, not only
            // while the Wa row is selected.
            if (!TextUtils.isEmpty(yearlySku.button_text)) {
                viewRoot.findViewById<Button>(R.id.btn_buy)
                    .text = yearlySku.button_text
            }
            // sku_off is the paid fraction here, not a percentage. Below 0.01 the tag is hidden,
            // and neither price text is set in this branch.
            if (percent < 0.01) {
                viewRoot.findViewById<TextView>(R.id.tvPercentWa).visibility = View.GONE
            } else {
                viewRoot.findViewById<TextView>(R.id.tvPercentWa).visibility = View.VISIBLE
                // priceAmountMicros is in millionths, so 29990000 micros becomes 29.99.
                val priceDoubleEventValue = NumberUtils.toFloat(wa_SkuDetails.priceAmountMicros / 1000000f)
                // US locale with at most two fraction digits: 1234.5 formats as "1,234.5" and
                // 19.9846 as "19.98". Every price here uses a comma grouping separator and a dot
                // decimal point, whatever the user's locale.
                val numberFormat = NumberFormat.getInstance(Locale.US)
                KLog.i("Event_Manager", "averagePrice " + wa_SkuDetails.priceAmountMicros + " " + priceDoubleEventValue + " ")
                numberFormat.maximumFractionDigits = 2
                val priceEventValue = numberFormat.format(priceDoubleEventValue)
                // The symbol depends on the default locale, for example "$" for USD in a US
                // locale. An unknown code throws, and showPrice catches that and dismisses the
                // dialog.
                val format = Currency.getInstance(wa_SkuDetails.priceCurrencyCode)
                val priceStrEventValue = format.symbol + " " + priceEventValue
                // Original = price / sku_off. With 29.99 and sku_off 0.5 it shows "59.98", and the
                // tag becomes (1 - 0.5) * 100 = 50%; toInt drops any fraction.
                val originPriceDoubleEventValue = numberFormat.format(priceDoubleEventValue / percent)
                val originPriceStrEventValue = format.symbol + " " + originPriceDoubleEventValue
                KLog.e("success: percent--$percent--priceNum--$priceStrEventValue--originPrice--$originPriceStrEventValue")
                viewRoot.findViewById<TextView>(R.id.tv_price_wa).text = priceStrEventValue
                viewRoot.findViewById<TextView>(R.id.tv_origin_price_wa).paint.isAntiAlias = true
                viewRoot.findViewById<TextView>(R.id.tv_origin_price_wa)
                    .paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                viewRoot.findViewById<TextView>(R.id.tv_origin_price_wa).text = originPriceStrEventValue
                // Unlike the fallback branch, this tag gets no "off" text suffix.
                viewRoot.findViewById<TextView>(R.id.tvPercentWa).text =
                    ((1 - percent) * 100).toInt().toString() + "%"
            }
        } else if (percentModel == null || percentModel.percent == 0 || percentModel.percent == 100) {
            // No marked entry, a percent of 0 or a percent of 100 hides the tag and leaves both
            // price texts as they were.
            viewRoot.findViewById<TextView>(R.id.tvPercentWa).visibility = View.GONE
        } else {
            viewRoot.findViewById<TextView>(R.id.tvPercentWa).visibility = View.VISIBLE
            // percent is the share of the original price the user pays. 70 gives realPercent 0.7,
            // so 20.99 shows an original of 29.99 and the tag reads "30% " followed by the off
            // string.
            val percent = percentModel.percent
            val realPercent = percent / 100f
            val priceDouble = NumberUtils.toFloat(wa_SkuDetails.priceAmountMicros / 1000000f)
            val numberFormat = NumberFormat.getInstance(Locale.US)
            KLog.i("Event_Manager", "averagePrice " + wa_SkuDetails.priceAmountMicros + " " + priceDouble + " ")
            numberFormat.maximumFractionDigits = 2
            val priceEventValue = numberFormat.format(priceDouble)
            val format = Currency.getInstance(wa_SkuDetails.priceCurrencyCode)
            val priceStrEventValue = format.symbol + " " + priceEventValue
            val originPriceDoubleEventValue = numberFormat.format(priceDouble / realPercent)
            val originPriceStrEventValue = format.symbol + " " + originPriceDoubleEventValue
            KLog.e("success: percent--$realPercent--priceNum--$priceStrEventValue--originPrice--$originPriceStrEventValue")
            viewRoot.findViewById<TextView>(R.id.tv_price_wa).text = priceStrEventValue
            viewRoot.findViewById<TextView>(R.id.tv_origin_price_wa).paint.isAntiAlias = true
            viewRoot.findViewById<TextView>(R.id.tv_origin_price_wa)
                .paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            viewRoot.findViewById<TextView>(R.id.tv_origin_price_wa).text = originPriceStrEventValue
            viewRoot.findViewById<TextView>(R.id.tvPercentWa).text =
                (100 - percent).toString() + "% " + UIUtils.getString(R.string.off)
        }
    }

    /**
     * Fills the PhoneTrans row from the SKU_SUS_YEARLY entry and hides the row when that entry is
     * missing. The discount is the fixed value below, not one taken from pricePercent.
     */
    private fun showBuyPhoneTransView(pricePercent: List<PricePercent>, skuDetailMap: HashMap<String, SkuDetails>) {
        val phone_trans_details = skuDetailMap[BillingConstants.SKU_SUS_YEARLY]
        if (phone_trans_details == null) {
            viewRoot.findViewById<RelativeLayout>(R.id.viewPhoneTrans).visibility = View.GONE
            return
        }
        viewRoot.findViewById<RelativeLayout>(R.id.viewPhoneTrans).visibility = View.VISIBLE
        // With 60, a price of 11.99 divided by 0.6 gives an original of "19.98", and the tag reads
        // "40% " plus the off string.
        val percent = 60
        val realPercent = percent / 100f
        val priceDouble = NumberUtils.toFloat(phone_trans_details.priceAmountMicros / 1000000f)
        val numberFormat = NumberFormat.getInstance(Locale.US)
        KLog.i("Event_Manager", "averagePrice " + phone_trans_details.priceAmountMicros + " " + priceDouble + " ")
        numberFormat.maximumFractionDigits = 2
        val priceEventValue = numberFormat.format(priceDouble)
        val format = Currency.getInstance(phone_trans_details.priceCurrencyCode)
        val priceStrEventValue = format.symbol + " " + priceEventValue
        val originPriceDoubleEventValue = numberFormat.format(priceDouble / realPercent)
        val originPriceStrEventValue = format.symbol + " " + originPriceDoubleEventValue
        KLog.e("success: percent--$realPercent--priceNum--$priceStrEventValue--originPrice--$originPriceStrEventValue")
        // The original price is drawn struck through; its text is set after the paint flags.
        viewRoot.findViewById<TextView>(R.id.tv_origin_price_PhoneTrans).paint.isAntiAlias = true
        viewRoot.findViewById<TextView>(R.id.tv_origin_price_PhoneTrans)
            .paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        viewRoot.findViewById<TextView>(R.id.tv_origin_price_PhoneTrans).text = originPriceStrEventValue
        viewRoot.findViewById<TextView>(R.id.tv_price_PhoneTrans).text = priceStrEventValue
        viewRoot.findViewById<TextView>(R.id.tvPercentPhoneTrans).text = (100 - percent).toString() + "% " + UIUtils.getString(R.string.off)
    }

    /**
     * Fills the Wb row from the WB gold yearly SKU and hides it when that entry is absent. It uses
     * the fixed value below rather than any pricePercent entry.
     */
    private fun showBuyWbView(skuDetailMap: HashMap<String, SkuDetails>) {
        val wb_SkuDetails = skuDetailMap[AppKeyAndIdConfig.getInstance().getSKU_WB_GOLD_YEARLY()]
        if (wb_SkuDetails == null) {
            viewRoot.findViewById<RelativeLayout>(R.id.viewWb).visibility = View.GONE
            return
        }
        viewRoot.findViewById<RelativeLayout>(R.id.viewWb).visibility = View.VISIBLE
        // With 65, a price of 12.99 gives an original of 12.99 / 0.65 = 19.98, and the tag reads
        // "35% " plus the off string.
        val percent = 65
        val realPercent = percent / 100f
        val priceDouble = NumberUtils.toFloat(wb_SkuDetails.priceAmountMicros / 1000000f)
        val numberFormat = NumberFormat.getInstance(Locale.US)
        KLog.i("Event_Manager", "averagePrice " + wb_SkuDetails.priceAmountMicros + " " + priceDouble + " ")
        numberFormat.maximumFractionDigits = 2
        val priceEventValue = numberFormat.format(priceDouble)
        val format = Currency.getInstance(wb_SkuDetails.priceCurrencyCode)
        val priceStrEventValue = format.symbol + " " + priceEventValue
        val originPriceDoubleEventValue = numberFormat.format(priceDouble / realPercent)
        val originPriceStrEventValue = format.symbol + " " + originPriceDoubleEventValue
        KLog.e("success: percent--$realPercent--priceNum--$priceStrEventValue--originPrice--$originPriceStrEventValue")
        viewRoot.findViewById<TextView>(R.id.tv_origin_price_wb).paint.isAntiAlias = true
        viewRoot.findViewById<TextView>(R.id.tv_origin_price_wb).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        viewRoot.findViewById<TextView>(R.id.tv_origin_price_wb).text = originPriceStrEventValue
        viewRoot.findViewById<TextView>(R.id.tv_price_wb).text = priceStrEventValue
        viewRoot.findViewById<TextView>(R.id.tvPercentWb).text = (100 - percent).toString() + "% " + UIUtils.getString(R.string.off)
    }

    /**
     * Fills the WaAndMt row. The literal key is the same string the buy handler sends for
     * cbCheckWaMt.
     */
    private fun showBuyWaAndMtView(skuDetailMap: HashMap<String, SkuDetails>) {
        val wa_mt_Details = skuDetailMap["wa_mt_whatsapp_annual_subscription"]
        if (wa_mt_Details == null) {
            viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndMt).visibility = View.GONE
            return
        }
        viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndMt).visibility = View.VISIBLE
        // Same fixed 60 as the PhoneTrans row: the original is price / 0.6 and the tag reads "40%
        // " plus the off string.
        val percent = 60
        val realPercent = percent / 100f
        val priceDouble = NumberUtils.toFloat(wa_mt_Details.priceAmountMicros / 1000000f)
        val numberFormat = NumberFormat.getInstance(Locale.US)
        KLog.i("Event_Manager", "averagePrice " + wa_mt_Details.priceAmountMicros + " " + priceDouble + " ")
        numberFormat.maximumFractionDigits = 2
        val priceEventValue = numberFormat.format(priceDouble)
        val format = Currency.getInstance(wa_mt_Details.priceCurrencyCode)
        val priceStrEventValue = format.symbol + " " + priceEventValue
        val originPriceDoubleEventValue = numberFormat.format(priceDouble / realPercent)
        val originPriceStrEventValue = format.symbol + " " + originPriceDoubleEventValue
        KLog.e("success: percent--$realPercent--priceNum--$priceStrEventValue--originPrice--$originPriceStrEventValue")
        viewRoot.findViewById<TextView>(R.id.tvWaAndMt).text = (100 - percent).toString() + "% " + UIUtils.getString(R.string.off)
        viewRoot.findViewById<TextView>(R.id.tv_price_wamt).text = priceStrEventValue
        viewRoot.findViewById<TextView>(R.id.tv_origin_price_wamt).paint.isAntiAlias = true
        viewRoot.findViewById<TextView>(R.id.tv_origin_price_wamt).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        viewRoot.findViewById<TextView>(R.id.tv_origin_price_wamt).text = originPriceStrEventValue
    }

    /**
     * Fills the WaAndWb row from the combined gold yearly SKU and hides it when that entry is
     * absent.
     */
    private fun showBuyWaAndWbView(skuDetailMap: HashMap<String, SkuDetails>) {
        val wa_wb_Details = skuDetailMap[AppKeyAndIdConfig.getInstance().getSKU_WA_AND_WB_GOLD_YEARLY()]
        if (wa_wb_Details == null) {
            viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndWb).visibility = View.GONE
            return
        }
        viewRoot.findViewById<RelativeLayout>(R.id.viewWaAndWb).visibility = View.VISIBLE
        // 50 doubles the price for the original: 39.99 shows "79.98" with a "50% " tag.
        val percent = 50
        val realPercent = percent / 100f
        val priceDouble = NumberUtils.toFloat(wa_wb_Details.priceAmountMicros / 1000000f)
        val numberFormat = NumberFormat.getInstance(Locale.US)
        KLog.i("Event_Manager", "averagePrice " + wa_wb_Details.priceAmountMicros + " " + priceDouble + " ")
        numberFormat.maximumFractionDigits = 2
        val priceEventValue = numberFormat.format(priceDouble)
        val format = Currency.getInstance(wa_wb_Details.priceCurrencyCode)
        val priceStrEventValue = format.symbol + " " + priceEventValue
        val originPriceDoubleEventValue = numberFormat.format(priceDouble / realPercent)
        val originPriceStrEventValue = format.symbol + " " + originPriceDoubleEventValue
        KLog.e("success: percent--$realPercent--priceNum--$priceStrEventValue--originPrice--$originPriceStrEventValue")
        viewRoot.findViewById<TextView>(R.id.tvWaAndWb).text = (100 - percent).toString() + "% " + UIUtils.getString(R.string.off)
        viewRoot.findViewById<TextView>(R.id.tv_price_wawb).text = priceStrEventValue
        viewRoot.findViewById<TextView>(R.id.tv_origin_price_wawb).paint.isAntiAlias = true
        viewRoot.findViewById<TextView>(R.id.tv_origin_price_wawb).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        viewRoot.findViewById<TextView>(R.id.tv_origin_price_wawb).text = originPriceStrEventValue
    }

    /**
     * Fills the AddOnlyWa row with the store price alone. The original-price field is emptied, so
     * its strike-through has nothing to draw, and the tag shows the offer string instead of a
     * percentage.
     */
    private fun showBuyAddOnlyWaView(skuDetailMap: HashMap<String, SkuDetails>) {
        val wa_buyAddOnly_Details = skuDetailMap[AppKeyAndIdConfig.getInstance().getSKU_BUY_WA_HAD_WB_GOLD_YEARLY()]
        if (wa_buyAddOnly_Details == null) {
            viewRoot.findViewById<RelativeLayout>(R.id.viewWaAddOnly).visibility = View.GONE
            return
        }
        viewRoot.findViewById<RelativeLayout>(R.id.viewWaAddOnly).visibility = View.VISIBLE
        // Same micros conversion and US formatting as the other rows: 4990000 micros with code USD
        // in a US default locale reads "$ 4.99".
        val priceDouble = NumberUtils.toFloat(wa_buyAddOnly_Details.priceAmountMicros / 1000000f)
        val numberFormat = NumberFormat.getInstance(Locale.US)
        KLog.i("Event_Manager", "averagePrice " + wa_buyAddOnly_Details.priceAmountMicros + " " + priceDouble + " ")
        numberFormat.maximumFractionDigits = 2
        val priceEventValue = numberFormat.format(priceDouble)
        val format = Currency.getInstance(wa_buyAddOnly_Details.priceCurrencyCode)
        val priceStrEventValue = format.symbol + " " + priceEventValue
        viewRoot.findViewById<TextView>(R.id.tvPriceAddOnlyWa).text = priceStrEventValue
        // Emptied so that layout text, or text from an earlier call, never shows as a
        // struck-through original here.
        viewRoot.findViewById<TextView>(R.id.tvOriginPriceAddOnlyWa).text = ""
        viewRoot.findViewById<TextView>(R.id.tvOriginPriceAddOnlyWa).paint.isAntiAlias = true
        viewRoot.findViewById<TextView>(R.id.tvOriginPriceAddOnlyWa)
            .paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        viewRoot.findViewById<TextView>(R.id.tvAddOnlyTagWa).text = UIUtils.getString(R.string.offer)
        KLog.e("success: priceStr--$priceStrEventValue ")
    }

    /**
     * Mirror of the AddOnlyWa helper, for the AddOnlyWb row and its SKU.
     */
    private fun showBuyAddOnlyWbView(skuDetailMap: HashMap<String, SkuDetails>) {
        val wb_buyAddOnly_Details = skuDetailMap[AppKeyAndIdConfig.getInstance().getSKU_BUY_WB_HAD_WA_GOLD_YEARLY()]
        if (wb_buyAddOnly_Details == null) {
            viewRoot.findViewById<RelativeLayout>(R.id.viewWbAddOnly).visibility = View.GONE
            return
        }
        viewRoot.findViewById<RelativeLayout>(R.id.viewWbAddOnly).visibility = View.VISIBLE
        val priceDouble = NumberUtils.toFloat(wb_buyAddOnly_Details.priceAmountMicros / 1000000f)
        val numberFormat = NumberFormat.getInstance(Locale.US)
        KLog.i("Event_Manager", "averagePrice " + wb_buyAddOnly_Details.priceAmountMicros + " " + priceDouble + " ")
        numberFormat.maximumFractionDigits = 2
        val priceEventValue = numberFormat.format(priceDouble)
        val format = Currency.getInstance(wb_buyAddOnly_Details.priceCurrencyCode)
        val priceStrEventValue = format.symbol + " " + priceEventValue
        viewRoot.findViewById<TextView>(R.id.tvPriceAddOnlyWb).text = priceStrEventValue
        // Emptied for the same reason as in the AddOnlyWa helper.
        viewRoot.findViewById<TextView>(R.id.tvOriginPriceAddOnlyWb).text = ""
        viewRoot.findViewById<TextView>(R.id.tvOriginPriceAddOnlyWb).paint.isAntiAlias = true
        viewRoot.findViewById<TextView>(R.id.tvOriginPriceAddOnlyWb)
            .paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        viewRoot.findViewById<TextView>(R.id.tvAddOnlyTagWb).text = UIUtils.getString(R.string.offer)
        KLog.e("success: priceStr--$priceStrEventValue ")
    }

    /**
     * Called from showPrice's catch block. It only dismisses, and the Dialog object is kept, so
     * show can display it again.
     */
    fun showErrorView() {
        mDialog.dismiss()
    }

    /**
     * Until showPrice has run, or until the user taps a row, no box is checked and the buy button
     * shows the empty-selection toast.
     */
    fun show() {
        mDialog.show()
    }

    fun dismiss() {
        mDialog.dismiss()
    }

    /**
     * Forwards to the Dialog, so it reflects dismissals from every path, including the ones
     * triggered by the listener callbacks.
     */
    val isShowing: Boolean
        get() = mDialog.isShowing

    /**
     * Replaces any dismiss listener already set on the Dialog. The DialogInterface argument is
     * dropped, and the function runs after every dismissal, including the ones that follow onBuy
     * or onCancel.
     */
    fun setOnDismissListener(function: () -> Unit) {
        mDialog.setOnDismissListener { function() }
    }

    /**
     * Clears the banner bitmap from ivDrag so the ImageView no longer holds it. It neither
     * dismisses the dialog nor touches the listener.
     */
    fun destroy() {
        if (viewRoot != null && viewRoot!!.findViewById<View?>(R.id.ivDrag) != null) {
            viewRoot!!.findViewById<ImageView?>(R.id.ivDrag).setImageBitmap(null as Bitmap?)
        }
    }

    /**
     * Implemented by the caller. Each method is called from a click handler in dialogCreate just
     * before the dialog dismisses itself.
     */
    interface OnDialogButtonClickListener {
        /**
         * Receives the non-empty SKU id of the checked row.
         */
        fun onBuy(buySku: String)
        /**
         * Called only when the transparent backdrop is tapped.
         */
        fun onCancel()
        /**
         * Wired to btn_free, which dialogCreate hides.
         */
        fun onFree()
        /**
         * Wired to the login link, which is visible only when isHasWsid holds and showPrice's rule
         * allows it.
         */
        fun onLogin()
    }
}
