/*
 * Builds one help page at runtime from the "help_type" extra that HelpActivity sets. onCreate
 * wires the Back and Done buttons, reads the extra, and calls populateHelpLayout. That method
 * clears the container and fills it for the chosen topic, either with icon, title and description
 * entries made by getHelpLayoutTableRow, or with paragraphs alternating with screenshots. Back,
 * from the button or the system key, finishes this page and starts a new HelpActivity, while Done
 * only finishes.
 */
package com.solleza.sketchpad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.apptentive.android.sdk.ApptentiveActivity;
import com.lanravik.artstudio.R;

public class HelpDetailActivity extends ApptentiveActivity {
	
	private Button btnBack;
	private Button btnDone;
	
	/**
	 * Holds this activity so that the listeners and the view builders can create intents and views
	 * with it.
	 */
	private Context context;
	private TextView txtHelpDetailTitle;
	private TextView txtHelpDetailSubtitle;
	private LinearLayout layoutHelpDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_detail);
		
		this.context = this;
		
		this.txtHelpDetailTitle = (TextView) this.findViewById(R.id.txtHelpDetailTitle);
		this.txtHelpDetailSubtitle = (TextView) this.findViewById(R.id.txtHelpDetailSubtitle);
		
		this.layoutHelpDetail = (LinearLayout) this.findViewById(R.id.layoutHelpDetail);
		
		this.btnBack = (Button) this.findViewById(R.id.btnBack);
		this.btnDone = (Button) this.findViewById(R.id.btnDone);
		
		// Back finishes this page and opens a new help menu, because HelpActivity finished itself
		// when it launched this page and is no longer on the back stack.
		this.btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
				Intent helpActivity = new Intent(context, HelpActivity.class);
				context.startActivity(helpActivity);
			}
		});
		
		// Done only finishes, so the user lands on whatever screen opened the help menu.
		this.btnDone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The launching intent must carry extras. Bundle.getInt returns 0 when "help_type" is
		// absent, and 0 matches no case, so the page keeps its layout's default title and adds no
		// content.
		Bundle extras = this.getIntent().getExtras();
		int helpType = extras.getInt("help_type");
		
		populateHelpLayout(helpType);
	}

    /**
     * Overridden so that the system back key acts like the Back button; otherwise it would skip
     * past the menu, which has already finished.
     */
    @Override
    public void onBackPressed() {
        finish();
        Intent helpActivity = new Intent(context, HelpActivity.class);
        context.startActivity(helpActivity);
    }

    /**
     * Clears the container first so that a repeated call replaces the page instead of appending to
     * it. Each case sets the title and subtitle and adds its views in display order, and the
     * default case adds nothing.
     */
    private void populateHelpLayout(int helpType)
	{
		this.layoutHelpDetail.removeAllViews();
		
		switch (helpType)
		{
			// Eight entries, one per action, each built by getHelpLayoutTableRow from an icon, a
			// bold title and a smaller description.
			case HelpActivity.HELP_TYPE_FUNCTIONS:
				this.txtHelpDetailTitle.setText(R.string.help_detail_functions_title);
				this.txtHelpDetailSubtitle.setText(R.string.help_detail_functions_subtitle);
				
				this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_new, R.string.help_detail_functions_new_title, R.string.help_detail_functions_new_text));
				this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_load,  R.string.help_detail_functions_load_title, R.string.help_detail_functions_load_text));
				this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_save,  R.string.help_detail_functions_save_title, R.string.help_detail_functions_save_text));
				this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_mail,  R.string.help_detail_functions_send_title, R.string.help_detail_functions_send_text));
				this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_penup,  R.string.help_detail_functions_penup_background_title, R.string.help_detail_functions_penup_background_text));
                this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.btn_movie,  R.string.help_detail_functions_replay_background_title, R.string.help_detail_functions_replay_background_text));
                this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_undo,  R.string.help_detail_functions_undo_title, R.string.help_detail_functions_undo_text));
				this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_redo,  R.string.help_detail_functions_redo_title, R.string.help_detail_functions_redo_text));

				break;
			case HelpActivity.HELP_TYPE_LINE_STYLE:
				this.txtHelpDetailTitle.setText(R.string.help_detail_line_style_title);
				this.txtHelpDetailSubtitle.setText(R.string.help_detail_line_style_subtitle);
				
				// This page is prose rather than entries: text, a centred screenshot, then more
				// text.
				TextView t1 = new TextView(context);
				t1.setText(R.string.help_detail_line_style_text_1);
				// The white colour is set after setTextAppearance because the appearance style
				// applies its own text colour, which would otherwise replace it.
				t1.setTextAppearance(this.context, android.R.style.TextAppearance_Medium);
				t1.setTextColor(Color.WHITE);
				t1.setPadding(10, 10, 10, 10);
				this.layoutHelpDetail.addView(t1);
				
				// The image keeps its own size, gravity centres it horizontally in the vertical
				// container, and 10-pixel top and bottom margins separate it from the text around
				// it.
				LinearLayout.LayoutParams lpi = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lpi.gravity = Gravity.CENTER_HORIZONTAL;
				lpi.setMargins(0, 10, 0, 10);
				
				ImageView i1 = new ImageView(this.context);
				i1.setImageResource(R.drawable.screenshot_line_style_dialog);
				i1.setBackgroundDrawable(null);
				i1.setPadding(0,0,0,0);
				i1.setLayoutParams(lpi);
				
				this.layoutHelpDetail.addView(i1);
				
				TextView t2 = new TextView(context);
				t2.setText(R.string.help_detail_line_style_text_2);
				t2.setTextAppearance(this.context, android.R.style.TextAppearance_Medium);
				t2.setTextColor(Color.WHITE);
				t2.setPadding(10, 10, 10, 10);
				this.layoutHelpDetail.addView(t2);
				break;
			// This page begins with three entries for camera, shirt and colour picker. It then
			// sets the tools title and subtitle and alternates four paragraphs with three
			// screenshots, so it shares its title with the tools page.
			case HelpActivity.HELP_TYPE_COLOR_PICKER:

                this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_camera, R.string.help_detail_tools_camera_tool_title, R.string.help_detail_tools_camera_tool_text));
                this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_shirt, R.string.help_detail_tools_shirt_tool_title, R.string.help_detail_tools_shirt_tool_text));
				this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_color_picker,  R.string.help_detail_colors_title, R.string.help_detail_colors_subtitle));

                this.txtHelpDetailTitle.setText(R.string.help_detail_tools_title);
                this.txtHelpDetailSubtitle.setText(R.string.help_detail_tools_subtitle);

				TextView tv1 = new TextView(context);
				tv1.setText(R.string.help_detail_color_text_1);
				tv1.setTextAppearance(this.context, android.R.style.TextAppearance_Medium);
				tv1.setTextColor(Color.WHITE);
				tv1.setPadding(10, 10, 10, 10);
				this.layoutHelpDetail.addView(tv1);
				
				// One params object is given to all three screenshots on this page, so they share
				// the same centring and 10-pixel vertical margins.
				LinearLayout.LayoutParams lpiv = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lpiv.gravity = Gravity.CENTER_HORIZONTAL;
				lpiv.setMargins(0, 10, 0, 10);
				
				ImageView iv1 = new ImageView(this.context);
				iv1.setImageResource(R.drawable.screenshot_color_picker_expanded);
				iv1.setBackgroundDrawable(null);
				iv1.setPadding(0,0,0,0);
				iv1.setLayoutParams(lpiv);
				
				this.layoutHelpDetail.addView(iv1);
				
				TextView tv2 = new TextView(context);
				tv2.setText(R.string.help_detail_color_text_2);
				tv2.setTextAppearance(this.context, android.R.style.TextAppearance_Medium);
				tv2.setTextColor(Color.WHITE);
				tv2.setPadding(10, 10, 10, 10);
				this.layoutHelpDetail.addView(tv2);
				
				ImageView iv2 = new ImageView(this.context);
				iv2.setImageResource(R.drawable.choose_pen_unchecked);
				iv2.setBackgroundDrawable(null);
				iv2.setPadding(0,0,0,0);
				iv2.setLayoutParams(lpiv);
				
				this.layoutHelpDetail.addView(iv2);
				
				TextView tv3 = new TextView(context);
				tv3.setText(R.string.help_detail_color_text_3);
				tv3.setTextAppearance(this.context, android.R.style.TextAppearance_Medium);
				tv3.setTextColor(Color.WHITE);
				tv3.setPadding(10, 10, 10, 10);
				this.layoutHelpDetail.addView(tv3);
				
				ImageView iv3 = new ImageView(this.context);
				iv3.setImageResource(R.drawable.screenshot_color_picker_dialog);
				iv3.setBackgroundDrawable(null);
				iv3.setPadding(0,0,0,0);
				iv3.setLayoutParams(lpiv);
				
				this.layoutHelpDetail.addView(iv3);
				
				TextView tv4 = new TextView(context);
				tv4.setText(R.string.help_detail_color_text_4);
				tv4.setTextAppearance(this.context, android.R.style.TextAppearance_Medium);
				tv4.setTextColor(Color.WHITE);
				tv4.setPadding(10, 10, 10, 10);
				this.layoutHelpDetail.addView(tv4);
				break;
			// Fourteen entries, shown top to bottom in the order they are added here. The fill
			// entry reuses the functions-page strings rather than tools strings.
			case HelpActivity.HELP_TYPE_TOOLS:
				this.txtHelpDetailTitle.setText(R.string.help_detail_tools_title);
				this.txtHelpDetailSubtitle.setText(R.string.help_detail_tools_subtitle);

                this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_draw, R.string.help_detail_tools_pencil_tool_title, R.string.help_detail_tools_pencil_tool_text));
				this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_line, R.string.help_detail_tools_line_tool_title, R.string.help_detail_tools_line_tool_text));
				this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_rect, R.string.help_detail_tools_rectangle_tool_title, R.string.help_detail_tools_rectangle_tool_text));
				this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_filled_rect, R.string.help_detail_tools_filled_rectangle_tool_title, R.string.help_detail_tools_filled_rectangle_tool_text));
				this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_oval, R.string.help_detail_tools_oval_tool_title, R.string.help_detail_tools_oval_tool_text));
				this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_filled_oval, R.string.help_detail_tools_filled_oval_tool_title, R.string.help_detail_tools_filled_oval_tool_text));
				this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_text, R.string.help_detail_tools_text_tool_title, R.string.help_detail_tools_text_tool_text));
				this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_move, R.string.help_detail_tools_transform_tool_title, R.string.help_detail_tools_transform_tool_text));
                this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_fill, R.string.help_detail_functions_fill_background_title, R.string.help_detail_functions_fill_background_text));
                this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_erase, R.string.help_detail_tools_eraser_tool_title, R.string.help_detail_tools_eraser_tool_text));
                this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_dropper, R.string.help_detail_tools_dropper_tool_title, R.string.help_detail_tools_dropper_tool_text));
                this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_select_edit, R.string.help_detail_tools_select_edit_tool_title, R.string.help_detail_tools_select_edit_tool_text));
                this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_stamp,R.string.help_detail_tools_stamps_tool_title, R.string.help_detail_tools_stamps_tool_text));
				this.layoutHelpDetail.addView(getHelpLayoutTableRow(R.drawable.sketch_hide_tools_right, R.string.help_detail_tools_hide_tool_title, R.string.help_detail_tools_hide_tool_text));
				break;
			default:
				break;
		}
	}

	/**
	 * Builds one help entry: a vertical LinearLayout whose first child is a TableRow holding the
	 * icon and the bold medium title side by side, and whose second child is the small description
	 * beneath them. All three arguments are resource ids, for one drawable and two strings.
	 */
	private LinearLayout getHelpLayoutTableRow(int resImgId, int trTitleResId, int trSubtextResId)
	{
		LinearLayout llAll = new LinearLayout(this.context);
		llAll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lpllAll = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		
		// 10 pixels of top and bottom padding keep consecutive entries apart in the page's
		// vertical list.
		llAll.setPadding(0,10,0,10);
		llAll.setLayoutParams(lpllAll);
		
		TableRow tr = new TableRow(this.context);
		tr.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lptr = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llAll.setLayoutParams(lptr);
		
		ImageView iv = new ImageView(this.context);
		iv.setImageResource(resImgId);
		iv.setBackgroundDrawable(null);
		// 20 pixels of right padding keep the title from touching the icon.
		iv.setPadding(0,0,20,0);
		
		TableRow.LayoutParams lpiv = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv.setLayoutParams(lpiv);
		tr.addView(iv);
		
		TextView tv = new TextView(this.context);
		tv.setText(trTitleResId);
		tv.setTextAppearance(this.context, android.R.style.TextAppearance_Medium);
		// With a null typeface, Android uses the default family in its bold style.
		tv.setTypeface(null, Typeface.BOLD);
		// Set after setTextAppearance because that call applies the style's own text colour, which
		// would otherwise override white.
		tv.setTextColor(Color.WHITE);
		
		TableRow.LayoutParams lptv = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);		
		tv.setLayoutParams(lptv);
		
		tr.addView(tv);
		
		llAll.addView(tr);

        // The description is added to the outer vertical layout, not to the row, so it sits below
        // both the icon and the title.
        TextView tvS = new TextView(context);
        tvS.setText(trSubtextResId);
        tvS.setTextAppearance(this.context, android.R.style.TextAppearance_Small);
        tvS.setTextColor(Color.WHITE);
        llAll.addView(tvS);
		
		return llAll;
	}
}
