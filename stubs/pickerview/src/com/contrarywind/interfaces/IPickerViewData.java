// Stand-in for Android-PickerView's IPickerViewData (com.contrarywind, not served): an option that names the
// text the picker shows for it.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
