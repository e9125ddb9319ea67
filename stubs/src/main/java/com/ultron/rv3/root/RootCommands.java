/*
 * Stand-in for the com.ultron.rv3 root SDK, which can't be had here: it looks for a binary in the
 * usual su folders of an Android device, and asks su who it runs as.
 */
package com.ultron.rv3.root;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public final class RootCommands {

    private static final String[] SU_DIRS = {"/sbin", "/system/bin", "/system/xbin", "/system/sbin",
            "/su/bin", "/system/sd/xbin", "/data/local/xbin", "/data/local/bin", "/vendor/bin"};

    /** Full path of the first executable file of that name, or null. */
    public static String findBinary(String name) {
        for (String dir : SU_DIRS) {
            File file = new File(dir, name);
            if (file.isFile() && file.canExecute()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /** True when "su -c id" answers with uid 0. */
    public static boolean runsAsRoot(String su) {
        Process process = null;
        try {
            process = new ProcessBuilder(su, "-c", "id").redirectErrorStream(true).start();
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            boolean root = false;
            while ((line = reader.readLine()) != null) {
                root |= line.contains("uid=0");
            }
            return process.waitFor() == 0 && root;
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
