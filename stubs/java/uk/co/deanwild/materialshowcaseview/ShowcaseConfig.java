package uk.co.deanwild.materialshowcaseview;

/**
 * Stand-in for MaterialShowcaseView's config (the library is not served by Maven Central), with the
 * members this project calls: a(delay ms before each item), d(padding in dp around the target),
 * b(colour of the ring around the target and of the dismiss text).
 */
public class ShowcaseConfig {
    long delay = 0;
    int padding = 0;
    int color = 0xFFFFFFFF;

    public void a(long delay) {
        this.delay = delay;
    }

    public void d(int padding) {
        this.padding = padding;
    }

    public void b(int color) {
        this.color = color;
    }
}
