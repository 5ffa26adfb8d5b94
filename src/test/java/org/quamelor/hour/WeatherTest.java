/*
 * Tests the weather screen, tile 4 of the services menu. It first shows a default city's forecast,
 * and after weatherCX is pressed it shows the city typed into cityEdit. An empty entry is refused
 * with a toast, and a city the service does not know ends in the shared service alert.
 */
package org.quamelor.hour;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;

import org.junit.Test;
import org.quamelor.AppTestBase;
import org.quamelor.good_igo.R;

public class WeatherTest extends AppTestBase {

	private static Weather open() {
		HourMain hour = fromMenu(3, HourMain.class);
		clickItem((GridView) hour.findViewById(R.id.menuitem), 4);
		return next(hour, Weather.class);
	}

	@Test
	public void wuhanFirstThenAnotherCity() {
		Weather weather = open();
		// The forecast arrives from a worker thread, so the test polls the temperature text before
		// reading the other fields.
		waitUntil(() -> text(weather, R.id.temp).equals("8℃~15℃"));
		assertEquals("多云", text(weather, R.id.cloudy));
		assertEquals("北风3-4级", text(weather, R.id.wind));
		type(weather, R.id.cityEdit, "北京");
		click(weather, R.id.weatherCX);
		waitUntil(() -> text(weather, R.id.temp).equals("-6℃~3℃"));
		assertEquals("北京天气预报", text(weather, R.id.cityText));
		assertEquals("天气寒冷，注意保暖。", text(weather, R.id.weatherInfo));
	}

	@Test
	public void emptyCityToastsAndUnknownCityEndsInTheServiceAlert() {
		Weather weather = open();
		click(weather, R.id.weatherCX);
		// The toast is read right after the click with no waiting, so the empty check runs on the
		// main thread before any request.
		assertEquals("内容不能为空", toast());
		type(weather, R.id.cityEdit, "火星");
		click(weather, R.id.weatherCX);
		waitUntil(() -> "服务暂时不可用，请稍后再试".equals(alertMessage()));
	}
}
