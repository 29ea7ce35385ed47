/*
 * Backs a two-level permission list. Groups are PermissionInfo entries, and each group's children
 * come from its getpChildren list. Every row shows a name and a Switch bound to that entry's
 * isSelect. A switch tap only reports the opposite of the stored value to the registered listener.
 * The adapter never writes isSelect itself, so the next redraw sets each switch back to the stored
 * value unless the listener has changed the data.
 */
package com.veldalin.wholesale.staff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.PermissionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StaffPermissionAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private ArrayList<PermissionInfo> list_data = new ArrayList<>();
    private Map<Integer, Boolean> map = new HashMap<>();

    public StaffPermissionAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Stores the given list itself, not a copy.
     */
    public void setDatas(ArrayList<PermissionInfo> list_data){

        this.list_data = list_data;

    }

    /**
     * Null until set. While null, group switch taps are ignored.
     */
    OnGroupSwitchClickListener onGroupSwitchItemClick;

    public void setOnGroupSwitchClickListener(OnGroupSwitchClickListener groupSwitchClick) {
        this.onGroupSwitchItemClick = groupSwitchClick;
    }

    public interface OnGroupSwitchClickListener {
        void groupSwitch(int groupPosition, Boolean isCheck);
    }

    /**
     * As with the group listener, child switch taps are ignored while this is null.
     */
    OnChildrenSwitchClickListener onChildrenSwitchItemClick;

    public void setOnChildrenSwitchClickListener(OnChildrenSwitchClickListener ChildrenSwitchClick) {
        this.onChildrenSwitchItemClick = ChildrenSwitchClick;
    }

    public interface OnChildrenSwitchClickListener {
        /**
         * childPosition is the child's index within the group at groupPosition.
         */
        void childrenSwitch(int groupPosition, int childPosition, Boolean isCheck);
    }

    @Override
    public int getGroupCount() {
        return list_data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's getpChildren must return a list, and its size is the child count.
        return list_data.get(groupPosition).getpChildren().size();
    }

    @Override
    public PermissionInfo getGroup(int groupPosition) {
        return list_data.get(groupPosition);
    }

    @Override
    public PermissionInfo getChild(int groupPosition, int childPosition) {
        return list_data.get(groupPosition).getpChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids repeat across groups because only the child index is used. Together with
     * position-based group ids, this is why hasStableIds returns false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HolderGroup holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_staff_permission_headview, null);
            holder = new HolderGroup(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HolderGroup) convertView.getTag();
        }


        holder.tv.setText(list_data.get(groupPosition).getpName());
        // A clickable row handles its own taps, so they do not reach the list's item-click
        // handling that expands or collapses the group.
        convertView.setClickable(true);
        // setChecked does not fire the OnClickListener, so binding a row never reports a change.
        holder.isSelect.setChecked(list_data.get(groupPosition).isSelect());

        // A new listener is set on every bind, so a recycled row reports the groupPosition it now
        // shows.
        holder.isSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onGroupSwitchItemClick != null) {
                    // The value sent is the negated stored value. A group stored as false is
                    // reported as true, whatever the switch itself shows.
                    onGroupSwitchItemClick.groupSwitch(groupPosition, !list_data.get(groupPosition).isSelect());

                }
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HolderChild holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_staff_permission_children, null);
            holder = new HolderChild(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HolderChild) convertView.getTag();
        }

            holder.tv.setText(list_data.get(groupPosition).getpChildren().get(childPosition).getpName());
            System.out.println("=====:"+list_data.get(groupPosition).getpChildren().get(childPosition).isSelect()+"======code:"+groupPosition+"=======child："+childPosition);
            // Like the group row, the child's switch shows the stored value on every bind, not
            // whatever state a recycled view had before.
            holder.isSelect.setChecked(list_data.get(groupPosition).getpChildren().get(childPosition).isSelect());



        holder.isSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onChildrenSwitchItemClick != null) {
                    // Reports the group index and the child's index within that group, with the
                    // negated stored value. For example, a stored true arrives as false.
                    onChildrenSwitchItemClick.childrenSwitch(groupPosition, childPosition, !list_data.get(groupPosition).getpChildren().get(childPosition).isSelect());

                }
            }
        });


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows accept selection, so the list can deliver taps on them.
        return true;
    }

    /**
     * Caches the title and switch lookups. The child and group layouts both use the ids title and
     * select.
     */
    class HolderChild {
        TextView tv;
        Switch isSelect;

        public HolderChild(View view) {
            tv = (TextView) view.findViewById(R.id.title);
            isSelect = (Switch) view.findViewById(R.id.select);
        }
    }

    class HolderGroup {
        TextView tv;
        Switch isSelect;

        public HolderGroup(View view) {
            tv = (TextView) view.findViewById(R.id.title);
            isSelect = (Switch) view.findViewById(R.id.select);
        }
    }

}
