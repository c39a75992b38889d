/*
 * Collects one line of text in a dialog built from layout dialog_edit_text. The setters only store
 * options in fields; onCreate, run when the dialog is first shown, copies the input type, line
 * limit and default text into the field, so changes made later do not reach it. OK reads the field
 * and, when validation is on, checks whether it is empty before calling the listener and
 * dismissing.
 */
package com.solleza.sketchpad.controls;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravik.artstudio.R;

/**
 * Asks for one line of text. OK hands the text to the listener and closes; Cancel just closes.
 * The setters are meant to be called before show().
 */
public class CustomDialogEditText extends Dialog {

	public interface OnReadyListener {
		void ready(String text);
	}

	private OnReadyListener readyListener;
	private String defaultText;
	private int maxLines = 1;
	/**
	 * Null keeps the input type the layout gives the field.
	 */
	private Integer inputType;
	private boolean validateEmptyString;
	/**
	 * Null leaves the field's background as it is when an empty text is refused.
	 */
	private Integer emptyTextValidationBackgroundColor;
	private String emptyTextValidationString;

	private EditText etText;
	private TextView tvValidation;

	/**
	 * defaultText may be null for an empty field.
	 */
	public CustomDialogEditText(Context context, OnReadyListener readyListener, String defaultText) {
		super(context);
		this.readyListener = readyListener;
		this.defaultText = defaultText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit_text);
		etText = (EditText) findViewById(R.id.etDlgText);
		tvValidation = (TextView) findViewById(R.id.tvDlgValidation);
		if (inputType != null)
			etText.setInputType(inputType);
		// The default of 1 keeps the field to a single line.
		etText.setMaxLines(maxLines);
		if (defaultText != null)
			etText.setText(defaultText);

		((Button) findViewById(R.id.btnDlgEditOK)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = etText.getText().toString();
				// With validation on, an empty text is refused and the dialog stays open.
				if (validateEmptyString && text.length() == 0) {
					if (emptyTextValidationBackgroundColor != null)
						etText.setBackgroundColor(emptyTextValidationBackgroundColor);
					if (emptyTextValidationString != null)
						tvValidation.setText(emptyTextValidationString);
					tvValidation.setVisibility(View.VISIBLE);
					return;
				}
				// With validation off, an empty string also reaches the listener; the listener
				// runs before the dialog closes.
				readyListener.ready(text);
				dismiss();
			}
		});
		((Button) findViewById(R.id.btnDlgEditCancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel does not call the ready listener.
				cancel();
			}
		});
	}

	public void setDefaultText(String defaultText) {
		this.defaultText = defaultText;
	}

	public void SetEditTextMaxLines(int maxLines) {
		this.maxLines = maxLines;
	}

	public void SetEditTextInputType(int inputType) {
		this.inputType = inputType;
	}

	public void SetValidateEmptyString(boolean validateEmptyString) {
		this.validateEmptyString = validateEmptyString;
	}

	/**
	 * Stored boxed, so only a colour set here replaces the field's background.
	 */
	public void SetEmptyTextValidationBackgroundColor(int color) {
		this.emptyTextValidationBackgroundColor = color;
	}

	public void SetEmptyTextValidationString(String text) {
		this.emptyTextValidationString = text;
	}
}
