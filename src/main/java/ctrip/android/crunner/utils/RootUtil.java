/*
 * Checks for root access on an Android device through shell processes. isRoot lists an su file in
 * each PATH directory through run and treats a setuid permission string as root, then briefly
 * starts /system/xbin/su; isRooted starts su once, caches whether it printed anything in static
 * fields, and returns the cached answer afterwards. run feeds commands to a shell's standard input
 * and gathers every output line.
 */
package ctrip.android.crunner.utils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RootUtil {
   /**
    * Cached answer of isRooted, meaningful only once isChecked is true.
    */
   private static boolean isRoot = false;
   private static boolean isChecked = false;

   public static boolean isRoot() {
      boolean root = false;
      String exeString = System.getenv("PATH");
      ArrayList<String> cmds = new ArrayList<String>();
      // Each PATH entry becomes one ls -l command on an su file in that directory.
      String[] exes = exeString.split(":");
      for (int i = 0; i < exes.length; i++) {
         cmds.add("ls -l " + exes[i] + "/su");
      }
      ArrayList<String> result = run("/system/bin/sh", cmds);
      String info = " ";
      for (int i= 0; i < result.size(); i++) {
         info += result.get(i);
      }
      // An s in the owner execute slot, as in -rwsr-xr-x, marks a setuid su binary.
      if (info.contains("-rwsr-sr-x") || info.contains("-rwsr-xr-x")) {
         root = true;
      }

      if (root) {
         Process proc = null;
         try {
            // The outcome of this process does not change the answer, which was already decided
            // from the listing.
            proc = Runtime.getRuntime().exec("/system/xbin/su");
            DataOutputStream os = new DataOutputStream(proc.getOutputStream());
            os.writeBytes("ls /data/\n");
            os.writeBytes("exit\n");
            os.flush();
            proc.waitFor();
         } catch (Exception e) {
         } finally {
            if (proc != null) proc.destroy();
         }
      }
      return root;
   }

   public static boolean isRooted() {
      if (isChecked == false) {
         // Set before su is tried, so a failed attempt is cached as not rooted and never repeated.
         isChecked = true;
         Process process = null;
         try {
            process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            BufferedReader osRes = new BufferedReader(new InputStreamReader(
                    new DataInputStream(process.getInputStream())));
            os.writeBytes("ls /data/\n");
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();

            // Output is read only after the process exits; any first line means su ran the ls
            // command.
            if (osRes.readLine() != null) {
               isRoot = true;
            }
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            if (process != null) process.destroy();
         }
      }
      return isRoot;
   }

   public static ArrayList<String> run(String shellCmd, ArrayList<String> cmds) {
      String line = null;
      Process process = null;
      ArrayList<String> result = new ArrayList<String>();
      try {
         process = Runtime.getRuntime().exec(shellCmd);

         BufferedOutputStream writer = new BufferedOutputStream(process.getOutputStream());
         BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
         for (String cmd: cmds) {
            StringBuilder sb = new StringBuilder();
            sb.append("command: ").append(cmd);

            // 2>&1 merges each command's error output into standard output, so error lines also
            // reach the result.
            writer.write((cmd + " 2>&1" + "\n").getBytes());
         }

         // exit ends the shell, so the read loop reaches end of stream instead of blocking.
         writer.write("exit\n".getBytes());
         writer.flush();

         while ((line = reader.readLine()) != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("result: ").append(line);

            result.add(line);
         }

         process.waitFor();
      } catch (IOException e) {
         e.printStackTrace();
      } catch (InterruptedException e) {
         e.printStackTrace();
      } finally {
         if (process != null) process.destroy();
      }
      // After an IOException or interruption, returns the lines collected so far, possibly none.
      return result;
   }
}
