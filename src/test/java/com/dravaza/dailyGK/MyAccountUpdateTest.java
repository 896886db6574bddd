package com.dravaza.dailyGK;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyAccountUpdateTest {
	@Test
	public void refusesAMobileNumberThatIsNotTenDigits() {
		MyAccountUpdate a = Robolectric.buildActivity(MyAccountUpdate.class).setup().get();
		((EditText) a.findViewById(R.id.et_user_name)).setText("Asha Rao");
		((EditText) a.findViewById(R.id.et_user_mobile)).setText("987654321");
		((EditText) a.findViewById(R.id.et_user_location)).setText("Pune");
		a.findViewById(R.id.b_go_to_button).performClick();
		assertEquals("Mobile number must be 10 digits.\n",
				((TextView) a.findViewById(R.id.tv_submit_info)).getText().toString());
	}
}
