// Stand-in for MagicIndicator's PositionData, written from the app's calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/** Where one title sits: its own bounds and the horizontal bounds of its text. */
public class PositionData {
    /**
     * The library names these fields mLeft to mContentRight and adds mContentTop and
     * mContentBottom.
     */
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentRight;
}
