/*
 * An EditText that declares listener interfaces for back presses and selection changes, with
 * setters that take them. Its onKeyPreIme and onSelectionChanged overrides return or run the plain
 * EditText behaviour.
 */
package customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

@SuppressLint("AppCompatCustomView")
public class CustomEditText extends EditText {

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnBackButtonPressedListener(
			OnBackButtonPressedListener listener) {
	}

	public void setOnSelectionChangedListener(
			OnSelectionChangedListener onSelectionChangedListener) {
	}

	@Override
	public boolean onKeyPreIme(int keycode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			event.getAction();
		}
		// The super result is returned for every key, including back, so key handling matches a
		// plain EditText.
		return super.onKeyPreIme(keycode, event);
	}

	@Override
	protected void onSelectionChanged(int start, int end) {
		super.onSelectionChanged(start, end);
	}

	public interface OnSelectionChangedListener {
	}

	public interface OnBackButtonPressedListener {
	}
}
