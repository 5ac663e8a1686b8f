/*
 * Shared base for single-button rows: looks up the buttonText view once so subclasses only set its
 * label and click handler.
 */
package de.hp24.serviceprovider.details.views;

import android.view.View;
import android.widget.Button;

import de.teldalia.hp24.R;

public abstract class ButtonViewHolder extends BaseViewHolder {

    protected Button button;

    public ButtonViewHolder(View itemView) {
        super(itemView);
        button = (Button) itemView.findViewById(R.id.buttonText);
    }
}
