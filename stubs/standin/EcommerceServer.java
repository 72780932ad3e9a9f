// Stand-in for the maker's e-commerce web service (a billing service, not rebuilt here): a small
// HTTP server on this machine's loopback address and a free port that answers the app's order and
// payment-check requests (aseca.php ... asecp.php) in the reply format the app parses, with the
// den-jni stand-in's cipher (stubs/den-jni.c) for the encrypted values. It charges no card: every
// payment stays in process (unpaid) until a test's own call sets it paid or to a payment error.
// The app's "webservice" setting points at url().
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class EcommerceServer {
	private static final int KEY = 0x5a; // the den-jni stand-in's key

	/** One email address's account, as the order steps fill it in. */
	public static class Account {
		public String versionCode;
		public String password;
		public String question;
		public String answer;
		public String amount;
		public String payment = "none"; // none, process, paid, error
		public String serial;
		int asectid;
	}

	private final HttpServer server;
	private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	private final Random random = new Random();
	private int lastAsectid = 0;
	/** Each payment check, as its action and email address ("cr buyer@example.com"). */
	public final List<String> checks = Collections.synchronizedList(new ArrayList<String>());

	public EcommerceServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public Account account(String email) {
		return accounts.get(email);
	}

	/** A test's call: the card was charged; the account gets its serial number. */
	public void setPaid(String email) {
		accounts.get(email).serial = String.format("%07d", random.nextInt(10000000));
		accounts.get(email).payment = "paid";
	}

	/** A test's call: the card was refused. */
	public void setPaymentError(String email) {
		accounts.get(email).payment = "error";
	}

	static String encrypt(String plain) {
		StringBuilder hex = new StringBuilder();
		for (byte b : plain.getBytes(StandardCharsets.ISO_8859_1)) hex.append(String.format("%02x", (b ^ KEY) & 0xff));
		return hex.toString();
	}

	static String decrypt(String hex) {
		StringBuilder plain = new StringBuilder();
		for (int i = 0; i + 1 < hex.length(); i += 2) plain.append((char) (Integer.parseInt(hex.substring(i, i + 2), 16) ^ KEY));
		return plain.toString();
	}

	/** An encrypted reply: '~', the payload's length counting the 'z', 'z', the payload. */
	private static String sealed(String plain) {
		String payload = encrypt(plain);
		return "~" + (payload.length() + 1) + "z" + payload;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1"));
		}
		String page = exchange.getRequestURI().getPath();
		byte[] reply = (answer(page.substring(page.lastIndexOf('/') + 1), form) + "\n").getBytes(StandardCharsets.ISO_8859_1);
		exchange.sendResponseHeaders(200, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private synchronized String answer(String page, Map<String, String> form) {
		String email = decrypt(form.getOrDefault("dh", ""));
		int step = form.containsKey("st") ? Integer.parseInt(decrypt(form.get("st"))) : 0;
		Account account = accounts.get(email);
		if (page.equals("aseca.php")) { // email check: 1 new, 2 payment in process, 3 bought: reinstall
			if (account == null) return "1";
			return account.payment.equals("paid") ? "3" : account.payment.equals("process") ? "2" : "1";
		}
		if (page.equals("asecb.php")) { // register the email: transaction id ! installation id
			account = new Account();
			account.versionCode = decrypt(form.get("yz"));
			account.asectid = ++lastAsectid;
			accounts.put(email, account);
			return sealed(account.asectid + "!" + (1 + random.nextInt(Integer.MAX_VALUE - 1)));
		}
		if (account == null) return "E: unknown email address";
		String value = form.containsKey("oi") && !page.equals("asecf.php") ? decrypt(form.get("oi")) : "";
		if (page.equals("asecc.php")) { // password: '-' stored, '`' reinstall password right
			if (step == 30) account.password = value;
			return step == 30 ? "~-" : value.equals(account.password) ? "~`" : "~n";
		}
		if (page.equals("asecd.php")) { // security question and answer: '0' stored, 'k' reinstall right
			if (step == 40) account.question = value;
			if (step == 50) account.answer = value;
			if (step == 40 || step == 50) return "~0";
			if (step == 1030 && value.equals(account.question)) return "~k";
			if (step == 1040 && value.equals(account.answer) && account.payment.equals("paid")) return "~k" + account.serial;
			return "~n";
		}
		if (page.equals("asecf.php")) { // card number (step 60) 'g', expiry (step 70) 'r': taken, not charged
			return sealed(step == 60 ? "okg" : "okr");
		}
		if (page.equals("asech.php")) { // the order: the payment is now in process
			account.amount = value;
			account.payment = "process";
			return sealed(String.format("%09do", account.asectid));
		}
		if (page.equals("asecp.php")) { // payment check: 'p'..'v' and the serial when paid, 'd'..'c' on an error
			checks.add(value + " " + email);
			if (account.payment.equals("paid")) return sealed("00p00v" + account.serial);
			return account.payment.equals("error") ? sealed("00d00c") : "~K";
		}
		return "E: unknown page " + page;
	}
}
