package com.ralrotia.a;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrotia.bean.UserInfo;
import com.ralrotia.core.SQResultListener;
import com.ralrotia.utils.Util;

import java.util.List;

/**
 * Description: 账号列表Adapter
 */
public class AccountAdapter extends BaseAdapter {
    Context context;
    List<UserInfo> users;
    SQResultListener listener;
    PopupWindow popupWindow;
    public AccountAdapter(Context context, PopupWindow pw, LayoutInflater inflater, List<UserInfo> users, SQResultListener listener)
    {
        this.context = context;
        this.popupWindow = pw;
        this.inflater = inflater;
        this.users = users;
        this.listener = listener;
    }
    private LayoutInflater inflater;
    @Override
    public int getCount() {
        return users!=null?users.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Indexes from the end so item 0 is the last user in the list, matching getView's reversed
        // order.
        return users!=null?users.get(users.size()-position-1):null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    public class ViewHolder
    {
        public TextView nameView;
        private View deleteView;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //倒序展示 越新越靠前 后添加的展示到前面去
        final int index = users.size()-position-1;
        ViewHolder holder = null;
        // Recycled rows reuse the holder stored in the tag; only fresh rows inflate the layout and
        // look up views by resource name.
        if(convertView == null)
        {
            convertView = inflater.inflate(Util.getIdByName("sy37_account_item","layout",context.getPackageName(),context),null);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(Util.getIdByName("fg_name","id",context.getPackageName(),context));
            holder.deleteView = convertView.findViewById(Util.getIdByName("fg_delete","id",context.getPackageName(),context));
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // Child views are made non-focusable so they do not take focus away from the list row.
        holder.nameView.setFocusable(false);
        // Shows the alias when set, otherwise falls back to the user name.
        if(TextUtils.isEmpty(users.get(index).getAlias())){
            holder.nameView.setText(users.get(index).getUname());
        }else{
            holder.nameView.setText(users.get(index).getAlias());
        }
        // Listeners are rebound on every call because a recycled row may now show a different
        // user.
        holder.nameView.setOnClickListener(new SelectAccountListener(this, index));
        holder.deleteView.setFocusable(false);
        holder.deleteView.setOnClickListener(new DeleteAccountListener(this, index));
        return convertView;
    }
}
