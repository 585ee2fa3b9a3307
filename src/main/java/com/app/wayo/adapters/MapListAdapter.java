/*
 * Feeds a RecyclerView with rows for a list of users, plus footer and empty placeholder rows. Each
 * user row shows a name, avatar, battery level, last update time, address and distance.
 * getItemViewType picks one of three layouts, onCreateViewHolder inflates it into the single
 * ViewHolder class, and onBindViewHolder fills the views. The fill depends on whether the row is
 * the current user (meId), a confirmed contact (status 1) or any other contact. The adapter holds
 * the list by reference. setData, setSelectedPosition and setPlaceMode change state without
 * notifying, while setAddress, changeMyAvatar and changeMyName notify on their own.
 */
package com.app.wayo.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.components.CircleCachedImageView;
import com.app.wayo.entities.Place;
import com.app.wayo.entities.httpResponse.positions.LastPosition;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.app.wayo.listeners.OnMapItemClickListener;
import com.app.wayo.utils.StringUtils;
import com.app.wayo.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class MapListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<UserData> data;
    /**
     * Called with the bound UserData when any row is clicked, including footer and empty rows.
     */
    private final OnMapItemClickListener listener;
    /**
     * Id of the current user; a row whose id equals it takes the self branch in onBindViewHolder.
     */
    private String meId;
    /**
     * Once setPlaceMode sets it, it stays true; no method here clears it.
     */
    private boolean mIsPlaceMode;
    /**
     * Target point for distance calculations; read only while mIsPlaceMode is true, and
     * setPlaceMode sets both together.
     */
    private Place mPlace;
    /**
     * Position drawn with the arrow and the selected background; -1 matches no row, so nothing is
     * highlighted.
     */
    private int selectedPosition = -1;
    private String meAvatarUrl;

    /**
     * Footer is checked before empty, so an item flagged as both is rendered as a footer.
     */
    @Override
    public int getItemViewType(int position) {

        return data.get(position).isFooter() ?
                VIEW_TYPES.Footer : data.get(position).isEmpty() ? VIEW_TYPES.Empty : VIEW_TYPES.Normal;
    }

    /**
     * Type constants start at 1; onCreateViewHolder falls back to the normal row layout for any
     * other value.
     */
    private class VIEW_TYPES {
        public static final int Normal = 1;
        public static final int Footer = 2;
        public static final int Empty = 3;
    }

    /**
     * The list is kept by reference, so later changes made to it by the caller appear on the next
     * bind or notify.
     */
    public MapListAdapter(Context context, ArrayList<UserData> data, OnMapItemClickListener listener, String meId, String meAvatarUrl) {
        this.context = context;
        this.data = data;
        this.listener = listener;
        this.meId = meId;
        this.meAvatarUrl = meAvatarUrl;
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller must notify the
     * RecyclerView afterwards.
     */
    public void setData(ArrayList<UserData> data) {
        this.data = data;
    }

    /**
     * All three layouts share the same ViewHolder class; onBindViewHolder only touches its child
     * views for normal user rows.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;

        switch (viewType) {
            case VIEW_TYPES.Normal:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_map_list, parent, false);
                break;
            case VIEW_TYPES.Footer:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_map_list_footer, parent, false);
                break;
            case VIEW_TYPES.Empty:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_map_list_empty, parent, false);
                break;
            default:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_map_list, parent, false);
                break;

        }
        return new ViewHolder(v);
    }

    /**
     * Enables place mode for every later bind; rows already on screen keep their old distance text
     * until rebound, since nothing is notified here.
     */
    public void setPlaceMode(Place place) {
        mPlace = place;
        mIsPlaceMode = true;
    }

    /**
     * Holders are recycled, so any view that a branch does not write keeps the value from the row
     * this holder showed before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        UserData u = data.get(position);

        // Footer and empty rows skip all field binding and only receive the click listener at the
        // end.
        if (u != null && !u.isFooter() && !u.isEmpty()) {

            // Both the selected and the normal background are set explicitly so a recycled holder
            // does not carry another row's highlight.
            if (selectedPosition == position) {
                ((ViewHolder) holder).arrow.setVisibility(View.VISIBLE);
                holder.itemView.setBackground(
                        ContextCompat.getDrawable(context, R.drawable.bottom_row_selected_sheet_background));
            } else {
                ((ViewHolder) holder).arrow.setVisibility(View.INVISIBLE);
                holder.itemView.setBackground(
                        ContextCompat.getDrawable(context, R.drawable.bottom_row_sheet_background));

            }

            // Users without a name are shown by their phone number instead.
            if (StringUtils.isEmptyOrNull(u.getName())) {
                ((ViewHolder) holder).name.setText(u.getPhone());
            } else {
                ((ViewHolder) holder).name.setText(u.getName());
            }

            // previousImage is set to the current avatar URL in both branches, whether or not it
            // is empty.
            if (StringUtils.isEmptyOrNull(u.getAvatarUrl())) {

                ((ViewHolder) holder).image.loadImageResource(R.drawable.avatar_default);
                u.previousImage = u.getAvatarUrl();
            } else {
                ((ViewHolder) holder).image.loadImageUrl(u.getAvatarUrl());
                u.previousImage = u.getAvatarUrl();
            }

            ((ViewHolder) holder).last.setText("");
            ((ViewHolder) holder).distance.setText("");
            // last and distance were just cleared, so the branches below only need to fill them
            // when there is something to show.
            LastPosition lp = u.getLastPosition();

            // Self row: shows battery, time and address from the user's own last position. getId
            // must be non-null here for every user row.
            if (u.getId().equals(meId)) {

                if (lp != null) {
                    ((ViewHolder) holder).batteryLayout.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).batteryText.setText(lp.getBattery() + "%");

                    // Dates are parsed as UTC text in the pattern yyyy-MM-dd'T'HH:mm:ss.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Zero marks a failed parse; the time line then keeps its cleared text instead
                    // of showing the epoch.
                    long time = 0;

                    try {

                        Date d = sdf.parse(lp.getDate());
                        time = d.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Distance is hidden here, but place mode below can make it visible again.
                    if (time != 0) {
                        ((ViewHolder) holder).last.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).last.setText(Utils.getRoundedTimeString(context, time));
                        ((ViewHolder) holder).distance.setVisibility(View.GONE);
                    }

                    int resource = Utils.getBatteryImage(lp.getBattery());

                    // Picasso reloads the battery icon only when the resource differs from the one
                    // this holder last loaded. previousBatteryImage starts at 0, which is not a
                    // valid Android resource id, so the first bind always loads.
                    if (((ViewHolder) holder).previousBatteryImage != resource) {
                        Picasso
                                .with(context)
                                .load(resource)
                                .into(((ViewHolder) holder).batteryImage);
                        ((ViewHolder) holder).previousBatteryImage = resource;
                    }

                    // An empty address leaves the TextView as it was, which may be text from the
                    // row this holder showed before.
                    if (!StringUtils.isEmptyOrNull(u.getAddress())) {
                        ((ViewHolder) holder).address.setText(u.getAddress());
                    }

                    // Hidden self rows get the hide icon and no time line, but battery and address
                    // remain visible.
                    if (!u.isVisible()) {
                        ((ViewHolder) holder).hideImage.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).last.setText("");
                        ((ViewHolder) holder).last.setVisibility(View.GONE);
                    } else {
                        ((ViewHolder) holder).hideImage.setVisibility(View.INVISIBLE);
                    }

                    // Distance runs from the user's last position to mPlace. For example, 2345.0
                    // shows "2.3km", and 850.7 shows "850m" because the int cast truncates.
                    if (mIsPlaceMode) {

                        double distance = Utils.calcDist(u.getLastPosition().getLatitude(), u.getLastPosition().getLongitude(),
                                mPlace.getLatitude(), mPlace.getLongitude());

                        // A result of 0, or of 2147483646 or more, leaves the text empty even
                        // though the view is made visible below.
                        if (distance < 2.147483646E9 && distance > 0) {
                            if (distance > 1000) {
                                ((ViewHolder) holder).distance.setText(String.format("%.1f", distance / 1000) + "km");
                            } else {
                                ((ViewHolder) holder).distance.setText((int) distance + "m");
                            }
                        }

                        ((ViewHolder) holder).distance.setVisibility(View.VISIBLE);

                    } else {
                        ((ViewHolder) holder).distance.setText("");
                        ((ViewHolder) holder).distance.setVisibility(View.GONE);
                    }

                } else {
                    ((ViewHolder) holder).batteryLayout.setVisibility(View.GONE);
                    ((ViewHolder) holder).address.setText(context.getString(R.string.location_unknown));
                }


            } else {

                // Only status 1 shows location data; any other status shows the pending
                // confirmation text with no battery or distance.
                if (u.getStatus() == 1) {

                    // Without a last position, the else branch shows the location unknown text and
                    // hides the battery.
                    if (lp != null) {
                        ((ViewHolder) holder).hideImage.setVisibility(View.INVISIBLE);
                        ((ViewHolder) holder).batteryLayout.setVisibility(View.VISIBLE);
                        ((ViewHolder) holder).batteryText.setText(lp.getBattery() + "%");

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        long time = 0;

                        try {
                            Date d = sdf.parse(lp.getDate());
                            time = d.getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Unlike the self row, a failed parse hides the time line here.
                        if (time != 0) {
                            ((ViewHolder) holder).last.setVisibility(View.VISIBLE);
                            ((ViewHolder) holder).last.setText(Utils.getRoundedTimeString(context, time));
                        } else {
                            ((ViewHolder) holder).last.setVisibility(View.GONE);
                        }

                        int resource = Utils.getBatteryImage(lp.getBattery());

                        if (((ViewHolder) holder).previousBatteryImage != resource) {
                            Picasso
                                    .with(context)
                                    .load(resource)
                                    .into(((ViewHolder) holder).batteryImage);
                            ((ViewHolder) holder).previousBatteryImage = resource;
                        }


                        // A hidden contact clears battery, distance and time and shows the hidden
                        // location text in place of the address.
                        if (!u.isVisible()) {

                            ((ViewHolder) holder).hideImage.setVisibility(View.VISIBLE);
                            ((ViewHolder) holder).batteryLayout.setVisibility(View.GONE);
                            ((ViewHolder) holder).batteryText.setText("");
                            ((ViewHolder) holder).address.setText(context.getString(R.string.hidden_location));
                            ((ViewHolder) holder).distance.setText("");
                            ((ViewHolder) holder).distance.setVisibility(View.GONE);
                            ((ViewHolder) holder).last.setText("");
                            ((ViewHolder) holder).last.setVisibility(View.GONE);

                        } else {

                            // The stored distance gates both modes: when it is 2147483646 or more,
                            // no distance text is set even in place mode.
                            if (u.getDistance() < 2.147483646E9) {

                                if (mIsPlaceMode) {
                                    ((ViewHolder) holder).distance.setVisibility(View.VISIBLE);

                                    double distance = Utils.calcDist(u.getLastPosition().getLatitude(), u.getLastPosition().getLongitude(),
                                            mPlace.getLatitude(), mPlace.getLongitude());

                                    if (distance < 2.147483646E9 && distance > 0) {
                                        if (distance > 1000) {
                                            ((ViewHolder) holder).distance.setText(String.format("%.1f", distance / 1000) + "km");
                                        } else {
                                            ((ViewHolder) holder).distance.setText((int) distance + "m");
                                        }
                                    }

                                } else {
                                    // Outside place mode, the precomputed u.getDistance() is shown
                                    // in the same format, e.g. 1500 gives "1.5km". Zero or
                                    // negative leaves the cleared text.
                                    if (u.getDistance() > 0) {
                                        ((ViewHolder) holder).distance.setVisibility(View.VISIBLE);

                                        if (u.getDistance() > 1000) {
                                            ((ViewHolder) holder).distance.setText(String.format("%.1f", u.getDistance() / 1000) + "km");
                                        } else {
                                            ((ViewHolder) holder).distance.setText((int) u.getDistance() + "m");
                                        }
                                    }
                                }
                            }

                            ((ViewHolder) holder).hideImage.setVisibility(View.INVISIBLE);

                            if (!StringUtils.isEmptyOrNull(u.getAddress())) {
                                ((ViewHolder) holder).address.setText(u.getAddress());
                            }

                        }

                    } else {
                        ((ViewHolder) holder).batteryLayout.setVisibility(View.GONE);
                        ((ViewHolder) holder).batteryText.setText("");
                        ((ViewHolder) holder).hideImage.setVisibility(View.INVISIBLE);
                        ((ViewHolder) holder).address.setText(context.getString(R.string.location_unknown));
                        ((ViewHolder) holder).distance.setText("");
                    }
                } else {

                    ((ViewHolder) holder).batteryLayout.setVisibility(View.GONE);
                    ((ViewHolder) holder).batteryText.setText("");
                    ((ViewHolder) holder).address.setText(context.getString(R.string.pending_confirmation));
                    ((ViewHolder) holder).distance.setText("");
                    ((ViewHolder) holder).hideImage.setVisibility(View.INVISIBLE);
                }
            }
        }

        ((ViewHolder) holder).bind(data.get(position), listener);

    }

    /**
     * Counts footer and empty rows as well as users.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Linear search by id; if no id matches, it returns the first item, which is not necessarily
     * the requested user.
     */
    public UserData getUser(String userId) {

        for (UserData u : data) {
            if (u.getId().equals(userId)) {
                return u;
            }
        }

        return data.get(0);
    }
    /**
     * Updates every user row with that id and redraws just those positions, so the new address
     * replaces what each row showed.
     */
    public void setAddress(String userId, String address) {

        Log.d("RBM","CURRENT ADDRESS => " + address);

        for (int i = 0; i < data.size(); i++) {

            UserData u = data.get(i);

            // Footer and empty rows are skipped before their ids are compared.
            if (!u.isFooter() && !u.isEmpty()) {
                if (u.getId().equals(userId)) {
                    u.setAddress(address);
                    Log.d("UPDATE","Update from setAddress");
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Returns the index of the first row with a matching id. A null id or no match also returns 0,
     * which looks the same as a match at the first row.
     */
    public int getPositionByUserId(String userId) {
        if (userId != null) {
            for (int i = 0; i < data.size(); i++) {
                UserData u = data.get(i);

                if (u.getId().equals(userId)) {
                    return i;
                }
            }
        }

        return 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does not notify; callers must refresh the old and new positions for the arrow and background
     * to move.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Treats the first item as the current user's row and redraws the whole list so the new avatar
     * appears.
     */
    public void changeMyAvatar(String url) {
        data.get(0).setAvatarUrl(url);
        notifyDataSetChanged();
    }

    /**
     * Same first-item assumption as changeMyAvatar, applied to the display name.
     */
    public void changeMyName(String name) {
        data.get(0).setName(name);
        notifyDataSetChanged();
    }

    /**
     * One holder class serves all three view types; child views are looked up once per created
     * holder, not on each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private View view;
        public CircleCachedImageView image;
        public TextView name;
        public TextView address;
        public TextView last;
        public TextView distance;
        public TextView batteryText;
        public ImageView batteryImage;
        public ImageView hideImage;
        public ImageView arrow;
        private String previousUrlImage;
        /**
         * Resource id of the battery icon last loaded into batteryImage, compared on each bind to
         * skip redundant Picasso loads.
         */
        private int previousBatteryImage;
        private LinearLayout batteryLayout;

        public ViewHolder(View v) {
            super(v);

            view = v;
            image = (CircleCachedImageView) v.findViewById(R.id.row_map_list_image);
            name = (TextView) v.findViewById(R.id.row_map_list_name);
            address = (TextView) v.findViewById(R.id.row_map_list_address);
            distance = (TextView) v.findViewById(R.id.row_map_list_distance);
            last = (TextView) v.findViewById(R.id.row_map_list_last);
            batteryText = (TextView) v.findViewById(R.id.row_map_list_battery_text);
            batteryImage = (ImageView) v.findViewById(R.id.row_map_list_battery_image);
            batteryLayout = (LinearLayout) v.findViewById(R.id.row_map_list_battery_layout);
            hideImage = (ImageView) v.findViewById(R.id.row_map_hide_image);
            arrow = (ImageView) v.findViewById(R.id.row_map_arrow);
        }

        /**
         * Sets a new click listener on every bind, replacing the one for the holder's previous
         * item, so clicks report the item now shown.
         */
        public void bind(final UserData item, final OnMapItemClickListener listener) {

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }


    }

}
