/*
 * Compares two fixed-size byte entries, each located by an array and an index.
 */
package util.bytes

interface ByteBlockComparator {
    fun compare(entrySize: Int, o1Array: ByteArray, o1Index: Int, o2Array: ByteArray, o2Index: Int): Int
}
