package com.dallavan.cleanmaster.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Share of time all CPUs were busy, from two readings of /proc/stat taken a moment apart.
 */
public class CpuUsage {

    /**
     * Percent 0..100, or 0 where /proc/stat cannot be read (apps are denied it from Android 8 on).
     */
    public static float getCpuUsage() {
        try {
            long[] first = readCpuTimes();
            // Blocks the calling thread for 360 ms, so call it off the UI thread.
            Thread.sleep(360);
            long[] second = readCpuTimes();
            long total = second[0] - first[0];
            long idle = second[1] - first[1];
            // Total 1000 and idle 250 jiffies give 100 * 750 / 1000 = 75%. Total is 0 when the two
            // readings match.
            return total <= 0 ? 0 : 100f * (total - idle) / total;
        } catch (IOException | InterruptedException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * {total, idle} jiffies of the "cpu" line: user nice system idle iowait irq softirq steal.
     */
    private static long[] readCpuTimes() throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            String[] fields = reader.readLine().trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < fields.length && i <= 8; i++) {
                total += Long.parseLong(fields[i]);
            }
            // Idle is idle plus iowait, fields 4 and 5.
            return new long[]{total, Long.parseLong(fields[4]) + Long.parseLong(fields[5])};
        }
    }
}
