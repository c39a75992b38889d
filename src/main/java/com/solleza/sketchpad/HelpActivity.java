/*
 * Shows the help menu over a blurred background and hands each topic off to HelpDetailActivity.
 * Each topic button logs a Flurry event, finishes this screen, and starts the detail screen with a
 * "help_type" extra set to one of the HELP_TYPE_ constants. HelpDetailActivity switches on that
 * extra to build its page. Because this menu finishes first, the back stack holds only the detail
 * page, which relaunches the menu itself when the user goes back.
 */
package com.solleza.sketchpad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.apptentive.android.sdk.ApptentiveActivity;
import com.flurry.android.FlurryAgent;
import com.lanravik.artstudio.R;

public class HelpActivity extends ApptentiveActivity {
	
	/**
	 * These values travel as the "help_type" extra and are matched by HelpDetailActivity, so they
	 * must stay distinct. A value with no matching case there gives a detail page with no content
	 * rows.
	 */
	public static final int HELP_TYPE_FUNCTIONS = 1, HELP_TYPE_TOOLS = 2, HELP_TYPE_LINE_STYLE = 3, HELP_TYPE_COLOR_PICKER = 4;
    public static final int HELP_TYPE_SHIRT = 5;
	
	private Button btnDone;
	private ImageButton btnHelpFunctions;
	private ImageButton btnHelpLineStyle;
	private ImageButton btnHelpColorPicker;
	private ImageButton btnHelpTools;
	
	/**
	 * Keeps this activity so that the anonymous listeners can build intents and start activities
	 * after onCreate has returned.
	 */
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_BLUR_BEHIND blurs whatever window lies beneath this one, so the menu reads as an
		// overlay.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND); 
		setContentView(R.layout.help);
		
		this.context = this;
		FlurryAgent.logEvent("Help_Started");
		
		this.btnDone = (Button) this.findViewById(R.id.btnDone);
		
		// Done only closes the menu and returns to the screen that opened it.
		this.btnDone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		this.btnHelpFunctions = (ImageButton) this.findViewById(R.id.btnHelpFunctions);
			
		this.btnHelpFunctions.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish only schedules this activity to close, so the context is still usable for
				// startActivity just below. Calling finish first keeps the menu off the back
				// stack, which is why the detail page must recreate the menu on Back.
				FlurryAgent.logEvent("Help_Functions");
				finish();
				
				Intent helpDetailActivity = new Intent(context, HelpDetailActivity.class);
				// The detail page reads this int with getInt("help_type"), so the key string must
				// match exactly on both sides.
				helpDetailActivity.putExtra("help_type", HELP_TYPE_FUNCTIONS);
				context.startActivity(helpDetailActivity);
			}
		});
		
		this.btnHelpLineStyle = (ImageButton) this.findViewById(R.id.btnHelpLineStyle);
		
		this.btnHelpLineStyle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Help_Line_Style");
				finish();
				
				Intent helpDetailActivity = new Intent(context, HelpDetailActivity.class);
				helpDetailActivity.putExtra("help_type", HELP_TYPE_LINE_STYLE);
				context.startActivity(helpDetailActivity);
			}
		});
		
		this.btnHelpColorPicker = (ImageButton) this.findViewById(R.id.btnHelpColorPicker);
		
		this.btnHelpColorPicker.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Help_Color_Picker");
				finish();
				
				Intent helpDetailActivity = new Intent(context, HelpDetailActivity.class);
				helpDetailActivity.putExtra("help_type", HELP_TYPE_COLOR_PICKER);
				context.startActivity(helpDetailActivity);
			}
		});
		
		this.btnHelpTools = (ImageButton) this.findViewById(R.id.btnHelpTools);
		
		this.btnHelpTools.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Help_Tools");
				finish();
				
				Intent helpDetailActivity = new Intent(context, HelpDetailActivity.class);
				helpDetailActivity.putExtra("help_type", HELP_TYPE_TOOLS);
				context.startActivity(helpDetailActivity);
			}
		});
	}
}
