/*
 * Stand-in for the gift card and loyalty processing server, which can't be had here. It is written
 * from the app's callers (WebServices.getResultToURL with the DataString bodies) and does the real
 * work on a small scale: it keeps each card's balance and points and every transaction, and answers
 * the giftcard.*.php paths with the XML <Response> the screens read. The tests start it on
 * 127.0.0.1 and a free port and point the app at it with -Dgiftcard.server=<baseUrl()>.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ProcessingServer {
	private static final String INVALID_TID = "INVALID TID   14";
	private static final String INVALID_CARD = "INVALID CARD  12";
	private static final String DECLINE = "DECLINE       21  The card balance = ";
	private static final String NOT_IN_BATCH = "NOT IN BATCH    17 This item# is not in today's batch.";
	private static final DateTimeFormatter TRANS_DATE_TIME = DateTimeFormatter.ofPattern("MMddyyHHmmss");
	private static final DateTimeFormatter EXPIRATION = DateTimeFormatter.ofPattern("MMddyy");
	private static final DateTimeFormatter SHORT_DATE = DateTimeFormatter.ofPattern("MM/dd/yy");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
	private static final int POINTS_PER_REWARD = 100;

	static final class Card {
		final String number;
		final LocalDate expires = LocalDate.now().plusYears(3);
		BigDecimal balance = BigDecimal.ZERO.setScale(2);
		long points;
		long lifePoints;

		Card(String number) {
			this.number = number;
		}
	}

	static final class Transaction {
		final String reference;
		final String merchantTerminal;
		final String clerk;
		final String kind;
		final Card card;
		final BigDecimal amount;
		final long points;
		final LocalDateTime time = LocalDateTime.now();
		boolean voided;

		Transaction(String reference, String merchantTerminal, String clerk, String kind, Card card,
				BigDecimal amount, long points) {
			this.reference = reference;
			this.merchantTerminal = merchantTerminal;
			this.clerk = clerk;
			this.kind = kind;
			this.card = card;
			this.amount = amount;
			this.points = points;
		}

		boolean isGift() {
			return !kind.equals("ACCRUAL") && !kind.equals("POINTS REDEEMED");
		}
	}

	private final HttpServer server;
	private final Set<String> terminals = new HashSet<>();
	private final Map<String, Card> cards = new HashMap<>();
	private final List<Transaction> transactions = new ArrayList<>();
	private int nextReference = 100001;

	/** Starts the server; it accepts only the given merchant and terminal ID pairs. */
	public ProcessingServer(String... merchantAndTerminalIds) throws IOException {
		for (int i = 0; i + 1 < merchantAndTerminalIds.length; i += 2) {
			terminals.add(merchantAndTerminalIds[i] + "/" + merchantAndTerminalIds[i + 1]);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(),
				StandardCharsets.UTF_8));
		String path = exchange.getRequestURI().getPath().substring(1);
		String reply;
		int status = 200;
		try {
			reply = answer(path, form);
		} catch (NumberFormatException e) {
			reply = response("13", "INVALID AMOUNT  13", null);
		} catch (IllegalArgumentException e) {
			status = 404;
			reply = e.getMessage();
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				path.contains("report") ? "text/html; charset=utf-8" : "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(String path, Map<String, String> form) {
		String terminal = form.get("Merchant_Number") + "/" + form.get("Terminal_ID");
		boolean report = path.contains("report");
		if (!terminals.contains(terminal)) {
			return report ? "<p>" + INVALID_TID + "</p>" : response("14", INVALID_TID, null);
		}
		String cardNumber = form.get("Card_Number");
		Card card = cardNumber == null ? null : cards.get(cardNumber);
		switch (path) {
		case "giftcard.add_value.php":
			return addValue(form, terminal, cardNumber, card);
		case "giftcard.redemption.php":
			return redeem(form, terminal, card);
		case "giftcard.void_transaction.php":
			return voidTransaction(form, terminal);
		case "giftcard.balence_inquary.php":
			return card == null ? response("12", INVALID_CARD, null)
					: approved(form, card, newReference(), null);
		case "giftcard.add_points.php":
			return addPoints(form, terminal, cardNumber, card);
		case "giftcard.points_balance.php":
			return card == null ? response("12", INVALID_CARD, null) : approved(form, card,
					newReference(), reward(card, "YOU HAVE " + card.points + " POINTS", "THANK YOU FOR VISITING"));
		case "giftcard.redeem_points.php":
			return redeemPoints(form, terminal, card);
		case "giftcard.detail_report.php":
			return giftDetailReport(terminal, reportDay(form));
		case "giftcard.loyalty_report.php":
			return clerkReport(terminal, reportDay(form));
		case "giftcard.card_report.php":
			return card == null ? "<p>" + INVALID_CARD + "</p>" : cardStatement(card);
		default:
			throw new IllegalArgumentException("No such path: " + path);
		}
	}

	private String addValue(Map<String, String> form, String terminal, String cardNumber, Card card) {
		BigDecimal amount = amount(form);
		String kind = card == null ? "ACTIVATE" : "ADD VALUE";
		card = cards.computeIfAbsent(cardNumber, Card::new);
		card.balance = card.balance.add(amount);
		return approved(form, card, record(form, terminal, kind, card, amount, 0).reference, null);
	}

	/** One point for each whole unit of the sale amount; a new card number opens a card. */
	private String addPoints(Map<String, String> form, String terminal, String cardNumber, Card card) {
		BigDecimal amount = amount(form);
		card = cards.computeIfAbsent(cardNumber, Card::new);
		long points = amount.setScale(0, RoundingMode.DOWN).longValue();
		card.points += points;
		card.lifePoints += points;
		String reference = record(form, terminal, "ACCRUAL", card, amount, points).reference;
		return approved(form, card, reference,
				reward(card, "YOU EARNED " + points + " POINTS", "ON THIS PURCHASE"));
	}

	/** Takes the amount, in whole points, off the card. */
	private String redeemPoints(Map<String, String> form, String terminal, Card card) {
		if (card == null) {
			return response("12", INVALID_CARD, null);
		}
		BigDecimal amount = amount(form);
		long points = amount.setScale(0, RoundingMode.DOWN).longValue();
		if (card.points == 0 || card.points < points) {
			return response("21", DECLINE + card.points, null);
		}
		card.points -= points;
		String reference = record(form, terminal, "POINTS REDEEMED", card, amount, -points).reference;
		return approved(form, card, reference,
				reward(card, "YOU REDEEMED " + points + " POINTS", "ENJOY YOUR REWARD"));
	}

	/** The reward message: four lines, the last two telling how far the next reward is. */
	private static List<String> reward(Card card, String first, String second) {
		long toNext = POINTS_PER_REWARD - card.points % POINTS_PER_REWARD;
		return List.of(first, second, toNext + " MORE POINTS", "EARN YOUR NEXT REWARD");
	}

	private String redeem(Map<String, String> form, String terminal, Card card) {
		if (card == null) {
			return response("12", INVALID_CARD, null);
		}
		BigDecimal amount = amount(form);
		if (card.balance.compareTo(amount) < 0) {
			return response("21", DECLINE + card.balance, null);
		}
		card.balance = card.balance.subtract(amount);
		return approved(form, card, record(form, terminal, "REDEEM", card, amount, 0).reference, null);
	}

	private String voidTransaction(Map<String, String> form, String terminal) {
		String item = form.get("Auth_Refrence");
		for (Transaction t : transactions) {
			if (t.reference.equals(item) && t.merchantTerminal.equals(terminal) && !t.voided
					&& t.isGift() && !t.kind.equals("VOID")
					&& t.time.toLocalDate().equals(LocalDate.now())) {
				BigDecimal reversed = t.kind.equals("REDEEM") ? t.amount : t.amount.negate();
				if (t.card.balance.add(reversed).signum() < 0) {
					return response("21", DECLINE + t.card.balance, null);
				}
				t.card.balance = t.card.balance.add(reversed);
				t.voided = true;
				return approved(form, t.card,
						record(form, terminal, "VOID", t.card, t.amount, 0).reference, null);
			}
		}
		return response("17", NOT_IN_BATCH, null);
	}

	private static LocalDate reportDay(Map<String, String> form) {
		return LocalDate.parse(form.get("fullDate"), SHORT_DATE);
	}

	/** That day's gift card transactions of the terminal, one row each. */
	private String giftDetailReport(String terminal, LocalDate day) {
		StringBuilder html = new StringBuilder("<p>DATE: " + day.format(SHORT_DATE) + "</p>\n<table>\n"
				+ "<tr><th>TIME</th><th>TYPE</th><th>CARD</th><th>AMOUNT</th><th>ITEM</th></tr>\n");
		int rows = 0;
		for (Transaction t : transactions) {
			if (t.isGift() && t.merchantTerminal.equals(terminal) && t.time.toLocalDate().equals(day)) {
				html.append(row(t.time.format(TIME), kind(t), t.card.number, t.amount.toPlainString(),
						t.reference));
				rows++;
			}
		}
		return html.append("</table>\n<p>").append(rows == 0 ? "NO TRANSACTIONS" : rows + " TRANSACTIONS")
				.append("</p>\n").toString();
	}

	/** That day's transactions of the terminal, counted and totalled per clerk and kind. */
	private String clerkReport(String terminal, LocalDate day) {
		Map<String, BigDecimal> totals = new TreeMap<>();
		Map<String, Integer> counts = new TreeMap<>();
		for (Transaction t : transactions) {
			if (t.merchantTerminal.equals(terminal) && t.time.toLocalDate().equals(day)) {
				String key = (t.clerk.isEmpty() ? "NONE" : t.clerk) + "</td><td>" + t.kind;
				totals.merge(key, t.amount, BigDecimal::add);
				counts.merge(key, 1, Integer::sum);
			}
		}
		StringBuilder html = new StringBuilder("<p>DATE: " + day.format(SHORT_DATE) + "</p>\n<table>\n"
				+ "<tr><th>CLERK</th><th>TYPE</th><th>COUNT</th><th>TOTAL</th></tr>\n");
		for (Map.Entry<String, BigDecimal> total : totals.entrySet()) {
			html.append(row(total.getKey(), String.valueOf(counts.get(total.getKey())),
					total.getValue().toPlainString()));
		}
		return html.append("</table>\n").append(totals.isEmpty() ? "<p>NO TRANSACTIONS</p>\n" : "")
				.toString();
	}

	/** Every transaction of the card, gift and loyalty, with its date. */
	private String cardStatement(Card card) {
		StringBuilder html = new StringBuilder("<p>CARD: " + card.number + "</p>\n<table>\n<tr><th>DATE"
				+ "</th><th>TIME</th><th>TYPE</th><th>AMOUNT</th><th>POINTS</th><th>ITEM</th></tr>\n");
		for (Transaction t : transactions) {
			if (t.card == card) {
				html.append(row(t.time.format(SHORT_DATE), t.time.format(TIME), kind(t),
						t.amount.toPlainString(), String.valueOf(t.points), t.reference));
			}
		}
		return html.append("</table>\n<p>BALANCE: ").append(card.balance.toPlainString())
				.append(" POINTS: ").append(card.points).append("</p>\n").toString();
	}

	private static String kind(Transaction t) {
		return t.voided ? t.kind + " (VOIDED)" : t.kind;
	}

	private static String row(String... cells) {
		return "<tr><td>" + String.join("</td><td>", cells) + "</td></tr>\n";
	}

	private static BigDecimal amount(Map<String, String> form) {
		return new BigDecimal(form.get("Transaction_Amount")).setScale(2, RoundingMode.HALF_UP);
	}

	private Transaction record(Map<String, String> form, String terminal, String kind, Card card,
			BigDecimal amount, long points) {
		String clerk = form.getOrDefault("Clerk_ID", "");
		Transaction t = new Transaction(newReference(), terminal, clerk, kind, card, amount, points);
		transactions.add(t);
		return t;
	}

	private String newReference() {
		return String.valueOf(nextReference++);
	}

	private static String approved(Map<String, String> form, Card card, String reference,
			List<String> rewardMessage) {
		String transactionId = form.getOrDefault("Transaction_ID", reference);
		return response("00", "APPROVED", rewardMessage,
				"Auth_Reference", reference,
				"Amount_Balance", card.balance.toPlainString(),
				"Expiration_Date", card.expires.format(EXPIRATION),
				"Trans_Date_Time", LocalDateTime.now().format(TRANS_DATE_TIME),
				"Card_Number", card.number,
				"Transaction_ID", transactionId.isEmpty() ? reference : transactionId,
				"Points_Balance", String.valueOf(card.points),
				"Life_Points_Balance", String.valueOf(card.lifePoints));
	}

	/**
	 * One element a line. The client marks the ends of lines 2 to 7 with "TestString", so a
	 * Misc_Message that should keep its line breaks starts at the end of the first line.
	 */
	private static String response(String code, String text, List<String> miscLines,
			String... tagsAndValues) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>");
		if (miscLines != null) {
			xml.append("<Misc_Message>\n").append(escape(String.join("\n", miscLines)))
					.append("</Misc_Message>");
		}
		xml.append("\n<Response_Code>").append(code).append("</Response_Code>\n");
		xml.append("<Response_Text>").append(escape(text)).append("</Response_Text>\n");
		for (int i = 0; i + 1 < tagsAndValues.length; i += 2) {
			xml.append('<').append(tagsAndValues[i]).append('>').append(escape(tagsAndValues[i + 1]))
					.append("</").append(tagsAndValues[i]).append(">\n");
		}
		return xml.append("</Response>\n").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Reads a form body; a key with no '=' (such as Card_Pin) gets an empty value. */
	static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
					URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return form;
	}
}
