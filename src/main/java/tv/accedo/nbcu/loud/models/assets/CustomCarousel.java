/*
 * Plain data holder with public mutable fields and no behaviour; the strings default to null and
 * both int colour fields to 0.
 */
package tv.accedo.nbcu.loud.models.assets;

public class CustomCarousel {
    public String meta;
    public String title;
    public int titleColor;
    public String feed;
    public String publishedFrom;
    public String publishedUntil;
    public String backgroundImageMobileUrl;
    public String backgroundImageTabletUrl;
    public String backgroundImageTabletAppUrl;
    public String leftArrowImageUrl;
    public String rightArrowImageUrl;
    public int arrowContainerColour;

}
