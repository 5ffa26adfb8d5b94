/*
 * Tests LogInfoActivity in its three modes, which the methodName extra selects: member login from
 * tile 6, merchant login from tile 4, and coupon verification, which merchant login opens. A
 * successful member login stores the token and finishes the screen. A wrong password stores "0". A
 * failed request, merchant login and verification all leave the stored member login unchanged.
 */
package org.quamelor.huiyuan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.quamelor.AppTestBase;
import org.quamelor.good_igo.R;

public class LogInfoActivityTest extends AppTestBase {

	@Test
	public void memberLoginStoresTheToken() {
		LogInfoActivity login = fromMember(6, LogInfoActivity.class);
		assertEquals("会员登录", text(login, R.id.title));
		type(login, R.id.loguser, "13800000001");
		type(login, R.id.mexcode, "123456");
		click(login, R.id.login);
		// The screen finishes only after the worker thread's reply, so the wait covers the
		// request.
		waitUntil(login::isFinishing);
		assertEquals(MEMBER, storedLogin());
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreEachStopped() {
		LogInfoActivity login = fromMember(6, LogInfoActivity.class);
		click(login, R.id.login);
		// The empty-field checks show their toasts straight away, without a request.
		assertEquals("用户名不能为空", toast());
		type(login, R.id.loguser, "13800000001");
		click(login, R.id.login);
		assertEquals("密码不能为空", toast());
		type(login, R.id.mexcode, "000000");
		click(login, R.id.login);
		waitUntil(() -> "用户名或密码错误".equals(alertMessage()));
		// A refused login overwrites the stored value with "0".
		assertEquals("0", storedLogin());
	}

	@Test
	public void noAnswerIsAFailureAndKeepsTheStoredLogin() {
		logIn(MEMBER);
		LogInfoActivity login = fromMember(6, LogInfoActivity.class);
		type(login, R.id.loguser, "13800000001");
		type(login, R.id.mexcode, "123456");
		// The verification screen is built directly with the methodName and strKeyName extras,
		// without going through a merchant login.
		LogInfoActivity verify = start(LogInfoActivity.class, new Intent()
				.putExtra("methodName", "PartnerforXFJInfo").putExtra("strKeyName", "shop01"));
		type(verify, R.id.loguser, "GO10071");
		type(verify, R.id.mexcode, "555111");
		// Offline, the member login reports a wrong name or password, and the verification reports
		// failure.
		offline(() -> {
			click(login, R.id.login);
			waitUntil(() -> "用户名或密码错误".equals(alertMessage()));
			click(verify, R.id.login);
			waitUntil(() -> "验证失败".equals(toast()));
		});
		assertEquals(MEMBER, storedLogin());
	}

	@Test
	public void merchantLoginOpensVerificationWhichUsesACouponOnce() {
		logIn(MEMBER);
		LogInfoActivity partner = fromMember(4, LogInfoActivity.class);
		// The view text02 is hidden in merchant mode.
		assertEquals(View.GONE, partner.findViewById(R.id.text02).getVisibility());
		type(partner, R.id.loguser, "shop01");
		type(partner, R.id.mexcode, "8888");
		click(partner, R.id.login);
		// peek does not remove the Intent, so next() can still take it afterwards.
		waitUntil(() -> shadowOf(partner).peekNextStartedActivity() != null);
		LogInfoActivity verify = next(partner, LogInfoActivity.class);
		assertEquals("订单验证", text(verify, R.id.title));
		assertEquals("券号：", text(verify, R.id.ver_no));
		type(verify, R.id.loguser, "GO10071");
		type(verify, R.id.mexcode, "555111");
		click(verify, R.id.login);
		waitUntil(() -> "验证成功".equals(toast()));
		// Using the same coupon a second time fails, so each coupon is accepted only once.
		click(verify, R.id.login);
		waitUntil(() -> "验证失败".equals(toast()));
		assertEquals(MEMBER, storedLogin());
	}
}
