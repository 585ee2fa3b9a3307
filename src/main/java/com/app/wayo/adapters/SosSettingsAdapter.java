/*
 * Lists users who can be picked as SOS contacts, each with a toggle button. A tap flips the
 * contact's checked flag and redraws the row. getSelectedUsers then gathers every checked contact,
 * and setSOSContacts sends their ids to the users service. Once the server accepts, the stored
 * Realm contacts are wiped and rewritten from that selection; on a network failure a snackbar
 * offers a retry with the same selection. The checked flag on each SOSContact is the only
 * selection state.
 */
package com.app.wayo.adapters;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.entities.database.RealmSOSContact;
import com.app.wayo.entities.httpRequest.users.SOSRequest;
import com.app.wayo.entities.httpResponse.users.SOSContact;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.UsersService;
import com.app.wayo.utils.Utils;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class SosSettingsAdapter extends ArrayAdapter<SOSContact> {

    private String token;
    private Context context;
    private List<SOSContact> data;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Leaves token, data and the other fields unset. Only the four-argument constructor fills what
     * getView and setSOSContacts read.
     */
    public SosSettingsAdapter(Context context, int resource) {
        super(context, resource);
    }

    public SosSettingsAdapter(Context context, List<SOSContact> data, String token, CoordinatorLayout coordinatorLayout) {
        // data is shared with ArrayAdapter, and the checked flags live on its items.
        super(context, R.layout.row_sos_user_with_button, data);

        this.context = context;
        this.data = data;
        this.token = token;
        this.coordinatorLayout = coordinatorLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SOSContact item = this.data.get(position);

        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.row_sos_user_with_button, null);
        }

        if (item != null) {
            TextView name = (TextView) v.findViewById(R.id.row_sos_user_with_button_name);
            TextView phone = (TextView) v.findViewById(R.id.row_sos_user_with_button_phone);
            ImageView image = (ImageView) v.findViewById(R.id.row_sos_user_with_button_image);
            final LinearLayout button = (LinearLayout) v.findViewById(R.id.row_sos_user_with_button_add);
            final TextView textButton = (TextView) v.findViewById(R.id.row_sos_user_with_button_btn_text);
            final ImageView check = (ImageView) v.findViewById(R.id.row_sos_user_with_button_check);

            name.setText(item.getName());
            phone.setText(item.getPhoneNumber());
            if (item.getAvatarUrl() != null) {
                Picasso.with(this.context).load(item.getAvatarUrl()).fit().into(image);
            } else {
                Picasso.with(this.context).load(R.drawable.avatar_default).fit().into(image);
            }

            // The row state is taken from the item's checked flag on every bind, so a recycled
            // view never keeps the look of its previous contact.
            if (item.isChecked()) {
                button.setSelected(true);
                item.setChecked(true);
                check.setVisibility(View.VISIBLE);
                textButton.setText(this.context.getString(R.string.btn_added));
            } else {
                button.setSelected(false);
                item.setChecked(false);
                check.setVisibility(View.GONE);
                textButton.setText(this.context.getString(R.string.btn_add));
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap flips the flag and the row look together, making the same four changes
                    // as the bind branches above.
                    if (item.isChecked()) {
                        view.setSelected(false);
                        item.setChecked(false);
                        check.setVisibility(View.GONE);
                        textButton.setText(context.getString(R.string.btn_add));
                    } else {
                        view.setSelected(true);
                        item.setChecked(true);
                        check.setVisibility(View.VISIBLE);
                        textButton.setText(context.getString(R.string.btn_added));
                    }
                    // Each tap sends the full selection, not just the changed contact. For
                    // example, with A and C checked and B tapped, the ids of A, B and C all go
                    // out.
                    final List<SOSContact> selectedUsers = getSelectedUsers();
                    setSOSContacts(token, selectedUsers);

                }
            });
        }

        return v;
    }

    @Override
    public SOSContact getItem(int position) {
        return this.data.get(position);
    }

    /**
     * Observable.from with no scheduler emits synchronously, so filteredUsers is complete before
     * the return. The result keeps the order of data and is an empty list when nothing is checked.
     */
    public List<SOSContact> getSelectedUsers() {
        final List<SOSContact> filteredUsers = new ArrayList<>();
        Observable.from(this.data).filter(new Func1<SOSContact, Boolean>() {
            @Override
            public Boolean call(SOSContact item) {
                return item.isChecked();
            }
        }).subscribe(new Subscriber<SOSContact>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(SOSContact contact) {
                filteredUsers.add(contact);
            }
        });

        return filteredUsers;
    }

    private void setSOSContacts(final String token, final List<SOSContact> selectedUsers) {
        // Only the user ids go to the server. Names, phones and avatars are used only for the
        // local copy.
        List<String> selectedIds = new ArrayList<>(selectedUsers.size());
        for (SOSContact c : selectedUsers) {
            selectedIds.add(c.getUserId());
        }

        UsersService service = ServicesFactory.getInstance().getUsersService();

        Call<Void> response = service.setSOSContacts(new SOSRequest(token, selectedIds));

        response.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Runs only on a successful HTTP reply.
                if (!response.isSuccessful()) {
                    return;
                }
                // The old stored contacts are deleted in their own transaction before any new one
                // is written.
                Realm realm = Realm.getDefaultInstance();
                RealmResults<RealmSOSContact> results = realm.where(RealmSOSContact.class).findAll();
                realm.beginTransaction();
                results.deleteAllFromRealm();
                realm.commitTransaction();

                // Each contact gets its own transaction, in selection order.
                for (SOSContact c : selectedUsers) {
                    realm.beginTransaction();
                    RealmSOSContact contact = realm.createObject(RealmSOSContact.class);
                    contact.setUserId(c.getUserId());
                    contact.setName(c.getName());
                    contact.setPhone(c.getPhoneNumber());
                    contact.setAvatarUrl(c.getAvatarUrl());
                    realm.commitTransaction();
                }
                // The Realm instance opened above is closed once all writes are done.
                realm.close();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.showSnackBar(coordinatorLayout, context.getString(R.string.server_response_error), context.getString(R.string.btn_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry resends the selection captured when the call was made, not the
                        // current checked flags.
                        setSOSContacts(token, selectedUsers);
                    }
                });
            }
        });
    }
}
