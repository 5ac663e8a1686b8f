/*
 * Lists hints as rows of text and icon through a SimpleAdapter. Each hint becomes a map whose
 * "title" and "listIcon" keys bind, by position, to the description and listIcon views of the
 * hintlist_item layout.
 */
package de.hp24.checklist;

import android.app.ListFragment;
import android.widget.SimpleAdapter;

import de.teldalia.hp24.R;
import de.hp24.schema.Hint;
import de.hp24.schema.HintType;
import de.hp24.schema.Hintlist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HintlistViewFragment extends ListFragment {

    /**
     * Static and shared by every instance; maps five hint types to drawables, so a type not in the
     * map yields a null icon entry.
     */
    private static Map<HintType,Integer> typeToResourceMap = new HashMap<HintType,Integer>();
    static {
        typeToResourceMap.put(HintType.BUDGET, R.drawable.glyphicons_euro);
        typeToResourceMap.put(HintType.CHECK, R.drawable.glyphicons_check);
        typeToResourceMap.put(HintType.LISTITEM, R.drawable.glyphicons_info);
        typeToResourceMap.put(HintType.WARNING, R.drawable.glyphicons_warning_sign);
        typeToResourceMap.put(HintType.WEB, R.drawable.glyphicons_web);
    }

    public void setHintlist(Hintlist hintlist) {
        List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
        for (Hint hint : hintlist.getHint()) {
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("title", hint.getText());
            map.put("listIcon", typeToResourceMap.get(hint.getHintType()));
            list.add(map);
        }
        // The key array and the view id array are matched by position, so their orders must stay
        // aligned.
        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), list, R.layout.hintlist_item, new String[]{"title","listIcon"}, new int[]{R.id.description, R.id.listIcon});
        setListAdapter(simpleAdapter);
    }

}
