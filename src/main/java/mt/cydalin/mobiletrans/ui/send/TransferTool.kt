/*
 * Maps transfer categories, cloud categories and selection states to drawable ids, turns byte
 * counts and byte-per-second rates into short display strings, and opens a file in another app.
 * The functions are independent and the object keeps no state. To open a file, Android N and later
 * use a FileProvider content URI with a read grant. Older versions use a plain file URI and derive
 * the MIME type from the file extension.
 */
package mt.cydalin.mobiletrans.ui.send

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File
import java.text.DecimalFormat
import java.util.Locale
import mt.cydalin.mobiletrans.R
import mt.cydalin.mobiletrans.common.utils.ToastUtil
import mt.cydalin.mobiletrans.core.collect.TransferType
import mt.cydalin.mobiletrans.core.logic.icloud.ICloudType
import mt.cydalin.mobiletrans.ui.send.select.SelectItem

object TransferTool {
    fun getTransferTypeIcon(type: TransferType): Int {
        return when (type) {
            TransferType.Image -> R.mipmap.type_photo
            TransferType.Video -> R.mipmap.type_video
            TransferType.Document -> R.mipmap.type_document
            TransferType.Contact -> R.mipmap.type_contact
            TransferType.App -> R.mipmap.type_app
            TransferType.Audio -> R.mipmap.type_audio
            TransferType.Calendar -> R.mipmap.type_calendar
        }
    }

    fun getTransferTypeOkIcon(type: TransferType): Int {
        return when (type) {
            TransferType.Image -> R.mipmap.type_photo_high
            TransferType.Video -> R.mipmap.type_video_high
            TransferType.Document -> R.mipmap.type_document_high
            TransferType.Contact -> R.mipmap.type_contact_high
            TransferType.App -> R.mipmap.type_app_high
            TransferType.Audio -> R.mipmap.type_audio_high
            TransferType.Calendar -> R.mipmap.type_calendar_high
        }
    }

    /**
     * Media reuses the photo icons, and any ICloudType not listed falls back to the contact icon,
     * in both this function and the next.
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
     * Sizes under 1 MiB round up to whole KB, so 1500 bytes gives ceil(1.46) = 2 KB and 0 gives 0
     * KB. Sizes under 1 GiB round up to whole MB, and anything larger shows GB with one decimal.
     */
    fun getSizeString(context: Context, length: Long): String {
        val kb = context.getString(R.string.unit_kb)
        val mb = context.getString(R.string.unit_mb)
        val gb = context.getString(R.string.unit_gb)
        val df = DecimalFormat("#0.0")
        var str: String
        str = if (length < 1024 * 1024) {
            Math.abs((Math.ceil(length.toDouble() / 1024)).toInt()).toString() + kb;
        } else if (length < 1024 * 1024 * 1024) {
            Math.abs(
                (Math.ceil(length.toDouble() / (1024 * 1024))).toInt()
            ).toString() + mb;
        } else {
            df.format(Math.abs(length.toDouble() / (1024 * 1024 * 1024).toFloat())) + gb;
        }
        return str
    }

    /**
     * Rounds up, so even a single byte counts as 1 MB.
     */
    fun getMb(context: Context, length: Long): Int {
        return Math.abs((Math.ceil(length.toDouble() / (1024 * 1024))).toInt())
    }

    /**
     * The time is whole seconds from integer division, so speed must be nonzero or Long division
     * throws ArithmeticException. A nonzero size that divides to 0 seconds is bumped to 1.
     */
    fun getTimeString(context: Context, size: Long, speed: Long): String {
        val min = context.getString(R.string.min)
        val hour = context.getString(R.string.hour)
        var time = size / speed
        if (time == 0L && size != 0L) {
            time = 1
        }
        var str = time.toString()
        // Above an hour, leftover seconds are truncated and zero minutes are omitted. For example,
        // 3661 s becomes 61 min, shown as 1 hour and 1 min.
        if (time > 3600) {
            var tmp = time / 60
            val hourN = tmp / 60
            val minN = tmp % 60
            str = hourN.toString() + hour
            if (minN != 0L) {
                str = str + minN.toString() + min
            }
        } else if (time >= 60) {
            val tmp = time / 60
            str = (if (time % 60 > 0) tmp + 1 else tmp).toString() + min
        }
        // This runs after the branches, so every duration of 1 to 59 seconds shows this fixed
        // text. Only size 0 shows "0".
        if (time in 1..59) {
            str = "< 1 min";
        }
        return str
    }

    /**
     * This truncates instead of rounding, and it switches units only when the count exceeds 1024.
     * For example, 1 MiB stays "1024KB", while 3 GiB goes 3145728 KB, then 3072 MB, then "3.00GB".
     */
    fun getSizeString2(size: Long): String {
        var tmp = size / 1024
        var sizeStr = tmp.toString() + "KB"
        if (tmp > 1024) {
            tmp /= 1024
            sizeStr = tmp.toString() + "MB"
        }
        if (tmp > 1024) {
            sizeStr = "%.2f".format(tmp / 1024.0f) + "GB"
        }
        return sizeStr
    }

    /**
     * ALL shows as checked and Section as half-checked, while any other state shows as unchecked;
     * the grid variant below follows the same rule.
     */
    fun getSelectStateIcon(item: SelectItem): Int {
        return when (item.selectState) {
            SelectItem.SelectState.ALL -> R.mipmap.ic_check_on
            SelectItem.SelectState.Section -> R.mipmap.ic_check_half
            else -> R.mipmap.ic_check_off
        }
    }

    fun getSelectGridStateIcon(item: SelectItem): Int {
        return when (item.selectState) {
            SelectItem.SelectState.ALL -> R.mipmap.ic_check_on_select
            SelectItem.SelectState.Section -> R.mipmap.check_grid_half
            else -> R.mipmap.unselect_grid
        }
    }

    fun openFile(file: File, context: Context) {
        // 打开文件
        val intent = Intent()
        // Needed when the context is not an Activity, for example an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // 设置intent的Action属性
        intent.action = Intent.ACTION_VIEW
        // 根据文件后缀名，获得对应的MIME类型。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Throws IllegalArgumentException if the file lies outside the paths configured for
            // this provider authority.
            val uri = FileProvider.getUriForFile(
                context,
                context.applicationContext.packageName + ".provider",
                file
            )
            // Without this grant, the receiving app cannot read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val type = context.contentResolver.getType(uri)
            intent.setDataAndType(uri, type)
        } else {
            val type = getMIMEType(file)
            intent.setDataAndType(Uri.fromFile(file), type)
        }
        // Any failure, such as no app handling the MIME type, is logged and shown as the
        // failed_install toast.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.getInstance().show(context.getString(R.string.failed_install))
        }
    }

    private fun getMIMEType(file: File): String? {
        val name = file.name
        //取出后缀名(.后面的字符)
        val end = name.substring(name.lastIndexOf(".") + 1, name.length)
            .lowercase(Locale.getDefault())
        // If the name has no dot, lastIndexOf returns -1, so the whole lowercased name is looked
        // up as the extension. The result may be null.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end)
    }
}
