/*
 * Shows a searchable list of groups in two titled sections, recommended and nearby, each with a
 * placeholder row when its input list is empty. The constructor flattens both lists into one row
 * list whose entries carry header, empty or loader flags, and getItemViewType, onCreateViewHolder
 * and onBindViewHolder all read those flags to pick a layout and fill it. More nearby groups are
 * appended through addNearest, which keeps a loading row at the end, and selectedGroups marks the
 * rows whose apply button is disabled. Search runs through GroupFilterClass, which filters the
 * list built in the constructor and swaps the result in with setList.
 */
package com.app.wayo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.listeners.OnGroupClickListener;
import com.app.wayo.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order, each a group or a header, empty or loader marker. setList replaces
     * this reference with a filter result.
     */
    private List<GroupInfoData> data;
    private List<GroupInfoData> nearest;
    private List<GroupInfoData> recommended;

    private GroupFilterClass filter;
    private Context context;
    /**
     * Groups the user has applied to. Bound rows found here show the applied text and a disabled
     * button. Matching goes through List.contains, so it follows GroupInfoData's equals.
     */
    private List<GroupInfoData> selectedGroups;
    private final OnGroupClickListener listenerJoin;


    @Override
    public int getItemViewType(int position) {
        // Flags are tested in the order empty, header, loader, so an entry with several set takes
        // the first one. An entry with none set is a group row. For example, a header marker
        // returns HEADER (2).
        return data.get(position).isEmpty() ? VIEW_TYPES.EMPTY
                : data.get(position).isHeader() ? VIEW_TYPES.HEADER
                : data.get(position).isLoader() ? VIEW_TYPES.PROGRESS : VIEW_TYPES.GROUP;
    }

    public SearchGroupsAdapter(Context context, List<GroupInfoData> recommended, List<GroupInfoData> nearest, OnGroupClickListener listenerJoin) {

        this.context = context;
        this.data = new ArrayList<>();
        this.listenerJoin = listenerJoin;
        this.selectedGroups = new ArrayList<>();

        GroupInfoData recommendTitle = new GroupInfoData();
        recommendTitle.setHeader(true);
        recommendTitle.setName(context.getString(R.string.search_groups_header_for_you));

        GroupInfoData nearestTitle = new GroupInfoData();
        nearestTitle.setHeader(true);
        nearestTitle.setName(context.getString(R.string.search_groups_header_near));

        GroupInfoData emptyTitle = new GroupInfoData();
        emptyTitle.setEmpty(true);

        // The resulting layout is the for-you header, then the recommended groups or one empty
        // marker, then the near header, then the nearby groups or an empty marker. With 2
        // recommended and 0 nearby groups that gives 5 rows.
        this.data.add(recommendTitle);

        this.recommended = recommended;
        // When both lists are empty, the same emptyTitle object is added for both sections.
        if (this.recommended.size() == 0)
            this.data.add(emptyTitle);
        else
            this.data.addAll(this.recommended);

        this.data.add(nearestTitle);

        this.nearest = nearest;
        if (this.nearest.size() == 0)
            this.data.add(emptyTitle);
        else
            this.data.addAll(this.nearest);

        // The filter keeps this exact list object as its search source. Later setList calls change
        // data but not that source.
        this.filter = new GroupFilterClass(this.data, this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case VIEW_TYPES.GROUP:
                holder = new ViewHolderGroup(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_groups_item, parent, false));
                break;
            case VIEW_TYPES.EMPTY:
                // Empty and progress rows use ViewHolderHeader only as a plain holder, and
                // onBindViewHolder never writes to them.
                holder = new ViewHolderHeader(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_groups_empty, parent, false));
                break;
            case VIEW_TYPES.HEADER:
                holder = new ViewHolderHeader(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_search_groups_header, parent, false));
                break;
            case VIEW_TYPES.PROGRESS:
                holder = new ViewHolderHeader(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_progress, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupInfoData item = this.data.get(position);
        // Empty and loader rows have fixed layouts, so binding skips them. Headers only get their
        // title.
        if (!item.isEmpty() && !item.isLoader()) {
            if (item.isHeader()) {
                ((ViewHolderHeader) holder).title.setText(item.getName());
            } else {
                ((ViewHolderGroup) holder).numberMembers.setText("" + item.getMembers());
                ((ViewHolderGroup) holder).title.setText(item.getName());
                // A missing or empty creator name shows the unknown label instead of the
                // created-by text.
                if (StringUtils.isEmptyOrNull(item.getCreatorName())) {
                    ((ViewHolderGroup) holder).creator.setText(this.context.getString(R.string.unknown));
                } else {
                    ((ViewHolderGroup) holder).creator.setText(this.context.getString(R.string.search_groups_created_by, item.getCreatorName()));
                }

                ((ViewHolderGroup) holder).description.setText(item.getDescription());

                // Both branches set the text, selection and enabled state, because a recycled
                // holder may still carry the other state from its last row.
                if (selectedGroups.contains(item)) {
                    (((ViewHolderGroup) holder).buttonText).setText(this.context.getString(R.string.search_groups_applied));
                    (((ViewHolderGroup) holder).view).setSelected(true);
                    (((ViewHolderGroup) holder).button).setEnabled(false);
                } else {
                    (((ViewHolderGroup) holder).buttonText).setText(this.context.getString(R.string.btn_apply));
                    (((ViewHolderGroup) holder).view).setSelected(false);
                    (((ViewHolderGroup) holder).button).setEnabled(true);
                }

                ((ViewHolderGroup) holder).bind(this.data.get(position), listenerJoin);
            }
        }
    }

    /**
     * Replaces the row list reference without notifying. GroupFilterClass calls
     * notifyDataSetChanged right after.
     */
    public void setList(List<GroupInfoData> list) {
        this.data = list;
    }

    /**
     * Filter.filter returns at once, and the rows change only when publishResults runs.
     */
    public void filterList(String text) {
        this.filter.filter(text);
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    public GroupInfoData getItem(int position) {
        return this.data.get(position);
    }

    private boolean isHeader(GroupInfoData item) {
        return item.getName().equals(this.context.getString(R.string.search_groups_header_for_you)) || item.getName().equals(this.context.getString(R.string.search_groups_header_near));
    }

    /**
     * Removes a trailing loader, appends the new groups, then adds a fresh loader, so the loader
     * stays the last row. For example, rows [.., g5, loader] plus [g6, g7] give [.., g5, g6, g7,
     * loader].
     */
    public void addNearest(List<GroupInfoData> newData) {
        hideLoader();
        this.data.addAll(newData);
        showLoader();
        notifyDataSetChanged();
    }


    /**
     * Every row is redrawn so that the apply button state follows selectedGroups.
     */
    public void addSelected(GroupInfoData item) {
        this.selectedGroups.add(item);
        notifyDataSetChanged();
    }

    public void removeSelected(GroupInfoData item) {
        this.selectedGroups.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Appends a new loader marker at the end on every call and refreshes the list.
     */
    public void showLoader() {
        GroupInfoData progress = new GroupInfoData();
        progress.setLoader(true);
        this.data.add(progress);
        notifyDataSetChanged();
    }

    /**
     * Removes only the last row, and only if it is a loader. It does not notify, so callers such
     * as addNearest refresh afterwards.
     */
    public void hideLoader() {
        if (!this.data.isEmpty() && this.data.get(this.data.size() - 1).isLoader())
            this.data.remove(this.data.size() - 1);
    }


    class ViewHolderHeader extends RecyclerView.ViewHolder {
        public TextView title;

        public ViewHolderHeader(View v) {
            super(v);
            this.title = (TextView) v.findViewById(R.id.search_groups_header_title);
        }
    }

    class ViewHolderGroup extends RecyclerView.ViewHolder {
        private View view;
        public TextView title, creator, description, numberMembers, buttonText;
        public LinearLayout button;

        public ViewHolderGroup(View v) {
            super(v);
            this.view = v;
            this.numberMembers = (TextView) v.findViewById(R.id.row_search_groups_number_members);
            this.title = (TextView) v.findViewById(R.id.row_search_groups_title);
            this.creator = (TextView) v.findViewById(R.id.row_search_groups_creator);
            this.description = (TextView) v.findViewById(R.id.row_search_groups_description);
            this.button = (LinearLayout) v.findViewById(R.id.row_search_groups_item_button);
            this.buttonText = (TextView) v.findViewById(R.id.row_search_groups_button_text);
        }

        /**
         * A new click listener is set on each bind, so the button reports the row's current item
         * and not one from an earlier use of this holder.
         */
        public void bind(final GroupInfoData item, final OnGroupClickListener listener) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }

        /**
         * Resets the button to the apply text and the unselected state.
         */
        public void unSelectButton() {
            buttonText.setText(context.getString(R.string.btn_apply));
            button.setSelected(false);
        }
    }

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private class VIEW_TYPES {
        public static final int GROUP = 1;
        public static final int HEADER = 2;
        public static final int EMPTY = 3;
        public static final int PROGRESS = 4;
    }

    //search
    class GroupFilterClass extends Filter {
        /**
         * The list searched on every run. It is the same object the adapter built in its
         * constructor.
         */
        private List<GroupInfoData> contactList;
        private List<GroupInfoData> filteredContactList;
        private SearchGroupsAdapter adapter;

        public GroupFilterClass(List<GroupInfoData> contactList, SearchGroupsAdapter adapter) {
            super();
            this.adapter = adapter;
            this.contactList = contactList;
            this.filteredContactList = new ArrayList<>();
        }

        /**
         * As with any Filter, this runs off the main thread, and its results reach publishResults
         * on the main thread.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // A fresh list object is filled on every run and handed to publishResults through the
            // results.
            this.filteredContactList = new ArrayList<>();
            final FilterResults results = new FilterResults();

            for (final GroupInfoData contact : this.contactList) {
                // A blank query keeps every row, headers included. A non-blank one drops headers
                // and unnamed rows, and tests the lowercased, trimmed name against the lowercased
                // query. For example, both "abc" and "ABC" match "ABC Team".
                if (!StringUtils.isEmptyOrNull(constraint.toString())) {
                    if (!contact.isHeader() && contact.getName() != null && contact.getName().toLowerCase().trim().contains(constraint.toString().toLowerCase()))
                        this.filteredContactList.add(contact);
                } else
                    this.filteredContactList.add(contact);
            }

            results.values = this.filteredContactList;
            results.count = this.filteredContactList.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering stores a List of GroupInfoData in values on
            // its only path.
            this.adapter.setList((List<GroupInfoData>) results.values);
            this.adapter.notifyDataSetChanged();
        }
    }
}
