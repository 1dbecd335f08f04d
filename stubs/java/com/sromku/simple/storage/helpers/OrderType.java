// Stand-in for the unserved com.sromku.simple.storage library: the file orders the app asks for.
package com.sromku.simple.storage.helpers;

import java.io.File;
import java.util.Comparator;

public enum OrderType {
    NAME(new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            return a.getName().compareToIgnoreCase(b.getName());
        }
    });

    public final Comparator<File> comparator;

    OrderType(Comparator<File> comparator) {
        this.comparator = comparator;
    }
}
