package com.app.wayo.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.wayo.R;
import com.app.wayo.adapters.ChooserAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Dialog listing the activities that can handle mIntent, sorted by display name. The caller
 * handles item clicks.
 */
public class ChooserDialog extends Dialog{

    //------------------------------- MEMBERS -----------------------------------

    private Intent mIntent;

    // Views
    private ListView mListView;

    // Misc
    private Context mContext;

    //-------------------------- CONSTRUCTORS ---------------------------------

    public ChooserDialog(Context context, int themeResId) {
        super(context, themeResId);

        mContext = context;
    }

    protected ChooserDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

        mContext = context;
    }

    /**
     * Only this constructor sets mIntent, and init queries with it.
     */
    public ChooserDialog(Context context, Intent intent) {
        super(context);

        mContext = context;
        mIntent = intent;
    }

    //-------------------------------- PUBLIC METHODS -----------------------------

    public void init(AdapterView.OnItemClickListener onItemClikListener) {

        // Request no window title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Center gravity of the dialog
        if (getWindow() != null) {
            // This runs after requestWindowFeature, which Android requires before setContentView.
            WindowManager.LayoutParams layoutParamas = getWindow().getAttributes();
            layoutParamas.gravity = Gravity.CENTER;

            getWindow().setAttributes(layoutParamas);
        }

        // Cancel on Touch out side
        setCanceledOnTouchOutside(true);

        // Set the content view
        setContentView(R.layout.dialog_chooser);

        // Show the dialog
        show();

        // Instantiate the list view
        mListView = findViewById(R.id.chooser_listview);

        // Get the package manager
        final PackageManager pm = mContext.getPackageManager();

        // Query the activities that can handle the intent, sorted by name
        final List<ResolveInfo> launchablesData = pm.queryIntentActivities(mIntent, 0);
        // The list is sorted in place by label. If no activity matches, the list shows empty.
        Collections.sort(launchablesData, new ResolveInfo.DisplayNameComparator(pm));

        // Set the adapter with the chooser dialog items
        mListView.setAdapter(new ChooserAdapter(launchablesData, mContext));

        // Set the click listeners
        mListView.setOnItemClickListener(onItemClikListener);

    }
}
