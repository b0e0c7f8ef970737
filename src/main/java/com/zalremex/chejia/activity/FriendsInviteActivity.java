/*
 * Shows the device's phone contacts in a sectioned, pinned list with a letter sidebar, and marks
 * which of them appear in the server's friend list, kept in phoneMap keyed by phone number.
 * loadData chooses between two paths. If no saved phone book exists or PhoneContactsUtil reports a
 * zero max id, UploadPhoneListTask reads the contacts, uploads their encrypted numbers, fetches
 * the friend list and only then shows the list. Otherwise LoadContactsTask reads and shows the
 * contacts first, then requests the friend list; onDataReceived merges that list into phoneMap and
 * refreshes the adapter. contacts, phoneMap and phoneNumbers are written in background tasks and
 * read on the UI thread afterwards.
 */
package com.zalremex.chejia.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.adapter.FriendInviteAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.PhoneInfoBean;
import com.zalremex.chejia.net.codec.NameTranslator;
import com.zalremex.chejia.net.task.DialogAsyncTask;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.PhoneContactsUtil;
import com.zalremex.chejia.view.PinnedSectionListView;
import com.zalremex.chejia.view.SearchResultView;
import com.zalremex.chejia.view.SearchView;
import com.zalremex.chejia.view.SideBar;
import com.zalremex.chejia.view.ToastPopup;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendsInviteActivity extends BaseActivity {

    /**
     * Rows for the adapter: section header beans, which hold only a sortKey, mixed with contact
     * beans, in cursor order.
     */
    public ArrayList<PhoneInfoBean> contacts;
    public HashMap<String, PhoneInfoBean> phoneMap = new HashMap<String, PhoneInfoBean>();
    ToastPopup loadingDialog;
    PinnedSectionListView pinnedList;
    private View normalView;
    private View noRightView;
    private FriendInviteAdapter contactsAdapter;
    /**
     * Comma-separated numbers gathered by queryContacts; this is the text that gets encrypted and
     * uploaded.
     */
    private StringBuffer phoneNumbers = new StringBuffer();
    private SideBar sideBar;
    private SearchView searchView;
    private SearchResultView searchResultView;
    /**
     * Turned off by queryContacts when the query that includes the phonebook_label column throws,
     * so rows are then sectioned by SORT_KEY_PRIMARY instead.
     */
    private boolean useLabelSort = true;


    @Override
    public void initViews() {
        setContentView(R.layout.friends_invite);
    }

    @Override
    public void onIntentLoaded(Intent intent) {

    }

    @Override
    public void initListeners() {
        pinnedList = (PinnedSectionListView) findView(R.id.friends_list);
        searchView = (SearchView) findView(R.id.search);
        searchResultView = (SearchResultView) findView(R.id.friends_invit_searchview);
        searchResultView.bindSearchView(this, searchView);
        normalView = findView(R.id.friends_invite_normal);
        noRightView = findView(R.id.friends_invite_no_right);
        sideBar = (SideBar) findView(R.id.invite_sidebar);
    }

    @Override
    public void loadData() {
        phoneMap = PhoneContactsUtil.loadPhoneBook();
        // A missing phone book or a zero max id means no saved sync can be used, so the map starts
        // empty and the full upload path runs.
        if (PhoneContactsUtil.isMaxIdZero() || phoneMap == null) {
            phoneMap = new HashMap<>();
            new UploadPhoneListTask(this).execute(new String[0]);
        } else {
            loadContacts();
        }
    }

    private void loadContacts() {
        new LoadContactsTask(this).execute(new String[0]);
    }

    /**
     * A failed friend-list request leaves the contacts already on screen as they are. Any other
     * failed request falls back to reading and showing the local contacts.
     */
    @Override
    public void onRequestError(String requestTag, String errorMessage) {
        super.onRequestError(requestTag, errorMessage);
        if (!"getPhoneFriendsList".equals(requestTag)) {
            loadContacts();
        }
    }

    @Override
    public void onDataReceived(BaseGsonBean result, String tag) {
        super.onDataReceived(result, tag);
        if ("getPhoneFriendsList".equals(tag)) {
            ArrayList<PhoneInfoBean> list = (ArrayList<PhoneInfoBean>) result.data;
            // Keys are the phone values after decryptPhones, the same step the upload path applies
            // before filling phoneMap.
            PhoneContactsUtil.decryptPhones(list);
            for (PhoneInfoBean phoneInfoBean : list) {
                // Entries with a phone already in the map are replaced by the server's latest
                // entry.
                phoneMap.put(phoneInfoBean.phone, phoneInfoBean);
            }
            PhoneContactsUtil.savePhoneBookAsync(phoneMap);

            // Friend states must be set before notifyDataSetChanged, so that the redrawn rows show
            // the merged map.
            contactsAdapter.setFriendStates(phoneMap);
            contactsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewClicked(int id) {

    }

    private ArrayList<PhoneInfoBean> readContacts() {
        return queryContacts();
    }

    /**
     * Reads every phone row sorted by sort_key and keeps only rows that have a name and a number
     * passing CommonUtils.isPhoneNumber. A header bean is inserted whenever the sort key differs
     * from the previous kept row's key. If anything throws, the rows gathered so far are returned.
     */
    public ArrayList<PhoneInfoBean> queryContacts() {

        ArrayList<PhoneInfoBean> nameNumberList = new ArrayList<>();
        try {
            Cursor phoneCursor = null;
            Uri uri = Phone.CONTENT_URI;
            try {
                String[] projection = {Phone.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY, Phone._ID, Phone.NUMBER, "phonebook_label"};
                phoneCursor = self.getContentResolver().query(uri, projection, null, null, "sort_key COLLATE LOCALIZED ASC");
            } catch (Exception e) {
                e.printStackTrace();
                // Fall back to sort_key when the phonebook_label column is not available
                useLabelSort = false;
                String[] projection = {Phone.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY, Phone._ID, Phone.NUMBER,};
                phoneCursor = self.getContentResolver().query(uri, projection, null, null, "sort_key COLLATE LOCALIZED ASC");
            }
            String lastSortKey = "";
            if (phoneCursor != null) {
                try {
                if (phoneCursor.moveToFirst()) {
                    do {
                        PhoneInfoBean nameNumber = new PhoneInfoBean();
                        String number = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
                        if (!TextUtils.isEmpty(number)) {
                            // Normalizes the number: strip whitespace, drop a leading "86" or
                            // "+86", then strip every non-digit. For example, "+86 138 0013 8000"
                            // becomes "+8613800138000", then "13800138000".
                            number = number.replaceAll("\\s", "");
                            if (number.startsWith("86")) {
                                number = number.substring(2, number.length());
                            } else if (number.startsWith("+86")) {
                                number = number.substring(3, number.length());
                            }
                        }
                        // Column 0 is DISPLAY_NAME, the first entry in both projections.
                        String name = phoneCursor.getString(0);
                        int id = phoneCursor.getInt(phoneCursor.getColumnIndex(Phone._ID));

                        if (useLabelSort) {
                            nameNumber.sortKey = CommonUtils.getPinyinInitial(phoneCursor.getString(phoneCursor.getColumnIndex("phonebook_label")));
                        } else {
                            nameNumber.sortKey = CommonUtils.getPinyinInitial(phoneCursor.getString(phoneCursor.getColumnIndex(Phone.SORT_KEY_PRIMARY)));
                        }
                        nameNumber.name = name;
                        number = number == null ? null : number.replaceAll("[^\\d]", "");
                        nameNumber.phone = number;
                        nameNumber._id = id + "";
                        if (name != null && !TextUtils.isEmpty(number) && CommonUtils.isPhoneNumber(number)) {
                            // Rows arrive sorted, so equal initials are adjacent and each initial
                            // gets one header. A header is added only when the row itself is kept.
                            if (!lastSortKey.equals(nameNumber.sortKey)) {
                                // Section header entry for the pinned list
                                lastSortKey = nameNumber.sortKey;
                                PhoneInfoBean header = new PhoneInfoBean();
                                header.sortKey = lastSortKey;
                                nameNumberList.add(header);
                            }
                            // A number such as "(86)13800138000" only begins with "86" after the
                            // non-digits are removed. This second strip changes only the uploaded
                            // list, not nameNumber.phone, which was assigned above.
                            if (number.startsWith("86")) {
                                number = number.substring(2).replaceAll("\\s", "");
                            }
                            if (TextUtils.isEmpty(phoneNumbers)) {
                                phoneNumbers.append(number);
                            } else {
                                phoneNumbers.append("," + number);
                            }
                            nameNumberList.add(nameNumber);
                        }
                    } while (phoneCursor.moveToNext());
                }
                } finally {
                    // Closes the cursor even when reading a row throws.
                    phoneCursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nameNumberList;
    }

    /**
     * Builds a new adapter each time and wires it to both the list and the sidebar. A null or
     * empty contact list switches to the noRight view instead of the list.
     */
    public void showContacts() {
        contactsAdapter = new FriendInviteAdapter(activity);
        pinnedList.setAdapter(contactsAdapter);
        sideBar.setAdapter(contactsAdapter);

        contactsAdapter.setFriendStates(phoneMap);
        contactsAdapter.setItems(contacts, true);
        if (contacts == null || contacts.isEmpty()) {
            showNoRight();
        } else {
            showNormal();
        }

        loadingDialog = new ToastPopup(self, "");

        sideBar.setOnTouchingLetterChangedListener(new FriendsInviteLetterListener(this));
    }

    private void showNormal() {
        noRightView.setVisibility(View.GONE);
        normalView.setVisibility(View.VISIBLE);
    }

    private void showNoRight() {
        noRightView.setVisibility(View.VISIBLE);
        normalView.setVisibility(View.GONE);
    }

    public class UploadPhoneListTask extends DialogAsyncTask {

        private Activity activity;

        public UploadPhoneListTask(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected ArrayList<String> doInBackground(Object... params) {
            return uploadInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object object) {
            onUploaded((ArrayList<String>) object);
        }

        /**
         * The numbers are uploaded only if at least one contact was kept, but the friend list is
         * fetched either way. The max id and the phone book are saved only after the whole
         * sequence succeeds.
         */
        protected ArrayList<String> uploadInBackground(String... params) {
            try {
                contacts = readContacts();
                if (!TextUtils.isEmpty(phoneNumbers)) {
                    String key = IApplication.encryptKey;
                    NameTranslator worker = new NameTranslator(key);
                    // Encrypts with NameTranslator using IApplication.encryptKey, after removing
                    // any remaining whitespace from the joined list.
                    String pNumbers = worker.encrypt(phoneNumbers.toString().replaceAll("\\s", ""));
                    netLib.addPhoneList(pNumbers);
                }

                BaseGsonBean result = netLib.getPhoneFriendsList();
                ArrayList<PhoneInfoBean> list = (ArrayList<PhoneInfoBean>) result.data;
                PhoneContactsUtil.decryptPhones(list);
                for (PhoneInfoBean phoneInfoBean : list) {
                    phoneMap.put(phoneInfoBean.phone, phoneInfoBean);
                }
                PhoneContactsUtil.syncMaxIdFromContacts(FriendsInviteActivity.this.activity);
                PhoneContactsUtil.savePhoneBookAsync(phoneMap);
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure, onUploaded shows this message and skips showContacts, so the
                // list is never built on this path.
                errorMessage = "请检查网路后重试";
            }
            return null;
        }

        protected void onUploaded(ArrayList<String> result) {
            super.onPostExecute(result);
            if (!TextUtils.isEmpty(errorMessage)) {
                showToast(errorMessage);
            } else {
                showContacts();
            }
        }
    }

    public class LoadContactsTask extends DialogAsyncTask {

        public LoadContactsTask(Activity activity) {
            super(activity);
        }

        @Override
        protected String doInBackground(Object... params) {
            return loadInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object object) {
            onLoaded((String) object);
        }

        protected String loadInBackground(String... params) {
            // contacts must be filled before onLoaded runs showContacts on the UI thread.
            contacts = queryContacts();
            return (String) super.doInBackground(params);
        }

        protected void onLoaded(String result) {
            super.onPostExecute(result);
            showContacts();
            // The friend list is requested only after the contacts are on screen; its response
            // arrives in onDataReceived under this tag.
            new AsyncRequestTask(self, "getPhoneFriendsList", false).execute(new String[0]);
        }
    }
}
