package uk.co.deanwild.materialshowcaseview;

/**
 * Stand-in for MaterialShowcaseView's config (the library is not served by Maven Central), with the
 * members this project calls: setDelay(ms before each item), setShapePadding(padding in dp around
 * the target), setDismissTextColor(colour of the dismiss text, here also of the ring around the
 * target).
 */
public class ShowcaseConfig {
    long delay = 0;
    int padding = 0;
    int color = 0xFFFFFFFF;

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setShapePadding(int padding) {
        this.padding = padding;
    }

    public void setDismissTextColor(int color) {
        this.color = color;
    }
}
