/*
 * Sorts file handles so directories come before files, with entries of the same kind ordered by
 * name.
 */
package pl.jalrelix.xmas.extras;

import com.badlogic.gdx.files.FileHandle;

import java.util.Comparator;

class FileComparator implements Comparator<FileHandle> {
    @Override
    public int compare(FileHandle first, FileHandle second) {
        if (first.isDirectory() && !second.isDirectory()) {
            return -1;
        } else if (!first.isDirectory() && second.isDirectory()) {
            return 1;
        } else {
            // Lowercasing both names makes the order ignore case.
            return first.name().toLowerCase().compareTo(second.name().toLowerCase());
        }
    }
}
