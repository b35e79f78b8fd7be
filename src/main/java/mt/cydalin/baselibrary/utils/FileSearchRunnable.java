/*
 * Lists the paths of all non-hidden files below a directory and passes them, with the root path,
 * to FileSearchCallBack on the thread that ran run(). The static listFiles pair does the work: the
 * one-argument form creates the list, and the two-argument form fills it recursively and stops
 * when the ConstantStatus interrupt flag is set.
 */
package mt.cydalin.baselibrary.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mt.cydalin.baselibrary.config.ConstantStatus;
import cydalin.common.klog.KLog;

public class FileSearchRunnable implements Runnable {

    private String srcPath;
    private FileSearchCallBack fileSearchCallBack;

    public FileSearchRunnable(String src,FileSearchCallBack fileSearchCallBack){
        srcPath=src;
        this.fileSearchCallBack=fileSearchCallBack;
    }

    @Override
    public void run() {
        KLog.d(Thread.currentThread().getName(),"search data :path-->"+srcPath);
        File srcFile=new File(srcPath);
        List<String> list=listFiles(srcFile);
        KLog.d(Thread.currentThread().getName(),"search data :finish count-->"+list.size());
        fileSearchCallBack.onSearchFinish(srcPath,list);
    }


    /**
     * 获取目录下所有文件
     */
    public static List<String> listFiles(File path) {
        List<String> list=new ArrayList<>();
        listFiles(list,path);
        return list;
    }

    /**
     * 获取目录下所有文件
     *
     * @param path 路径
     */
    public static void listFiles(List<String> dataList,File path) {
        File[] files = path.listFiles();
        if (files == null)
            return;// 不是目录或无法读取
        // The check returns only from this level, but each enclosing level checks again on its
        // next entry, so the whole walk unwinds.
        for (File f : files) {
            if (ConstantStatus.INSTANCE.getThreadTaskNeedInterrupted()) {
                return;
            }
            if (f.isFile()) {
                // Only file names are tested; directories whose names start with "." are still
                // descended.
                if (!f.getName().startsWith(".")){
                    dataList.add(f.getPath());
                }
            } else if (f.isDirectory()) {
                listFiles(dataList,f);
            }
        }
    }
}
