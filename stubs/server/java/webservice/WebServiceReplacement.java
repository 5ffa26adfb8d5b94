/*
 * Small working replacement of the app's web service and of the outside HTTP it uses (the two
 * geocoders, row and event pictures, the update download). It answers from data.txt beside it and
 * from what the app sent; registrations, orders and used coupons are kept in memory. start() runs it
 * on a free loopback port and points the JVM's HTTP proxy at it, so the app's fixed URLs reach it.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WebServiceReplacement {
	private static final Path ROOT = Paths.get("stubs", "server");
	private final Map<String, List<String[]>> data = new HashMap<>();
	private int sequence = 0;

	private WebServiceReplacement() throws IOException {
		for (String line : Files.readAllLines(ROOT.resolve("data.txt"), StandardCharsets.UTF_8)) {
			int bar = line.indexOf('|');
			if (bar > 0) {
				records(line.substring(0, bar)).add(line.substring(bar + 1).split("##", -1));
			}
		}
	}

	/** Starts the replacement once per JVM and sets http.proxyHost and http.proxyPort to it. */
	public static synchronized void start() throws IOException {
		if (System.getProperty("http.proxyPort") != null) {
			return;
		}
		WebServiceReplacement service = new WebServiceReplacement();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", service::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private List<String[]> records(String kind) {
		return data.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	private void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		Map<String, String> query = query(uri.getRawQuery());
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] body = null;
		String type = "text/plain; charset=utf-8";
		if (path.contains(".asmx/")) {
			List<String> answer;
			synchronized (this) {
				answer = call(path.contains("/JPService.asmx/"), name, values(query));
			}
			if (answer != null) {
				body = String.join("\n", answer.isEmpty() ? List.of("0") : answer).getBytes(StandardCharsets.UTF_8);
			}
		} else if (path.endsWith("/geocode/json")) {
			String[] place = place(null, query.get("address"));
			body = (place == null ? "{\"results\":[]}" : "{\"results\":[{\"geometry\":{\"location\":{\"lat\":"
					+ place[2] + ",\"lng\":" + place[3] + "}}}]}").getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith("/geocoder")) {
			String[] place = place(query.get("city"), query.get("address"));
			body = (place == null ? "{\"status\":\"NO_RESULT\"}" : "{\"status\":\"OK\",\"result\":{\"location\":{\"lat\":"
					+ place[2] + ",\"lng\":" + place[3] + "}}}").getBytes(StandardCharsets.UTF_8);
		} else if (!name.isEmpty() && Files.isRegularFile(ROOT.resolve("static").resolve(name))) {
			body = Files.readAllBytes(ROOT.resolve("static").resolve(name));
			type = "application/octet-stream";
		}
		if (body == null) {
			body = "cannot serve this".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(404, body.length);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
		}
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	/** The web-service values p0, p1, ... in order; an empty value stands for null. */
	private static List<String> values(Map<String, String> query) {
		List<String> values = new ArrayList<>();
		for (int i = 0; query.containsKey("p" + i); i++) {
			values.add(query.get("p" + i));
		}
		for (int i = values.size(); i < 6; i++) {
			values.add("");
		}
		return values;
	}

	private String[] place(String city, String name) {
		for (String[] p : records("place")) {
			if (p[1].equals(name) && (city == null || p[0].equals(city))) {
				return p;
			}
		}
		return null;
	}

	private List<String> call(boolean flightService, String method, List<String> v) {
		if (flightService != method.equals("JPServiceInfo")) {
			return null;
		}
		switch (method) {
		case "getsoftver":
			return join(records("softver"), 0);
		case "LYJPHD":
			return join(records("event"), 0);
		case "TGforScenicInfo":
			return sorted("deal", 2, v.get(2));
		case "WQZQInfo":
			return sorted("spring", 3, v.get(2));
		case "XLforlineInfo":
			return sorted("line", 3, v.get(2));
		case "JDforScenicInfo":
			return sorted("ticket", 2, v.get(2));
		case "TGSSInfo":
			return join(where("deal", r -> r[1].contains(v.get(2))), 0);
		case "XLSSInfo":
			return join(where("line", r -> r[1].contains(v.get(2))), 0);
		case "LYFWCX":
			List<String[]> list = where("article", r -> r[1].equals(v.get(0)));
			List<String> titles = new ArrayList<>();
			for (int i = 0; i < list.size() && i < Integer.parseInt(v.get(1)); i++) {
				titles.add(list.get(i)[0] + "##" + list.get(i)[2]);
			}
			return titles;
		case "LYFWInfoCX":
			return found(where("article", r -> r[0].equals(v.get(0))), 2);
		case "getSupportProvince":
			return found(where("weather", r -> r[0].equals(v.get(0))), 0);
		case "UserRegInfo":
			if (!where("member", r -> r[0].equals(v.get(0))).isEmpty()) {
				return List.of("0");
			}
			records("member").add(new String[] { v.get(0), v.get(1), "0", "0" });
			return List.of("1");
		case "UserLogInfo2":
			List<String[]> member = where("member", r -> r[0].equals(v.get(0)) && r[1].equals(v.get(1)));
			return List.of(member.isEmpty() ? "0" : member.get(0)[0] + "##" + member.get(0)[2] + "##" + member.get(0)[3]);
		case "PartnerLogInfo":
			return List.of(where("partner", r -> r[0].equals(v.get(0)) && r[1].equals(v.get(1))).isEmpty() ? "0" : "1");
		case "PartnerforXFJInfo":
			List<String[]> coupon = where("coupon", r -> r[1].equals(v.get(2)) && r[2].equals(v.get(1)) && r[3].equals("未使用"));
			if (coupon.isEmpty()) {
				return List.of("0");
			}
			coupon.get(0)[3] = "已使用";
			return List.of("1");
		case "TGforDDInfo":
		case "XLforDDInfo":
		case "JDforDDInfo":
			String user = v.get(0).split("##")[0];
			return join(where("order", r -> r[0].equals(method.substring(0, 2)) && r[1].equals(user)), 2);
		case "UserforXFJInfo":
			return join(where("coupon", r -> r[0].equals(v.get(1))), 1);
		case "TGforXDDInfo":
			return order("TG", "deal", v);
		case "XLforXDDInfo":
			// Hot springs are booked as lines.
			return order("XL", where("spring", r -> r[0].equals(v.get(0))).isEmpty() ? "line" : "spring", v);
		case "JDforXDDInfo":
			return order("JD", "ticket", v);
		case "QCServiceInfo":
		case "HCServiceInfo":
		case "JPServiceInfo":
			String kind = method.equals("QCServiceInfo") ? "bus" : method.equals("HCServiceInfo") ? "train" : "flight";
			return join(where(kind, r -> r[0].equals(v.get(0)) && r[1].equals(v.get(1))), 2);
		default:
			return null;
		}
	}

	private List<String[]> where(String kind, java.util.function.Predicate<String[]> test) {
		List<String[]> found = new ArrayList<>();
		for (String[] r : records(kind)) {
			if (test.test(r)) {
				found.add(r);
			}
		}
		return found;
	}

	/** Each record from field `from` on, fields joined by ##. */
	private static List<String> join(List<String[]> records, int from) {
		List<String> lines = new ArrayList<>();
		for (String[] r : records) {
			lines.add(String.join("##", Arrays.copyOfRange(r, from, r.length)));
		}
		return lines;
	}

	/** The first record found, or null (an error status) when there is none. */
	private static List<String> found(List<String[]> records, int from) {
		return records.isEmpty() ? null : join(records.subList(0, 1), from);
	}

	/** PXFS "2" sorts by price high to low, "3" low to high; anything else keeps the data order. */
	private List<String> sorted(String kind, int price, String pxfs) {
		List<String[]> list = new ArrayList<>(records(kind));
		Comparator<String[]> byPrice = Comparator.comparingInt(r -> Integer.parseInt(r[price]));
		if (pxfs.equals("2")) {
			list.sort(byPrice.reversed());
		} else if (pxfs.equals("3")) {
			list.sort(byPrice);
		}
		return join(list, 0);
	}

	/** Places an unpaid order (id, token, count, unit price); a deal order gets count coupons. */
	private List<String> order(String kind, String items, List<String> v) {
		List<String[]> item = where(items, r -> r[0].equals(v.get(0)));
		if (item.isEmpty()) {
			return null;
		}
		int count = Integer.parseInt(v.get(2));
		String tradeNo = "GO" + (20121215000L + ++sequence);
		records("order").add(new String[] { kind, v.get(1).split("##")[0], tradeNo, item.get(0)[1],
				String.valueOf(count), String.valueOf(count * Integer.parseInt(v.get(3))), "0", v.get(0) });
		for (int i = 1; kind.equals("TG") && i <= count; i++) {
			records("coupon").add(new String[] { tradeNo, tradeNo + i, String.valueOf(100000 + sequence * 97 + i), "未使用" });
		}
		return List.of(tradeNo);
	}
}
