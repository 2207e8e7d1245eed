/*
 * Binds each share target to a list row: it inflates the constructor's layout only when no row is
 * recycled, then loads the app's icon and label through the PackageManager and sets the name in
 * NumberFormatter's shared typeface.
 */
package com.obnorix.rummy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import utils.NumberFormatter;

/**
 * The rows of the lobby's "Share Via..." list: each shows an app's icon and label. The items are
 * ResolveInfo objects, which getItem hands back.
 */
public class ShareAdapter extends ArrayAdapter<Object> {

    private final int layout;

    public ShareAdapter(Context context, int layout, Object[] apps) {
        super(context, layout, apps);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is kept as it is, and every view in it is set again below, so nothing
        // from the app it showed before stays.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        PackageManager packageManager = getContext().getPackageManager();
        // The cast throws ClassCastException if the array given to the constructor holds anything
        // other than ResolveInfo.
        ResolveInfo app = (ResolveInfo) getItem(position);

        ((ImageView) row.findViewById(R.id.img_Share_Icon)).setImageDrawable(app.loadIcon(packageManager));

        TextView nameText = (TextView) row.findViewById(R.id.txt_Share_Name);
        // The typeface must already be set in NumberFormatter, which SplashActivity does at
        // launch.
        nameText.setTypeface(NumberFormatter.getInstance().typeface);
        nameText.setText(app.loadLabel(packageManager));
        return row;
    }
}
