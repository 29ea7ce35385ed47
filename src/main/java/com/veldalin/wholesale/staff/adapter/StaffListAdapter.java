/*
 * Feeds the staff list from a list of StaffInfo. It picks each row's view type from the staff
 * member's post, and the activity's swipe menu builds its actions from that type. Each row is
 * filled into a recycled layout: user with name, post, sex, phone, entry date and formatted
 * salary.
 */
package com.veldalin.wholesale.staff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldalin.wholesale.R;
import com.veldalin.wholesale.bean.StaffInfo;
import com.veldalin.wholesale.utils.Utils;

import java.util.ArrayList;

public class StaffListAdapter extends BaseAdapter {


    private Context mContext;

    /**
     * Starts empty, so getCount returns 0 before setDatas is called.
     */
    private ArrayList<StaffInfo> list = new ArrayList<>();

    public StaffListAdapter(Context context) {
        this.mContext = context;
    }


    /**
     * Stores the caller's list itself, so later changes to that list show after
     * notifyDataSetChanged.
     */
    public void setDatas(ArrayList<StaffInfo> staffList){
        this.list = staffList;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, which is 0, 1 and 2.
        return 3;
    }

    @Override
    public int getItemViewType(int i) {
        StaffInfo staffInfo = list.get(i);
        // The first post string maps to type 0 and the second to type 1. Any other post falls
        // through to type 2, and the comparisons need a non-null post.
        if(staffInfo.getyPost().equals("管理员"))
            return 0;

        if(staffInfo.getyPost().equals("推销员"))
            return 1;

        return 2;
    }

    @Override
    public StaffInfo getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes when rows move.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;

        // A new row inflates the layout and caches its six text views in a holder on the tag. A
        // recycled row reuses them.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_staff_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.lbl_staff = (TextView) convertView.findViewById(R.id.staff);
            viewHolder.lbl_post = (TextView) convertView.findViewById(R.id.post);
            viewHolder.lbl_sex = (TextView) convertView.findViewById(R.id.sex);
            viewHolder.lbl_tel = (TextView) convertView.findViewById(R.id.tel);
            viewHolder.lbl_date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.lbl_amount = (TextView) convertView.findViewById(R.id.amount);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        StaffInfo staffInfo = list.get(position);
        System.out.println("category.getFlName():"+staffInfo.getyUser());
        // For example, user "u1" with name "N1" shows as "u1(N1)".
        viewHolder.lbl_staff.setText(staffInfo.getyUser()+"("+staffInfo.getyName()+")");
        viewHolder.lbl_post.setText(staffInfo.getyPost());
        viewHolder.lbl_sex.setText(staffInfo.getySex());
        viewHolder.lbl_tel.setText(staffInfo.getyTel());
        viewHolder.lbl_date.setText(staffInfo.getyEntryDate());
        viewHolder.lbl_amount.setText(Utils.stringToDealMoneyString(staffInfo.getyMonthlySalary()));

        return convertView;
    }


    private class ViewHolder{
        TextView lbl_staff, lbl_post, lbl_sex, lbl_tel, lbl_date,lbl_amount;
    }

}
