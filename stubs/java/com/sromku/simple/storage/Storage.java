// Stand-in for the unserved com.sromku.simple.storage library: folders and files under one root.
package com.sromku.simple.storage;

import com.sromku.simple.storage.helpers.OrderType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Storage {
    private final File root;

    Storage(File root) {
        this.root = root;
    }

    public boolean isDirectoryExists(String directoryName) {
        return new File(root, directoryName).isDirectory();
    }

    public boolean createDirectory(String directoryName) {
        return new File(root, directoryName).mkdirs();
    }

    /** The files directly inside the folder, sorted as asked; empty when the folder is missing. */
    public List<File> getFiles(String directoryName, OrderType orderType) {
        File[] files = new File(root, directoryName).listFiles();
        List<File> list = files == null ? new ArrayList<File>() : new ArrayList<File>(Arrays.asList(files));
        Collections.sort(list, orderType.comparator);
        return list;
    }

    public boolean isFileExist(String directoryName, String fileName) {
        return getFile(directoryName, fileName).isFile();
    }

    public File getFile(String directoryName, String fileName) {
        return new File(new File(root, directoryName), fileName);
    }

    public boolean deleteFile(String directoryName, String fileName) {
        return getFile(directoryName, fileName).delete();
    }

    /** Renames the file inside its own folder. */
    public boolean rename(File file, String newName) {
        return file.renameTo(new File(file.getParentFile(), newName));
    }
}
