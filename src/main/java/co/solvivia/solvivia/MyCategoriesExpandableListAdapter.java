/*
 * Backs an ExpandableListView with category maps as groups and lists of item maps as children,
 * reading "category_name", "sub_category_name" and "is_checked". The constructor puts both lists
 * in static fields, so every instance draws from the lists of the adapter built last, and those
 * same maps are read back once boxes are ticked. Each box click writes "YES" or "NO" into the
 * maps, then calls notifyDataSetChanged so that every visible row is redrawn from them.
 */
package co.solvivia.solvivia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The checklist: one group a category, one child an item, each with a box. The check states are
 * kept as "YES"/"NO" under "is_checked" in the static lists, which RevisionesActivity reads when
 * the revision is sent.
 */
public class MyCategoriesExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Group i of parentItems pairs with childItems.get(i), so both lists must have the same length
     * and order for the counts and click handlers to match.
     */
    public static ArrayList<HashMap<String, String>> parentItems;
    public static ArrayList<ArrayList<HashMap<String, String>>> childItems;
    private final LayoutInflater inflater;

    // Nothing in the app says what the boolean is for; it is taken and not used.
    public MyCategoriesExpandableListAdapter(Context context, ArrayList<HashMap<String, String>> parentItems,
                                             ArrayList<ArrayList<HashMap<String, String>>> childItems,
                                             boolean flag) {
        // Assigning the static fields replaces the lists of any earlier adapter for all instances.
        MyCategoriesExpandableListAdapter.parentItems = parentItems;
        MyCategoriesExpandableListAdapter.childItems = childItems;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return parentItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list does not carry row
        // identity across changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; the text, box state and listener below are all reset, so
        // nothing from the group it showed before remains.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_group, parent, false);
        final HashMap<String, String> category = parentItems.get(groupPosition);
        ((TextView) convertView.findViewById(R.id.tvCategoryName)).setText(category.get("category_name"));
        final CheckBox box = convertView.findViewById(R.id.cbCategory);
        // A missing value, or any value other than "YES", shows an unticked box.
        box.setChecked("YES".equals(category.get("is_checked")));
        // Each bind replaces the listener, so a recycled row acts on the group it now shows and
        // not on the one it was built for.
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String state = box.isChecked() ? "YES" : "NO";
                category.put("is_checked", state);
                // A group tick forces every item to the same state; for example, unticking Frenos
                // sets both 03 Pedal and 04 Mano to "NO".
                for (HashMap<String, String> item : childItems.get(groupPosition))
                    item.put("is_checked", state);
                // Redraws the child rows so their boxes show the states just written.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_item, parent, false);
        final HashMap<String, String> item = childItems.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.tvSubCategoryName)).setText(item.get("sub_category_name"));
        final CheckBox box = convertView.findViewById(R.id.cbSubCategory);
        box.setChecked("YES".equals(item.get("is_checked")));
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is written first so that the scan below sees its new state.
                item.put("is_checked", box.isChecked() ? "YES" : "NO");
                // A category is YES exactly when all of its items are.
                String all = "YES";
                // With 03 Pedal at "YES" and 04 Mano at "NO", the scan leaves all as "NO", so the
                // Frenos box shows unticked.
                for (HashMap<String, String> other : childItems.get(groupPosition))
                    if (!"YES".equals(other.get("is_checked")))
                        all = "NO";
                parentItems.get(groupPosition).put("is_checked", all);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
