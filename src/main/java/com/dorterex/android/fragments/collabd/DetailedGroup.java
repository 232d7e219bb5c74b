/*
 * Shows the members of the group whose id sits in the TransferData singleton, and lets the user
 * remove one or go and add more. onActivityCreated fetches the member list with GetDirectoryList,
 * loads it into the shared DirectoryModelWrapper and binds DirectoryAdapter to the list. A long
 * press opens a confirmation dialog whose Yes button sends the removal request. On success it
 * replaces this fragment with a fresh DetailedGroup, so the list is fetched again. The add menu
 * item switches to SelectPeopleFromDirectory.
 */
package com.dorterex.android.fragments.collabd;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorterex.android.adapter.collabd.DirectoryAdapter;
import com.dorterex.android.apis.collabd.AddRemoveUserToGroup;
import com.dorterex.android.apis.collabd.GetDirectoryList;
import com.dorterex.android.dialog.CustomDialog;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.wrapper.TransferData;
import com.dorterex.android.wrapper.collabd.DirectoryModelWrapper;
import com.calvetec.android.R;

import org.json.JSONArray;

public class DetailedGroup extends Fragment {
	private String TAG = "TAG";
	ListView usersInGroupListView;
	DirectoryAdapter directoryAdapter;
	DirectoryModelWrapper directoryModels;
	TransferData transferData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_detailed_group,
				container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		transferData = TransferData.getInstance();
		// Needed so that onCreateOptionsMenu and onOptionsItemSelected below are called for this
		// fragment.
		setHasOptionsMenu(true);
		usersInGroupListView = (ListView) getActivity().findViewById(
				R.id.usersInGroupListView);
		// A shared instance; the long-press handler later looks up users by list position in this
		// same object.
		directoryModels = DirectoryModelWrapper.getInstance();
		directoryAdapter = new DirectoryAdapter(getActivity(), getActivity());
		usersInGroupListView.setOnItemLongClickListener(groupItemLongClickListener);
		GetDirectoryList directoryList = new GetDirectoryList(getActivity()) {
			@Override
			public void onDataObtained(String dataObtained) {
				super.onDataObtained(dataObtained);
				try {
					JSONArray groups = new JSONArray(dataObtained);
					// The reply must be a JSON array. Its contents replace the wrapper's data
					// before the adapter gets it, and the adapter is attached to the list only
					// after a successful load; a parse failure is printed and leaves the list
					// unbound.
					directoryModels.overriteDataFromJSONArrayToPojo(groups);
					directoryAdapter.setData(directoryModels);
					usersInGroupListView.setAdapter(directoryAdapter);
					directoryAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A failed request shows no message and leaves the list without an adapter.
			@Override
			public void onErrorObtained(int statusCode, String data) {

			}
		};
		// The :groupid placeholder is filled with the id held in TransferData, set when the group
		// was created.
		directoryList.setSearchUrl(getActivity().getResources().getString(
				R.string.url_get_users_in_group)
				.replace(":groupid", transferData.getGroupId()));
		if (AndroidUtils.isNetworkAvailable(getActivity()))
			directoryList.request();
		else {
			Toast.makeText(getActivity(), "network connection required",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_add) {
			FragmentManager fragmentManager = getFragmentManager();
			SelectPeopleFromDirectory selectPeopleFromDirectory = new SelectPeopleFromDirectory();
			fragmentManager
					.beginTransaction()
					.replace(R.id.container, selectPeopleFromDirectory)
					.commit();
		}
		// Every selection, handled here or not, is still passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first removes items already in the menu, so only the detailedgroup entries show
		// while this fragment is active.
		menu.clear();
		getActivity().getMenuInflater().inflate(R.menu.detailedgroup, menu);
	}
	
	AdapterView.OnItemLongClickListener groupItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
			setUpWarningDialog(position);
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};
	
	/**
	 * The position is captured for the Yes handler and indexes the shared wrapper at the moment
	 * Yes is tapped.
	 */
	private void setUpWarningDialog(final int position) {
		CustomDialog alertDialog = new CustomDialog(getActivity(), getActivity()){

			@Override
			public void onPositiveButtonClick(View v) {
				AddRemoveUserToGroup addRemoveUserToGroup = new AddRemoveUserToGroup(getActivity()){

					@Override
					public void onDataObtained(String data) {
						Log.i(TAG, "data " + data);
						Toast.makeText(getActivity(), "user removed from group",
								Toast.LENGTH_LONG).show();
						FragmentManager fragmentManager = getFragmentManager();
						// A new instance runs onActivityCreated again, which fetches the member
						// list again without the removed user.
						DetailedGroup group = new DetailedGroup();
						fragmentManager.beginTransaction().replace(R.id.container, group).commit();
					}

					@Override
					public void onErrorObtained(int statusCode, String data) {
						Toast.makeText(getActivity(), "error during process",
								Toast.LENGTH_LONG).show();
					}
				};
				// Both placeholders are filled before the request: :userid from the tapped row's
				// user and :groupid from TransferData.
				addRemoveUserToGroup.setUrl(getResources().getString(R.string.url_remove_user_from_group).replace(":userid", directoryModels.getItemAtPosition(position).getUserId()).replace(":groupid", transferData.getGroupId()));
				if(AndroidUtils.isNetworkAvailable(getActivity()))
					addRemoveUserToGroup.request();
				else {
					Toast.makeText(getActivity(), "network connection required",
							Toast.LENGTH_LONG).show();
				}
			}
			
		};
		// Only the positive handler is overridden here, so No does whatever CustomDialog does by
		// default.
		alertDialog.setDoubleButton();
		alertDialog.setDialogCancellable(true);
		alertDialog.dismissOnButtonClick(true);
		alertDialog.setTitle("Remove User");
		alertDialog.setMessage("Do you want to remove this user from group?");
		alertDialog.setPositiveButton("Yes");
		alertDialog.setNegativeButton("No");
		alertDialog.showDialog();
	}

}
