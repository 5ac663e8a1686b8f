/*
 * A dialog preference that lets the user pick a number from a fixed list with a spinner wheel. The
 * picker works on list positions, while the stored preference holds the number itself.
 * onSetInitialValue maps the stored number to a position, and onDialogClosed maps the chosen
 * position back to a number.
 */
package de.hp24.settings;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

import de.teldalia.hp24.R;

import java.util.Arrays;
import java.util.List;

@Deprecated
public class NumberPickerPreference extends DialogPreference {

    /**
     * Choices shown on the wheel. Each must parse as an int, because the chosen entry is persisted
     * as one.
     */
    private String[] ranges = {"10","20","30","40","50", "80", "100", "150", "200"};

    private int value;

    private NumberPicker numberPicker;

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.number_picker_dialog);
        setPositiveButtonText(android.R.string.ok );
        setNegativeButtonText(android.R.string.cancel );
    }

    protected View onCreateDialogView() {
        View view = super.onCreateDialogView();

        numberPicker = (NumberPicker) view.findViewById(R.id.number_picker);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setMinValue(0);
        numberPicker.setDisplayedValues(ranges);
        numberPicker.setMaxValue(ranges.length - 1);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setValue(value);

        return view;
    }

    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        String valueAsString = "100";
        List<String> rangesList = Arrays.asList(ranges);

        if (restore) {
            int myDefaultValue = 100;
            if (defaultValue instanceof Integer)
                myDefaultValue = (Integer) defaultValue;
            int persistedInt = this.getPersistedInt(myDefaultValue);
            valueAsString = "" + persistedInt;
        } else if (defaultValue != null) {
            valueAsString = defaultValue.toString();
        }

        // A value not found in ranges leaves the previous position in place, which is 0 (entry
        // "10") at first. For example, a stored 60 opens the wheel on 10.
        int indexOfValue = rangesList.indexOf(valueAsString);

        if (indexOfValue != -1) {
            value = indexOfValue;
        }
    }

    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult && shouldPersist()) {
            // For example, picker position 6 reads ranges[6] = "100", so 100 is stored.
            value = numberPicker.getValue();
            int realValue = Integer.parseInt(ranges[value]);
            persistInt(realValue);
        }
    }
}
