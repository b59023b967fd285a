/*
 * Static helpers that build new arrays by joining two arrays, copying with truncation or padding,
 * copying a range, searching, and turning a List into a typed array. Each method allocates a fresh
 * result and only reads its inputs; copyOf(T[], int) passes the source's own array class to the
 * three-argument copyOf.
 */
package ctrip.android.crunner.utils;

import java.lang.reflect.Array;
import java.util.List;

public class ArrayUtil {
   /**
    * The result holds all of a, then all of b; with a of length 2 and b of length 3, b fills
    * indices 2 to 4.
    */
   public static Object[] concatenate(Object[] a, Object[] b) {
      int len1 = a.length;
      int len2 = b.length;
      Object[] c = new Object[len1 + len2];
      int i;
      for (i = 0; i < a.length; ++i) {
         c[i] = a[i];
      }

      for (i = 0; i < b.length; ++i) {
         c[len1 + i] = b[i];
      }

      return c;
   }

   public static boolean contains(int[] arr, int v) {
      for (int i = 0; i < arr.length; i++) {
         if (arr[i] == v) {
            return true;
         }
      }
      return false;
   }

   /**
    * Copies min(original.length, newLength) values and leaves extra slots false, so length 2
    * copied to 4 gains two false entries.
    */
   public static boolean[] copyOf(boolean[] original, int newLength) {
      boolean[] copy = new boolean[newLength];
      System.arraycopy(original, 0, copy, 0,
              Math.min(original.length, newLength));
      return copy;
   }

   /**
    * The result is to - from long even past the end: on a length-5 array, from 3 to 7 copies
    * indices 3 and 4 and pads two zeros. from must lie in 0..original.length.
    */
   public static int[] copyOfRange(int[] original, int from, int to) {
      if (from > to) {
         throw new IllegalArgumentException();
      }
      if (original.length < from || from < 0) {
         throw new ArrayIndexOutOfBoundsException();
      }
      int newLength = to - from;
      int min = Math.min(newLength, original.length - from);
      int[] copy = new int[newLength];
      System.arraycopy(original, from, copy, 0, min);
      return copy;
   }

   public static <T> int indexOf(T[] arr, T v) {
      for (int i = 0; i < arr.length; i++) {
         // equals is called on v, so v must be non-null; array entries may be null.
         if (v.equals(arr[i])) {
            return i;
         }
      }
      return -1;
   }

   public static <T> T[] toArray(List<T> list, Class<T> type) {
      // Array.newInstance creates an array of the runtime element type, so the cast result is a
      // real typed array, not Object[].
      T[] arr = (T[]) Array.newInstance(type, list.size());
      for (int i = 0; i < list.size(); i++) {
         arr[i] = list.get(i);
      }
      return arr;
   }

   public static int[] copyOf(int[] original, int newLength) {
      int[] copy = new int[newLength];
      System.arraycopy(original, 0, copy, 0,
              Math.min(original.length, newLength));
      return copy;
   }

   public static int[] concatenate(int[] a, int[] b) {
      int len1 = a.length;
      int len2 = b.length;
      int[] c = new int[len1 + len2];
      int i;
      for (i = 0; i < a.length; ++i) {
         c[i] = a[i];
      }

      for (i = 0; i < b.length; ++i) {
         c[len1 + i] = b[i];
      }

      return c;
   }

   public static <T> T[] copyOf(T[] original, int newLength) {
      return (T[]) copyOf(original, newLength, original.getClass());
   }

   public static <T, U> T[] copyOf(U[] original, int newLength,
           Class<? extends T[]> newType) {
      // Object[] is built directly; other types use their component type, and arraycopy throws
      // ArrayStoreException for an element that does not fit.
      T[] copy = ((Object) newType == (Object) Object[].class) ? (T[]) new Object[newLength]
              : (T[]) Array.newInstance(newType.getComponentType(), newLength);
      System.arraycopy(original, 0, copy, 0,
              Math.min(original.length, newLength));
      return copy;
   }

   public static boolean[] concatenate(boolean[] a, boolean[] b) {
      int len1 = a.length;
      int len2 = b.length;
      boolean[] c = new boolean[len1 + len2];
      int i;
      for (i = 0; i < a.length; ++i) {
         c[i] = a[i];
      }

      for (i = 0; i < b.length; ++i) {
         c[len1 + i] = b[i];
      }

      return c;
   }

}
