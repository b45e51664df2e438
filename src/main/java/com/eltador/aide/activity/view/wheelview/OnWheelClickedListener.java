/*
 * Callback interface receiving a wheel and the index of an item.
 */
package com.eltador.aide.activity.view.wheelview;

public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
