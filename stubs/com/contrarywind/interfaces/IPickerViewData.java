// Stand-in for WheelView's (com.contrarywind) IPickerViewData, written from the app's calls.
package com.contrarywind.interfaces;

/** An item of the options picker that names its own text on the wheel. */
public interface IPickerViewData {
    String getPickerViewText();
}
