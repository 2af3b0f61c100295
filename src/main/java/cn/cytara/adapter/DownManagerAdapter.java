package cn.cytara.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.utils.FormatUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmelin.base.util.StringUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * description：下载管理-适配器
 */

public class DownManagerAdapter extends BaseAdapter {

    private List<File> files;
    private Context context;
    private int curpos = -1;

    public DownManagerAdapter( List<File> files,Context context) {
        this.files = files;
        this.context = context;
    }

    /**
     * Stores the chosen position and redraws; passing -1 clears the choice.
     */
    public void setCurPos(int pos){
        this.curpos = pos;
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DownManagerView mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.down_manager_item, null);
            mViewHolder = new DownManagerView();
            mViewHolder.ivIco = (SimpleDraweeView) convertView.findViewById(R.id.ivIco);
            mViewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            mViewHolder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            mViewHolder.ivCheck = (ImageView)convertView.findViewById(R.id.ivCheck);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (DownManagerView) convertView.getTag();
        }
        try{
            // Resets to the unselected mark first, since a recycled row may still show the
            // selected one.
            mViewHolder.ivCheck.setImageResource(R.mipmap.ico_select);
            if(curpos == position){
                mViewHolder.ivCheck.setImageResource(R.mipmap.ico_selected);
            }
            File file = files.get(position);
            if(file!=null){
                // Clears the previous file's icon from a recycled row before this file's icon is
                // chosen.
                mViewHolder.ivIco.setImageResource(R.mipmap.icon_unknown);
                String fileName = file.getName();
                String filePath = file.getAbsolutePath();
                if(!StringUtils.isEmpty(fileName)){
                    mViewHolder.tvName.setText(fileName);
                }

                if(FormatUtils.isImage(fileName)){
                    Uri uri = Uri.parse("file://"+filePath);
                    mViewHolder.ivIco.setImageURI(uri);
                }else{
                    mViewHolder.ivIco.setImageResource(FormatUtils.getFileFormatRes(fileName));
                }
                // Joins the date and size with two spaces. The date comes from lastModified, in
                // milliseconds since the epoch, and is formatted through the shared dateformat.
                mViewHolder.tvContent.setText(FormatUtils.dateformat.format(new Date(file.lastModified()))+"  "+FormatUtils.getFileSizes(file));

            }

        }catch(Exception e){

        }

        return convertView;
    }

    /**
     * Caches the row's child views in the convertView tag.
     */
    class DownManagerView {
        SimpleDraweeView ivIco;
        private TextView tvName;
        private TextView tvContent;
        ImageView ivCheck;
    }
}
