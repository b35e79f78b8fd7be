package cydalin.icloud.data.management;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the media files the iCloud download has written so far, so they can be handed to the media
 * scanner.
 */
public class CloudInsertManager {

    /**
     * Paths of the files under the folder, its subfolders included; empty when there are none.
     */
    public static List<String> getList(String path) {
        List<String> list = new ArrayList<>();
        addFiles(new File(path), list);
        return list;
    }

    private static void addFiles(File folder, List<String> list) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addFiles(file, list);
            } else {
                list.add(file.getAbsolutePath());
            }
        }
    }
}
