/*
 * Reuses the directory screen so that tapping a member shares the current post with them. The
 * parent's setup runs first, and then the item click listener is replaced. A tap builds the share
 * URL by substituting the member's user id from the shared wrapper, the post id from
 * TransferCollabdData, and false for the group flag. The server's message is then shown in a
 * toast.
 */
package com.dorterex.android.fragment.child.collabd;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dorterex.android.apis.collabd.ShareCaseApi;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.wrapper.collabd.TransferCollabdData;
import com.calvetec.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectorySelectionFragment extends DirectoryFragment {

    TransferCollabdData collabdData;

    private String TAG = "TAG";
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set right after super returns, before the parent's posted runnable runs, so that
        // runnable's null check leaves this listener in place.
        directoryListView.setOnItemClickListener(directoryClickListener);
        collabdData = TransferCollabdData.getInstance();
    }

    AdapterView.OnItemClickListener directoryClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ShareCaseApi shareCaseApi = new ShareCaseApi(getActivity()) {
                @Override
                public void onDataObtained(String data) {
                    try {
                        // Success shows the response's "message" field; a missing field or
                        // unparsable body falls back to the generic error toast.
                        Toast.makeText(getActivity(), new JSONObject(data).getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "error in sharing post", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onErrorObtained(int statusCode, String data) {
                    Toast.makeText(getActivity(), "error in sharing post", Toast.LENGTH_LONG).show();
                }
            };
            shareCaseApi.setUrl(getResources().getString(R.string.url_share_case)
            .replace(":shareid", String.valueOf(directoryModels.getItemAtPosition(position).getUserId()))
            .replace(":postid",String.valueOf(collabdData.getPostId()))
            .replace(":isgroup","false"));

            if (AndroidUtils.isNetworkAvailable(getActivity())) {
                shareCaseApi.request();
            } else {
                Toast.makeText(getActivity(), "network connection required", Toast.LENGTH_LONG).show();
            }


        }
    };
}
