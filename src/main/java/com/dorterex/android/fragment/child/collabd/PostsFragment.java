/*
 * Loads the signed-in user's posts into the shared PostsWrapper and lists them, and a tap opens
 * DetailedPost. onActivityCreated finds the list, then requests posts with :userid replaced by the
 * stored user id. The adapter and click listener are attached only after the response parses, so
 * the list stays empty on failure or with no network. A tap stores the position in the
 * TransferCollabdData singleton, then swaps the container to DetailedPost on the back stack, so
 * Back returns here.
 */
package com.dorterex.android.fragment.child.collabd;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorterex.android.adapter.collabd.PostsAdapter;
import com.dorterex.android.apis.collabd.GetPostsApi;
import com.dorterex.android.fragments.collabd.DetailedPost;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.UserData;
import com.dorterex.android.wrapper.collabd.PostsWrapper;
import com.dorterex.android.wrapper.collabd.TransferCollabdData;
import com.calvetec.android.R;

import org.json.JSONArray;

public class PostsFragment extends Fragment {
    PostsAdapter adapter;
    ListView postsListView;
    PostsWrapper postsWrapper;
    UserData userData;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sub_fragment_posts, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Found through the activity's views, which works because the fragment's view is attached
        // by onActivityCreated.
        postsListView = (ListView)getActivity().findViewById(R.id.postsListView);

        userData = new UserData(getActivity());
        postsWrapper = PostsWrapper.getInstance();

        GetPostsApi getPostsApi = new GetPostsApi(getActivity()) {
            @Override
            public void onDataObtained(String data) {
                super.onDataObtained(data);

                try {
                    // A parse failure is printed and leaves the list without an adapter.
                    postsWrapper.overrideAndAddToMyCasesFromJsonArray(new JSONArray(data));
                    adapter = new PostsAdapter(getActivity(), getActivity(),postsWrapper);
                    postsListView.setAdapter(adapter);
                    postsListView.setOnItemClickListener(clickListener);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorObtained(int statusCode, String data) {
                // Errors go only to the superclass; nothing is shown here.
                super.onErrorObtained(statusCode, data);
            }
        };
        getPostsApi.setSearchUrl(getResources().getString(R.string.url_get_posts).replace(":userid",userData.getUserId()));
        if(AndroidUtils.isNetworkAvailable(getActivity())){
            getPostsApi.request();
        }else{
            Toast.makeText(getActivity(),"network connection required",Toast.LENGTH_LONG).show();
        }
    }

    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            TransferCollabdData transferData = TransferCollabdData.getInstance();
            // DetailedPost is created with no arguments, so the chosen position travels through
            // the shared TransferCollabdData instance.
            transferData.setPostPosition(position);

            FragmentManager fragmentManager = getFragmentManager();
            DetailedPost fragment = new DetailedPost();
            fragmentManager.beginTransaction().addToBackStack("TAG").replace(R.id.container, fragment).commit();

        }
    };
}
