package com.contrarywind.interfaces;

/**
 * Stand-in for Android-PickerView's IPickerViewData (com.contrarywind.interfaces), written for this
 * project from its callers: an item that a picker shows as text.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
