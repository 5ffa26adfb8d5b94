/*
 * Tests member registration on RequestVIP, tile 5 of the member menu. register fills in the phone,
 * the password and the confirmation and presses the button. Each invalid input is refused with its
 * own toast, a failed request shows the service alert, and a phone that registered successfully
 * can log in straight away.
 */
package org.quamelor.huiyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.quamelor.AppTestBase;
import org.quamelor.good_igo.MainMenuActivity;
import org.quamelor.good_igo.R;

public class RequestVIPTest extends AppTestBase {

	private static void register(RequestVIP screen, String phone, String pwd, String confirm) {
		type(screen, R.id.loguser, phone);
		type(screen, R.id.mexcode, pwd);
		type(screen, R.id.ok_mexcode, confirm);
		click(screen, R.id.request);
	}

	@Test
	public void newPhoneRegistersAndCanLogIn() {
		RequestVIP screen = fromMember(5, RequestVIP.class);
		register(screen, "15912345678", "abc123", "abc123");
		assertEquals("注册成功", toast());
		// A successful registration leads to the main menu.
		next(screen, MainMenuActivity.class);

		LogInfoActivity login = fromMember(6, LogInfoActivity.class);
		type(login, R.id.loguser, "15912345678");
		type(login, R.id.mexcode, "abc123");
		click(login, R.id.login);
		waitUntil(login::isFinishing);
		// This is the token stored for the newly registered phone.
		assertEquals("15912345678##0##0", storedLogin());
	}

	@Test
	public void phoneRulesConfirmationAndDuplicateAreRefused() {
		RequestVIP screen = fromMember(5, RequestVIP.class);
		register(screen, "", "a", "a");
		assertEquals("用户名不能为空", toast());
		// A ten-digit number is refused, and so is the eleven-digit number below with its prefix.
		register(screen, "1391234567", "a", "a");
		assertEquals("请输入正确的手机号！", toast());
		register(screen, "14912345678", "a", "a");
		assertEquals("请输入正确的手机号！", toast());
		register(screen, "18912345678", "", "");
		assertEquals("密码不能为空", toast());
		register(screen, "18912345678", "abc", "abd");
		assertEquals("两次输入的密码不一致", toast());
		register(screen, "13800000001", "abc", "abc");
		// The phone used by the member fixtures is already registered with the service, so
		// registering it again is refused.
		assertEquals("改手机号已被注册，请用其他手机号注册，如忘记密码，请拨打4000000000咨询！", toast());
		// Offline, the request fails and shows the service alert instead of a toast.
		offline(() -> register(screen, "18912345678", "abc", "abc"));
		assertEquals("服务暂时不可用，请稍后再试", alertMessage());
		// None of the refused attempts recorded an Intent.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
