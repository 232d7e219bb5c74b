/*
 * Reuses the directory list from DirectoryFragment and turns each tap on a user into a request
 * that adds that user to the current group. The group id comes from the TransferData singleton,
 * set by CreateGroupFragment after it creates a group. The tapped row's user id comes from the
 * inherited directoryModels. The server's message is shown as a toast and the screen stays put, so
 * several users can be added in turn.
 */
package com.dorterex.android.fragments.collabd;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dorterex.android.apis.collabd.AddRemoveUserToGroup;
import com.dorterex.android.fragment.child.collabd.DirectoryFragment;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.wrapper.TransferData;
import com.calvetec.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectPeopleFromDirectory extends DirectoryFragment{
	private String TAG = "TAG";
	TransferData transferData;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		transferData = TransferData.getInstance();
		// From here on, taps on the inherited list go to directoryUserClick.
		directoryListView.setOnItemClickListener(directoryUserClick);
	
	}

	AdapterView.OnItemClickListener directoryUserClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AddRemoveUserToGroup addRemoveUserToGroup = new AddRemoveUserToGroup(getActivity()){
				@Override
				public void onDataObtained(String data) {
					try {
						JSONObject jsonObject = new JSONObject(data);
						// A success reply must be a JSON object with a message string, e.g.
						// {"message":"user added"} shows that text; a reply without one shows the
						// generic error toast.
						String tempString = jsonObject.getString("message");
						Toast.makeText(getActivity(),
								tempString,
								Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "error during process",
								Toast.LENGTH_LONG).show();
					}
				}
				
				@Override
				public void onErrorObtained(int statusCode, String data) {
					Toast.makeText(getActivity(), "error during process",
							Toast.LENGTH_LONG).show();
				}
			};
			addRemoveUserToGroup.setUrl(getResources()
					.getString(R.string.url_add_user_to_group)
					.replace(":userid", String.valueOf(directoryModels.getItemAtPosition(position).getUserId()))
					.replace(":groupid", transferData.getGroupId()));
			// Without a network the request is never sent, and the tap only shows a toast.
			if(AndroidUtils.isNetworkAvailable(getActivity()))
				addRemoveUserToGroup.request();
			else {
				Toast.makeText(getActivity(), "network connection required",
						Toast.LENGTH_LONG).show();
			}
		}
	};

}
