// Stand-in for MagicIndicator's IPagerTitleView, written from the app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A title view of CommonNavigator; its content bounds are in its parent's coordinates. */
public interface IPagerTitleView {
    /**
     * The library's onSelected and onDeselected take the index and the title count; the getContent
     * methods live in IMeasurablePagerTitleView.
     */
    void onSelected();

    void onDeselected();

    int getContentLeft();

    int getContentRight();
}
