package de.hp24.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Helper to determine when a {@link android.app.AlertDialog} is shown. And to
 * tell the {@link InputMethodManager} to place itself in front of the dialog.
 */
public class DialogForceKeyboardHelper implements DialogInterface.OnShowListener {

  private Context context;
  private EditText editText;

  public DialogForceKeyboardHelper(Context context, EditText editText) {
    this.context = context;
    this.editText = editText;
  }

  public static void initHooks(AlertDialog dialog, EditText editText) {
    DialogForceKeyboardHelper helper = new DialogForceKeyboardHelper(dialog.getContext(), editText);
    // Replaces any OnShowListener already set on the dialog.
    dialog.setOnShowListener(helper); // OnShow -> onShow()
  }

  @Override
  public void onShow(DialogInterface dialog) {
    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    editText.requestFocusFromTouch();  // focus field
    imm.showSoftInput(editText,
        InputMethodManager.SHOW_IMPLICIT); // force keyboard
  }
}
