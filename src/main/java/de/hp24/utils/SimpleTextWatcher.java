/*
 * Keeps a TextView and one field of a model object in step, in both directions, through
 * reflection. The constructor finds the field and writes its current value into the view, and only
 * then registers itself as the text listener. After that, each edit is written back into the field
 * by afterTextChanged. FieldType decides whether the value is handled as text or as an Integer.
 * Any reflection error is rethrown as an unchecked RuntimeException.
 */
package de.hp24.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

public class SimpleTextWatcher implements TextWatcher {
    private TextView textView;
    private Object model;
    private Field field;
    private FieldType fieldType;

    /**
     * A non-empty hint replaces the view's hint. A null or empty hint leaves any hint from the
     * layout in place.
     */
    private SimpleTextWatcher(TextView textView, String textViewHint, Object model, String propertyName, FieldType fieldType) {
        this.textView = textView;
        if (textViewHint != null && !textViewHint.isEmpty())
            this.textView.setHint(textViewHint);
        this.model = model;
        this.fieldType = fieldType;
        try {
            // getDeclaredField finds only fields declared on the model's own class, not inherited
            // ones. An unknown name throws NoSuchFieldException, which is wrapped below.
            field = model.getClass().getDeclaredField(propertyName);
            field.setAccessible(true);
            // The view is filled before the listener is attached. This way, setting the initial
            // text does not trigger afterTextChanged and write the same value straight back into
            // the model.
            updateView();
            textView.addTextChangedListener(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static SimpleTextWatcher init(View textView, Object model, String propertyName) {
        return new SimpleTextWatcher((TextView) textView, null, model, propertyName, FieldType.STRING);
    }

    public static SimpleTextWatcher init(View textView, String textViewHint, Object model, String propertyName, FieldType fieldType) {
        return new SimpleTextWatcher((TextView) textView, textViewHint, model, propertyName, fieldType);
    }

    public static SimpleTextWatcher init(View textView, Object model, String propertyName, FieldType fieldType) {
        return new SimpleTextWatcher((TextView) textView, null, model, propertyName, fieldType);
    }

    public void updateView() {
        try {
            switch (fieldType) {
                case STRING:
                    textView.setText((CharSequence) field.get(model));
                    break;
                case INTEGER:
                    // A null Integer leaves whatever text the view already shows. It does not
                    // clear the view.
                    Integer value = (Integer) field.get(model);
                    if (value != null)
                        textView.setText(String.valueOf(value));
                    break;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            switch (fieldType) {
                case STRING:
                    field.set(model, s.toString());
                    break;
                case INTEGER:
                    handleInteger(s);
                    break;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Empty text stores null. Text that Integer.valueOf rejects also stores null, for example
     * "12a", or "2147483648", which is one past Integer.MAX_VALUE. So the field never keeps a
     * stale number once the text stops being a valid integer.
     */
    private void handleInteger(Editable s) throws IllegalAccessException {
        String value = s.toString();
        if (!value.isEmpty()) {
            try {
                field.set(model, Integer.valueOf(s.toString()));
            } catch (Exception e) {
                field.set(model, null);
            }
        } else {
            field.set(model, null);
        }
    }
}
