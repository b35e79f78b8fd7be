/*
 * Turns scanned WhatsApp and WhatsApp Business data items into a two-level selection tree, picks
 * the newest chat-database backup from a file list, maps a database byte size to a rough
 * message-count label, and classifies file paths into transfer types. The tree builder sorts each
 * AppDataItem by app and by its bucket string into per-category groups, sums their lengths, links
 * each leaf to its group and each group to its app root, and returns only the non-empty roots. The
 * other three functions are independent of it and keep no state between calls.
 */
package mt.cydalin.mobiletrans.utils

import java.io.File
import java.util.Locale

import mt.cydalin.mobiletrans.send.select.SelectGroupItem

import cydalin.android.data.management.FileItem
import cydalin.android.data.management.app_data.AppDataItem
import cydalin.base.data.management.SelectItem
import cydalin.base.data.management.SelectItemBase
import cydalin.base.data.management.TransferType
import cydalin.common.utils.NumberUtils

/**
 * Stateless helper: every function works only on its arguments and local variables, so calls may
 * come in any order.
 */
object WhatsAppDataCovertHelper {
    /**
     * Returns at most two roots, WhatsApp first and then WhatsApp Business, each holding its
     * non-empty category groups in the order DB, Image, Video, Audio, Document, Gif; an empty
     * input, or one without AppDataItem entries, gives an empty list.
     */
    fun getWhatsAppFileItemList(list: List<Any?>): MutableList<SelectItem> {
        //  聊天数据根_分类
        var waDBItems = mutableListOf<SelectItem>() //  主目录数据
        var waDBItemsImage = mutableListOf<SelectItem>()
        var waDBItemsVideo = mutableListOf<SelectItem>()
        var waDBItemsAudio = mutableListOf<SelectItem>()
        var waDBItemsDocument = mutableListOf<SelectItem>()
        var waDBItemsGif = mutableListOf<SelectItem>()
        var wbDBItems = mutableListOf<SelectItem>() //  主目录数据
        var wbDBItemsImage = mutableListOf<SelectItem>()
        var wbDBItemsVideo = mutableListOf<SelectItem>()
        var wbDBItemsAudio = mutableListOf<SelectItem>()
        var wbDBItemsDocument = mutableListOf<SelectItem>()
        var wbDBItemsGif = mutableListOf<SelectItem>()
        //  聊天数据根目录_分类列表
        val waItemGroup =  SelectGroupItem()
        val waItemImageGroup =  SelectGroupItem()
        val waItemVideoGroup = SelectGroupItem()
        val waItemAudioGroup =  SelectGroupItem()
        val waItemDocumentGroup = SelectGroupItem()
        val waItemGifimageGroup = SelectGroupItem()
        val wbItemGroup =  SelectGroupItem()
        val wbItemImageGroup = SelectGroupItem()
        val wbItemVideoGroup =SelectGroupItem()
        val wbItemAudioGroup = SelectGroupItem()
        val wbItemDocumentGroup = SelectGroupItem()
        val wbItemGifimageGroup = SelectGroupItem()


        //  文件大小
        var waDBSize = 0L
        var waDBItemsSize = 0L
        var waImageSize = 0L
        var waVideoSize = 0L
        var waAudioSize = 0L
        var waDocumentSize = 0L
        var waGifSize = 0L
        var wbDBSize = 0L
        var wbDBItemsSize = 0L
        var wbImageSize = 0L
        var wbVideoSize = 0L
        var wbAudioSize = 0L
        var wbDocumentSize = 0L
        var wbGifSize = 0L
        // Single pass: each AppDataItem becomes one leaf, is attached to its group through mParent
        // and is added to the size totals; entries of any other type are skipped.
        for (item in list) {
            if (item is AppDataItem) {
                val appData = item
                val selectItem = SelectItem()
                selectItem.value = item
                // A leaf stands for one item, so its count is 1 and its length is the item's
                // mLength.
                selectItem.initLeaf(1, appData.mLength, item)
                // isWhatsApp picks the app side: true goes to the wa* lists, false to the wb*
                // (Business) lists.
                if (appData.isWhatsApp) {
                    // The app total is added before the bucket is checked, so an item whose bucket
                    // is not "0" to "5" still counts toward waDBSize but lands in no group and is
                    // left out of the root's item count.
                    waDBSize += selectItem.length
                    // Bucket strings map to groups as "0" database, "1" image, "2" video, "3"
                    // audio, "4" document, "5" gif; the mapping is the same on the Business side.
                    if (appData.bucket == "0") {
                        selectItem.mParent = waItemGroup
                        waDBItems.add(selectItem)
                        waDBItemsSize += selectItem.length
                    } else if (appData.bucket == "1") {
                        selectItem.mParent = waItemImageGroup
                        waDBItemsImage.add(selectItem)
                        waImageSize += selectItem.length
                    } else if (appData.bucket == "2") {
                        selectItem.mParent = waItemVideoGroup
                        waDBItemsVideo.add(selectItem)
                        waVideoSize += selectItem.length
                    } else if (appData.bucket == "3") {
                        selectItem.mParent = waItemAudioGroup
                        waDBItemsAudio.add(selectItem)
                        waAudioSize += selectItem.length
                    } else if (appData.bucket == "4") {
                        selectItem.mParent = waItemDocumentGroup
                        waDBItemsDocument.add(selectItem)
                        waDocumentSize += selectItem.length
                    } else if (appData.bucket == "5") {
                        selectItem.mParent = waItemGifimageGroup
                        waDBItemsGif.add(selectItem)
                        waGifSize += selectItem.length
                    }
                } else {
                    // Same bucket routing as above, filling the Business lists and totals.
                    wbDBSize += selectItem.length
                    if (appData.bucket == "0") {
                        selectItem.mParent = wbItemGroup
                        wbDBItems.add(selectItem)
                        wbDBItemsSize += selectItem.length
                    } else if (appData.bucket == "1") {
                        selectItem.mParent = wbItemImageGroup
                        wbDBItemsImage.add(selectItem)
                        wbImageSize += selectItem.length
                    } else if (appData.bucket == "2") {
                        selectItem.mParent = wbItemVideoGroup
                        wbDBItemsVideo.add(selectItem)
                        wbVideoSize += selectItem.length
                    } else if (appData.bucket == "3") {
                        selectItem.mParent = wbItemAudioGroup
                        wbDBItemsAudio.add(selectItem)
                        wbAudioSize += selectItem.length
                    } else if (appData.bucket == "4") {
                        selectItem.mParent = wbItemDocumentGroup
                        wbDBItemsDocument.add(selectItem)
                        wbDocumentSize += selectItem.length
                    } else if (appData.bucket == "5") {
                        selectItem.mParent = wbItemGifimageGroup
                        wbDBItemsGif.add(selectItem)
                        wbGifSize += selectItem.length
                    }
                }
            }
        }

        //  根目录
        val wbAppBackUp =  SelectGroupItem()
        // The two app roots are created only after the loop, so leaves point to groups, and groups
        // are pointed at these roots while they are set up below.
        val waAppBackUp= SelectGroupItem()
        //  可视化列表
        val waItemGroups: MutableList<SelectItem> = ArrayList()

        //  DB
        waItemGroup.mType = TransferType.WhatsApp
        // mBucket holds the app label shown for the group; all six WhatsApp groups use "WhatsApp",
        // and the Business groups use "WhatsApp Business".
        waItemGroup.mBucket = "WhatsApp"
        waItemGroup.initLeaf(waDBItems.size, waDBItemsSize, waDBItems)
        // The cast reuses the same list object, so mChildList and value both refer to waDBItems;
        // changing one changes the other.
        waItemGroup.mChildList = waDBItems as MutableList<SelectItemBase?>?
        waItemGroup.mParent = waAppBackUp
        waItemGroup.value = waDBItems
        // A group with no leaves is configured but left out of the visible list, so the tree never
        // shows an empty category.
        if (waDBItems.size > 0) {
            waItemGroups.add(waItemGroup)
        }

        waItemImageGroup.mType = TransferType.Image
        waItemImageGroup.mBucket = "WhatsApp"
        waItemImageGroup.initLeaf(waDBItemsImage.size, waImageSize, waDBItemsImage)
        waItemImageGroup.mChildList = waDBItemsImage as MutableList<SelectItemBase?>?
        waItemImageGroup.value = waDBItemsImage
        waItemImageGroup.mParent = waAppBackUp
        if (waDBItemsImage.size > 0) {
            waItemGroups.add(waItemImageGroup)
        }

        waItemVideoGroup.mType = TransferType.Video
        waItemVideoGroup.mBucket = "WhatsApp"
        waItemVideoGroup.initLeaf(waDBItemsVideo.size, waVideoSize, waDBItemsVideo)
        waItemVideoGroup.mChildList = waDBItemsVideo as MutableList<SelectItemBase?>?
        waItemVideoGroup.value = waDBItemsVideo
        waItemVideoGroup.mParent = waAppBackUp
        if (waDBItemsVideo.size > 0) {
            waItemGroups.add(waItemVideoGroup)
        }

        waItemAudioGroup.mType = TransferType.Audio
        waItemAudioGroup.mBucket = "WhatsApp"
        waItemAudioGroup.initLeaf(waDBItemsAudio.size, waAudioSize, waDBItemsAudio)
        waItemAudioGroup.mChildList = waDBItemsAudio as MutableList<SelectItemBase?>?
        waItemAudioGroup.value = waDBItemsAudio
        waItemAudioGroup.mParent = waAppBackUp
        if (waDBItemsAudio.size > 0) {
            waItemGroups.add(waItemAudioGroup)
        }

        waItemDocumentGroup.mType = TransferType.Document
        waItemDocumentGroup.mBucket = "WhatsApp"
        waItemDocumentGroup.initLeaf(
            waDBItemsDocument.size, waDocumentSize, waDBItemsDocument)
        waItemDocumentGroup.mChildList = waDBItemsDocument as MutableList<SelectItemBase?>?
        waItemDocumentGroup.value = waDBItemsDocument
        waItemDocumentGroup.mParent = waAppBackUp
        if (waDBItemsDocument.size > 0) {
            waItemGroups.add(waItemDocumentGroup)
        }

        waItemGifimageGroup.mType = TransferType.Gif
        waItemGifimageGroup.mBucket = "WhatsApp"
        waItemGifimageGroup.initLeaf(
            waDBItemsGif.size, waGifSize, waDBItemsGif
        )
        waItemGifimageGroup.mChildList = waDBItemsGif as MutableList<SelectItemBase?>?
        waItemGifimageGroup.value = waDBItemsGif
        waItemGifimageGroup.mParent = waAppBackUp
        if (waDBItemsGif.size > 0) {
            waItemGroups.add(waItemGifimageGroup)
        }

        // The Business groups below follow the same pattern, attached to wbAppBackUp instead.
        val wbItemGroups: MutableList<SelectItem> = ArrayList()

        // Both database groups and both roots use TransferType.WhatsApp; only mBucket tells the
        // Business side apart.
        wbItemGroup.mType = TransferType.WhatsApp
        wbItemGroup.mBucket = "WhatsApp Business"
        wbItemGroup.initLeaf(wbDBItems.size, wbDBItemsSize, wbDBItems)
        wbItemGroup.mChildList = wbDBItems as MutableList<SelectItemBase?>?
        wbItemGroup.value = wbDBItems
        wbItemGroup.mParent = wbAppBackUp
        if (wbDBItems.size > 0) {
            wbItemGroups.add(wbItemGroup)
        }

        wbItemImageGroup.mType = TransferType.Image
        wbItemImageGroup.mBucket = "WhatsApp Business"
        wbItemImageGroup.initLeaf(wbDBItemsImage.size, wbImageSize, wbDBItemsImage)
        wbItemImageGroup.mChildList = wbDBItemsImage as MutableList<SelectItemBase?>?
        wbItemImageGroup.value = wbDBItemsImage
        wbItemImageGroup.mParent = wbAppBackUp
        if (wbDBItemsImage.size > 0) {
            wbItemGroups.add(wbItemImageGroup)
        }

        wbItemVideoGroup.mType = TransferType.Video
        wbItemVideoGroup.mBucket = "WhatsApp Business"
        wbItemVideoGroup.initLeaf(wbDBItemsVideo.size, wbVideoSize, wbDBItemsVideo)
        wbItemVideoGroup.mChildList = wbDBItemsVideo as MutableList<SelectItemBase?>?
        wbItemVideoGroup.value = wbDBItemsVideo
        wbItemVideoGroup.mParent = wbAppBackUp
        if (wbDBItemsVideo.size > 0) {
            wbItemGroups.add(wbItemVideoGroup)
        }

        wbItemAudioGroup.mType = TransferType.Audio
        wbItemAudioGroup.mBucket = "WhatsApp Business"
        wbItemAudioGroup.initLeaf(wbDBItemsAudio.size, wbAudioSize, wbDBItemsAudio)
        wbItemAudioGroup.mChildList = wbDBItemsAudio as MutableList<SelectItemBase?>?
        wbItemAudioGroup.value = wbDBItemsAudio
        wbItemAudioGroup.mParent = wbAppBackUp
        if (wbDBItemsAudio.size > 0) {
            wbItemGroups.add(wbItemAudioGroup)
        }

        wbItemDocumentGroup.mType = TransferType.Document
        wbItemDocumentGroup.mBucket = "WhatsApp Business"
        wbItemDocumentGroup.initLeaf(
            wbDBItemsDocument.size,
            wbDocumentSize,
            wbDBItemsDocument
        )
        wbItemDocumentGroup.mChildList = wbDBItemsDocument as MutableList<SelectItemBase?>?
        wbItemDocumentGroup.value = wbDBItemsDocument
        wbItemDocumentGroup.mParent = wbAppBackUp
        if (wbDBItemsDocument.size > 0) {
            wbItemGroups.add(wbItemDocumentGroup)
        }

        wbItemGifimageGroup.mType = TransferType.Gif
        wbItemGifimageGroup.mBucket = "WhatsApp Business"
        wbItemGifimageGroup.initLeaf(
            wbDBItemsGif.size,
            wbGifSize,
            wbDBItemsGif
        )
        wbItemGifimageGroup.mChildList = wbDBItemsGif as MutableList<SelectItemBase?>?
        wbItemGifimageGroup.value = wbDBItemsGif
        wbItemGifimageGroup.mParent = wbAppBackUp
        if (wbDBItemsGif.size > 0) {
            wbItemGroups.add(wbItemGifimageGroup)
        }
        // The app roots themselves have no mBucket set here.
        val allCategoryGroups = mutableListOf<SelectItem>()
        waAppBackUp.mType = TransferType.WhatsApp
        // The count is the number of leaves in all six lists, while the length is the app total
        // from the loop, which also includes items with an unrecognised bucket.
        waAppBackUp.initLeaf(
            waDBItems.size + waDBItemsImage.size + waDBItemsVideo.size
                    + waDBItemsAudio.size + waDBItemsDocument.size + waDBItemsGif.size,
            waDBSize,
            waItemGroups
        )
        waAppBackUp.mChildList = waItemGroups as MutableList<SelectItemBase?>?
        waAppBackUp.value = waItemGroups
        // The root is returned only when its count is positive, so an app with no grouped items
        // does not show up.
        if (waAppBackUp.count > 0) {
            allCategoryGroups.add(waAppBackUp)
        }

        wbAppBackUp.mType = TransferType.WhatsApp
        wbAppBackUp.initLeaf(
            wbDBItems.size + wbDBItemsImage.size + wbDBItemsVideo.size
                    + wbDBItemsAudio.size + wbDBItemsDocument.size + wbDBItemsGif.size,
            wbDBSize,
            wbItemGroups
        )
        wbAppBackUp.mChildList = wbItemGroups as MutableList<SelectItemBase?>?
        wbAppBackUp.value = wbItemGroups
        if (wbAppBackUp.count > 0) {
            allCategoryGroups.add(wbAppBackUp)
        }
        // Example: two WhatsApp images and one Business document give two roots, each with one
        // group.
        return allCategoryGroups
    }

    /**
     * 找到最新的 msgstore.db.crypt 备份文件；
     * 没有则返回最新的文件。
     */
    fun findCryptByList(list: List<SelectItem>): SelectItem? {
        // Holds the newest FileItem of any kind; it is returned unless a newer crypt backup is
        // found.
        var mOneSelectItem: SelectItem? = null
        // Collects every item whose path ends in msgstore.db.crypt12, crypt14 or crypt15, despite
        // the name.
        var crypt12: MutableList<SelectItem>? = mutableListOf<SelectItem>()
        var selectCrypt: SelectItem? = null
        var selectFile: File? = null
        var selectCryptFile: File? = null

        // Items whose value is not a FileItem are ignored, so a list without FileItems returns
        // null.
        for (selectItem in list) {
            val desData = selectItem.value
            if (desData != null && desData is FileItem) {
                val filePath = desData.mPath
                val file = File(filePath)
                // The comparison is strict, so when two files share a modification time the
                // earlier one in the list is kept; File.lastModified gives 0 for a missing file,
                // so missing files lose to existing ones.
                if (selectFile == null || NumberUtils.toLong(file.lastModified()) > NumberUtils.toLong(selectFile.lastModified())) {
                    selectFile = file
                    mOneSelectItem = selectItem
                }
                // The suffix checks are exact and case-sensitive, so a name such as
                // msgstore.db.crypt14.bak or MSGSTORE.DB.CRYPT14 is not treated as a backup.
                if (filePath.endsWith("msgstore.db.crypt12")) {
                    crypt12?.add(selectItem)
                }
                if (filePath.endsWith("msgstore.db.crypt14")) {
                    crypt12?.add(selectItem)
                }
                if (filePath.endsWith("msgstore.db.crypt15")) {
                    crypt12?.add(selectItem)
                }
            }
        }
        // With at least one crypt backup, the newest of them replaces the newest-file result, even
        // if some other file is newer.
        if (selectFile != null && !crypt12.isNullOrEmpty()) {
            for (selectItem in crypt12) {
                val desData = selectItem.value
                if (desData != null && desData is FileItem) {
                    val filePath = desData.mPath
                    val file = File(filePath)
                    // Example: crypt14 modified at 200 and crypt15 at 300 gives the crypt15 item,
                    // regardless of list order.
                    if (selectCryptFile == null || NumberUtils.toLong(file.lastModified()) > NumberUtils.toLong(
                            selectCryptFile.lastModified()
                        )
                    ) {
                        selectCryptFile = file
                        selectCrypt = selectItem
                    }
                }
            }
            // Falls back to the newest file of any kind when no crypt item yields a File.
            if (selectCryptFile == null) {
                selectCrypt = mOneSelectItem
            }
            if (selectCrypt != null) {
                mOneSelectItem = selectCrypt
            }
        }
        // Null only when the list holds no FileItem.
        return mOneSelectItem
    }

    /**
     * Maps a database size in bytes to a label by fixed thresholds: below 2048 gives "10+", below
     * 30720 "100+", below 153600 "500+", below 1572864 "5000+", below 2621440 "10000+", below
     * 15728640 "30000+". Example: 100000 bytes is not below 30720 but is below 153600, so the
     * result is "500+".
     */
    fun getTxtCountByDbSize(dbSize: Long): String {
        val DB_SIZE_START = (1024 * 2).toLong()
        // Zero and negative sizes fall here too.
        if (dbSize < DB_SIZE_START) {
            return "10+"
        }
        val DB_SIZE_10 = (1024 * 30).toLong()
        if (dbSize < DB_SIZE_10) {
            return "100+"
        }
        val DB_SIZE_100 = (1024 * 150).toLong()
        if (dbSize < DB_SIZE_100) {
            return "500+"
        }
        val DB_SIZE_500 = (1024 * 1536).toLong()
        if (dbSize < DB_SIZE_500) {
            return "5000+"
        }
        val DB_SIZE_5000 = (1024 * 2560).toLong()
        if (dbSize < DB_SIZE_5000) {
            return "10000+"
        }
        val DB_SIZE_10000 = (1024 * 15360).toLong()
        if (dbSize < DB_SIZE_10000) {
            return "30000+"
        }
        // Above the last threshold the label grows in steps of 30000 per 5242880 bytes.
        val DB_SIZE_30000: Long = 1024 * 5120L

        // Integer division rounds down before the subtraction: 15728640 bytes gives 15728640 /
        // 5242880 = 3, then (3 - 1) * 30000 = 60000, so "60000+"; 20971520 bytes gives 4, so
        // "90000+".
        return ((dbSize / DB_SIZE_30000 - 1) * 30000).toInt().toString() + "+"
    }

    fun getFileBucketType(filePath: String): TransferType {
        //gif 结尾的文件
        if (filePath.contains("crypt")) {
            // The "crypt" check comes first and is case-sensitive, so any path containing it is
            // Crypt whatever its extension.
            return TransferType.Crypt
        } else if (filePath.lowercase(Locale.getDefault())
                .endsWith("gif")
        ) {
            // Gif is tested before the folder checks, so a gif inside a video/ or images/ folder
            // is still Gif.
            return TransferType.Gif
        } else if (
            filePath.lowercase(Locale.getDefault()) //mp4 或者微聊天视频 目录 video/
                .endsWith("mp4") || filePath.lowercase(Locale.getDefault()).contains("video/")
        ) {
            // The extension checks use the lowercased path and the default locale, so "CLIP.MP4"
            // is Video; a path containing "video/" is Video even when it ends in jpg, because this
            // branch is tested before Image.
            return TransferType.Video
        } else if (
            filePath.lowercase(Locale.getDefault()) //图片 png jpg jpeg 或者微聊天视频 目录 images/
                .endsWith("png") || filePath.lowercase(Locale.getDefault()).endsWith("jpg") || filePath.lowercase(Locale.getDefault())
                .endsWith("bmp") || filePath.lowercase(Locale.getDefault())
                .endsWith("webp") || filePath.lowercase(Locale.getDefault()).endsWith("jpeg")
            || filePath.lowercase(Locale.getDefault()).contains("images/") && !filePath.lowercase(Locale.getDefault()).endsWith("gif")
        ) {
            // In this condition && binds tighter than ||, so the gif exclusion only qualifies the
            // images/ folder test, not the extension tests.
            return TransferType.Image
        } else if (
            filePath.lowercase(Locale.getDefault()) //音频 mp3 opus wav 或者 目录 voice notes、audio/
                .endsWith("mp3") || filePath.lowercase(Locale.getDefault()).endsWith("opus") ||
            filePath.lowercase(Locale.getDefault()).endsWith("wav") ||
            filePath.lowercase(Locale.getDefault())
                .endsWith("m4a") ||
            filePath.lowercase(Locale.getDefault()).endsWith("aac") ||
            filePath.lowercase(Locale.getDefault())
                .endsWith("amr") ||
            filePath.lowercase(Locale.getDefault()).endsWith("3ga") ||
            filePath.lowercase(Locale.getDefault())
                .contains("voice notes") || filePath.lowercase(Locale.getDefault()).contains("audio/")
        ) {
            // Matches by audio extension or by a "voice notes" or "audio/" folder segment in the
            // lowercased path.
            return TransferType.Audio
        }
        // Anything unmatched, including a path with no extension or an empty string, is treated as
        // a Document.
        return TransferType.Document
    }
}
