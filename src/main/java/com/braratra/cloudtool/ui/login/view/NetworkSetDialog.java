/*
 * Dialog for choosing a server configuration. It lists the servers from ServerManage and marks the
 * current one with a check. Tapping a row saves that server's index, platform, web socket,
 * organization and description values into ServerManage. It then shows a toast, drops the shared
 * RetrofitManager so the next request is built for the new address, and closes the dialog.
 */
package com.braratra.cloudtool.ui.login.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.adapter.BaseListAdapter;
import com.braratra.cloudtool.base.ServerManage;
import com.braratra.cloudtool.bean.Server;
import com.braratra.cloudtool.utils.network.retrofit.RetrofitManager;
import com.braratra.cloudtool.view.ViewHolder;
import com.braratra.common.utils.ToastTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// 服务器地址设置dialog
public class NetworkSetDialog extends DialogFragment {
    public static final String TAG = "NetworkSetDialog";

    public static class NetworkAdapter extends BaseListAdapter<Server> {
        /**
         * Only the row at this position shows the check image; 0 marks the first row until
         * setIndex is called.
         */
        private int index = 0; // 当前选中的索引

        public NetworkAdapter(Context context, List<Server> list) {
            super(context, list);
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_network, null);
            }
            // 匹配控件
            TextView txvDesc = (TextView) ViewHolder.get(convertView, R.id.txv_desc);
            ImageView imgCheck= (ImageView) ViewHolder.get(convertView, R.id.img_check);

            // 初始化数据
            Server server = list.get(position);
            if (null != server) {
                txvDesc.setText(server.getDesc());
            }
            // The mark goes on the row whose list position equals the saved index, so it matches
            // the chosen server only when each server's own index equals its position in the list.
            if (position == index) {
                imgCheck.setVisibility(View.VISIBLE);
            } else {
                imgCheck.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    public static NetworkSetDialog newInstance() {
        return new NetworkSetDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built as a plain Dialog with the LoadingDialog style and no title bar; tapping outside
        // or pressing back closes it.
        final Dialog dialog = new Dialog(getActivity(), R.style.LoadingDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_network_set, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        ListView listView = (ListView) ViewHolder.get(view, R.id.listView);
        List<Server> servers;
        // If the server list cannot be read, a toast is shown and the list stays empty, so the
        // dialog opens with no rows instead of failing.
        try {
            servers = ServerManage.getServers(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
            ToastTools.showCustom(getActivity(), "获取服务器地址失败");
            servers = new ArrayList<>();
        }
        // adapter
        final NetworkAdapter adapter = new NetworkAdapter(getActivity(), servers);
        // The adapter index is not updated on click because the dialog closes right after the
        // choice is saved.
        adapter.setIndex(ServerManage.getIndex());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes the adapter's list directly, since this list view has
                // no header rows added.
                Server server = (Server) adapter.getList().get(i);
                ServerManage.setIndex(server.getIndex());
                ServerManage.setServer(server.getPlatform());
                ServerManage.setWs(server.getWebSocket());
                ServerManage.setOrganServer(server.getOrgan());
                ServerManage.setDesc(server.getDesc());
                ToastTools.showCustom(getActivity(), "切换地址为\"" + server.getDesc() + "\"");
                //切换地址需要清空缓存，重新请求
                RetrofitManager.mRetrofitManager = null;
                dismiss();
            }
        });

        // Centers the window and sizes it to the width of its content, set on the dialog's window
        // after setContentView.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
