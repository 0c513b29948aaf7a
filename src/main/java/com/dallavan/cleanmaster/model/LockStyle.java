package com.dallavan.cleanmaster.model;

/**
 * A lock style in the style list: its lock type, its style id and its preview drawable; selected
 * starts false until set.
 */
public class LockStyle {
    private int type;
    private int styleId;
    private int preview;
    private boolean selected;

    /**
     * type, styleId and preview are stored as given; selected is set apart through setSelected.
     */
    public LockStyle(int type, int styleId, int preview) {
        this.type = type;
        this.styleId = styleId;
        this.preview = preview;
    }

    /**
     * Only the flag is stored; keeping one style selected is up to the caller.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getStyleId() {
        return styleId;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getPreview() {
        return preview;
    }

    public void setStyleId(int styleId) {
        this.styleId = styleId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPreview(int preview) {
        this.preview = preview;
    }
}
