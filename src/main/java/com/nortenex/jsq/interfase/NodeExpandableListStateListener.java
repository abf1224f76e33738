/*
 * Callbacks for favourite toggles, group/item/select position choices and switch changes.
 */
package com.nortenex.jsq.interfase;

public interface NodeExpandableListStateListener {

    void onFavotire(boolean isFavotire);
    void onSelect(int groupPos,int itemPos,int selectPos);
    void onSwitch(boolean isCheck);

}
