/*
 * Binds one hint to a list row. The constructor looks up the category and content text views once.
 * update then fills them, turning the hint's type into a fixed German category label and showing
 * the hint text as it is.
 */
package de.hp24.hints;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import de.teldalia.hp24.R;
import de.hp24.schema.Hint;
import de.hp24.schema.HintType;

public class HintViewHolder extends RecyclerView.ViewHolder {
    private TextView category;
    private TextView content;

    public HintViewHolder(View itemView) {
        super(itemView);
        category = (TextView) itemView.findViewById(R.id.hintCategory);
        content = (TextView) itemView.findViewById(R.id.hintContent);
    }

    public void update(Hint hint) {
        category.setText(categoryLabel(hint.getHintType()));
        content.setText(hint.getText());
    }

    /**
     * Any type not listed falls to the default branch, so it shows the same "Tipp" label as
     * LISTITEM.
     */
    private String categoryLabel(HintType hintType) {
        String s;
        switch (hintType) {
            case BUDGET:
                s = "Spar-Tipp";
                break;
            case LISTITEM:
                s = "Tipp";
                break;
            case WARNING:
                s = "Wichtig";
                break;
            case CHECK:
                s = "Unsere Tipps";
                break;
            case WEB:
                s = "Im Internet";
                break;
            default:
                s = "Tipp";
                break;
        }
        return s;
    }
}
