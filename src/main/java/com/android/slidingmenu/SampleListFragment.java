/*
 * Builds the sliding side menu: it inflates the menu layout, applies the app font to its labels
 * and wires each row to a click handler that usually logs a "Side menu clicked" analytics event
 * with the row's visible label, sets origin flags on the AppController singleton and asks the
 * hosting MainActivity to swap in a new content fragment. Once the activity exists,
 * onActivityCreated fills the header with the ad banner, the user's initials, profile picture,
 * name and city/state from UserData. The status row toggles the user's availability locally
 * through updateui, which also sends a status request via connectData. The sign-out row opens a
 * confirmation dialog that clears the session and restarts the app at the passcode login screen.
 */
package com.android.slidingmenu;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.imagediary.Photo_Hub_Fragment;
import com.android.journals.Journal_Fragment;
import com.android.patientconnect.Patientconnect_Fragment;
import com.android.profile.MyProfileViewController;
import com.android.settings.SettingsFragmentNew;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dorterex.android.AppController;
import com.dorterex.android.controller.LoginPasscodeController;
import com.dorterex.android.dialog.CustomDialog;
import com.dorterex.android.passcode.PasscodeWrapper;
import com.dorterex.android.utils.AndroidUtils;
import com.dorterex.android.utils.FontUtils;
import com.dorterex.android.utils.RoundedTransformation;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.R;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.mixpanel.android.mpmetrics.Survey;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every navigation handler casts getActivity() straight to MainActivity, so this fragment must be
 * hosted by MainActivity or a click throws ClassCastException.
 */
public class SampleListFragment extends Fragment {
	private List<RowItem> rowItems;
	String[] menutitles;
	public String[] menus = {"Fragment1","Fragment2","Fragment3","Fragment4"};
	TypedArray menuIcons;
	RelativeLayout home,event,patientConect,journals,contact_and_feeedback,photohub,rlSignout,settings_layout,userstatuslayout,edit_profile;
	ImageView userstatusimage;
	TextView userstatus;
	CustomAdapter adapter;
	UserData data;
	ImageView profile_pic,adsimage;
	TextView profile_name,user_state;
	RelativeLayout name_letter_layout,profile_pic_layout;
	TextView nameletter;
	String url;

	TextView hometxt,settingtxt,patientconnecttxt,photohubtxt,contactfeedtxt,journalstxt,eventstxt,signouttxt,versiontxt;
	SharedPreferences spreference;
	MixpanelAPI mixpanel;
	
	Survey survey = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Created here rather than at construction because UserData needs an attached activity;
		// onActivityCreated and the click handlers all read the user from this instance.
		data = new UserData(getActivity());

		// Inflated with a null parent, so the layout's root layout parameters are not resolved
		// against a container.
		View myslider = inflater.inflate(R.layout.sliding_menu, null);

		home = (RelativeLayout) myslider.findViewById(R.id.home);
		event = (RelativeLayout) myslider.findViewById(R.id.layout_Event);
		patientConect = (RelativeLayout) myslider.findViewById(R.id.rlPatientConnect);
		journals = (RelativeLayout) myslider.findViewById(R.id.rljournals);
		contact_and_feeedback = (RelativeLayout) myslider.findViewById(R.id.rlContactfeed);
		edit_profile = (RelativeLayout) myslider.findViewById(R.id.profile_edit_layout);
		photohub = (RelativeLayout) myslider.findViewById(R.id.rlphotohub);
		rlSignout = (RelativeLayout) myslider.findViewById(R.id.rlSignout);
		settings_layout = (RelativeLayout) myslider.findViewById(R.id.slidingmenuSetting);

		userstatuslayout = (RelativeLayout) myslider.findViewById(R.id.userstatuslayout);

		profile_pic = (ImageView) myslider.findViewById(R.id.myProfilePic);

		profile_name = (TextView) myslider.findViewById(R.id.profile_name);
		user_state = (TextView) myslider.findViewById(R.id.user_state);
		name_letter_layout = (RelativeLayout) myslider.findViewById(R.id.userProfilePicLayout);
		profile_pic_layout = (RelativeLayout) myslider.findViewById(R.id.imageview_layout);
		nameletter = (TextView) myslider.findViewById(R.id.profile_nameLetter);
		nameletter.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_LIGHT));
		
		hometxt = (TextView) myslider.findViewById(R.id.hometxt);
		settingtxt = (TextView) myslider.findViewById(R.id.settingtxt);
		contactfeedtxt = (TextView) myslider.findViewById(R.id.contactfeedtxt);
		photohubtxt = (TextView) myslider.findViewById(R.id.photohubtxt);
		patientconnecttxt = (TextView) myslider.findViewById(R.id.patientconnecttxt);
		journalstxt = (TextView) myslider.findViewById(R.id.journalstxt);
		eventstxt = (TextView) myslider.findViewById(R.id.eventstxt);
		signouttxt = (TextView) myslider.findViewById(R.id.signouttxt);
		versiontxt = (TextView) myslider.findViewById(R.id.versiontxt);
		adsimage = (ImageView) myslider.findViewById(R.id.adsimage);
		
		hometxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR),Typeface.NORMAL);
		settingtxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR),Typeface.NORMAL);
		contactfeedtxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR),Typeface.NORMAL);
		photohubtxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR),Typeface.NORMAL);
		patientconnecttxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR),Typeface.NORMAL);
		journalstxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR),Typeface.NORMAL);
		eventstxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR),Typeface.NORMAL);
		signouttxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR),Typeface.NORMAL);
		versiontxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR),Typeface.NORMAL);
		
		// One Mixpanel instance shared by every click handler below; each sends the same event
		// name and tells rows apart only by the "Menu Option" property.
		mixpanel = MixpanelAPI.getInstance(getActivity(), "YOUR_MIXPANEL_TOKEN");
		
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				JSONObject props = new JSONObject();


				try {
					// The property value is the label currently shown on screen, so a translated
					// or renamed label changes the recorded value.
					props.put("Menu Option", hometxt.getText().toString());
					mixpanel.track("Side menu clicked", props);
				} catch (JSONException e) {
					// A failed JSON put is only printed; the navigation below still runs, so
					// tracking never blocks the menu.
					e.printStackTrace();
				}

				// setDisplayOptions(int) replaces every display option flag, leaving the title as
				// the only one shown on the action bar.
				getActivity().getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
				Fragment newContent = new Fragment1();
				MainActivity fca = (MainActivity) getActivity();
                fca.switchContent(newContent);
			}
		});

		event.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				JSONObject props = new JSONObject();


				try {
					props.put("Menu Option", eventstxt.getText().toString());
					mixpanel.track("Side menu clicked", props);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Tags the next screen with the dashboard string as its origin before
				// EventFragment reads the shared controller state.
				AppController.getInstance().startfrom = getResources().getString(R.string.dashboard);
				
				// Clear out all the data even if it is already present
				AppController.getInstance().national = 0;
				AppController.getInstance().international = 0;
				AppController.getInstance().regional = 0;
				
				AppController.getInstance().isfilterActive = false;
				AppController.getInstance().favourite_event = false;
				
				Fragment newContent = new EventFragment();
		        MainActivity fca = (MainActivity) getActivity();
		        fca.switchContent(newContent);
			}
		});
		patientConect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				JSONObject props = new JSONObject();


				try {
					props.put("Menu Option", patientconnecttxt.getText().toString());
					mixpanel.track("Side menu clicked", props);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AppController.getInstance().startfrom = getResources().getString(R.string.dashboard);
				Fragment newContent = new Patientconnect_Fragment();
                MainActivity fca = (MainActivity) getActivity();
                fca.switchContent(newContent);
			}
		});
		journals.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				JSONObject props = new JSONObject();


				try {
					props.put("Menu Option", journalstxt.getText().toString());
					mixpanel.track("Side menu clicked", props);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AppController.getInstance().startfrom = getResources().getString(R.string.dashboard);
				Fragment newContent = new Journal_Fragment();
                MainActivity fca = (MainActivity) getActivity();
                fca.switchContent(newContent);
			}
		});
		contact_and_feeedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Home content is loaded first so the contact dialog opens over it; this row sends
				// no analytics event.
				Fragment newContent = new Fragment1();
				MainActivity fca = (MainActivity) getActivity();
                fca.switchContent(newContent);

				Contact_and_Feedback contact = new Contact_and_Feedback(getActivity(),getActivity());
				contact.showDialog();
				
			}
		});

		edit_profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				

				JSONObject props = new JSONObject();


				try {
					props.put("Menu Option", "Profile Edit");
					mixpanel.track("Side menu clicked", props);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				Fragment newContent = new MyProfileViewController();
                MainActivity fca = (MainActivity) getActivity();
                fca.switchContent(newContent);
				
				
				
				// Sets the shared "from" field that MyProfileViewController can read, after the
				// fragment switch has been requested.
				AppController.getInstance().from = "Hello";
				
			}
		});
		
		// IADVL Image Diary
		photohub.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				JSONObject props = new JSONObject();


				try {
					props.put("Menu Option", photohubtxt.getText().toString());
					mixpanel.track("Side menu clicked", props);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Photo hub keeps its origin in its own photohub_from field, not the startfrom
				// field used by events, patient connect and journals.
				AppController.getInstance().photohub_from = getResources().getString(R.string.dashboard);
				
				
				Fragment newContent = new Photo_Hub_Fragment();
				MainActivity fca = (MainActivity) getActivity();
                fca.switchContent(newContent);
			}
		});

        rlSignout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sign-out only opens the confirmation dialog; the session is cleared only if the
                // user chooses the positive button.
                setUpWarningDialog();

            }
        });
		
		settings_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				JSONObject props = new JSONObject();


				try {
					props.put("Menu Option", settingtxt.getText().toString());
					mixpanel.track("Side menu clicked", props);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Settings records its origin in isfromsettings instead of startfrom.
				AppController.getInstance().isfromsettings = getResources().getString(R.string.dashboard);
				Fragment newContent = new SettingsFragmentNew();
				MainActivity fca = (MainActivity) getActivity();
                fca.switchContent(newContent);
			}
		});
		
		userstatuslayout.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {

				// The status shown flips at once from the locally stored value; connectData then
				// fires the network request without waiting for it to finish.
				updateui();

				try {

					// track user status

					JSONObject props = new JSONObject();
					try {
						props.put("Menu Option", "User status changed");
						mixpanel.track("Side menu clicked", props);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
        return myslider;

    }
	
	public void updateui() {

		connectData();
		
		if(data.getUserStatus() == 0) {
			userstatus.setText("I am Available");
			userstatusimage.setImageResource(R.drawable.ic_available_icon);
			data.setUserStatus(1);
		}
		else if(data.getUserStatus() == 1) {
			userstatus.setText("I am Busy");
			userstatusimage.setImageResource(R.drawable.ic_un_available_icon);
			data.setUserStatus(0);
		}
	}

	/**
	 * Shows the stored status without changing it. Mapping is the reverse of the labels updateui
	 * writes before it flips the value, so after a toggle both methods agree: stored 1 reads
	 * "Available", stored 0 reads "Busy".
	 */
	public void setui() {
		System.out.println("data=="+data.getUserId());
		if(data.getUserStatus() == 0) {
			userstatus.setText("I am Busy");
			userstatusimage.setImageResource(R.drawable.ic_un_available_icon);
		}
		else if(data.getUserStatus() == 1) {
			userstatus.setText("I am Available");
			userstatusimage.setImageResource(R.drawable.ic_available_icon);
		}
	}
	
	/**
	 * Looks the status views up in the activity's whole view tree rather than in myslider, so it
	 * only works once this fragment's view is attached, which is why onActivityCreated calls it
	 * before setui.
	 */
	public void initialize() {
		userstatusimage = (ImageView) getActivity().findViewById(R.id.userstatusimage);
		userstatus = (TextView) getActivity().findViewById(R.id.userstatus);
		userstatus.setTextColor(getResources().getColor(R.color.white_color));
	}
	
	public void requestApi() {
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		System.out.println("Refreshed..");
		// The ad banner URL comes from a string resource, with ic_loading shown until Picasso
		// finishes loading.
		Picasso.with(getActivity()).load(getActivity().getResources().getString(R.string.ads_permalink))
		.placeholder(R.drawable.ic_loading)
		.into(adsimage);

		initialize();
		setui();

		// The cache is cleared before the profile picture is requested further down, so a changed
		// picture at the same URL is downloaded again instead of served from cache; the flag is
		// reset so this happens only once per request.
		if (AppController.getInstance().refreshProfilePic) {
			PicassoTools.clearCache(Picasso.with(getActivity()));
			AppController.getInstance().refreshProfilePic = false;
		}

		if (data.getUserName() != null) {
			
			try {
				System.out.println("UserName==" + data.getUserName());
				// Initials come from splitting on single spaces: "Jane Doe" gives "JD", "Jane"
				// gives "J", an empty name gives "". Three or more parts leave the existing text.
				// A double or leading space yields an empty part, so charAt throws and the catch
				// sets "".
				String[] userNameSplit = data.getUserName().split(" ");
				if (userNameSplit.length == 2) {
					nameletter.setText(String.valueOf(userNameSplit[0].charAt(0))
							+ String.valueOf(userNameSplit[1].charAt(0)));
				} else if (userNameSplit.length == 1) {
					if (userNameSplit[0].length() > 0) {
						nameletter.setText(String.valueOf(userNameSplit[0].charAt(0)));
					} else {
						nameletter.setText("");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				nameletter.setText("");
			}
		}

		

		// The template's ":userid" placeholder is swapped for the user's id; without an id no
		// picture request is made and the view keeps whatever it already shows.
		url = getActivity().getResources().getString(R.string.url_permanent_link);
		if(data.getUserId() != null && !data.getUserId().isEmpty()) {
			url = url.replace(":userid", data.getUserId());
			Picasso.with(getActivity())
					.load(url)
					.transform(new RoundedTransformation(1000, 0))
					.resize(200, 200)
					.centerCrop()
					.into(profile_pic);
		}
					
		profile_name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		user_state.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), FontUtils.PRIMARY_FONT_REGULAR));
		// Uses the same UserData name as the initials above, including when that name is null.
		profile_name.setText(data.getUserName());
		
		try {
			if(data.getUserCity().equals("")) {
				System.out.println("profiledetails"+data.getUserCity());
			}
			
			System.out.println("profiledetailsstate"+data.getUserState().isEmpty());
			System.out.println("profiledetailscity"+data.getUserCity());
			System.out.println("profile state"+data.getUserState());
			
			// A state equal to "State" is treated as not chosen. City "Springfield" with state
			// "State" shows "Springfield"; empty city with state "Kerala" shows "Kerala"; both set
			// shows "Springfield,Kerala". A null city or state throws, is printed, and leaves the
			// label unchanged.
			if(!(data.getUserCity().isEmpty()) && !(data.getUserState().equals("State"))) {
				
				user_state.setText(data.getUserCity()+","+data.getUserState());
			} else if(!(data.getUserCity().isEmpty()) && data.getUserState().equals("State")) {
				user_state.setText(data.getUserCity());
			} else if((data.getUserCity().isEmpty()) && !(data.getUserState().equals("State"))) {
				user_state.setText(data.getUserState());
			} else
				user_state.setText("");
			
		} catch(Exception e) {
			System.out.println("StateCityError"+e);
		}

		// Qualification is read from the SharedPreferences that UserData hands back, defaulting to
		// "" so a missing key is only skipped, not logged.
		spreference = data.getQualification();
		String qualification = spreference.getString("QUALIFICATION", "");
		if(qualification !=null && !qualification.equals("") ) {
			Log.e("qualification != null", "-->"+qualification);
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Unlike the click handlers, this guards against a detached fragment (null activity) and a
	 * host that is not MainActivity, doing nothing in either case.
	 */
	public void switchFragment(Fragment fragment) {
		if (getActivity() == null)
			return;
		
		if (getActivity() instanceof MainActivity) {
			MainActivity messageActivity = (MainActivity) getActivity();
			messageActivity.switchContent(fragment);
		}

	}
	
	private class SampleItem {
		public String tag;
		public int iconRes;
		public SampleItem(String tag, int iconRes) {
			this.tag = tag; 
			this.iconRes = iconRes;
		}
	}
	
	/**
	 * Builds a status request whose URL is the url_user_status template with ":userid" replaced by
	 * the stored user id. The response is parsed and printed; its profilepic check has an empty
	 * body, so the result does not change the UI or UserData.
	 */
	public void connectData() {
		 getUserStatus getUserProfileData = new getUserStatus(getActivity()) {
				
			SlidingMenu.OnOpenListener ob = new SlidingMenu.OnOpenListener() {
				
				@Override
				public void onOpen() {
				}
			};
			 
				@Override
			public void onDataObtained(String data) {
				super.onDataObtained(data);
				
				try {
					JSONObject dataObject = new JSONObject(data);
					System.out.println("Data=="+dataObject);
					
					try {
						if(dataObject.getString("profilepic").isEmpty()) {
						}
					} catch(Exception e) {
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onErrorObtained(int statusCode, String data) {
				super.onErrorObtained(statusCode, data);
			}
		};
		
		try {
            // If the user id is null the replace throws, the exception is printed and setUrl is
            // skipped; the network check below still decides whether request() is called.
            getUserProfileData.setUrl(getActivity().getResources().getString(R.string.url_user_status).replace(":userid", new UserData(getActivity()).getUserId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		// Without a network connection no request is sent, but updateui has already flipped the
		// local status.
		if (AndroidUtils.isNetworkAvailable(getActivity())) {
			getUserProfileData.request();
		}
		
	}

    private void setUpWarningDialog()
    {
        // Only the positive button is overridden; "No" and cancelling just dismiss the dialog
        // because dismissOnButtonClick and cancellable are set below.
        CustomDialog alertDialog = new CustomDialog(getActivity(), getActivity()) {

			@Override
			public void onPositiveButtonClick(View view) {
				try {

					try {
						UserData userData = new UserData(SampleListFragment.this.getActivity());
						
						// clear out userid and set flag for user signout
						// progress
						JSONObject props = new JSONObject();
						try 
						{
							props.put("Menu Option", "User signed out");
							mixpanel.track("Side menu clicked", props);
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
						
						// The user id is cleared first, but the e-mail read further down is stored
						// separately and is still available for the passcode screen.
						userData.setUserId(null);
						// set the signout progress
						userData.setUserSignout();
						userData.setUserInside(false);

						// set the passcode parameters
						PasscodeWrapper passcodeWrapper = PasscodeWrapper.getInstance();
						// The passcode singleton is given the e-mail before the login activity
						// starts so that activity can find it.
						passcodeWrapper.setUsername(userData.getUserEmail());
						
						// finally launch the passcode controller
						SampleListFragment.this.getActivity().startActivity(
								new Intent(SampleListFragment.this.getActivity(), LoginPasscodeController.class)
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|
								Intent.FLAG_ACTIVITY_NEW_TASK));

					} catch (Exception e) {
						e.printStackTrace();					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
        };
        alertDialog.setDoubleButton();
        alertDialog.setDialogCancellable(true);
        alertDialog.dismissOnButtonClick(true);
        alertDialog.setTitle("IADVL DermaApp");
        alertDialog.setMessage("Do you want to sign out from IADVL DermaApp?");
        alertDialog.setPositiveButton("Yes");
        alertDialog.setNegativeButton("No");
        alertDialog.showDialog();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
}
