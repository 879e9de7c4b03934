// Stand-in for the ads SDK's AdSize: a width and height in dp, with the adaptive flags the app sets.
package ads;

public final class AdSizeConfig {
    public static final AdSizeConfig STANDARD = new AdSizeConfig(320, 50);
    public static final AdSizeConfig INVALID = new AdSizeConfig(0, 0);

    public final int width;
    public final int height;
    public int maxHeight;
    public boolean inlineAdaptive;
    public boolean anchoredAdaptive;

    public AdSizeConfig(int widthDp, int heightDp) {
        width = widthDp;
        height = heightDp;
    }
}
