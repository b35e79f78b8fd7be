/*
 * Turns transfer categories, cloud categories and selection states into drawable resource ids,
 * formats byte counts and transfer-time estimates as display text, and opens a file in another
 * app. The object holds no state, so the functions can be called in any order. Size texts use
 * 1024-based units; getSizeString reads its unit labels from string resources, while
 * getSizeString2 appends fixed Latin suffixes.
 */
package mt.cydalin.mobiletrans.send

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.absoluteValue
import kotlin.math.ceil
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.utils.ToastUtil
import cydalin.base.data.management.SelectItem
import cydalin.base.data.management.SelectState
import cydalin.base.data.management.TransferType
import cydalin.icloud.data.management.ICloudType

object TransferTool {
    /**
     * The when has no else branch, so it must cover every TransferType; a new type fails to
     * compile until it gets an icon here. Gif reuses the photo icon.
     */
    fun getTransferTypeIcon(type: TransferType): Int {
        return when (type) {
            TransferType.Image -> R.mipmap.type_photo
            TransferType.Video -> R.mipmap.type_video
            TransferType.Document -> R.mipmap.type_document
            TransferType.Contact -> R.mipmap.type_contact
            TransferType.App -> R.mipmap.type_app
            TransferType.Audio -> R.mipmap.type_audio
            TransferType.Calendar -> R.mipmap.type_calendar
            TransferType.WhatsApp -> R.mipmap.mt_whatsapp_data_in_list
            TransferType.Gif -> R.mipmap.type_photo
            TransferType.Crypt -> R.mipmap.type_message
            TransferType.Custom -> R.mipmap.type_custom
        }
    }

    /**
     * Mirrors getTransferTypeIcon with the _high drawables, except that WhatsApp, Gif and Crypt
     * return the same ids in both.
     */
    fun getTransferTypeOkIcon(type: TransferType): Int {
        return when (type) {
            TransferType.Image -> R.mipmap.type_photo_high
            TransferType.Video -> R.mipmap.type_video_high
            TransferType.Document -> R.mipmap.type_document_high
            TransferType.Contact -> R.mipmap.type_contact_high
            TransferType.App -> R.mipmap.type_app_high
            TransferType.Audio -> R.mipmap.type_audio_high
            TransferType.Calendar -> R.mipmap.type_calendar_high
            TransferType.WhatsApp -> R.mipmap.mt_whatsapp_data_in_list
            TransferType.Gif -> R.mipmap.type_photo
            TransferType.Crypt -> R.mipmap.type_message
            TransferType.Custom -> R.mipmap.type_custom_high
        }
    }

    /**
     * Unlisted ICloudType values fall through to the contact icon, and Media shares the photo
     * icon.
     */
    fun getICloudTypeIcon(type: ICloudType): Int {
        return when (type) {
            ICloudType.Image -> R.mipmap.type_photo
            ICloudType.Video -> R.mipmap.type_video
            ICloudType.Contact -> R.mipmap.type_contact
            ICloudType.Media -> R.mipmap.type_photo
            ICloudType.Calendar -> R.mipmap.type_calendar
            else -> R.mipmap.type_contact
        }
    }

    fun getICloudTypeOkIcon(type: ICloudType): Int {
        return when (type) {
            ICloudType.Image -> R.mipmap.type_photo_high
            ICloudType.Video -> R.mipmap.type_video_high
            ICloudType.Contact -> R.mipmap.type_contact_high
            ICloudType.Media -> R.mipmap.type_photo_high
            ICloudType.Calendar -> R.mipmap.type_calendar_high
            else -> R.mipmap.type_contact_high
        }
    }


    /**
     * Below 1 MiB the result is whole KB and below 1 GiB whole MB, both rounded up with ceil, so 1
     * byte shows as 1 KB. Larger values show GB with one decimal: 1536 bytes gives 2 KB and
     * 1610612736 bytes gives 1.5 GB.
     */
    fun getSizeString(context: Context, length: Long): String {
        val kb = context.getString(R.string.unit_kb)
        val mb = context.getString(R.string.unit_mb)
        val gb = context.getString(R.string.unit_gb)

        val df = DecimalFormat("#0.0")
        return if (length < 1024 * 1024) {
            val kbNum = ceil(length.toDouble() / 1024).toInt()
            "${kbNum.absoluteValue}${kb}"
        } else if (length < 1024 * 1024 * 1024) {
            val mbNum = ceil(length.toDouble() / (1024 * 1024)).toInt()
            "${mbNum.absoluteValue}${mb}"
        } else
            df.format((length / (1024.0 * 1024.0 * 1024.0)).absoluteValue) + gb
    }

    /**
     * Whole MiB, rounded up and without sign: 1048577 bytes gives 2.
     */
    fun getMb(context: Context, length: Long): Int {
        val mbNum = ceil(length.toDouble() / (1024 * 1024)).toInt()
        return mbNum.absoluteValue
    }

    /**
     * Treats size / speed as seconds and uses Long division, which throws ArithmeticException when
     * speed is 0. Above 3600 s it shows hours plus leftover whole minutes, and from 60 to 3600 s
     * it shows minutes rounded up, so 61 s gives 2 min. From 1 to 59 s it shows the fixed text < 1
     * min, and it shows 0 only for an empty size.
     */
    fun getTimeString(context: Context, size: Long, speed: Long): String {
        val min = context.getString(R.string.min)
        val hour = context.getString(R.string.hour)
        var total = (size / speed)

        //为 0 不一定是速度大，还有可能是一些比较小的文件
        if (total == 0L && size != 0L) {
            // Forcing 1 routes a tiny nonzero transfer into the 1..59 branch below, so it reads <
            // 1 min rather than 0.
            total = 1
        }

        var time = "$total"
        // Exactly 3600 s falls to the next branch and shows 60 min. 7380 s gives 123 min, split
        // into 2 hours and 3 minutes.
        if (total > 3600) {
            val value = total / 60
            val hours = value / 60
            val mins = value % 60
            time = hours.toString() + hour
            if (mins != 0L) {
                time += mins.toString() + min
            }
        } else if (total >= 60) {
            val minutes = total / 60
            val sys = total % 60
            time = if (sys > 0) {
                (minutes + 1).toString() + min
            } else {
                minutes.toString() + min
            }
        }
        if (total in 1..59) {
            time = "< 1 min"
        }

        return time
    }

    /**
     * Divides with truncation and switches unit only above 1024 of the smaller unit. 1 MiB shows
     * 1024KB and 2 MiB shows 2MB. 3 GiB reaches the last branch as 3072 MB and shows 3.00GB, with
     * a locale-dependent decimal separator.
     */
    fun getSizeString2(size: Long): String {
        var kb = size / 1024
        var value = "${kb}KB"
        if (kb > 1024) {
            kb /= 1024
            value = "${kb}MB"
        }
        if (kb > 1024) {
            val mB = kb.toFloat() / 1024f
            value = String.format("%.2f", mB) + "GB"
        }
        return value
    }

    /**
     * Only ALL and Section get their own icons; every other state shows unchecked.
     */
    fun getSelectStateIcon(item: SelectItem): Int {
        return when (item.selectState) {
            SelectState.ALL -> R.mipmap.ic_check_on
            SelectState.Section -> R.mipmap.ic_check_half
            else -> R.mipmap.ic_check_off
        }
    }

    fun getSelectGridStateIcon(item: SelectItem): Int {
        return when (item.selectState) {
            SelectState.ALL -> R.mipmap.ic_check_on_select
            SelectState.Section -> R.mipmap.check_grid_half
            else -> R.mipmap.unselect_grid
        }
    }

    /**
     * NEW_TASK lets this start an activity from a non-Activity context. A launch failure, such as
     * no app handling the type, is caught and shown as a toast.
     */
    fun openFile(file: File, context: Context) {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        val uri: Uri
        // From API 24 a file URI passed to another app is rejected, so a FileProvider content URI
        // with read access is used instead. getUriForFile runs outside the try, so its exceptions
        // reach the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(
                context,
                context.applicationContext.packageName + ".provider",
                file
            )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, context.contentResolver.getType(uri))
        } else {
            uri = Uri.fromFile(file)
            intent.setDataAndType(uri, getMIMEType(file))
        }
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.getInstance().show(context.getString(R.string.failed_install))
        }

    }

    /**
     * Takes the text after the last dot in lower case, so Report.PDF looks up pdf; an unknown
     * extension gives null.
     */
    private fun getMIMEType(file: File): String? {
        val fName = file.name
        // Without a dot the whole file name is used as the extension
        val end = fName.substring(fName.lastIndexOf(".") + 1, fName.length).lowercase(Locale.getDefault())
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end)
    }
}
