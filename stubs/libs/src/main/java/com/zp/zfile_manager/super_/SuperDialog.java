package com.zp.zfile_manager.super_;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zp.z_file.content.ZFileBean;
import com.zp.z_file.listener.ZFileSelectResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ZFileManager's sample SuperDialog: lists the given files to tick, and confirm hands
 * the ticked ones to the ZFileSelectResultListener.
 */
public class SuperDialog extends DialogFragment {
    private static final String KEY_LIST = "list";
    private ZFileSelectResultListener listener;

    public static SuperDialog newInstance(ArrayList<ZFileBean> list) {
        SuperDialog dialog = new SuperDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_LIST, list);
        dialog.setArguments(args);
        return dialog;
    }

    public void setZFileSelectResultListener(ZFileSelectResultListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<ZFileBean> list = (List<ZFileBean>) requireArguments().getSerializable(KEY_LIST);
        final boolean[] checked = new boolean[list.size()];
        String[] names = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).getFileName() + "\n" + list.get(i).getDate() + "  " + list.get(i).getSize();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle("选择文件")
                .setMultiChoiceItems(names, checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton("确定", (d, which) -> {
                    List<ZFileBean> selected = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            selected.add(list.get(i));
                        }
                    }
                    if (listener != null) {
                        listener.selectResult(selected);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
