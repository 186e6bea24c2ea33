/*
 * Orders files by their names using case-sensitive String comparison.
 */
package app.ui

import java.io.File

class FileNameComparator : Comparator<File> {
    override fun compare(f1: File, f2: File): Int {
        val name1 = f1.name
        val name2 = f2.name
        return compareValues(name1, name2)
    }
}
