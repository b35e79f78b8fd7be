/*
 * Moves files between local storage and an OSS bucket through the OSS Android SDK, and builds zip
 * archives of several files as streams. Each transfer first builds a client from the STS token
 * with getOSS, which calls back on the same thread. uploadfile and downloadfile then start an
 * async task, record it in allTask under its object key and block until it ends, while
 * syncDownloadfile reads the object on the calling thread. The static oss client and the allTask
 * map are shared by all callers, and allTask is guarded by synchronizing on the map itself.
 * MyInputStream yields an uncompressed-level zip of a file list one entry at a time, GetFileSize
 * counts the length of a zip with the same entry names and file sizes, and
 * StreamInternalRequestOperation sends PUT requests on its own thread pool.
 */
package cydalin.web.file.transfer;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.HttpMethod;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.DateUtil;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.common.utils.VersionInfoUtils;
import com.alibaba.sdk.android.oss.internal.InternalRequestOperation;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.internal.RequestMessage;
import com.alibaba.sdk.android.oss.internal.ResponseParsers;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.network.ExecutionContext;
import com.alibaba.sdk.android.oss.network.OSSRequestTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.URI;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cydalin.common.klog.KLog;
import cydalin.common.utils.FileUtils;
import cydalin.common.utils.RequestCallBack;
import cydalin.common.utils.UIUtils;

/**
 * Every field, method and nested class is static, so callers use the class without an instance.
 */
public class OSSHelper {

    static Calendar calendar = Calendar.getInstance();


    /**
     * Overwritten by each getOSS call, so it holds the client built for the most recent token.
     */
    private static OSS oss;
    /**
     * Builds a new client from the STS credentials in tokenBean, stores it in oss and passes it to
     * callBack on the calling thread. If anything throws, the error is logged and passed to
     * callBack.onError.
     */
    public static void getOSS(TokenBean tokenBean, RequestCallBack<OSS> callBack) {
        try {
            int defaultOffset = calendar.get(Calendar.ZONE_OFFSET);

            calendar.add(Calendar.MILLISECOND, -defaultOffset);
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(tokenBean.getCredentials().getAccessKeyId(), tokenBean.getCredentials().getAccessKeySecret(), tokenBean.getCredentials().getSecurityToken());
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒。
            conf.setSocketTimeout(15 * 1000); // socket超时，15秒。
            conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个。
            conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次。

             oss = new OSSClient(UIUtils.getContext(), tokenBean.getEndpoint(), credentialProvider, conf);

            // This call sits inside the try, so an exception thrown by callBack.success is also
            // routed to callBack.onError.
            callBack.success(oss);

        } catch (Exception e) {
            KLog.e("api_test", "getOSS: " + e.getLocalizedMessage());
            callBack.onError(e.getLocalizedMessage());
        }
    }

    ///上传
    static OSSAsyncTask task;
    /**
     * Maps an object key to its running task. A second transfer with the same key replaces the
     * earlier entry, and all access is synchronized on this map.
     */
    public static HashMap<String, OSSAsyncTask> allTask = new HashMap<>();

    /**
     * Removes the entry only if it is still the given task. A newer transfer registered under the
     * same key in the meantime is left in place.
     */
    private static void removeFinishedTask(String ossPath, OSSAsyncTask finished) {
        synchronized (allTask) {
            if (allTask.get(ossPath) == finished) {
                allTask.remove(ossPath);
            }
        }
    }

    /**
     * Blocks the calling thread until the upload ends. callBack gets success(filePath), or onError
     * with "failed" or "cancel"; if getOSS fails, onError gets "failed".
     */
    public static void uploadfile(final TokenBean tokenBean,
                                  final String ossPath,
                                  final String filePath,
                                  final OSSProgressCallback callback,
                                  final RequestCallBack<String> callBack) {
        // getOSS invokes success synchronously, so the whole upload, including the wait below,
        // runs on the thread that called uploadfile.
        getOSS(tokenBean, new RequestCallBack<OSS>() {
            @Override
            public void success(OSS oss) {
                if (oss != null) {
                    // The SDK reads the local file at filePath and stores it under ossPath in the
                    // token's bucket. Upload progress goes to callback.
                    PutObjectRequest put = new PutObjectRequest(tokenBean.getBucket_name(), ossPath, filePath);
                    put.setProgressCallback(callback);
                    KLog.d("api_test", "Upload OSS path:" + ossPath + " File Path:" + filePath);
                    // The completion callbacks run on an SDK worker thread while the calling
                    // thread is parked in waitUntilFinished.
                    final OSSAsyncTask<PutObjectResult> task = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            // Exceptions from callBack are caught here so they do not escape into
                            // the SDK thread. If callBack.success throws, the map removal below is
                            // skipped and is done later by removeFinishedTask.
                            try {
                                KLog.e("api_test", "onSuccess: uploadfile--" + filePath);
                                callBack.success(filePath);
                                synchronized (allTask) {
                                    allTask.remove(ossPath);
                                }
                            } catch (Exception e) {
                                KLog.e("api_test", "onSuccess: Exception--"+e.getLocalizedMessage());
                            }
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            try {
                                // The 403 test comes first, so a service 403 reports "failed" even
                                // when a client exception is present. A cancelled client request
                                // reports "cancel", and everything else reports "failed".
                                if (serviceException != null && serviceException.getStatusCode() == 403) {
                                    KLog.e("api_test", "onFailure: uploadfile--" + filePath + "--e1--" + serviceException.getStatusCode());
                                    callBack.onError("failed");
                                } else if (clientExcepion != null && clientExcepion.isCanceledException()) { //用户取消
                                    callBack.onError("cancel");
                                } else {
                                    KLog.e("api_test", "onFailure: uploadfile--" + filePath);
                                    callBack.onError("failed");
                                }
                                synchronized (allTask) {
                                    allTask.remove(ossPath);
                                }
                            } catch (Exception e) {
                                KLog.e("api_test", "onFailure: Exception--"+e.getLocalizedMessage());
                            }

                        }
                    });
                    // The task is registered only after it has started, so the completion callback
                    // may already have run its removal. The removeFinishedTask call after the wait
                    // clears that late entry.
                    synchronized (allTask) {
                        allTask.put(ossPath, task);
                    }
                    // Blocks until the task succeeds, fails or is cancelled through its entry in
                    // allTask.
                    task.waitUntilFinished();
                    removeFinishedTask(ossPath, task);

                    try {
                        // getResult rethrows the task's failure. onFailure has already reported it
                        // to callBack, so a cancel is only logged here.
                        KLog.e("api_test", "uploadfile: getStatusCode--" + task.getResult().getStatusCode());
                    } catch (Exception e) {
                        // getLocalizedMessage can return null, so the message is null-checked
                        // before the "cancel" test.
                        String msg=e.getLocalizedMessage();
                        KLog.e("api_test", "uploadfile: Exception--"+msg);
                        if(msg!=null&&msg.contains("cancel")) {
                            KLog.e("api_test", "uploadfile: canceled--" + filePath);
                        }
                    }
                } else {
                    KLog.e("api_test", "uploadfile: oss is null--");
                }

            }

            @Override
            public void onError(String errorMsg) {
                KLog.e("api_test", "uploadfile: errorMsg--");
                callBack.onError("failed");
            }
        });


    }

    /**
     * Downloads ossPath to filePath entirely on the calling thread with a blocking get. Nothing is
     * returned; each failure path prints its stack trace and returns, and progress goes to
     * progressCallback.
     */
    public static void syncDownloadfile(final TokenBean tokenBean,final String ossPath, final String filePath, final OSSProgressCallback progressCallback) {
        getOSS(tokenBean, new RequestCallBack<OSS>() {
            @Override
            public void success(OSS oss) {

                if (oss != null) {
                    GetObjectRequest get = new GetObjectRequest(tokenBean.getBucket_name(), ossPath);
                    get.setProgressListener(progressCallback);
                    GetObjectResult getObjectResult = null;
                    try {
                        // Blocks until the response headers arrive; the body is read from
                        // getObjectContent below.
                        getObjectResult =  oss.getObject(get);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    File outfile = new File(filePath);
                    OutputStream target = null;
                    try {
                        // Creates filePath, or truncates it if it exists. A missing parent
                        // directory lands in the catch.
                        target = new FileOutputStream(outfile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        try {
                            // The response body is closed even though nothing was read, to release
                            // the open connection.
                            getObjectResult.getObjectContent().close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        return;
                    }
                    InputStream objectContent = getObjectResult.getObjectContent();
                    byte[] buffer = new byte[2048];
                    int len;
                    try {
                        // Copies 2048 bytes at a time until read returns -1. If a read fails
                        // midway, the bytes already written stay in the file.
                        while ((len = objectContent.read(buffer)) != -1) {
                            target.write(buffer, 0, len);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            objectContent.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            target.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            // A getOSS failure ends this download with no file written and no report.
            @Override
            public void onError(String errorMsg) {

            }
        });

    }

    ///下载
    public static void downloadfile(final TokenBean tokenBean, final String ossPath,final String filePath,final OSSProgressCallback progressCallback, final RequestCallBack<String> callBack) {

        // Asynchronous variant: the file is written inside the SDK completion callback while the
        // calling thread waits on the task. Results reach callBack with an empty string.
        getOSS(tokenBean, new RequestCallBack<OSS>() {
            @Override
            public void success(OSS oss) {

                if (oss != null) {
                    GetObjectRequest get = new GetObjectRequest(tokenBean.getBucket_name(), ossPath);
                    get.setProgressListener(progressCallback);
                    KLog.d("OSS", "File download:" + ossPath + "Target Path:" + filePath);
                    OSSAsyncTask<GetObjectResult> task = oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                        @Override
                        public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                            // Runs on an SDK worker thread after the response headers arrive, so
                            // the body is streamed to disk here.
                            File outfile = new File(filePath);
                            OutputStream target = null;
                            try {
                                target = new FileOutputStream(outfile);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                try {
                                    result.getObjectContent().close();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                                return;
                            }
                            InputStream objectContent = result.getObjectContent();
                            byte[] buffer = new byte[2048];
                            int len;
                            try {
                                while ((len = objectContent.read(buffer)) != -1) {
                                    target.write(buffer, 0, len);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                // The return triggers the finally block, so onError is delivered
                                // before both streams are closed. The success path below reports
                                // only after they are closed.
                                callBack.onError("");
                                return;
                            } finally {
                                try {
                                    objectContent.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    target.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            callBack.success("");
                        }

                        @Override
                        public void onFailure(GetObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            // Only failures coming from the service carry error code, request id
                            // and host id fields, so those are logged just when serviceException
                            // is set.
                            if (clientExcepion != null) {
                                clientExcepion.printStackTrace();
                            }
                            if (serviceException != null) {
                                KLog.e("ErrorCode", serviceException.getErrorCode());
                                KLog.e("RequestId", serviceException.getRequestId());
                                KLog.e("HostId", serviceException.getHostId());
                                KLog.e("RawMessage", serviceException.getRawMessage());
                            }
                            callBack.onError("");
                        }
                    });
                    // Registered after start, as in uploadfile; removeFinishedTask after the wait
                    // clears the entry only if it still holds this task.
                    synchronized (allTask) {
                        allTask.put(ossPath,task);
                    }
                    task.waitUntilFinished();
                    removeFinishedTask(ossPath, task);
                }
            }

            @Override
            public void onError(String errorMsg) {
                callBack.onError("");
            }
        });
    }

    /**
     * Returns the last path segment without its extension. For example, "/a/b/report.pdf" gives
     * lastIndexOf('/') = 4, name "report.pdf" and dot index 6, so the result is "report". Empty or
     * null input, a path ending in a separator, a path with no separator, a name without a dot, or
     * a name ending in a dot all return "".
     */
    public static String getFileNameWithoutFromPath(String path) {
        if (path == null || path.length() <= 0)
            return "";
        int idx0 = path.lastIndexOf('/');
        // A backslash is searched for only when the path has no forward slash at all.
        if (idx0 < 0)
            idx0 = path.lastIndexOf('\\');
        int idx = idx0;
        if (idx > -1 && idx < path.length() - 1) {
            String name = path.substring(idx + 1);
            int idx2 = name.lastIndexOf('.');
            if (idx2 > -1 && idx2 < name.length() - 1) {
                return name.substring(0, idx2);
            } else {
                return "";
            }

        } else {
            return "";
        }
    }


    /**
     * Streams a two-entry zip through a pipe. A writer thread builds the archive into the pipe
     * while the main thread copies the pipe's output to destPath.
     */
    public static void main(String[] args) {

        final String destPath = "E:\\desFile1.zip";
        String name = getFileNameWithoutFromPath(destPath);

        System.out.print(name);

        final File sourceFile = new File("D:\\BaiduYunDownload\\OS X Install 10.8.5 12F45.iso");

        try {
            OutputStream fileOutputStream = new FileOutputStream(destPath);
            // The piped streams must be used from different threads. The writer blocks whenever
            // the pipe's buffer is full until the reader drains it.
            final PipedInputStream pipedInputStream = new PipedInputStream();
            final PipedOutputStream pipedOutputStream = new PipedOutputStream(pipedInputStream);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ZipOutputStream zipOutputStream = new ZipOutputStream(pipedOutputStream);
                        // STORED is 0 here, used as a deflate level, which means no compression.
                        zipOutputStream.setLevel(ZipOutputStream.STORED);
                        ZipEntry zipEntry = new ZipEntry(sourceFile.getName());

                        FileInputStream fileInputStream = new FileInputStream(sourceFile);

                        zipOutputStream.putNextEntry(zipEntry);
                        zipOutputStream.flush();

                        byte[] bytes = new byte[1024];
                        int len = 0;
                        while ((len = fileInputStream.read(bytes, 0, 1024)) > 0) {
                            zipOutputStream.write(bytes, 0, len);
                            zipOutputStream.flush();
                        }
                        zipOutputStream.closeEntry();
                        zipOutputStream.flush();

                        ZipEntry zipEntry1 = new ZipEntry("2.txt");

                        FileInputStream fileInputStream1 = new FileInputStream("E:\\2.txt");
                        zipOutputStream.putNextEntry(zipEntry1);
                        zipOutputStream.flush();

                        while ((len = fileInputStream1.read(bytes, 0, 1024)) > 0) {
                            zipOutputStream.write(bytes, 0, len);
                            zipOutputStream.flush();
                        }
                        zipOutputStream.closeEntry();
                        zipOutputStream.flush();

                        // Closing the zip stream also closes the piped output, which makes the
                        // reader's next read return -1 and ends the copy loop below.
                        zipOutputStream.close();
                    } catch (Exception e) {
                        System.out.print(e.toString());
                    }
                    System.out.print("write done!");
                }
            }).start();

            byte[] bytes = new byte[1024];
            int len = 0;
            // Each read returns at least one byte or -1, so the loop runs until the writer has
            // closed its end.
            while ((len = pipedInputStream.read(bytes, 0, 1024)) > 0) {
                fileOutputStream.write(bytes, 0, len);
            }
            fileOutputStream.close();
            System.gc();
        } catch (Exception e) {

        }


    }

    /**
     * PutObjectRequest that can carry an InputStream in place of a file path or byte array. The
     * stream is held here for getUploadInputStream to hand out.
     */
    public static class StreamPutObjectRequest extends PutObjectRequest {

        private InputStream uploadStream = null;
        private long len = 0;

        public StreamPutObjectRequest(String bucketName, String objectKey, InputStream inputStream) {
            // The file path and metadata are passed as null, so only the stored stream carries the
            // data.
            super(bucketName, objectKey, (String) null, (ObjectMetadata) null);
            uploadStream = inputStream;
        }

        public StreamPutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
            super(bucketName, objectKey, uploadFilePath);

        }

        public InputStream getUploadInputStream() {
            return uploadStream;
        }

        public void setUploadInputStreamLength(long len) {

            this.len = len;
        }

        /**
         * OutputStream that discards its data and only counts the bytes written to it.
         */
        public static class MyOutputStream extends OutputStream {

            double size = 0;

            @Override
            public void write(int b) throws IOException {
                size++;
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                // Only len affects the count; the bytes and off are ignored.
                size = size + len;
            }


            public double getSize() {
                return size;
            }
        }

        /**
         * Returns the byte length of a zip holding the given files, or -1 if any file cannot be
         * opened or written. Entry names follow the same duplicate-renaming rule as MyInputStream.
         */
        public static long GetFileSize(List<String> files) {

            MyOutputStream stream = new MyOutputStream();
            ZipOutputStream zipOutputStream = new ZipOutputStream(stream);
            zipOutputStream.setLevel(ZipOutputStream.STORED);

            try {
                HashSet<String> ZipEntryFiles = new HashSet<>();
                for (String file : files) {
                    // 指定要写入的文件
                    FileInputStream fileInputStream = new FileInputStream(file);
                    // The file's size is taken from its channel, so the content itself is never
                    // read.
                    long allSize = fileInputStream.getChannel().size();

                    String entryFile = new File(file).getName();

                    // While the candidate name is taken, a counter i is appended to the name part
                    // of the current candidate. Because entryFile is reassigned each time, each
                    // try builds on the previous candidate.
                    for (int i = 1; ZipEntryFiles.contains(entryFile); i++) {

                        entryFile = FileUtils.getFileNameWithoutExtFromPath(entryFile) + String.valueOf(i) + "." + FileUtils.getExtensionName(entryFile);
                    }

                    ZipEntryFiles.add(entryFile);
                    ZipEntry zipEntry = new ZipEntry(entryFile);

                    zipOutputStream.putNextEntry(zipEntry);

                    // 只统计大小，写入等长的空数据
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    long left = allSize;

                    while (left > 0) {
                        // Writes at most 1024 bytes per pass. For a 2500-byte file, the passes
                        // write 1024, 1024 and then 452 bytes.
                        len = (int) Math.min(bytes.length, left);
                        left -= len;

                        zipOutputStream.write(bytes, 0, len);
                    }
                    fileInputStream.close();
                    zipOutputStream.closeEntry();
                }
                zipOutputStream.close();
                // All entries and the central directory written by close have reached the counter
                // at this point, so getSize is the full archive length.
                long ss = (long) stream.getSize();
                stream.close();
                return ss;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        }
    }


    /**
     * InputStream that yields a zip of the given files, building one entry at a time on demand.
     * Each entry's bytes, including the whole file content, are held in memory while they are
     * being read.
     */
    public static class MyInputStream extends InputStream {

        private final List<String> files;
        String[] ZipEntryFiles;
        int index = 0;
        boolean hasBegin = true;
        boolean hasDone = false;
        boolean hasFileEnd = true;
        ByteArrayInputStream byteInputStream = null;
        ByteArrayInputStream endByteInputStream = null;

        ByteArrayOutputStream zipBuffer;
        FileInputStream currentFileInputStream;
        ZipOutputStream zipOutputStream;

        ByteArrayOutputStream beginFileByteOutputStream;
        ByteArrayOutputStream endFileByteOutputStream;
        private boolean isEndFile = false;

        /**
         * Resolves all entry names up front. Two files with the same base name get distinct
         * entries, using the same rule as GetFileSize.
         */
        public MyInputStream(List<String> files) {
            this.files = files;

            // 保持与 files 相同的顺序，以便按下标对应
            HashSet<String> tempZipEntryFiles = new LinkedHashSet<>();
            for (String file : files) {
                String entryFile = new File(file).getName();

                for (int i = 1; tempZipEntryFiles.contains(entryFile); i++) {

                    entryFile = FileUtils.getFileNameWithoutExtFromPath(entryFile) + String.valueOf(i) + "." + FileUtils.getExtensionName(entryFile);
                }

                tempZipEntryFiles.add(entryFile);

            }
            // ZipEntryFiles[i] is the entry name for files.get(i), which NextFile relies on.
            ZipEntryFiles = tempZipEntryFiles.toArray(new String[0]);
        }

        /**
         * Writes the entry for the file at index through the shared ZipOutputStream, which is
         * closed after the last file, and loads the bytes produced into byteInputStream. index
         * advances only on success; on failure the writer is closed and index and byteInputStream
         * stay as they were.
         */
        private boolean NextFile() {

            try {
                // A single ZipOutputStream is kept across all entries, so the central directory
                // written at close lists every entry with its correct offset.
                if (zipOutputStream == null) {
                    zipBuffer = new ByteArrayOutputStream();
                    zipOutputStream = new ZipOutputStream(zipBuffer);
                    zipOutputStream.setLevel(ZipOutputStream.STORED);
                }
                // Clears the bytes of the previous entry, which read has already consumed, so the
                // buffer holds only what this entry produces.
                zipBuffer.reset();


                ZipEntry zipEntry = new ZipEntry(ZipEntryFiles[index]);

                zipOutputStream.putNextEntry(zipEntry);
                zipOutputStream.flush();


                currentFileInputStream = new FileInputStream(files.get(index));


                byte[] bytes = new byte[1024];
                int len = 0;
                while ((len = currentFileInputStream.read(bytes, 0, 1024)) > 0) {
                    zipOutputStream.write(bytes, 0, len);
                    zipOutputStream.flush();
                }

                currentFileInputStream.close();
                zipOutputStream.closeEntry();
                zipOutputStream.flush();
                // Closing after the last file writes the central directory into zipBuffer, so the
                // last chunk also carries the end of the archive.
                if (index == files.size() - 1) {
                    zipOutputStream.close();
                }

                // Snapshot of this entry's bytes; read serves them one at a time until they run
                // out.
                byteInputStream = new ByteArrayInputStream(zipBuffer.toByteArray());

                index++;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // Closing the zip writer means any later NextFile call fails at putNextEntry.
                closeQuietly(currentFileInputStream);
                closeQuietly(zipOutputStream);
            }

            return false;
        }

        /**
         * Skips null, so it can be called before any file stream has been opened.
         */
        private static void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Returns one byte (0 to 255) from the current entry, and builds the next entry when the
         * current one runs out. InputStream's default bulk read calls this once per byte. With an
         * empty list, the first NextFile fails on ZipEntryFiles[0]; index 0 >= size 0 then makes
         * read return -1, so the stream is empty.
         */
        @Override
        public int read() throws IOException {


            //开始
            if (hasBegin) {
                hasBegin = false;
                // The result is not checked here. If the first entry fails, byteInputStream stays
                // null and the retry below throws the IOException naming files.get(0).
                NextFile();
            }

            int len = -1;
            if (byteInputStream != null) {
                len = byteInputStream.read();
            }

            if (len != -1) {
                return len;
            } else {
                // Each file has been turned into an entry, and the last one has been fully read.
                if (index >= files.size()) {
                    return -1;
                }

                //下一个文件
                if (!NextFile()) {
                    // index has not advanced on failure, so files.get(index) is the file whose
                    // entry could not be built.
                    throw new IOException("zip entry could not be built: " + files.get(index));
                }
                if (byteInputStream != null) {
                    len = byteInputStream.read();
                }

                if (len != -1) {
                    return len;
                }
            }

            //结束

            return -1;
        }

    }


    /**
     * Request operation whose putObject builds and sends the PUT request itself, submitting it to
     * a pool of this class rather than the SDK's own.
     */
    public static class StreamInternalRequestOperation extends InternalRequestOperation {

        /**
         * Fixed retry count given to each request task; it is not read from conf.
         */
        private int maxRetryCount = 2;
        private volatile URI endpoint;
        private OSSCredentialProvider credentialProvider;
        private ClientConfiguration conf;
        private Context applicationContext;

        /**
         * Shared by every instance and created once in the static block when the class is loaded.
         */
        private static ExecutorService executorService;

        public StreamInternalRequestOperation(Context applicationContext, URI endpoint,
                                              OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
            super(applicationContext, endpoint, credentialProvider, conf);
            this.applicationContext = applicationContext;
            this.endpoint = endpoint;
            this.credentialProvider = credentialProvider;
            this.conf = conf;
        }

        static {
            // At most 5 requests run at once; further submissions queue. Every worker thread gets
            // the same name.
            executorService = Executors.newFixedThreadPool(5, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "oss-android-api-thread");
                }
            });
        }

        @Override
        public OSSAsyncTask<PutObjectResult> putObject(PutObjectRequest request,
                                                       OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
            // Copies the bucket, key and upload source from the request into the message. A byte
            // array and a file path are each copied when set.
            RequestMessage message = new RequestMessage();
            message.setIsAuthorizationRequired(request.isAuthorizationRequired());
            message.setEndpoint(endpoint);
            message.setMethod(HttpMethod.PUT);
            message.setBucketName(request.getBucketName());
            message.setObjectKey(request.getObjectKey());
            if (request.getUploadData() != null) {
                message.setUploadData(request.getUploadData());
            }
            if (request.getUploadFilePath() != null) {
                message.setUploadFilePath(request.getUploadFilePath());
            }
            if (request instanceof StreamPutObjectRequest) {


            }

            // Callback parameters and variables are sent as base64-encoded JSON in their own
            // headers.
            if (request.getCallbackParam() != null) {
                message.getHeaders().put("x-oss-callback",
                        OSSUtils.populateMapToBase64JsonString(request.getCallbackParam()));
            }
            if (request.getCallbackVars() != null) {
                message.getHeaders().put("x-oss-callback-var",
                        OSSUtils.populateMapToBase64JsonString(request.getCallbackVars()));
            }
            OSSUtils.populateRequestMetadata(message.getHeaders(), request.getMetadata());
            // Must run before the task is built, since it fills in the Date, Content-Type,
            // User-Agent and credential provider that the request task uses.
            canonicalizeRequestMessage(message);

            ExecutionContext<PutObjectRequest, PutObjectResult> executionContext = new ExecutionContext<PutObjectRequest, PutObjectResult>(
                    getInnerClient(), request, applicationContext);
            if (request.getRetryCallback() != null) {
                executionContext.setRetryCallback(request.getRetryCallback());
            }
            executionContext.setProgressCallback(request.getProgressCallback());
            ResponseParsers.PutObjectResponseParser responseParser = new ResponseParsers.PutObjectResponseParser();
            OSSRequestTask<PutObjectResult> requestTask = new OSSRequestTask<PutObjectResult>(message,
                    responseParser, executionContext, maxRetryCount);

            // submit starts the request at once; the wrapper lets callers wait on it or cancel it.
            return OSSAsyncTask.wrapRequestTask(executorService.submit(requestTask), executionContext);
        }

        private void canonicalizeRequestMessage(RequestMessage message) {
            Map<String, String> headers = message.getHeaders();
            // A Date header already set by the caller is kept; otherwise the SDK's
            // clock-skew-adjusted current time is used.
            if (headers.get("Date") == null) {
                headers.put("Date", DateUtil.currentFixedSkewedTimeInRFC822Format());
            }
            // Set content type and encoding
            if ((message.getMethod() == HttpMethod.POST || message.getMethod() == HttpMethod.PUT)
                    && OSSUtils.isEmptyString(headers.get("Content-Type"))) {
                // Only when no Content-Type is set, the SDK derives one from the upload file path
                // and the object key.
                headers.put("Content-Type", OSSUtils.determineContentType(null,
                        message.getUploadFilePath(), message.getObjectKey()));
            }
            message.setHttpDnsEnable(checkIfHttpDnsAvailable(conf.isHttpDnsEnable()));
            message.setCredentialProvider(credentialProvider);

            message.getHeaders().put("User-Agent", VersionInfoUtils.getUserAgent(conf.getCustomUserMark()));

            // Records whether the endpoint host is in the configured CNAME exclude list, which
            // affects how the SDK forms the request host.
            message.setIsInCustomCnameExcludeList(OSSUtils.isInCustomCnameExcludeList(endpoint.getHost(),
                    conf.getCustomCnameExcludeList()));

        }

        /**
         * Returns true only when HTTP DNS is enabled, a context exists and no proxy host is found.
         * For example, if HTTP DNS is enabled and the system property is empty but conf has a
         * proxy host, the result is false.
         */
        private boolean checkIfHttpDnsAvailable(boolean isHttpDnsEnable) {
            if (isHttpDnsEnable) {
                //noinspection SimplifiableIfStatement
                if (applicationContext == null) {
                    return false;
                }
                String proxy;
                // Proxy.getHost is used only below Android 4.0; from that level on, the
                // http.proxyHost system property is read.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    proxy = System.getProperty("http.proxyHost");
                } else {
                    proxy = Proxy.getHost(applicationContext);
                }
                String configProxyHost = conf.getProxyHost();
                // A proxy host set in conf takes precedence over the system one.
                if (!TextUtils.isEmpty(configProxyHost)) {
                    proxy = configProxyHost;
                }
                return TextUtils.isEmpty(proxy);
            }
            return false;
        }


    }

}
