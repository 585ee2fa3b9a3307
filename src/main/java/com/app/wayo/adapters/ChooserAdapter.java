package com.app.wayo.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wayo.R;

import java.util.List;

/**
 * Rows of the ChooserDialog: the icon and the name of each app that can take the intent, in the
 * order of the given list.
 */
public class ChooserAdapter extends ArrayAdapter<ResolveInfo> {

    private PackageManager mPackageManager;

    public ChooserAdapter(List<ResolveInfo> data, Context context) {
        super(context, R.layout.row_chooser, data);

        mPackageManager = context.getPackageManager();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.row_chooser, parent, false);
        }

        ResolveInfo item = getItem(position);
        ((ImageView) v.findViewById(R.id.row_chooser_icon)).setImageDrawable(item.loadIcon(mPackageManager));
        ((TextView) v.findViewById(R.id.row_chooser_name)).setText(item.loadLabel(mPackageManager));

        return v;
    }
}
