package com.example.zhao;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.zhao1.R;

import org.junit.Test;

/**
 * The app's start in its host: launches MainActivity with its tabs joined, waits for tab 0's
 * postings from the backend and prints what the screen shows. Run by the README's start command.
 */
public class StartApp extends AppTest {

	@Test
	public void start() {
		MainActivity main = startMain();
		final ListView list = (ListView) main.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.list_message_root);
		waitFor(() -> list.getAdapter().getCount() > 2);
		list.layout(0, 0, 480, 4000);
		System.out.println("=== screen ===");
		print(main.findViewById(android.R.id.content), "");
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
