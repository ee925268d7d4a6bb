/*
 * Stand-in for the shop's platform, for tests and trying the app on this machine. It answers the
 * SOAP methods that the app's core/SOAP.java sends, in the reply shape that SOAP.sendRequest
 * parses, and serves the book files of one folder. Users, devices and purchases live in memory,
 * taken from the requests; a user owns nothing until purchase() (called by a test, not by SOAP)
 * gives a product. It serves the files as they are and makes no book files.
 */
package pl.quarotra.platform;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class PlatformServer {
	/** Error codes that SOAP.sendRequest tells apart. */
	static final int WRONG_USER = 104;
	static final int NOT_REGISTERED = 107;
	static final int ERROR = 1;

	static class User {
		String passwordHash;
		boolean terms;
		boolean privacy;
		boolean newsletter;
		final Set<String> devices = new HashSet<String>();
		final List<Product> purchases = new ArrayList<Product>();
	}

	static class Product {
		int id;
		String title;
		String author;
		String fileName;
	}

	static class SoapError extends Exception {
		final int code;

		SoapError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final HttpServer server;
	private final File booksDir;
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<Integer, Product> products = new HashMap<Integer, Product>();

	public PlatformServer(int port, File booksDir) throws IOException {
		this.booksDir = booksDir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/ws/service.php", this::soap);
		server.createContext("/files/", this::file);
		server.createContext("/shop/", this::shop);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		PlatformServer platform = new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				new File(args.length > 1 ? args[1] : "."));
		System.out.println("platform on " + platform.url("/") + ", books from " + platform.booksDir.getAbsolutePath());
		System.out.println(platform.settingsXml());
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Content of the app's platform settings file that points the app at this server. */
	public String settingsXml() {
		return "<platform><platform_name>local</platform_name><platform_soap>" + url("/ws/service.php")
				+ "</platform_soap><platform_shop>" + url("/shop/") + "</platform_shop></platform>";
	}

	public void stop() {
		server.stop(0);
	}

	/** Gives the user the product whose Android file is fileName in the books folder. */
	public synchronized void purchase(String login, int productId, String title, String author, String fileName) {
		Product product = new Product();
		product.id = productId;
		product.title = title;
		product.author = author;
		product.fileName = fileName;
		products.put(productId, product);
		users.get(login).purchases.add(product);
	}

	public synchronized boolean hasUser(String login) {
		return users.containsKey(login);
	}

	public synchronized boolean isRegistered(String login, String deviceUid) {
		return users.containsKey(login) && users.get(login).devices.contains(deviceUid);
	}

	private void soap(HttpExchange exchange) throws IOException {
		String reply;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			String action = exchange.getRequestHeaders().getFirst("SOAPAction");
			String method = action.substring(action.indexOf('#') + 1);
			String body;
			try {
				body = answer(method, request);
			} catch (SoapError e) {
				body = "<ret><errorMessage>" + escape(e.getMessage()) + "</errorMessage><errorCode>" + e.code + "</errorCode></ret>";
			}
			reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ns1=\"urn:EMAndroid_SOAP\"><SOAP-ENV:Body><ns1:EMServerMethodsAndroid."
					+ method + "Response>" + body + "</ns1:EMServerMethodsAndroid." + method
					+ "Response></SOAP-ENV:Body></SOAP-ENV:Envelope>";
		} catch (Exception e) {
			reply = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP-ENV:Body><SOAP-ENV:Fault><faultcode>1</faultcode><faultstring>"
					+ escape(String.valueOf(e.getMessage())) + "</faultstring></SOAP-ENV:Fault></SOAP-ENV:Body></SOAP-ENV:Envelope>";
		}
		send(exchange, "text/xml; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8), null);
	}

	private synchronized String answer(String method, Document request) throws SoapError {
		if (method.equals("RegisterUser")) {
			String login = text(request, "user_login");
			if (users.containsKey(login)) {
				throw new SoapError(ERROR, "Login " + login + " jest już zajęty");
			}
			User user = new User();
			user.passwordHash = text(request, "user_pass");
			user.terms = Boolean.parseBoolean(text(request, "regulamin_st1"));
			user.privacy = Boolean.parseBoolean(text(request, "ochrona_st2"));
			user.newsletter = Boolean.parseBoolean(text(request, "newsletter"));
			if (!user.terms) {
				throw new SoapError(ERROR, "Regulamin nie został zaakceptowany");
			}
			users.put(login, user);
			return "";
		}
		String login = text(request, "cert_hash");
		User user = users.get(login);
		if (user == null) {
			throw new SoapError(WRONG_USER, "Nieznany użytkownik " + login);
		}
		String device = deviceUid(text(request, "hwinfo"));
		if (method.equals("RegisterReader")) {
			user.devices.add(device);
			return "<ok>true</ok>";
		}
		if (!user.devices.contains(device)) {
			throw new SoapError(NOT_REGISTERED, "Czytnik nie jest zarejestrowany");
		}
		if (method.equals("SayHelloUser_android")) {
			return "<hello_str>Hello!</hello_str>";
		}
		if (method.equals("GetProductList")) {
			Set<Integer> owned = new HashSet<Integer>();
			for (String local : text(request, "user_products").split(",")) {
				if (local.contains(":")) {
					owned.add(Integer.valueOf(local.substring(0, local.indexOf(':'))));
				}
			}
			StringBuilder list = new StringBuilder("<list>");
			for (Product product : user.purchases) {
				if (!owned.contains(product.id)) {
					list.append("<item><products_id>").append(product.id).append("</products_id><products_name>")
							.append(escape(product.title)).append("</products_name><products_autor>").append(escape(product.author))
							.append("</products_autor><products_subtitle></products_subtitle><products_desc></products_desc>")
							.append("<categories_name></categories_name><products_publisher></products_publisher>")
							.append("<products_issue_year>0</products_issue_year><products_page_amount>0</products_page_amount>")
							.append("<products_issue_number>0</products_issue_number><downloads_left>1</downloads_left>")
							.append("<image_file></image_file><file_list><item><products_file_id>").append(product.id)
							.append("</products_file_id><products_file_type_id>1</products_file_type_id><downloads_left>1</downloads_left></item></file_list></item>");
				}
			}
			return list.append("</list>").toString();
		}
		if (method.equals("GetProductFile")) {
			Product product = products.get(Integer.valueOf(text(request, "file_id")));
			if (product == null || !user.purchases.contains(product)) {
				throw new SoapError(ERROR, "Brak pliku");
			}
			return "<file_url>" + escape(url("/files/" + product.fileName)) + "</file_url>";
		}
		throw new SoapError(ERROR, "Nieznana metoda " + method);
	}

	private void file(HttpExchange exchange) throws IOException {
		File file = new File(booksDir, new File(exchange.getRequestURI().getPath()).getName());
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		send(exchange, "application/octet-stream", Files.readAllBytes(file.toPath()), file.getName());
	}

	/** The shop: a plain page that links the files of the books folder. */
	private void shop(HttpExchange exchange) throws IOException {
		StringBuilder page = new StringBuilder("<html><body><h1>Platforma</h1><ul>");
		String[] names = booksDir.list();
		for (int i = 0; names != null && i < names.length; i++) {
			page.append("<li><a href=\"/files/").append(escape(names[i])).append("\">").append(escape(names[i])).append("</a></li>");
		}
		send(exchange, "text/html; charset=UTF-8", page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8), null);
	}

	private static void send(HttpExchange exchange, String type, byte[] body, String fileName) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		if (fileName != null) {
			exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + fileName);
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String text(Document document, String tag) {
		NodeList nodes = document.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
	}

	/** The device's uid from the base64 hardware info that the app sends. */
	static String deviceUid(String hwinfo) {
		String info = new String(Base64.getMimeDecoder().decode(hwinfo), StandardCharsets.UTF_8);
		Matcher matcher = Pattern.compile("\\buid = \"([^\"]*)\"").matcher(info);
		return matcher.find() ? matcher.group(1) : "";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
