/*
 * Adapts a list of ColorBean values into color swatch rows, each a TextView whose background is
 * the bean's value parsed as a color. setSelectPos marks one position as selected and redraws the
 * list, so that row shows a check mark. A tap on a swatch is passed to the listener as the row
 * position.
 */
package cn.cytara.sousuilib.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cytara.sousuilib.R;
import cn.cytara.sousuilib.bean.ColorBean;
import cn.cytara.sousuilib.listener.OnItemClickMenuListener;

import java.util.List;

public class ColorAdapter extends BaseAdapter {
    private List<ColorBean> listColors;
    private OnItemClickMenuListener onItemClickMenuListener;
    /**
     * -1 means no row is marked, because positions start at 0.
     */
    private int selectPos=-1;

    public ColorAdapter(List<ColorBean> listColors, OnItemClickMenuListener onItemClickMenuListener) {
        this.listColors = listColors;
        this.onItemClickMenuListener = onItemClickMenuListener;
    }

    public void setSelectPos(int selectPos){
        this.selectPos=selectPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listColors.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ColorView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_item, null);
            holder = new ColorView();
            holder.tvColor = (TextView) convertView.findViewById(R.id.tvColor);
            convertView.setTag(holder);
        } else {
            holder = (ColorView) convertView.getTag();
        }
        // Cleared first because a recycled row may still carry the check mark from another
        // position.
        holder.tvColor.setText("");
        try {
            if(position==selectPos){
                holder.tvColor.setText("√");
            }
            // A value that Color.parseColor cannot read throws, and the empty catch lets the row
            // be returned without that background change.
            holder.tvColor.setBackgroundColor(Color.parseColor(listColors.get(position).getVal()));
        }catch (Exception e){

        }


        holder.tvColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickMenuListener != null) {
                    onItemClickMenuListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    class ColorView {
        TextView tvColor;
    }

}
