/*
 * Shows a list menu of PEN.UP operations and routes each tap to an image picker, a post dialog, a
 * collection-name dialog or a list or detail screen, passing the chosen RequestType along.
 * onCreate builds the menu, shows a banner ad only in app mode 1, and creates and connects the
 * public static PEN.UP client; connection results come back through onConnected and
 * onConnectionFailed. Menu taps are ignored with an error until that client reports connected.
 * Image picks return through onActivityResult, where the request code decides between the detail
 * screen and the post dialog once the path and extension are checked.
 */
package com.lanravik.artstudio;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.apptentive.android.sdk.Apptentive;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.solleza.sketchpad.AppSingleton;
import com.solleza.sketchpad.simplepenup.ArtistListActivity;
import com.solleza.sketchpad.simplepenup.ArtworkDetailActivity;
import com.solleza.sketchpad.simplepenup.ArtworkListActivity;
import com.solleza.sketchpad.simplepenup.CollectionDetailActivity;
import com.solleza.sketchpad.simplepenup.CollectionListActivity;
import com.solleza.sketchpad.simplepenup.DialogUtil;
import com.solleza.sketchpad.simplepenup.MyProfileActivity;
import com.solleza.sketchpad.simplepenup.RequestType;
import com.solleza.sketchpad.simplepenup.TagListActivity;
import com.samsung.android.penup.ArtworkApi;
import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.ResourceCallback;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.Scope;
import com.samsung.android.penup.model.ArtworkResource;

/**
 * Main menu of the PEN.UP features.
 * 
 */
public class MainActivityPenUp extends ListActivity implements PenupClient.ConnectionCallback {

	/**
	 * Log tag shared by every Log call in this class, including the post-dialog callbacks.
	 */
	private static final String TAG = "MainActivity";
	/**
	 * Replaced by a new client on each onCreate; the click handler checks its connection before
	 * running any menu request.
	 */
	public static PenupClient sPenupClient;
	

	/**
	 * Request codes for the two picker launches; they must differ, since onActivityResult switches
	 * on them to choose the follow-up flow.
	 */
	private static final int INTENT_PICK_IMAGE_FOR_POST = 1;
	private static final int INTENT_PICK_IMAGE_FOR_POST_DIALOG = 2;
	
	/**
	 * Supplies the app mode that decides whether ads are shown, plus the ad unit id.
	 */
	private AppSingleton appSingleton = AppSingleton.getInstance();


	/**
	 * Stays null unless app mode is 1, which is why onDestroy checks it before destroying.
	 */
	private AdView adView;
	private LinearLayout adLayout;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_penup);
		
		ListView listView = getListView();
		LayoutInflater inflater = getLayoutInflater();
		View header = inflater.inflate(R.layout.main_activity_list_header, null, false);
		// The header is added before the adapter is set. It shifts every menu row down by one,
		// which is why clicks subtract 1 from the position. It is not selectable, so a tap on it
		// is no menu choice.
		listView.addHeaderView(header, null, false);
		

		// Row i of this adapter is later mapped to RequestType.values()[i], so click handling
		// assumes the description list is in the same order as the enum.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_list_item_1,
				RequestType.getMainMenuDescriptionList()) {
			// Rows may be recycled through convertView, so the colour is set on every call, not
			// only when a row is first built.
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				((TextView) view.findViewById(android.R.id.text1)).setTextColor(Color.BLUE);
				return view;
			}
		};

		
		ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);

		Animation fadeOutAnimation  = AnimationUtils.loadAnimation(this, R.anim.fade_out_1_sec);
		// Keeps the animation's end state once it finishes, so the image stays faded instead of
		// snapping back.
		fadeOutAnimation.setFillAfter(true);      
		imageView1.startAnimation(fadeOutAnimation); 
		
		setListAdapter(adapter);
		
		
		Button btnDone  = (Button) findViewById(R.id.btnDone);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			} 
		});
	
		// Reserve area for the ad
		adLayout = (LinearLayout) findViewById(R.id.adLayout);
		// Only mode 1 loads a banner; any other mode sets the ad area to GONE so it takes no
		// layout space.
		if (appSingleton.getAppMode() == 1) {
			adView = new AdView(this);			
			adView.setAdUnitId(AppSingleton.googlePlayAdUnit);
			adView.setAdSize(AdSize.BANNER);
			adView.setBackgroundResource(R.drawable.bannerbackground);

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adLayout.addView(adView);

		} else {
			adLayout.setVisibility(View.GONE);
		}
		
		// Passing this as callback routes the connect result to onConnected or onConnectionFailed;
		// the three scopes cover reading own and public resources and posting.
		sPenupClient = new PenupClient.Builder(this)
		.setCallback(this)
		.setClientId("YOUR_PENUP_CLIENT_ID")
		.addScope(Scope.READ_MY_RESOURCES)
		.addScope(Scope.READ_RESOURCES)
		.addScope(Scope.POST_RESOURCES)		
		.build();
		// connect only starts the connection; the outcome arrives later through the callback, not
		// as a return value.
		if (!sPenupClient.isConnected()) {
			sPenupClient.connect();
		}
	}

	@Override
	public void onConnected() {
		
		Log.d(TAG, "Connected!");
	}

	@Override
	public void onConnectionFailed(ResponseResult result) {
		Log.d(TAG, "Connection Failed!");
		// Lets the user see the failed result instead of only a log line.
		DialogUtil.showAlertDialog(this, result);
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		Intent intent;

		if (sPenupClient.isConnected()) {
			// Position 0 is the list header
			RequestType requestType = RequestType.values()[position - 1]; 
			
			// Example: a tap on the first menu row arrives as position 1 and selects
			// RequestType.values()[0].
			switch (requestType) {
			case POST_ARTWORK:
				// The picked image comes back to onActivityResult under request code 1, which
				// opens the artwork detail screen.
				intent = new Intent(Intent.ACTION_PICK);
				intent.setType("vnd.android.cursor.dir/image");
				intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, INTENT_PICK_IMAGE_FOR_POST);
				break;

			case POST_FROM_ARTSTUDIO_G3:			
				// Posts a file from the cache directory without a picker step.
				uploadCurrentImage();
				break;

				
			case ADD_COLLECTION:
				launchCollectionDialog();
				break;
				
			case LAUNCH_POST_DIALOG:			
				intent = new Intent(Intent.ACTION_PICK);
				intent.setType("vnd.android.cursor.dir/image");
				intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Same picker as above, but code 2 sends the result to the PEN.UP post dialog
				// instead.
				startActivityForResult(intent, INTENT_PICK_IMAGE_FOR_POST_DIALOG);
				break;
			case GET_MY_PROFILE:
				intent = new Intent(this, MyProfileActivity.class);
				startActivity(intent);
				break;
				
			case GET_MY_COLLECTIONS:
			case GET_MY_FOLLOWING_COLLECTIONS:
				intent = new Intent(this, CollectionListActivity.class);
				// Each list screen gets the enum itself as an extra, so one activity class serves
				// several request types.
				intent.putExtra("requestType", requestType);
				startActivity(intent);
				break;

				
			case GET_MY_POSTS:
			case GET_ARTWORKS_BY_APP:
			case GET_MY_FEEDS:
			case GET_ALL_ARTWORKS:
			case GET_POPULAR_ARTWORKS_BY_APP:
			case GET_POPULAR_ARTWORKS:
			case GET_MY_ARTWORKS:
			case GET_MY_REPOSTS:
				intent = new Intent(this, ArtworkListActivity.class);
				intent.putExtra("requestType", requestType);
				startActivity(intent);
				break;
				
			case GET_MY_FOLLOWING_TAGS:
			case GET_ALL_TAGS:
				intent = new Intent(this, TagListActivity.class);
				intent.putExtra("requestType", requestType);
				startActivity(intent);
				break;
				
			case GET_POPULAR_ARTISTS:
			case GET_MY_FOLLOWING_ARTISTS:
			case GET_MY_FOLLOWERS:
				intent = new Intent(this, ArtistListActivity.class);
				intent.putExtra("requestType", requestType);
				startActivity(intent);
				break;				
			}
		} else {
			DialogUtil.showAlertDialog(this, "Error", "Please connect to PEN.UP first.");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick is ignored silently.
		if (resultCode == RESULT_OK) {
			Uri _uri = data.getData();

			//Link to the image
			String[] pathColumn = { MediaStore.Images.Media.DATA };
			// This reads the file path from the DATA column. Uri.encode also escapes the slashes,
			// so "/sdcard/a.b/pic.JPG" becomes "%2Fsdcard%2Fa.b%2Fpic.JPG". That encoded form is
			// what gets passed on.
			// A provider that gives no cursor, no row or no path has picked no usable file.
			Cursor cursor = getContentResolver().query(_uri, pathColumn, null, null, null);
			String path = null;
			if (cursor != null) {
				if (cursor.moveToFirst()) path = cursor.getString(0);
				cursor.close();
			}
			if (path == null) {
				DialogUtil.showAlertDialog(this, "Error", "The selected image is invalid.");
				return;
			}
			String imgDecodableUri = Uri.encode(path);
			Log.d(TAG, "imagePath: " + imgDecodableUri);
			
			// Takes the text after the last dot, so "%2Fsdcard%2Fa.b%2Fpic.JPG" gives "JPG", which
			// passes the case-insensitive check. With no dot, lastIndexOf gives -1 and the whole
			// string is taken.
			String imgFormat = imgDecodableUri.substring(imgDecodableUri.lastIndexOf(".") + 1);

			if (!(imgFormat.equalsIgnoreCase("png") || imgFormat.equalsIgnoreCase("jpg"))) {
				DialogUtil.showAlertDialog(this, "Error", "The selected image is neither a png file nor a jpg file.");

			} else {
				Intent intent;
				// The request code set at launch decides what happens to an accepted image.
				switch (requestCode) {

				case INTENT_PICK_IMAGE_FOR_POST:
					// open the artwork detail screen with the selected image path
					intent = new Intent(this, ArtworkDetailActivity.class);
					intent.putExtra("imagePath", imgDecodableUri);
					// start activity
					startActivity(intent);
					break;
					
				case INTENT_PICK_IMAGE_FOR_POST_DIALOG:
					try{
						Log.d("Uri",imgDecodableUri);
						// The encoded path string is parsed back into a Uri for the post dialog;
						// the callback shows a toast either way and logs the code and message on
						// failure.
						ArtworkApi.launchPostDialog(sPenupClient, Uri.parse(imgDecodableUri), new ResourceCallback<ArtworkResource>() {
							
							@Override
							public void onCompleted(ResponseResult responseResult, ArtworkResource resource) {									
								if(responseResult.isSuccess()) {
									Toast t = Toast.makeText(MainActivityPenUp.this, "Upload complete.", Toast.LENGTH_LONG);
									t.show();								
								} else {
									Log.d(TAG, "[PostDialog] Error code: " + responseResult.getCode());
									Log.d(TAG, "[PostDialog] Error message: " + responseResult.getMessage());	
									Toast t = Toast.makeText(MainActivityPenUp.this, "Upload failed. Try again.", Toast.LENGTH_LONG);
									t.show();									
								}
							}
						});
					} catch (IllegalArgumentException e) {
						DialogUtil.showAlertDialog(this, "Error", "The selected image is invalid.");
					}
					break;
				}
			}
		}
	}

	/**
	 * Asks for a collection name and, if it is valid, opens CollectionDetailActivity with
	 * ADD_COLLECTION and that name; nothing is created here.
	 */
	private void launchCollectionDialog() {
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    final View layout=inflater.inflate(R.layout.collection_dialog,(ViewGroup)findViewById(R.id.collection_dialog_layout));
	    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

	    dialogBuilder.setTitle("Add Collection");
	    dialogBuilder.setView(layout);
	    dialogBuilder.setPositiveButton("Add", new DialogInterface.OnClickListener() {    	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText collectionNameEditText = (EditText) layout.findViewById(R.id.collection_name);
				String collectionName = collectionNameEditText.getText().toString();
				// An empty name is rejected with an alert; the name dialog still closes, as its
				// standard buttons dismiss it on click.
				if (collectionName == null || collectionName.isEmpty()) {
					DialogUtil.showAlertDialog(MainActivityPenUp.this, "Error", "The collection name should be entered.");
				} else {
					// Example: a 25-character name is accepted, while a 26-character one is
					// rejected.
					if (collectionName.length() > 25) {
						DialogUtil.showAlertDialog(MainActivityPenUp.this, "Error", "The length of the collection name must be within 25 characters.");
					} else {				
						Intent intent = new Intent(MainActivityPenUp.this, CollectionDetailActivity.class);
						intent.putExtra("requestType", RequestType.ADD_COLLECTION);
						intent.putExtra("collectionName", collectionName);
						startActivity(intent);
					}
				}
			}
	    });
	    // Cancel only closes the dialog, which the standard button already does.
	    dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	    	@Override
	    	public void onClick(DialogInterface dialog, int which) {
	    		// Do nothing
	    	} 
	    });
	    
	    AlertDialog dialog = dialogBuilder.create();
	    dialog.show();
	}
	
	/**
	 * Logs a result's code and message under the caller's tag.
	 */
	public static void printResponseResult(String tag, ResponseResult responseResult) {
		Log.d(tag, "### code : " + responseResult.getCode());
		Log.d(tag, "### message : " + responseResult.getMessage());
	}

	/**
	 * Posts the cache file PenUp_flat.jpg through the PEN.UP post dialog, using the same toasts
	 * and error handling as the picker-based post.
	 */
	private void uploadCurrentImage() {
		try{
			// A plain file path with no scheme, parsed into a Uri on the next line.
			String  imageUri = getCacheDir().getPath() + "/PenUp_flat.jpg";
			ArtworkApi.launchPostDialog(sPenupClient, Uri.parse(imageUri), new ResourceCallback<ArtworkResource>() {
				
				@Override
				public void onCompleted(ResponseResult responseResult, ArtworkResource resource) {									
					if(responseResult.isSuccess()) {
						Toast t = Toast.makeText(MainActivityPenUp.this, "Upload complete.", Toast.LENGTH_LONG);
						t.show();								
					} else {
						Log.d(TAG, "[PostDialog] Error code: " + responseResult.getCode());
						Log.d(TAG, "[PostDialog] Error message: " + responseResult.getMessage());	
						Toast t = Toast.makeText(MainActivityPenUp.this, "Upload failed. Try again.", Toast.LENGTH_LONG);
						t.show();									
					}
				}
			});
		} catch (IllegalArgumentException e) {
			DialogUtil.showAlertDialog(this, "Error", "The selected image is invalid.");
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// The ad view is released before super.onDestroy, and only when an ad was set up in mode
		// 1.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Apptentive's start and stop calls are paired with this activity's visible lifetime.
		Apptentive.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Apptentive.onStop(this);
	}	
	
}
