package com.solleza.sketchpad.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanravik.artstudio.R;

/**
 * Picks one item from a spinner with a preview image. Four type buttons let the caller refill the
 * list, and two optional radio buttons say how the pick is used. OK submits the pick, Delete asks
 * the caller to delete it, Cancel closes. The content is built in onCreate, so the caller may
 * still request window features after construction.
 */
public class CustomDialogImageSpinner<T> extends Dialog {

	public interface OnSubmitListener<T> {
		/**
		 * checkedRadioButton is 0 when the first optional radio button is checked, 1 otherwise.
		 * item is null when nothing is selected.
		 */
		void ready(T item, Integer checkedRadioButton);
	}

	public interface OnDeleteListener<T> {
		void submitDelete(CustomDialogImageSpinner<T> dialog, T item);
	}

	public interface OnItemSelectedListener<T> {
		void itemSelected(ImageView preview, T item);
	}

	public interface OnInflatedListener<T> {
		void inflated(CustomDialogImageSpinner<T> dialog);
	}

	public interface OnTypeRadioButtonChangedListener<T> {
		/**
		 * index: 0 all, 1 user, 2 templates, 3 SMS.
		 */
		void radioButtonSelected(CustomDialogImageSpinner<T> dialog, int index);
	}

	private OnSubmitListener<T> submitListener;
	private OnDeleteListener<T> deleteListener;
	private OnItemSelectedListener<T> itemSelectedListener;
	private OnInflatedListener<T> inflatedListener;
	private OnTypeRadioButtonChangedListener<T> typeListener;

	private CharSequence title;
	private String prompt;
	private boolean showRadioButtons;
	private ArrayAdapter<T> adapter;

	private TextView tvTitle;
	private TextView tvPrompt;
	private Spinner spItems;
	private ImageView ivPreview;
	private RadioGroup rgOptional;
	private RadioButton rbOptional1;
	private RadioButton rbOptional2;
	private RadioButton rbModeAll;
	private RadioButton rbModeUser;
	private RadioButton rbModeTemplate;
	private RadioButton rbModeSMS;
	private Button btnOK;
	private Button btnDelete;
	private Button btnCancel;

	public CustomDialogImageSpinner(Context context, OnSubmitListener<T> submitListener,
			OnDeleteListener<T> deleteListener, OnItemSelectedListener<T> itemSelectedListener,
			OnInflatedListener<T> inflatedListener, OnTypeRadioButtonChangedListener<T> typeListener) {
		super(context);
		this.submitListener = submitListener;
		this.deleteListener = deleteListener;
		this.itemSelectedListener = itemSelectedListener;
		this.inflatedListener = inflatedListener;
		this.typeListener = typeListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_image_spinner);
		tvTitle = (TextView) findViewById(R.id.tvDlgTitle);
		tvPrompt = (TextView) findViewById(R.id.tvDlgPrompt);
		spItems = (Spinner) findViewById(R.id.spDlgItems);
		ivPreview = (ImageView) findViewById(R.id.ivDlgPreview);
		rgOptional = (RadioGroup) findViewById(R.id.rgDlgOptional);
		rbOptional1 = (RadioButton) findViewById(R.id.rbDlgOptional1);
		rbOptional2 = (RadioButton) findViewById(R.id.rbDlgOptional2);
		rbModeAll = (RadioButton) findViewById(R.id.rbDlgModeAll);
		rbModeUser = (RadioButton) findViewById(R.id.rbDlgModeUser);
		rbModeTemplate = (RadioButton) findViewById(R.id.rbDlgModeTemplate);
		rbModeSMS = (RadioButton) findViewById(R.id.rbDlgModeSMS);
		btnOK = (Button) findViewById(R.id.btnDlgOK);
		btnDelete = (Button) findViewById(R.id.btnDlgDelete);
		btnCancel = (Button) findViewById(R.id.btnDlgCancel);

		tvTitle.setText(title);
		tvPrompt.setText(prompt);
		rgOptional.setVisibility(showRadioButtons ? View.VISIBLE : View.GONE);

		spItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				itemSelectedListener.itemSelected(ivPreview, adapter.getItem(position));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				ivPreview.setImageDrawable(null);
			}
		});
		if (adapter != null)
			spItems.setAdapter(adapter);

		((RadioGroup) findViewById(R.id.rgDlgMode)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rbDlgModeAll)
					typeListener.radioButtonSelected(CustomDialogImageSpinner.this, 0);
				else if (checkedId == R.id.rbDlgModeUser)
					typeListener.radioButtonSelected(CustomDialogImageSpinner.this, 1);
				else if (checkedId == R.id.rbDlgModeTemplate)
					typeListener.radioButtonSelected(CustomDialogImageSpinner.this, 2);
				else if (checkedId == R.id.rbDlgModeSMS)
					typeListener.radioButtonSelected(CustomDialogImageSpinner.this, 3);
			}
		});

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				T item = getSelectedItem();
				submitListener.ready(item, rbOptional1.isChecked() ? 0 : 1);
				// With nothing picked the dialog stays open for another choice.
				if (item != null)
					dismiss();
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				T item = getSelectedItem();
				if (item != null)
					deleteListener.submitDelete(CustomDialogImageSpinner.this, item);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});

		inflatedListener.inflated(this);
	}

	@SuppressWarnings("unchecked")
	private T getSelectedItem() {
		return (T) spItems.getSelectedItem();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		this.title = title;
		if (tvTitle != null)
			tvTitle.setText(title);
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
		if (tvPrompt != null)
			tvPrompt.setText(prompt);
	}

	public void showRadioButtons(boolean show) {
		this.showRadioButtons = show;
		if (rgOptional != null)
			rgOptional.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sets the list. Before show() it is kept until the spinner exists.
	 */
	public void setAdapter(ArrayAdapter<T> adapter) {
		this.adapter = adapter;
		if (spItems != null)
			spItems.setAdapter(adapter);
	}

	/**
	 * Replaces the list; the first item is selected and previewed, or the preview is cleared when
	 * the list is empty.
	 */
	public void resetAdapter(ArrayAdapter<T> adapter) {
		setAdapter(adapter);
	}

	/**
	 * Removes the selected item from the list and starts again from its first item.
	 */
	public void removeItemAndReset() {
		T item = getSelectedItem();
		if (item != null)
			adapter.remove(item);
		setAdapter(adapter);
	}

	public RadioButton getRadioButtonOptional1() {
		return rbOptional1;
	}

	public RadioButton getRadioButtonOptional2() {
		return rbOptional2;
	}

	public Button getButtonOK() {
		return btnOK;
	}

	public Button getButtonDelete() {
		return btnDelete;
	}

	public Button getButtonCancel() {
		return btnCancel;
	}

	public RadioButton getBtnModeAll() {
		return rbModeAll;
	}

	public RadioButton getBtnModeUser() {
		return rbModeUser;
	}

	public RadioButton getBtnModeTemplate() {
		return rbModeTemplate;
	}

	public RadioButton getBtnModeSMS() {
		return rbModeSMS;
	}
}
