// Stand-in for MagicIndicator's IPagerNavigator, written from the app's calls.
package net.lucode.hackware.magicindicator.abs;

/** A view that MagicIndicator shows and keeps in step with the pager. */
public interface IPagerNavigator {
    /**
     * The library's interface also has onAttachToMagicIndicator, onDetachFromMagicIndicator and
     * notifyDataSetChanged.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
