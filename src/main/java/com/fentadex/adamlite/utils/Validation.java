package com.fentadex.adamlite.utils;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

/**
 * Description : provides static methods which validate UI elements.
 */
public class Validation {

	
	public static final int INT_TYPE = 0;
	public static final int LONG_TYPE = 1;
	
	/**
	 * checks for valid email id 
	 * @param textView
	 * @param msg
	 * @return <code>boolean</code>
	 */
	public static boolean isEmail(TextView textView, String msg) {
		boolean isValid = Patterns.EMAIL_ADDRESS.matcher(
				textView.getText().toString()).matches();
		if (!isValid) {
			textView.setError(msg);
		}
		return isValid;
	}

	/**
	 * checks for empty textview
	 * @param textView
	 * @param msg
	 * @return <code>boolean</code>
	 */
	public static boolean isEmpty(TextView textView, String msg) {
		boolean isEmpty = TextUtils.isEmpty(textView.getText().toString());
		if (isEmpty) {
			textView.setError(msg);
		}
		return isEmpty;
	}
	
	public static boolean isEmpty(TextView textView) {
		return TextUtils.isEmpty(textView.getText().toString());
	}
	
	/**
	 * checks for selected item in spinner
	 * @param spinner
	 * @param errView
	 * @return <code>boolean</code>
	 */
	public static boolean isSelected(Spinner spinner, View errView){
		boolean isSelected = false;
		if (spinner.getSelectedItemId() == 0) {
			errView.setVisibility(View.VISIBLE);
		} else {
			isSelected= true;
		}
		return isSelected;
	}

	/**
	 * checks if textview has Number
	 * @param textView
	 * @param msg
	 * @param type
	 * @return <code>boolean</code>
	 */
	public static boolean isNumber(TextView textView, String msg, int type) {
		boolean isValid = false;
		try {
			if (type == INT_TYPE) {
				Integer.parseInt(textView.getText().toString());
			} else if (type == LONG_TYPE) {
				Long.parseLong(textView.getText().toString());
			}
			isValid = true;
		} catch (Exception e) {
			textView.setError(msg);

		}
		return isValid;
	}

	/**
	 * checks for valid length
	 * @param textView
	 * @param length
	 * @param msg
	 * @return <code>boolean</code>
	 */
	public static boolean checkLength(TextView textView, int length, String msg) {
		boolean isValid = true;
		String data = textView.getText().toString();
		if (data.toCharArray().length > length) {
			isValid = false;
			textView.setError(msg);
		}
		return isValid;
	}

	/**
	 * checks for valid length
	 * @param textView
	 * @param length
	 * @param msg
	 * @return <code>boolean</code>
	 */
	public static boolean checkStrLength(TextView textView, int length, String msg) {
		boolean isValid = true;
		String data = textView.getText().toString();
		if (data.length() > length) {
			isValid = false;
			textView.setError(msg);
		}
		return isValid;
	}
	
	/**
	 * checks for valid VIN length
	 * @param textView
	 * @param length
	 * @param msg
	 * @return <code>boolean</code>
	 */
	public static boolean checkVINLength(TextView textView, int length, String msg) {
		boolean isValid = true;
		String data = textView.getText().toString();
		if (data.length() != length) {
			isValid = false;
			textView.setError(msg);
		}
		return isValid;
	}
}
