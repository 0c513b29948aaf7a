package com.dallavan.cleanmaster.model;

/**
 * Progress snapshot; finished starts false until set.
 */
public class ScanProgress {
    private int progress;
    private int max;
    private int total;
    private boolean finished;

    /**
     * The field names give no relation between progress, max and total, and none is checked here.
     */
    public ScanProgress(int progress, int max, int total) {
        this.progress = progress;
        this.max = max;
        this.total = total;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getTotal() {
        return total;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
