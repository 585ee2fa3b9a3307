/*
 * Shows a user's notifications in a RecyclerView, with a progress row standing in for a page that
 * is still loading. Each real notification gets its message text, type icon, avatar and relative
 * time, all chosen by an integer type code from 0 to 10. The adapter keeps the caller's list, not
 * a copy. addAll, showLoader, hideLoader and a successful delete all change that same list, and
 * getItemCount reads its size. Tapping a row's delete icon asks for confirmation and then calls
 * the users service. Tapping the row content hands the bound item and its position to the click
 * listener.
 */
package com.app.wayo.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.entities.httpRequest.users.DeleteNotificationRequest;
import com.app.wayo.entities.httpResponse.users.NotificationData;
import com.app.wayo.listeners.OnNotificationClickListener;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.UsersService;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * This is the list the caller passed in. Every insert or removal made here is visible to the
     * caller, and the caller's changes are visible here.
     */
    private List<NotificationData> data;
    private OnNotificationClickListener listener;

    /**
     * These are the view type codes that getItemViewType returns and onCreateViewHolder switches
     * on.
     */
    private class VIEW_TYPES {
        public static final int DEFAULT = 1;
        public static final int PROGRESS = 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Placeholder entries, those with isLoader true, get the progress layout. Every other
        // entry gets the notification row.
        return data.get(position).isLoader() ? VIEW_TYPES.PROGRESS : VIEW_TYPES.DEFAULT;
    }

    public NotificationListAdapter(Context context, List<NotificationData> data, OnNotificationClickListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types use the same ViewHolder class, and only the inflated layout differs. A
        // view type other than the two constants matches no case and leaves holder null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPES.DEFAULT:
                holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false));
                break;
            case VIEW_TYPES.PROGRESS:
                holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_progress, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder is bound before the loader check, so the row click handler always sees the
        // item at this position, placeholder rows included.
        final NotificationData notification = data.get(position);
        ((ViewHolder) holder).bindNotification(notification);
        // A null entry or a loader placeholder skips all text, image, time and delete setup.
        if (notification != null && !notification.isLoader()) {
            // Each case sets the text, the icon and the visibility of the avatar and delete views.
            // A type code outside 0 to 10 matches no case, so none of these four views is set
            // here.
            switch (notification.getType()) {
                // In type 0 the first format argument is param3, or the "unknown" string when
                // param3 is empty, and the second is param2. The delete icon is hidden.
                case 0:
                    ((ViewHolder) holder).textDescription.setText(context.getString(R.string.notification_add_group,
                        StringUtils.isEmptyOrNull(notification.getParam3()) ?
                            context.getString(R.string.unknown) :
                            notification.getParam3(),
                        notification.getParam2()));
                    ((ViewHolder) holder).icon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).icon.setImageDrawable(context.getResources().getDrawable(R.drawable.notification_plus));
                    ((ViewHolder) holder).image.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).delete.setVisibility(View.GONE);
                    break;
                // Types 1 to 4 share one layout and differ only in string and icon. Each passes
                // param1 as the name and falls back to the "unknown" string when it is empty or
                // null.
                case 1:
                    ((ViewHolder) holder).textDescription.setText(context.getString(R.string.notification_some_follows_you, StringUtils.isEmptyOrNull(notification.getParam1()) ?
                        context.getString(R.string.unknown) :
                        notification.getParam1()));
                    ((ViewHolder) holder).icon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).icon.setImageDrawable(context.getResources().getDrawable(R.drawable.notification_follow));
                    ((ViewHolder) holder).image.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).delete.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ((ViewHolder) holder).textDescription.setText(context.getString(R.string.notification_you_follow_some, StringUtils.isEmptyOrNull(notification.getParam1()) ?
                        context.getString(R.string.unknown) :
                        notification.getParam1()));
                    ((ViewHolder) holder).icon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).icon.setImageDrawable(context.getResources().getDrawable(R.drawable.notification_follow));
                    ((ViewHolder) holder).image.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).delete.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ((ViewHolder) holder).textDescription.setText(context.getString(R.string.notification_some_stops_follow_you,
                        StringUtils.isEmptyOrNull(notification.getParam1()) ?
                            context.getString(R.string.unknown) :
                            notification.getParam1()));
                    ((ViewHolder) holder).icon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).icon.setImageDrawable(context.getResources().getDrawable(R.drawable.notification_unfollow));
                    ((ViewHolder) holder).image.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).delete.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    ((ViewHolder) holder).textDescription.setText(context.getString(R.string.notification_you_stop_follow_some,
                        StringUtils.isEmptyOrNull(notification.getParam1()) ?
                            context.getString(R.string.unknown) :
                            notification.getParam1()));
                    ((ViewHolder) holder).icon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).icon.setImageDrawable(context.getResources().getDrawable(R.drawable.notification_unfollow));
                    ((ViewHolder) holder).image.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).delete.setVisibility(View.VISIBLE);
                    break;
                // Type 5 passes param1 with no fallback and hides the avatar. The avatar branch
                // further down still loads param2 into the hidden view.
                case 5:
                    ((ViewHolder) holder).textDescription.setText(context.getString(R.string.notification_group_kicked_out, notification.getParam1()));
                    ((ViewHolder) holder).icon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).icon.setImageDrawable(context.getResources().getDrawable(R.drawable.notification_kicked_out));
                    ((ViewHolder) holder).image.setVisibility(View.GONE);
                    ((ViewHolder) holder).delete.setVisibility(View.VISIBLE);
                    break;
                // Type 6 fills its string with param2 and param5 and hides the delete icon, as
                // type 0 does.
                case 6:
                    ((ViewHolder) holder).textDescription.setText(context.getString(R.string.notification_moderate_group_description, notification.getParam2(), notification.getParam5()));
                    ((ViewHolder) holder).icon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).icon.setImageDrawable(context.getResources().getDrawable(R.drawable.notification_plus));
                    ((ViewHolder) holder).image.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).delete.setVisibility(View.GONE);
                    break;
                // Types 7 and 8 pass param1 as is, with no "unknown" fallback.
                case 7:
                    ((ViewHolder) holder).textDescription.setText(context.getString(R.string.notification_sos, notification.getParam1()));
                    ((ViewHolder) holder).icon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).icon.setImageDrawable(context.getResources().getDrawable(R.drawable.status_bubble_sos));
                    ((ViewHolder) holder).image.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).delete.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    ((ViewHolder) holder).textDescription.setText(context.getString(R.string.notification_some_use_your_link, notification.getParam1()));
                    ((ViewHolder) holder).icon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).icon.setImageDrawable(context.getResources().getDrawable(R.drawable.notification_link));
                    ((ViewHolder) holder).image.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).delete.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    // Types 9 and 10 fill the resource's placeholders with String.format in the
                    // device locale, using param1 then param2, and do not use getString with
                    // arguments.
                    String txtEnter = String.format(Locale.getDefault(),
                        context.getString(R.string.notification_enter),
                        notification.getParam1(),
                        notification.getParam2());
                    ((ViewHolder) holder).textDescription.setText(txtEnter);
                    ((ViewHolder) holder).icon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).icon.setImageDrawable(context.getResources().getDrawable(R.drawable.notification_enter));
                    ((ViewHolder) holder).image.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).delete.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    String txtExit = String.format(Locale.getDefault(),
                        context.getString(R.string.notification_exit),
                        notification.getParam1(),
                        notification.getParam2());
                    ((ViewHolder) holder).textDescription.setText(txtExit);
                    ((ViewHolder) holder).icon.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).icon.setImageDrawable(context.getResources().getDrawable(R.drawable.notification_leave));
                    ((ViewHolder) holder).image.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).delete.setVisibility(View.VISIBLE);
                    break;
            }

            // The pattern has no zone or milliseconds. parse(String) does not need to use the
            // whole text, so "2017-03-01T10:15:30.000Z" still reads as 10:15:30. After parsing,
            // the zone's offset at that date, daylight saving included, is added: on a device at
            // +2h, 10:15 becomes 12:15.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // The current time stays as the fallback when parsing throws ParseException, or
            // NullPointerException for a null date string. A row with no date then shows "now"
            // plus the zone offset, for example two hours ahead on a device at +2h.
            Date date = new Date();
            try {
                date = formatter.parse(notification.getDate());
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {

            }
            // Server dates are UTC; shift them into the device's time zone
            Date aux = new Date(date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
            final long elapsedMillis = new Date().getTime() - aux.getTime();

            Utils.getTimeString(context, aux.getTime());

            ((ViewHolder) holder).time.setText(Utils.getTimeString(context, aux.getTime()));

            // The avatar URL comes from a different param for each type. Type 0 uses param4, types
            // 6, 9 and 10 use param3, and every other type uses param2. An empty or null value
            // loads the default avatar instead, and fit() scales the image to the ImageView's
            // size.
            if (notification.getType() == 0) {
                if (StringUtils.isEmptyOrNull(notification.getParam4())) {
                    Picasso.with(context).load(R.drawable.avatar_default).fit().into(((ViewHolder) holder).image);
                } else {
                    Picasso.with(context).load(notification.getParam4()).fit().into(((ViewHolder) holder).image);
                }
            } else if (notification.getType() == 6) {
                if (StringUtils.isEmptyOrNull(notification.getParam3())) {
                    Picasso.with(context).load(R.drawable.avatar_default).fit().into(((ViewHolder) holder).image);
                } else {
                    Picasso.with(context).load(notification.getParam3()).fit().into(((ViewHolder) holder).image);
                }
            } else if (notification.getType() == 9 || notification.getType() == 10) {
                if (StringUtils.isEmptyOrNull(notification.getParam3())) {
                    Picasso.with(context).load(R.drawable.avatar_default).fit().into(((ViewHolder) holder).image);
                } else {
                    Picasso.with(context).load(notification.getParam3()).fit().into(((ViewHolder) holder).image);
                }
            } else {
                if (StringUtils.isEmptyOrNull(notification.getParam2())) {
                    Picasso.with(context).load(R.drawable.avatar_default).fit().into(((ViewHolder) holder).image);
                } else {
                    Picasso.with(context).load(notification.getParam2()).fit().into(((ViewHolder) holder).image);
                }
            }

            // The token is read from shared preferences at bind time, with an empty string when it
            // is absent, and the delete click handler below captures it.
            final String token = new SharedPreferencesManager(context).readPreference("shared_preferences_token", "");
            ((ViewHolder) holder).delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Accepting sends the delete request. Cancelling only closes the dialog.
                    new AlertDialog.Builder(context)
                        .setMessage("¿Estás seguro de querer eliminar esta notificación?")
                        .setPositiveButton(R.string.btn_accept, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The row is removed and the list refreshed only once the server
                                // accepts the delete. On failure the list stays as it is.
                                UsersService service = ServicesFactory.getInstance().getUsersService();
                                // The request carries the stored token and the id of the
                                // notification this row was bound to when the handler was set.
                                Call<Void> response = service.deleteNotification(new DeleteNotificationRequest(token, notification.getNotificationId()));
                                response.enqueue(new Callback<Void>() {
                                    @Override
                                    public void onResponse(Call<Void> call, Response<Void> response) {
                                        if (response.isSuccessful()) {
                                            // The item is removed by object equality, not by
                                            // position, so it still works if rows have moved since
                                            // binding. notifyDataSetChanged then redraws every
                                            // row.
                                            data.remove(notification);
                                            notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Void> call, Throwable t) {

                                    }
                                });
                            }
                        })
                        .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes a trailing loader placeholder when one is present.
        return data.size();
    }

    /**
     * Items are appended without any notify call, so the caller must notify the adapter before the
     * new rows show.
     */
    public void addAll(List<NotificationData> notificationsData) {
        data.addAll(notificationsData);
    }

    /**
     * A placeholder is appended only when the last item is not already one, so calling this twice
     * adds just one. On an empty list data.get(-1) throws, the exception is swallowed, and no
     * placeholder is added.
     */
    public void showLoader() {
        try {
            if (!data.get(data.size() - 1).isLoader()) {
                NotificationData progress = new NotificationData();
                progress.setLoader(true);
                data.add(progress);
                notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only a trailing placeholder is removed, and no notify call follows, so the caller must
     * refresh the view, for example after addAll.
     */
    public void hideLoader() {
        if (!data.isEmpty() && data.get(data.size() - 1).isLoader()) {
            data.remove(data.size() - 1);
        }
    }

    /**
     * The holder looks up every view by id. Views that are not in the inflated layout are null,
     * which is why the content listener is set only when the view exists.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView textDescription;
        public TextView time;
        public ImageView image;
        public ImageView icon;
        public ImageView delete;
        public RelativeLayout content;
        /**
         * bindNotification replaces this on each bind. The click handler reads it at tap time, so
         * a recycled holder reports its current item.
         */
        NotificationData notification;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.search_groups_header_title);
            textDescription = (TextView) v.findViewById(R.id.notification_text_description);
            time = (TextView) v.findViewById(R.id.notification_time);
            image = (ImageView) v.findViewById(R.id.notification_image);
            icon = (ImageView) v.findViewById(R.id.notification_icon);
            delete = (ImageView) v.findViewById(R.id.notification_delete);
            content = (RelativeLayout) v.findViewById(R.id.notification_content);

            if (content != null) {
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition is read at tap time. It can be
                        // RecyclerView.NO_POSITION while a removal is still pending layout.
                        listener.onNotificationClick(notification, getAdapterPosition());
                    }
                });
            }
        }

        public void bindNotification(NotificationData notification) {
            this.notification = notification;
        }

    }
}
