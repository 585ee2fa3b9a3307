/*
 * Lists the phone's contacts for inviting to a group and marks which of them already use the app.
 * Once the views are bound, contacts are read on a background thread and then sent with the stored
 * token to the users service. On a 200 reply, matching contacts are flagged; in the background
 * they are then sorted by name and given friends-in-Wayo data and avatars, then handed to a new
 * InviteContactListAdapter on the UI thread. A 401 sends the user to login, other failures show a
 * retry snackbar that resends the same contact map, and an empty contact list shows the empty
 * view. The search box filters the adapter once at least three characters are typed.
 */
package com.app.wayo.fragments.activityinvite;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.wayo.R;
import com.app.wayo.adapters.InviteContactListAdapter;
import com.app.wayo.entities.Contact;
import com.app.wayo.entities.httpRequest.groups.UpdateGroupRequest;
import com.app.wayo.entities.httpRequest.users.CheckWayoUserRequest;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.users.ContactWayoUser;
import com.app.wayo.entities.httpResponse.users.WayoContactResponse;
import com.app.wayo.services.GroupsService;
import com.app.wayo.services.ServicesFactory;
import com.app.wayo.services.UsersService;
import com.app.wayo.utils.NameComparator;
import com.app.wayo.utils.SharedPreferencesManager;
import com.app.wayo.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

@EFragment(R.layout.fragment_invite_contacts)
public class ContactsFragment extends Fragment {

    @ViewById
    ListView contactsList;
    @ViewById
    LinearLayout placesSearchBox;
    @ViewById
    CoordinatorLayout coordinatorLayout;
    @ViewById
    EditText searchEditText;
    @ViewById
    LinearLayout progressBar;
    @ViewById
    LinearLayout inviteEmpty;
    /**
     * Passed unchanged to the adapter each time finishProcess builds one.
     */
    @FragmentArg
    ArrayList<String> intentInviteUsers;
    /**
     * May be null. The adapter's last argument is true only when a group was given, and sendInvite
     * reads its id, name and flags.
     */
    @FragmentArg
    GroupInfoData group;
    /**
     * Passed together with userPhone to Utils.getPhoneContacts when the phone's contacts are read.
     */
    @FragmentArg
    int userCountryCode;
    @FragmentArg
    String userPhone;

    /**
     * Null until finishProcess runs, which is why the search watcher checks it before filtering.
     */
    InviteContactListAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @AfterViews
    void onViewCreated() {
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapter != null) {
                    // Queries shorter than three characters send an empty filter instead. For
                    // example, "an" filters by "" while "ann" filters by "ann".
                    if (s.toString().length() > 2) {
                        adapter.getFilter().filter(s.toString());
                    } else {
                        adapter.getFilter().filter("");
                    }
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int event, KeyEvent keyEvent) {
                boolean handled = false;
                // Only an Enter key event hides the keyboard and consumes the action. Editor
                // actions that arrive with a null KeyEvent return false, so the default handling
                // still runs.
                if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    Utils.hideKeyboard(searchEditText, getActivity());
                    handled = true;
                }

                return handled;
            }
        });

        // The loader stays visible until finishProcess or one of the error paths hides it.
        showLoader();
        retrieveContacts();
    }

    /**
     * Runs on a background thread through AndroidAnnotations, so the contact read does not block
     * the UI. The map it yields is later looked up by the phone strings the server returns.
     */
    @Background
    public void retrieveContacts() {
        long startTime = System.currentTimeMillis();
        HashMap<String, Contact> phoneContacts = Utils.getPhoneContacts(getActivity(), userCountryCode, userPhone);
        long endTime = System.currentTimeMillis();
        Log.d("CONTACTS", "time retrieve contacts: " + (endTime - startTime));
        showContacts(phoneContacts);
    }

    /**
     * Posted to the UI thread. The isAdded check skips all work if the fragment was detached while
     * contacts were being read. The retry snackbar also calls this method with the same map.
     */
    @UiThread
    public void showContacts(final HashMap<String, Contact> phoneContacts) {
        if (isAdded()) {
            // A null or empty map skips the server call entirely.
            if ((phoneContacts != null) && (!phoneContacts.isEmpty())){

                SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
                String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");
                // The server gets every contact value, and the map is kept so that matches can be
                // flagged by phone afterwards.
                ArrayList<Contact> contacts = new ArrayList<>(phoneContacts.values());
                final long startTime = System.currentTimeMillis();
                UsersService usersService = ServicesFactory.getInstance().getUsersService();
                CheckWayoUserRequest checkWayoUserRequest = new CheckWayoUserRequest(token, contacts);
                Log.d("RBM", "Contacts request => " + checkWayoUserRequest.toString());
                final Call<WayoContactResponse> wayoContactResponseCall = usersService.checkWayoUser(checkWayoUserRequest);
                // Retrofit runs the call asynchronously and, on Android, delivers these callbacks
                // on the main thread, so they can update views directly.
                wayoContactResponseCall.enqueue(new Callback<WayoContactResponse>() {
                    @Override
                    public void onResponse(Call<WayoContactResponse> call, Response<WayoContactResponse> response) {
                        if (response != null) {
                            long endTime = System.currentTimeMillis();
                            Log.d("CONTACTS", "time server: " + (endTime - startTime));
                            try {
                                // Status codes are checked in this order: 401 means the token was
                                // refused, while 500 and any other code except 200 hide the loader
                                // and offer a retry.
                                if (response.code() == 401) {
                                    tokenExpired();
                                } else if (response.code() == 500) {
                                    hideLoader();
                                    showRetrySnackBar(phoneContacts);
                                } else if (response.code() == 200) {
                                    // If the body or its list is missing, the resulting exception
                                    // falls into the catch below, which hides the loader and
                                    // offers a retry.
                                    final List<ContactWayoUser> responseContacts = response.body().getContactsWayoUser();
                                    // No scheduler is given, so this chain runs synchronously and
                                    // every app user is flagged before the merge below is started.
                                    Observable.from(responseContacts)
                                            .filter(new Func1<ContactWayoUser, Boolean>() {
                                                @Override
                                                public Boolean call(ContactWayoUser contactWayoUser) {
                                                    return contactWayoUser.isWayoUser();
                                                }
                                            })
                                            .subscribe(new Subscriber<ContactWayoUser>() {
                                                @Override
                                                public void onCompleted() {
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                }

                                                @Override
                                                public void onNext(ContactWayoUser contactWayoUser) {
                                                    // Marks the local contact stored under the server's
                                                    // phone string; the Contact object is shared with
                                                    // the map, so the flag carries into the merge.
                                                    Contact currentContact = phoneContacts.get(contactWayoUser.getPhone());
                                                    currentContact.setWayoUser(true);
                                                }
                                            });
                                    // Starts the background merge; the loader stays up until
                                    // finishProcess swaps in the new adapter.
                                    mergeContactsWithFriendsInWayoData(phoneContacts, responseContacts);

                                } else {
                                    hideLoader();
                                    showRetrySnackBar(phoneContacts);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                hideLoader();
                                showRetrySnackBar(phoneContacts);
                            }

                        } else {
                            hideLoader();
                            showRetrySnackBar(phoneContacts);
                        }

                    }

                    @Override
                    public void onFailure(Call<WayoContactResponse> call, Throwable t) {
                        hideLoader();
                        showRetrySnackBar(phoneContacts);
                    }
                });
            } else {
                // Nothing to send, so the loader is replaced by the empty-state view.
                hideLoader();
                inviteEmpty.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Hands over to Utils, which sends the user to login after a 401.
     */
    private void tokenExpired() {
        Utils.goToLoginTokenExpired(getActivity(), getActivity());
    }

    /**
     * Does nothing once the fragment is detached, since getString needs an attached fragment. The
     * retry button reruns showContacts with the same map and does not read the phone's contacts
     * again.
     */
    private void showRetrySnackBar(final HashMap<String, Contact> phoneContacts) {
        if (isAdded()) {
            Utils.showSnackBar(coordinatorLayout, getString(R.string.server_response_error), getString(R.string.btn_retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showContacts(phoneContacts);
                }
            });
        }


    }

    private void showLoader() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoader() {
        progressBar.setVisibility(View.GONE);
    }

    private void finishActivity() {
        getActivity().finish();
    }

    /**
     * Collects the phone numbers of checked contacts from the list's adapter and sends them in one
     * update request, along with the group's current id, name and flags, so group must be non-null
     * here. The reply is only logged, and the activity goes back right away without waiting for
     * it.
     */
    private void sendInvite() {
        ArrayList<String> inviteUsers = new ArrayList<>();
        InviteContactListAdapter adapter = (InviteContactListAdapter) contactsList.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                Contact currentContact = adapter.getItem(i);
                if (currentContact.isChecked()) {
                    inviteUsers.add(currentContact.getPhone());
                }
            }

            SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
            String token = sharedPreferencesManager.readPreference("shared_preferences_token", "");
            GroupsService groupsService = ServicesFactory.getInstance().getGroupsService();
            UpdateGroupRequest updateGroupRequest = new UpdateGroupRequest(token, group.getId(), group.getName(), group.isPublicGroup(), group.isModeration(), inviteUsers);
            Call<GroupInfoData> updateGroupCall = groupsService.updateGroup(updateGroupRequest);
            updateGroupCall.enqueue(new Callback<GroupInfoData>() {
                @Override
                public void onResponse(Call<GroupInfoData> call, Response<GroupInfoData> response) {
                    Log.d("UPDATE GROUP", "Correct");
                }

                @Override
                public void onFailure(Call<GroupInfoData> call, Throwable t) {
                    Log.d("UPDATE GROUP", "Failure");
                }
            });
            getActivity().onBackPressed();
        }
    }

    /**
     * Returns null when the list view is not bound yet; the NullPointerException from the null
     * view is swallowed.
     */
    public InviteContactListAdapter getAdapter() {
        InviteContactListAdapter inviteContactListAdapter = null;
        try {
            inviteContactListAdapter = (InviteContactListAdapter) contactsList.getAdapter();
        } catch (NullPointerException e) {
        }
        return inviteContactListAdapter;
    }

    /**
     * Acts only while the fragment is added and visible and the search box exists; it hides the
     * keyboard tied to the search box's window.
     */
    public void hideSoftKeyBoard() {
        if (isAdded() && isVisible()) {
            if (searchEditText != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        }
    }

    /**
     * Runs on a background thread. The new list holds the same Contact objects as the map, so the
     * app-user flags set earlier are kept while the list is sorted by NameComparator and given
     * server data.
     */
    @Background
    public void mergeContactsWithFriendsInWayoData(HashMap<String, Contact> contactsMap, List<ContactWayoUser> responseContacts) {
        ArrayList<Contact> contacts = new ArrayList<>(contactsMap.values());
        Collections.sort(contacts, new NameComparator());
        contacts = mergeContanctsInfo(contacts,new ArrayList<>(responseContacts));
        finishProcess(contacts);
    }

    /**
     * Back on the UI thread. If the fragment has lost its activity, only the loader is hidden;
     * otherwise a new adapter replaces any previous one, with its last argument true only when a
     * group was passed.
     */
    @UiThread
    public void finishProcess(ArrayList<Contact> contacts) {
        if (getActivity() == null) {
            hideLoader();
        } else {
            adapter = new InviteContactListAdapter(getActivity(), contacts, intentInviteUsers, group, group != null);
            contactsList.setAdapter(adapter);
            hideLoader();
        }
    }

    /**
     * Compares every contact with every server entry by exact phone string, so 200 contacts and
     * 200 entries take 40 000 comparisons. A contact that matches several entries keeps the last
     * one's values, and one with no match keeps its own. The same list is changed in place and
     * returned.
     */
    private ArrayList<Contact> mergeContanctsInfo(ArrayList<Contact> contacts, ArrayList<ContactWayoUser> contactWayoUsers){
        for(Contact contact:contacts){
            for(ContactWayoUser contactWayoUser: contactWayoUsers){
                if (contact.getPhone().equals(contactWayoUser.getPhone())){
                    contact.setFriendsInWayo(contactWayoUser.getFriendsInWayo());
                    contact.setAvatarUrl(contactWayoUser.getAvatarUrl());
                }
            }
        }
        return contacts;
    }
}
