/*
 * Shows the contacts an SOS alert will go to and lets the user drop a contact or call one. Each
 * row's delete button removes the contact from the shared list and updates the count text. Once no
 * contacts remain, it posts CloseSOSDialogEvent on the EventBus instead. The phone button cancels
 * the caller's countdown timer before starting the call.
 */
package com.app.wayo.adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.entities.httpResponse.users.SOSContact;
import com.app.wayo.listeners.CloseSOSDialogEvent;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SosContactsAdapter extends ArrayAdapter<SOSContact> {

    private Context context;
    private List<SOSContact> data;
    private TextView sendinText;
    private CountDownTimer timerCountdown;

    /**
     * Leaves context, data, sendinText and timerCountdown unset. getView reads all of them, so
     * only the four-argument constructor sets them up.
     */
    public SosContactsAdapter(Context context, int resource) {
        super(context, resource);
    }

    public SosContactsAdapter(Context context, List<SOSContact> data, TextView sendingText, CountDownTimer timerCountdown) {
        // The same list goes to ArrayAdapter, so removing an item from data also lowers the count
        // ArrayAdapter reports.
        super(context, R.layout.row_sos_dialog_user, data);

        this.context = context;
        this.data = data;
        this.sendinText = sendingText;
        this.timerCountdown = timerCountdown;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SOSContact item = this.data.get(position);

        View v = convertView;
        // A recycled row view is reused. The listeners are set again below so that they act on
        // this position's contact.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row_sos_dialog_user, null);
        }

        if (item != null) {
            TextView name = (TextView) v.findViewById(R.id.row_sos_user_name);
            ImageView image = (ImageView) v.findViewById(R.id.row_sos_user_image);
            ImageView delete = (ImageView) v.findViewById(R.id.row_sos_remove);
            ImageView phone = (ImageView) v.findViewById(R.id.row_sos_phone);

            name.setText(item.getName());
            if (item.getAvatarUrl() != null) {
                Picasso.with(this.context).load(item.getAvatarUrl()).fit().into(image);
            } else {
                Picasso.with(this.context).load(R.drawable.avatar_default).fit().into(image);
            }

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For example, with three contacts a delete leaves two and the text shows 2.
                    // Deleting the last one closes the dialog instead.
                    data.remove(item);
                    notifyDataSetChanged();
                    if (data.isEmpty()) {
                        EventBus.getDefault().post(new CloseSOSDialogEvent());
                    } else {
                        sendinText.setText(context.getString(R.string.sos_we_send, "" + data.size()));
                    }
                }
            });

            phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The countdown passed in by the caller is cancelled before the app leaves for
                    // the call.
                    timerCountdown.cancel();

                    // ACTION_CALL starts the call without a dialer step and needs the CALL_PHONE
                    // permission. Without it the dialer opens.
                    Intent intent = new Intent(ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                    // The phone number is appended to tel: exactly as stored.
                    intent.setData(Uri.parse("tel:" + item.getPhoneNumber()));
                    context.startActivity(intent);
                }
            });
        }

        return v;
    }

    @Override
    public SOSContact getItem(int position) {
        return this.data.get(position);
    }

    public List<SOSContact> getData() {
        return this.data;
    }
}
