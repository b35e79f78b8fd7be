/*
 * Moves files between local paths and document trees reached through persisted Storage Access
 * Framework grants whose URIs end in "WhatsApp", and lists backup and media files inside those
 * trees. Copy-in either walks and creates directories from a granted root by path, or writes
 * straight into a directory DocumentFile cached in uriMap under a local path string, so later
 * files in the same folder skip the walk. Copy-out resolves a path to a document URI the same way
 * and streams it to a plain file. Shared state is the uriMap cache, the one-entry getPathDirs
 * cache, the dealFileCount counter and the needInterrupt flag read by the media scan's wait loop.
 */
package mt.cydalin.baselibrary.utils

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.ConcurrentHashMap
import cydalin.common.klog.KLog
import cydalin.common.utils.ExecutorsTool
import cydalin.common.utils.FileUtils
import cydalin.common.utils.NumberUtils
import cydalin.common.utils.SaveUtils
import cydalin.common.utils.UIUtils

object DocumentFileHelper {
    /**
     * Checked by the wait loop in readAllWhatsAppMediaFile before each 2-second sleep; true ends
     * the wait even while search tasks are still running. Nothing in this object resets it, so
     * once set it also cuts short later scans until changed from outside.
     */
    var needInterrupt = false
    /**
     * Maps a local-style directory path string to the resolved DocumentFile of that directory, so
     * repeated copies into or out of one folder reuse it instead of searching from the root. Each
     * writer clears the whole map once it holds more than 300 entries before adding a new one.
     */
    private val uriMap by lazy { ConcurrentHashMap<String, DocumentFile>() }
    /**
     * With upPath this forms a one-entry cache for getPathDirs: it holds the names computed for
     * the path in upPath and is handed back as a copy when that same path is asked again.
     */
    private val upStrs = arrayListOf<String>()
    private var upPath = ""
    /**
     * Running count of files met by copyMediaDirToWA across its recursive calls and across
     * separate top-level calls, since nothing here resets it; it drives the periodic permission
     * refresh and the progress log.
     */
    var dealFileCount = 0

    /**
     * Gives up every persisted grant the app holds, with read and write flags, so afterwards the
     * root lookups below find nothing until new grants are taken.
     */
    fun releaseUriPermission(context: Context) {
        KLog.d(
            "DocumentFileHelper",
            "releaseUriPermission"
        )
        context.contentResolver.persistedUriPermissions.forEach { uriPERMISSION ->
            context.contentResolver.releasePersistableUriPermission(
                uriPERMISSION.uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        }
    }

    /**
     * Calls takePersistableUriPermission again for each grant already in the persisted list; it
     * never adds a new tree. copyMediaDirToWA calls it once every 8000 files.
     */
    fun refreshUriPermission(context: Context) {
        KLog.d("DocumentFileHelper", "refreshUriPermission")
        context.contentResolver.persistedUriPermissions.forEach { uriPERMISSION ->
            context.contentResolver.takePersistableUriPermission(
                uriPERMISSION.uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        }
    }

    /**
     * 将数据从源目录复制到 whatsapp 目录下，复制成功后删除源文件
     * */
    fun copyMediaDirToWA(context: Context, sourcePath: String, targetPath: String) {
        // Recursion mirrors each subdirectory name of sourcePath under targetPath; local
        // directories are never removed, only files whose copy reported success.
        val sourceFile = File(sourcePath)
        val targetFile = File(targetPath)
        // 创建目标目录
        if (!targetFile.exists()) {
            targetFile.mkdirs()
        }
        // listFiles gives null when sourcePath is not a readable directory, and then nothing is
        // copied and nothing is reported.
        val children = sourceFile.listFiles()
        children?.forEach { child ->
            if (child.isFile) {
                try {
                    //复制Media目录源文件
                    log("copyMediaDirToWA", "find file")
                    // If the counter was 7999 it becomes 8000 here and the check below refreshes
                    // the grants; the next refresh comes at 16000.
                    dealFileCount++

                    if (dealFileCount % 8000 == 0) {
                        refreshUriPermission(context)
                    }
                    val file = File(child.path)
                    // DocumentFile.fromFile derives the MIME type from the file name; when it
                    // yields none the generic binary type is used.
                    val df = DocumentFile.fromFile(file)
                    // With a DocumentFile already cached for targetPath the file is created
                    // straight in it; otherwise copyMediaFileToWAByPath resolves the folder from
                    // the root and caches it under this same key, so only the first file per
                    // folder takes the slow route. getPathDirs gets targetPath plus the child name
                    // so the list covers targetPath itself, e.g. ".../WhatsApp/Media/Images/a.jpg"
                    // yields [Media, Images].
                    val isSuccess = if (uriMap[targetPath]?.uri != null) {
                        log("copyFileWhitOldPath", "COPY file: with uri")
                        copyMediaFileToWAByParentDocument(
                            context,
                            uriMap[targetPath]!!,
                            file.name,
                            df.type ?: "application/octet-stream",
                            child.path
                        )
                    } else {
                        log("copyFileWhitOldPath", "COPY file: with path")
                        copyMediaFileToWAByPath(
                            context,
                            getPathDirs(
                                "$targetPath/${child.name}",
                                "WhatsApp"
                            ),
                            file.name,
                            df.type ?: "application/octet-stream",
                            child.path,
                            targetPath
                        )
                    }
                    log("copyMediaDirToWA", "copy file finish index:$dealFileCount")
                    if (isSuccess) {
                        child.delete()
                    }
                } catch (e: Exception) {
                    // An exception for one file is logged and the loop moves on to the next child,
                    // so one bad file does not stop the walk.
                    KLog.e("copyDirToWAAndroid11", "looper copy error:$e")
                }

            } else {
                //递归复制子目录
                copyMediaDirToWA(context, child.path, "$targetPath/${child.name}")
            }
        }
    }

    /**
     * Copies one local file into the tree of the grant from getNewWhatsAppUri, creating any
     * missing directories of dstDirList under that root, then stores the leaf directory in uriMap
     * under targetPath. Returns false when no grant, directory or document is obtained or any step
     * throws; it does not look for an existing file of the same name before creating.
     */
    private fun copyMediaFileToWAByPath(
        context: Context,
        dstDirList: ArrayList<String>,
        dstFileName: String,
        dstFileMime: String,
        srcFile: String,
        targetPath: String = ""
    ): Boolean {
        var os: OutputStream? = null
        var inputStream: InputStream? = null
        return try {
            //获取目标文件所在的uri

            val rootUri = getNewWhatsAppUri(context)
            log("copyFileToWA11", "find root finish")
            // Without a matching grant nothing can be created, so the copy fails before any stream
            // is opened.
            rootUri ?: return false
            var rootDF = DocumentFile.fromTreeUri(context, rootUri)
            //创建父目录，已存在的目录直接复用
            log("copyFileToWA11", "create parent root start")
            // tag stays true while each name is found; after the first miss every later name is
            // created without a lookup, since a fresh directory has no children. Example: [Media,
            // Images, Sent] with only Media present finds Media, misses and creates Images, then
            // creates Sent directly. A null from findFile or createDirectory makes each later step
            // null and ends in false below.
            var tag = true
            dstDirList.forEach {
                rootDF = if (tag) {
                    val exist = rootDF?.findFile(it)
                    if (exist == null) {
                        tag = false
                    }
                    exist ?: rootDF?.createDirectory(it)
                } else {
                    rootDF?.createDirectory(it)
                }
            }
            log("copyFileToWA11", "create parent root finish")
            // The cache is emptied only once it holds more than 300 entries; the new entry is
            // added right after.
            if (targetPath.isNotEmpty() && rootDF != null && uriMap.size > 300) {
                uriMap.clear()
            }
            log("copyFileToWA11", "parent root restore")
            //如果父目录为null，直接返回
            rootDF ?: return false
            //如果父目录Uri为null，直接返回
            val parentUri = rootDF!!.uri ?: return false
            // Stored under the key copyMediaDirToWA looks up, so the next files of this folder go
            // through copyMediaFileToWAByParentDocument.
            uriMap[targetPath] = rootDF!!

            //创建目标文件
            val targetUri = DocumentsContract.createDocument(
                context.contentResolver,
                parentUri,
                dstFileMime,
                dstFileName
            )
            log("copyFileToWA11", "last file create finish")
            // A null from createDocument means no document was made; false is returned and the
            // source is never opened.
            targetUri ?: return false
            log("copyFileToWA11", "open input")
            inputStream = FileInputStream(srcFile)
            log("copyFileToWA11", "open input finish")
            try {
                // Copies in 10240-byte chunks until read returns -1. When openOutputStream yields
                // null the apply block is skipped and true is still returned.
                os = context.contentResolver.openOutputStream(targetUri)
                //写入文件
                os?.apply {
                    val buffer = ByteArray(1024 * 10)
                    var len: Int
                    while (inputStream.read(buffer).also { len = it } != -1) {
                        write(buffer, 0, len)
                    }
                }
                log("copyFileToWA11", "last file write finish")
                true
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                false
            } catch (e: IOException) {
                e.printStackTrace()
                false
            }
        } catch (e: FileNotFoundException) {
            KLog.e("DocumentFileHelper", "copyFileToWA11 copy file error FileNotFoundException :$e")
            false
        } catch (e: Exception) {
            KLog.e("DocumentFileHelper", "copyFileToWA11 copy file error:$e")
            false
        } finally {
            // Both streams are closed here whatever the outcome, early returns included; errors
            // while closing are only printed.
            try {
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same copy as copyMediaFileToWAByPath but into a parent DocumentFile the caller already
     * resolved, so there is no grant lookup, directory walk or cache update; the document is
     * created without checking for an existing name.
     */
    private fun copyMediaFileToWAByParentDocument(
        context: Context,
        targetPFile: DocumentFile,
        dstFileName: String,
        dstFileMime: String,
        srcFile: String
    ): Boolean {
        var op: OutputStream? = null
        var inputStream: InputStream? = null
        return try {
            log("copyFileToWA11-df", "create last file start")
            //创建目标文件
            val targetUri = DocumentsContract.createDocument(
                context.contentResolver,
                targetPFile.uri,
                dstFileMime,
                dstFileName
            )
            log("copyFileToWA11-df", "create last file finish")
            targetUri ?: return false
            log("copyFileToWA11-df", "open input")
            inputStream = FileInputStream(srcFile)
            log("copyFileToWA11-df", "open input finish")
            try {
                op = context.contentResolver.openOutputStream(targetUri)
                //写入文件
                op?.apply {
                    val buffer = ByteArray(1024 * 10)
                    var len: Int
                    while (inputStream.read(buffer).also { len = it } != -1) {
                        write(buffer, 0, len)
                    }
                }
                log("copyFileToWA11-df", "write last file finish")
                true
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                false
            } catch (e: IOException) {
                e.printStackTrace()
                false
            }
        } catch (e: Exception) {
            KLog.e("DocumentFileHelper", "copyFileToWA11 copy file error:$e")
            false
        } finally {
            try {
                op?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * 这个函数可以复制文件到 whatsapp 目录下
     *
     * */
    fun copyFileToWAByPath(
        context: Context,
        dirs: ArrayList<String>,
        displayName: String,
        mimeType: String,
        inStreamPath: String,
        renameOlder: Boolean = true,
        targetPath: String = ""
    ): Boolean {
        // Copies a local file into the tree chosen by findWhatsAppDirPermissionUri, creating
        // missing parents from dirs, and either makes a new document or rewrites an existing one
        // depending on renameOlder and the existing file's length. targetPath, when given, is the
        // full destination file path whose parent part keys the leaf directory in uriMap.
        var inputStream: InputStream? = null
        var os: OutputStream? = null
        return try {
            //获取输入流
            log("copyFileToWA11", "open input")
            // The source is opened first, so a missing source throws FileNotFoundException, turned
            // into false by the outer catch before any directory is created.
            inputStream = FileInputStream(inStreamPath)
            log("copyFileToWA11", "open input finish")
            //获取目标文件所在的uri

            val rootUri = findWhatsAppDirPermissionUri(context)
            log("copyFileToWA11", "find root finish")
            rootUri ?: return false
            var rootDF = DocumentFile.fromTreeUri(context, rootUri)
            //创建父目录，已存在的目录直接复用
            log("copyFileToWA11", "create parent root start")
            // Same walk as in copyMediaFileToWAByPath: reuse directories until the first missing
            // one, then create the rest.
            var tag = true
            dirs.forEach {
                rootDF = if (tag) {
                    val exist = rootDF?.findFile(it)
                    if (exist == null) {
                        tag = false
                    }
                    exist ?: rootDF?.createDirectory(it)
                } else {
                    rootDF?.createDirectory(it)
                }
            }
            log("copyFileToWA11", "create parent root finish")
            if (targetPath.isNotEmpty() && rootDF != null) {
                if (uriMap.size > 300) {
                    uriMap.clear()
                }
                // Keyed by the parent of targetPath, e.g. "/x/WhatsApp/Media/a.jpg" gives
                // "/x/WhatsApp/Media", the same key copyFileWhitOldPath derives before picking the
                // cached route. A targetPath with no "/" makes substring throw, which the outer
                // catch turns into false.
                uriMap[targetPath.substring(
                    0,
                    targetPath.lastIndexOf("/")
                )] = rootDF!!
            }
            // With renameOlder the lookup is DocumentFile.findFile, which lists the children;
            // without it findFileInInDir asks the provider for the name directly.
            log("copyFileToWA11", "parent root restore")
            //查找同名文件
            var exists = if (renameOlder) {
                rootDF?.findFile(displayName)
            } else {
                findFileInInDir(context, rootDF?.uri, displayName)
            }
            // With renameOlder true a new document is always created ("w"), after an existing file
            // longer than 10 bytes is renamed to its name plus "-" and the current millis. With
            // renameOlder false a new one is created when nothing is found, the found file reports
            // not existing, or it is under 10 bytes; otherwise it is opened "rw" and rewritten.
            // Example: with renameOlder false a 10-byte file is rewritten, a 9-byte one leads to
            // createFile.
            log("copyFileToWA11", "find last file finish")
            //新建文件（必要时先重命名旧文件），或覆盖写入已有文件
            val opResource = if (renameOlder || ((exists?.exists() == false || (exists?.length() ?: 0L) < 10))) {
                if (exists?.exists() == true && exists!!.length()>10) {
                    exists!!.renameTo(displayName+"-${System.currentTimeMillis()}")
                }
                log("copyFileToWA11", "last file delete finish")
                //创建目标文件
                val df =
                    rootDF?.createFile(mimeType, displayName)
                log("copyFileToWA11", "last file create finish")
                df ?: return false
                val uri = df.uri ?: return false
                uri to "w"
            } else {
                // Reached only with renameOlder false and an existing file of at least 10 bytes.
                log("copyFileToWA11", "last file rewrite start")
                if (exists == null) {
                    return false
                } else {
                    val uri = exists?.uri ?: return false
                    uri to "rw"
                }
            }

            // The pair's second value is the mode passed to openOutputStream; the loop is the same
            // chunked copy as elsewhere.
            try {
                os =
                    context.contentResolver.openOutputStream(opResource.first, opResource.second)
                //写入文件
                os?.apply {
                    val buffer = ByteArray(1024 * 10)
                    var len: Int
                    while (inputStream.read(buffer).also { len = it } != -1) {
                        write(buffer, 0, len)
                    }
                }
                log(
                    "copyFileToWA11",
                    if (opResource.second == "rw") "last file rewrite finish" else "last file write finish"
                )
                true
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                false
            } catch (e: IOException) {
                e.printStackTrace()
                false
            }
        } catch (e: Exception) {
            KLog.e("DocumentFileHelper", "copyFileToWA11 copy file error:$e")
            false
        } finally {
            try {
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Same create-or-rewrite rules as copyFileToWAByPath, applied inside a parent DocumentFile the
     * caller already holds, so there is no grant lookup, directory walk or uriMap update.
     */
    fun copyFileToWAByParentDocument(
        context: Context,
        targetPFile: DocumentFile,
        displayName: String,
        mimeType: String,
        inStreamPath: String,
        renameOlder: Boolean = true
    ): Boolean {
        var inputStream: InputStream? = null
        var os: OutputStream? = null
        return try {
            //获取输入流
            log("copyFileToWA11-df", "open input")
            inputStream = FileInputStream(inStreamPath)

            //查找同名文件
            log("copyFileToWA11-df", "find last file")
            var exists = if (renameOlder) {
                targetPFile.findFile(displayName)
            } else {
                findFileInInDir(context, targetPFile.uri, displayName)
            }
            log("copyFileToWA11-df", "find last file finish")
            //新建文件（必要时先重命名旧文件），或覆盖写入已有文件
            val opResource = if (renameOlder || ((exists?.exists() == false || (exists?.length() ?: 0L) < 10))) {
                if (exists?.exists() == true && exists!!.length()>10) {
                    exists!!.renameTo(displayName+"-${System.currentTimeMillis()}")
                }
                log("copyFileToWA11-df", "delete last file finish")

                //创建目标文件
                val df =
                    targetPFile.createFile(mimeType, displayName)
                log("copyFileToWA11-df", "create last file finish")
                df ?: return false
                val uri = df.uri ?: return false
                uri to "w"
            } else {
                log("copyFileToWA11-df", "last file rewrite start")
                if (exists == null) {
                    return false
                } else {
                    val uri = exists?.uri ?: return false
                    uri to "rw"
                }
            }
            try {
                os =
                    context.contentResolver.openOutputStream(opResource.first, opResource.second)
                //写入文件
                os?.apply {
                    val buffer = ByteArray(1024 * 10)
                    var len: Int
                    while (inputStream.read(buffer).also { len = it } != -1) {
                        write(buffer, 0, len)
                    }
                }
                log(
                    "copyFileToWA11-df",
                    if (opResource.second == "rw") "last file rewrite finish" else "write last file finish"
                )
                true
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                false
            } catch (e: IOException) {
                e.printStackTrace()
                false
            }
        } catch (e: Exception) {
            KLog.e("DocumentFileHelper", "copyFileToWA11 copy file error:$e")
            false
        } finally {
            try {
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Messages reach KLog.d only when UIUtils.isDebug() is true; otherwise the per-step messages
     * are dropped.
     */
    private fun log(tag: String, msg: String) {
        if (UIUtils.isDebug()) {
            KLog.d(
                tag,
                msg
            )
        }
    }

    /**
     * 这个函数直接调用，不需要对目录做过多限制
     * */
    fun copyFileWhitOldPath(context: Context, srcPath: String, targetPath: String): Boolean {
        // Routes by the path strings alone: a target containing "WhatsApp" is written into a
        // granted tree; a source containing it with a target outside is read from a tree, or
        // straight from a content URI, into a plain file; any other pair goes to
        // FileUtils.copyFile. The tree route passes renameOlder = false, so a destination file of
        // at least 10 bytes is rewritten rather than renamed.
        log("copyFileWhitOldPath", "COPY file:from-->$srcPath  to-->:$targetPath")

        return if (targetPath.contains("WhatsApp")) {
            //文件拷贝过去 wa  需要查询目录
            log("copyFileWhitOldPath", "COPY file: to find uri")
            val file = File(srcPath)
            val df = DocumentFile.fromFile(file)
            // The parent part of targetPath is the key copyFileToWAByPath writes, so after the
            // first file of a folder the rest go straight to copyFileToWAByParentDocument.
            val pathTag = targetPath.substring(0, targetPath.lastIndexOf("/"))
            if (uriMap[pathTag]?.uri != null) {
                log("copyFileWhitOldPath", "COPY file: with uri")
                copyFileToWAByParentDocument(
                    context,
                    uriMap[pathTag]!!,
                    file.name,
                    df.type ?: "application/octet-stream",
                    srcPath,
                    renameOlder = false
                )
            } else {
                log("copyFileWhitOldPath", "COPY file: with path")
                // getPathDirs stops at the first ancestor named "WhatsApp", so only the folders
                // below it are walked from the root grant.
                copyFileToWAByPath(
                    context,
                    getPathDirs(targetPath, "WhatsApp"),
                    file.name,
                    df.type ?: "application/octet-stream",
                    srcPath,
                    renameOlder = false,
                    targetPath
                )
            }

        } else if (srcPath.contains("WhatsApp") && !targetPath.contains("WhatsApp")) {
            //文件拷贝出来 wa 如果是相对路径需要查询 uri  如果是uri直接拷贝出来
            log("copyFileWhitOldPath", "copy from whatsapp ")
            var sourceUri: Uri? = Uri.parse(srcPath)
            if (!srcPath.startsWith("content://")) {
                log("copyFileWhitOldPath", "search source uri start")
                sourceUri = storageWAPathToUri(context, srcPath)
                log("copyFileWhitOldPath", "search source uri finish")
            }

            if (sourceUri != null) {
                //拷贝文件
                copyFileFromWA(context, sourceUri, targetPath)
            } else {
                log("copyFileWhitOldPath", "copy file no found ")
                false
            }
        } else {
            log("copyFileWhitOldPath", "FileUtils.copyFile ")
            FileUtils.copyFile(srcPath, targetPath)
        }
    }

    /**
     * Maps a local-style path inside a "WhatsApp" directory to the document URI of that file. It
     * first tries the cached parent in uriMap; on a miss it picks the root grant by whether the
     * path contains "com.whatsapp", follows the names from getPathDirs with findFile, caches the
     * reached folder and looks the file name up in it. Returns null when no grant matches or the
     * file is not found.
     */
    private fun storageWAPathToUri(
        context: Context,
        path: String
    ): Uri? {
        val index = path.lastIndexOf("/")
        val pathTag = path.substring(0, index)
        var uri = uriMap[pathTag]?.findFile(getFileName(path)!!)?.uri
        if (uri != null) {
            return uri
        }
        val rootUri = if (path.contains("com.whatsapp")) {
            getNewWhatsAppUri(context)
        } else {
            getOldWhatsAppUri(context)
        }
        if (rootUri != null) {
            var sourceDocFile: DocumentFile? = DocumentFile.fromTreeUri(context, rootUri)
            if (sourceDocFile != null) {
                log("storageWAPathToUri", "find sourceDocFile dir start")
                // Each step replaces sourceDocFile with the child of that name, so after the loop
                // it is the file's parent folder, or null once any name was missing.
                getPathDirs(path, "WhatsApp").forEach {
                    sourceDocFile = sourceDocFile!!.findFile(it)
                }
                log("storageWAPathToUri", "find sourceDocFile dir finish")
                if (sourceDocFile != null) {
                    if (uriMap.size > 300) {
                        uriMap.clear()
                    }
                    uriMap[pathTag] = sourceDocFile!!
                }
                uri = sourceDocFile!!.findFile(getFileName(path)!!)?.uri
                log("storageWAPathToUri", "find sourceDocFile  finish")
            } else {
                log("storageWAPathToUri", "rootFile no found ")
            }
        } else {
            log("storageWAPathToUri", "root uri no found ")
        }
        return uri
    }

    /**
     * Streams a document URI to a local path. An existing target is deleted and rewritten when
     * needDelOld is true; with needDelOld false the method returns true without copying. Missing
     * parent directories are created first.
     */
    fun copyFileFromWA(context: Context, uri: Uri, targetFilePath: String, needDelOld:Boolean = true): Boolean {
        var input: InputStream? = null
        var output: OutputStream? = null

        try {
            // A null from openInputStream ends the copy with false before the target is touched.
            input = context.contentResolver.openInputStream(uri) ?: return false
            try {
                val targetFile = File(targetFilePath)
                if (targetFile.exists()) {
                    if (needDelOld) {
                        targetFile.delete()
                    }else{
                        return true
                    }
                } else {
                    // The parent directory comes from the path text: for "/a/b/c.txt" the name is
                    // "c.txt" and the part before its last occurrence is "/a/b/".
                    val path = targetFilePath.substring(0, targetFilePath.lastIndexOf(targetFile.name))
                    File(path).mkdirs()
                }
                targetFile.createNewFile()
                // Append is false, so the target holds only the copied bytes.
                output = FileOutputStream(targetFilePath, false)
                val buffer = ByteArray(1024 * 10)
                var read: Int
                while (input.read(buffer).also { read = it } != -1) {
                    output.write(buffer, 0, read)
                }
                log("copyFileFromWA", "success ")
                return true
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }
        } catch (e: Exception) {
            KLog.e("DocumentFileHelper", "copyFileToWA11 copy file error:$e")
            return false
        } finally {
            try {
                output?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            try {
                input?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the names of the ancestors of path below the nearest ancestor named tip, top-down.
     * Example: "/sdcard/WhatsApp/Media/Images/a.jpg" with tip "WhatsApp" climbs Images, Media,
     * stops at WhatsApp and reverses to [Media, Images]. If no ancestor is named tip the climb
     * runs to the root and keeps every name met.
     */
    private fun getPathDirs(path: String, tip: String): ArrayList<String> {
        val dirs = ArrayList<String>()
        // The cache serves only a repeat of the last path with a non-empty stored list; an empty
        // result is recomputed each time.
        if (upPath == path && upStrs.isNotEmpty()) {
            dirs.addAll(upStrs)
        } else {
            upStrs.clear()
            var file = File(path).parentFile
            while (file != null && file.name != tip) {
                dirs.add(file.name)
                file = file.parentFile
            }
            dirs.reverse()
            upStrs.addAll(dirs)
            upPath = path
        }
        return dirs
    }

    /**
     * Returns the text after the last "/", e.g. "x/y/a.jpg" gives "a.jpg"; a trailing "/" gives an
     * empty name and no "/" at all gives null.
     */
    private fun getFileName(path: String): String? {
        val index = path.lastIndexOf("/")
        return if (index != -1) {
            val name = path.substring(index + 1)
            log("getFileName", "$path  name is:$name")
            name
        } else null
    }

    /**
     * Scans every persisted grant, logging each, and keeps the last one whose URI ends with
     * "WhatsApp", has read and write permission and lacks "com.whatsapp"; returns its tree root as
     * a document URI, or null.
     */
    fun getOldWhatsAppUri(context: Context): Uri? {
        var rootUri: Uri? = null;
        context.contentResolver.persistedUriPermissions.forEach { uriPERMISSION ->
            KLog.d(
                "getOldWhatsAppUri",
                "-------------------uri :" + uriPERMISSION.uri.toString() +
                        " canWrite:" + uriPERMISSION.isWritePermission +
                        " canRead:" + uriPERMISSION.isReadPermission + "   "
            )
            if (uriPERMISSION.uri.toString()
                    .endsWith("WhatsApp")
                && uriPERMISSION.isWritePermission
                && uriPERMISSION.isReadPermission
                && !uriPERMISSION.uri.toString().contains("com.whatsapp")
            ) {
                //whatsapp目录
                rootUri = DocumentsContract.buildDocumentUriUsingTree(
                    uriPERMISSION.uri,
                    DocumentsContract.getTreeDocumentId(uriPERMISSION.uri)
                )
            }
        }
        return rootUri
    }


    /**
     * Mirror of getOldWhatsAppUri for grants whose URI does contain "com.whatsapp"; the last match
     * wins.
     */
    fun getNewWhatsAppUri(context: Context): Uri? {
        var rootUri: Uri? = null;
        context.contentResolver.persistedUriPermissions.forEach { uriPERMISSION ->
            KLog.d(
                "getNewWhatsAppUri",
                "-------------------uri :" + uriPERMISSION.uri.toString() +
                        " canWrite:" + uriPERMISSION.isWritePermission +
                        " canRead:" + uriPERMISSION.isReadPermission + "   "
            )
            if (uriPERMISSION.uri.toString()
                    .endsWith("WhatsApp")
                && uriPERMISSION.isWritePermission
                && uriPERMISSION.isReadPermission
                && uriPERMISSION.uri.toString().contains("com.whatsapp")
            ) {
                //whatsapp目录
                rootUri = DocumentsContract.buildDocumentUriUsingTree(
                    uriPERMISSION.uri,
                    DocumentsContract.getTreeDocumentId(uriPERMISSION.uri)
                )
            }
        }
        return rootUri
    }


    /**
     * Same scan for any read-write grant whose URI contains the package string below, with no
     * "WhatsApp" suffix test; the last match is returned as a document URI.
     */
    fun getAppUri(context: Context): Uri? {
        var rootUri: Uri? = null;
        context.contentResolver.persistedUriPermissions.forEach { uriPERMISSION ->
            KLog.d(
                "getNewWhatsAppUri",
                "-------------------uri :" + uriPERMISSION.uri.toString() +
                        " canWrite:" + uriPERMISSION.isWritePermission +
                        " canRead:" + uriPERMISSION.isReadPermission + "   "
            )
            if (uriPERMISSION.uri.toString()
                    .contains("com.cydalin.wutsapper.android")
                && uriPERMISSION.isWritePermission
                && uriPERMISSION.isReadPermission
            ) {
                rootUri = DocumentsContract.buildDocumentUriUsingTree(
                    uriPERMISSION.uri,
                    DocumentsContract.getTreeDocumentId(uriPERMISSION.uri)
                )
            }
        }
        return rootUri
    }

    /**
     * whatsapp主目录
     * */
    fun findWhatsAppDirPermissionUri(context: Context): Uri? {
        // Keeps the last read-write grant ending with "WhatsApp" in one of two slots by whether it
        // contains "com.whatsapp", then returns the other slot's grant when
        // SaveUtils.isStoragePath() is true and the "com.whatsapp" one otherwise, so the result
        // can be null while the unused slot holds a grant.
        var newRootUri: Uri? = null;
        var oldRootUri: Uri? = null;
        context.contentResolver.persistedUriPermissions.forEach { uriPERMISSION ->
            KLog.d(
                "findWhatsAppDirPermissionUri",
                "-------------------uri :" + uriPERMISSION.uri.toString() +
                        " canWrite:" + uriPERMISSION.isWritePermission +
                        " canRead:" + uriPERMISSION.isReadPermission + "   "
            )
            if (uriPERMISSION.uri.toString()
                    .endsWith("WhatsApp")
                && uriPERMISSION.isWritePermission
                && uriPERMISSION.isReadPermission
            ) {
                //whatsapp目录
                if (uriPERMISSION.uri.toString().contains("com.whatsapp")) {
                    newRootUri = DocumentsContract.buildDocumentUriUsingTree(
                        uriPERMISSION.uri,
                        DocumentsContract.getTreeDocumentId(uriPERMISSION.uri)
                    )
                } else {
                    oldRootUri = DocumentsContract.buildDocumentUriUsingTree(
                        uriPERMISSION.uri,
                        DocumentsContract.getTreeDocumentId(uriPERMISSION.uri)
                    )
                }
            }
        }
        return if (SaveUtils.isStoragePath()) oldRootUri else newRootUri
    }


    /**
     * 返回所有备份文件
     * */
    fun findBackupCryptFile(context: Context): List<DocumentFile> {
        // Results from the "com.whatsapp" tree come first; a missing grant adds nothing.
        val rootWAForNewVersionUri = getNewWhatsAppUri(context)
        val rootWAForOldVersionUri = getOldWhatsAppUri(context)
        val list = arrayListOf<DocumentFile>()
        list.addAll(findAllCryptFile(context, rootWAForNewVersionUri))
        list.addAll(findAllCryptFile(context, rootWAForOldVersionUri))
        return list
    }


    /**
     * Lists "msgstore.db.crypt14" and "msgstore.db.crypt12" entries directly in the Databases
     * folder of rootWAUri. The folder's document URI is formed by appending the encoded
     * "/Databases/" to the root URI string, then its children are queried through the tree. A null
     * root or a thrown exception leaves the list as found so far, possibly empty.
     */
    private fun findAllCryptFile(context: Context, rootWAUri: Uri?): ArrayList<DocumentFile> {
        val list = arrayListOf<DocumentFile>()
        if (rootWAUri != null) {
            // Databases 目录路径
            val uri = Uri.parse(
                rootWAUri.toString() + "%2FDatabases%2F"
            );

            if (uri != null) {
                // 获取目录uri
                val searchDir = DocumentsContract.buildChildDocumentsUriUsingTree(
                    uri, DocumentsContract.getDocumentId(uri)
                );
                var cursor: Cursor? = null
                try {
                    cursor = context.contentResolver.query(
                        searchDir,
                        arrayOf(
                            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                            DocumentsContract.Document.COLUMN_DISPLAY_NAME
                        ),
                        "${DocumentsContract.Document.COLUMN_DISPLAY_NAME} like '%crypt%'",
                        null,
                        null
                    )
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            val name =
                                cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME))
                            // The query asks for names containing "crypt"; this exact comparison
                            // keeps only the two names whatever rows come back.
                            if (name == "msgstore.db.crypt14" || name == "msgstore.db.crypt12") {
                                DocumentFile.fromSingleUri(
                                    context,
                                    DocumentsContract.buildDocumentUriUsingTree(
                                        searchDir,
                                        cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID))
                                    )
                                )?.apply {
                                    list.add(this)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    KLog.e("findBackupCryptFile", "search crypt file error:$e")
                } finally {
                    cursor?.close()
                }
            }
        }
        return list
    }

    /**
     * Scans the Media folders of both granted trees, "com.whatsapp" first, into one list of path
     * and URI pairs, logging the count per tree and the elapsed time. It blocks until the
     * background searches report back or needInterrupt is set.
     */
    @Throws(InterruptedException::class)
    fun findMediaFile(context: Context): List<DocumentFileBean> {
        val start = System.currentTimeMillis()
        KLog.d("findMediaFile", "scan media dir start")
        val mediaList = arrayListOf<DocumentFileBean>()
        val rootNEW = getNewWhatsAppUri(context)
        readAllWhatsAppMediaFile(context, rootNEW, mediaList)
        val newCount = mediaList.size
        KLog.d(
            "findMediaFile",
            "new whatsapp path media sum:${newCount}"
        )
        readAllWhatsAppMediaFile(context, getOldWhatsAppUri(context), mediaList)
        KLog.d(
            "findMediaFile",
            "old whatsapp path media sum:${mediaList.size - newCount}"
        )
        KLog.d(
            "findMediaFile",
            "scan media dir finish time:${System.currentTimeMillis() - start}"
        )
        return mediaList
    }

    /**
     * Plain files directly under Media are added at once; each subdirectory is handed to a
     * FileSearchFromWARunnable on ExecutorsTool.mExecute whose callback appends its results to
     * dataList. The method then polls until each submitted search reports finished or
     * needInterrupt is set.
     */
    @Throws(InterruptedException::class)
    private fun readAllWhatsAppMediaFile(
        context: Context,
        rootWAUri: Uri?,
        dataList: MutableList<DocumentFileBean>
    ) {
        rootWAUri ?: return
        val rootDF = DocumentFile.fromTreeUri(context, rootWAUri)

        // Text prefix for the paths stored in DocumentFileBean, chosen by which grant the root
        // came from; files are opened through the URIs, not these paths.
        var rootPath = if (rootWAUri.toString().contains("com.whatsapp")) {
            "/sdcard/Android/media/com.whatsapp/WhatsApp/"
        } else {
            "/sdcard/WhatsApp/"
        }
        val mediaDF = rootDF?.findFile("Media")
        // The log argument performs a real deletion: a ".nomedia" entry under Media is removed,
        // and whether delete() succeeded is what gets logged.
        KLog.d(
            "delete nomedia",
            rootDF?.findFile("Media")?.findFile(".nomedia")?.delete() == true
        )
        if (mediaDF?.uri != null && mediaDF!!.uri!!.toString().endsWith("Media")) {
            rootPath += "Media"
        }
        // One flag per submitted subdirectory, keyed by its URI string, false until the callback
        // reports that key.
        val threadMap = mutableMapOf<String, Boolean>()
        val mediaChildren = mediaDF?.listFiles() ?: return
        mediaChildren.forEach { mediaChild ->
            if (mediaChild.isDirectory) {
                val key = mediaChild.uri.toString()
                threadMap[key] = false
                ExecutorsTool.mExecute.execute(
                    FileSearchFromWARunnable(
                        mediaChild.uri,
                        "${rootPath}/${mediaChild.name}",
                        object : FileSearchInWhatsAppCallBack {
                            override fun onSearchFinish(
                                key: String,
                                list: List<DocumentFileBean>
                            ) {
                                dataList.addAll(list)
                                // If the key passed here differs from the URI string used when
                                // submitting, the submitted entry stays false and the wait below
                                // lasts until needInterrupt is set.
                                threadMap[key] = true
                            }
                        })
                )
            } else {
                dataList.add(
                    DocumentFileBean(
                        "${rootPath}/${mediaChild.name}",
                        mediaChild.uri
                    )
                )
            }
        }
        //等待线程结束
        var tag = true
        // Polls every 2 seconds; each pass sets tag false and back to true while any flag is
        // false. With no subdirectories the empty map ends the loop after one sleep; with
        // needInterrupt set it ends at once.
        while (tag) {
            //2秒判断一下是否执行完成
            if (needInterrupt){
                tag = false
            }else {
                Thread.sleep(2000)
                val entries = threadMap.entries.iterator()
                tag = false
                while (entries.hasNext()) {
                    val (key, resultValue) = entries.next()
                    if (!resultValue) {
                        tag = true
                    }
                }
            }
        }
    }

    /**
     * Recursively lists a document directory through a children query: names starting with "." are
     * skipped, entries of MIME_TYPE_DIR are descended into with the name added to rootPath, and
     * every other entry is added to list. A failed query is logged and ends only that branch,
     * keeping what was added.
     */
    private fun readPath(
        context: Context,
        file: Uri,
        rootPath: String,
        list: MutableList<DocumentFileBean>
    ) {
        // 获取目录uri
        val searchDir = DocumentsContract.buildChildDocumentsUriUsingTree(
            file, DocumentsContract.getDocumentId(file)
        );
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(
                searchDir,
                arrayOf(
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                    DocumentsContract.Document.COLUMN_MIME_TYPE
                ),
                null,
                null,
                null
            )
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val name =
                        cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME))
                    val mime = cursor.getString(cursor.getColumnIndex(
                        DocumentsContract.Document.COLUMN_MIME_TYPE)
                    )
                    if (name != null && !name.startsWith(".")) {
                        val uri = DocumentsContract.buildDocumentUriUsingTree(
                            file,
                            cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID))
                        )
                        // "a/" + "b" and "a" + "b" both give "a/b".
                        val fullPath = if (rootPath.endsWith("/")) {
                            "${rootPath}${name}"
                        } else {
                            "$rootPath/${name}"
                        }
                        if (mime == DocumentsContract.Document.MIME_TYPE_DIR) {
                            readPath(context, uri, fullPath, list)
                        } else {
                            val bean = DocumentFileBean(fullPath, uri)
                            list.add(bean)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            KLog.e("findBackupCryptFile", "search crypt file error:$e")
        } finally {
            cursor?.close()
        }
    }


    /**
     * Pairs a display path, built as text from a root prefix and document names, with the document
     * URI used to reach the file; the URI may be null.
     */
    open class DocumentFileBean(
        val path:String,
        val fileUri: Uri?
    )

    /**
     * Size in bytes of one document via DocumentFile.length, using the context from UIUtils; 0
     * when no DocumentFile can be made.
     */
    fun getDocumentFileSize(uri: Uri):Long{
        val ir = DocumentFile.fromSingleUri(UIUtils.getContext(), uri)
        return NumberUtils.toLong(ir?.length() ?: 0L)
    }

    /**
     * Looks up a child of the directory at uri by display name through a provider query and
     * returns it as a single-document DocumentFile; null when uri is null, nothing matches or the
     * query throws.
     */
    private fun findFileInInDir(context: Context, uri: Uri?, findFileName: String): DocumentFile? {
        var df:DocumentFile? = null
        if (uri != null) {
            // 获取目录uri
            val searchDir = DocumentsContract.buildChildDocumentsUriUsingTree(
                uri, DocumentsContract.getDocumentId(uri)
            );
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(
                    searchDir,
                    arrayOf(
                        DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                        DocumentsContract.Document.COLUMN_DISPLAY_NAME
                    ),
                    "${DocumentsContract.Document.COLUMN_DISPLAY_NAME} = '?'",
                    arrayOf(findFileName),
                    null
                )
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val name =
                            cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME))
                        // Only an exact name match is taken, whatever rows the query returns; the
                        // first one wins.
                        if (name == findFileName ) {
                            df = DocumentFile.fromSingleUri(
                                context,
                                DocumentsContract.buildDocumentUriUsingTree(
                                    searchDir,
                                    cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DOCUMENT_ID))
                                )
                            )
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                KLog.e("findBackupCryptFile", "search crypt file error:$e")
            } finally {
                cursor?.close()
            }
        }
        return df
    }
}
