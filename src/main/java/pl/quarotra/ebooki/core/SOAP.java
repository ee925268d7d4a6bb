/*
 * Client for a SOAP-over-HTTP store service. Each call fills a fixed envelope template with a
 * method name and a parameter XML fragment, then posts it with Apache HttpClient. The reply is
 * parsed into a DOM, and errors from a SOAP fault or from the reply's ret element become
 * SoapException subclasses. Public methods add the login block built from AppConfig and
 * HardwareKey, then read fields from the returned response node by exact element name. Any
 * exception, checked or not, reaches the caller unchanged.
 */
package pl.quarotra.ebooki.core;

import java.io.IOException;
import java.io.StringReader;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.StringCharacterIterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import pl.quarotra.ebooki.drm.HardwareKey;
import pl.quarotra.ebooki.drm.HardwareKey.HardwareKeyException;

public class SOAP {

	public static class SoapException extends Exception {
		public SoapException(String message) {
			super(message);
		}
	}

	public static class SoapNotRegisterReaderException extends SoapException {
		public SoapNotRegisterReaderException(String message) {
			super(message);
		}
	}

	public static class SoapWrongUserException extends SoapException {
		public SoapWrongUserException(String message) {
			super(message);
		}
	}

	/**
	 * Null becomes an empty string. The five XML-special characters become entities and everything
	 * else is copied as is, so "a<b" becomes "a&lt;b".
	 */
	private static String escapeXml(String str) {
		if (str == null) {
			str = "";
		}

		StringCharacterIterator iterator = new StringCharacterIterator(str);
		char ch = iterator.current();
		StringBuilder sb = new StringBuilder();
		while (ch != StringCharacterIterator.DONE) {
			if (ch == '<')
				sb.append("&lt;");
			else if (ch == '>')
				sb.append("&gt;");
			else if (ch == '\"')
				sb.append("&quot;");
			else if (ch == '\'')
				sb.append("&#039;");
			else if (ch == '&')
				sb.append("&amp;");
			else {
				sb.append(ch);
			}
			ch = iterator.next();
		}

		return sb.toString();
	}

	/**
	 * Returns the value of the first child only, which is the text of a simple element, or null
	 * when the node is null or empty.
	 */
	private String getNodeText(Node node) {
		if ((node != null) && (node.getChildNodes().getLength() > 0)) {
			return node.getChildNodes().item(0).getNodeValue();
		}
		return null;
	}

	/**
	 * "MethodName" appears in both the opening and closing body tags, and sendRequest replaces
	 * every occurrence. "------MethodParams------" marks where the parameter fragment goes.
	 */
	public static String soapEnvelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope SOAP-ENV:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:tns=\"urn:EMAndroid_SOAP\"><SOAP-ENV:Body><tns:EMServerMethodsAndroid.MethodName xmlns:tns=\"urn:EMAndroid_SOAP\">------MethodParams------</tns:EMServerMethodsAndroid.MethodName></SOAP-ENV:Body></SOAP-ENV:Envelope>";

	// lowercase hex representation of the bytes
	private static String toHex(byte[] res) {
		// The inner loop runs exactly twice per byte, high nibble first then low. 48 is '0' and 97
		// is 'a', so byte 0xAF yields "af".
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < res.length; i++) {
			int j = (res[i] >>> 4) & 0x0f;
			for (int k = 0;; k++) {
				if ((j >= 0) && (j <= 9)) {
					buf.append((char) (j + 48));
				} else {
					buf.append((char) (j - 10 + 97));
				}
				j = res[i] & 0x0f;
				if (k >= 1)
					break;
			}
		}
		return buf.toString();
	}

	/**
	 * Returns the method's Response element, or throws. Error text from ret overrides text from a
	 * SOAP fault. An empty text or "Hello!" counts as no error.
	 */
	private Node sendRequest(String methodName, String methodParams) {
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpPost httpost = new HttpPost(AppConfig.soapUrl);

			// With traceEnabled, an AuthScope with null host and port -1 applies the default
			// credentials to any host and port that challenges.
			if (AppConfig.traceEnabled) {
				CredentialsProvider provider = ((DefaultHttpClient) httpClient)
						.getCredentialsProvider();
				AuthScope scope = new AuthScope(null, -1);
				UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(
						AppConfig.defaultLogin, AppConfig.defaultPassword);
				provider.setCredentials(scope, credentials);
			}
			// The method name is substituted before the parameters so that any "MethodName" text
			// inside the parameters is left untouched.
			String request = soapEnvelope.replace("MethodName", methodName);
			request = request.replace("------MethodParams------", methodParams);
			httpost.setEntity(new StringEntity(request, "UTF-8"));
			httpost.setHeader("Content-Type", "text/xml; charset=UTF-8");
			httpost.setHeader("SOAPAction", "urn:EMAndroid_SOAP#" + methodName);
			HttpResponse httpresponse = null;
			try {
				httpresponse = httpClient.execute(httpost);
			} catch (UnknownHostException e) {
				throw new SoapException("Brak po" + '\u0142' + "aczenia z platform"
						+ '\u0105' + "!");
			}
			// The body is always decoded as UTF-8, whatever charset the response declares.
			String str = Charset.forName("UTF-8")
					.decode(ByteBuffer.wrap(EntityUtils
							.toByteArray(httpresponse.getEntity()))).toString();
			Document document;
			try {
				DocumentBuilder builder = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();
				InputSource inputSource = new InputSource();
				inputSource.setCharacterStream(new StringReader(str));
				document = builder.parse(inputSource);
				document.getDocumentElement().normalize();
			} catch (DOMException e) {
				throw new SoapException("DOMException:\n\n" + str);
			}

			// Element names are compared literally with their prefix, so the server must use
			// exactly the "SOAP-ENV" and "ns1" prefixes looked up here.
			Node node1 = findChild(document.getDocumentElement(), "SOAP-ENV:Body");
			int errorCode = 0;
			String errorMessage = "";

			if (node1 != null) {
				Node node2 = findChild(node1, "SOAP-ENV:Fault");
				if (node2 != null) {
					if (findChild(node2, "faultstring") != null) {
						errorMessage = getNodeText(findChild(node2, "faultstring"));
					}
					if (findChild(node2, "faultcode") != null) {
						// A faultcode that isn't a number leaves errorCode at 0, which leads to a
						// plain SoapException.
						try {
							errorCode = Integer.parseInt(getNodeText(findChild(
									node2, "faultcode")));
						} catch (NumberFormatException numberformatexception) {
						}
					}
				}
			}

			Node node3 = findChild(node1, "ns1:EMServerMethodsAndroid."
					+ methodName + "Response");
			if (node3 != null) {
				Node node4 = findChild(node3, "ret");
				if (node4 != null) {
					if (findChild(node4, "errorMessage") != null) {
						errorMessage = getNodeText(findChild(node4, "errorMessage"));
					}
					if (findChild(node4, "errorCode") != null) {
						// Unlike faultcode, a non-numeric errorCode here is not caught and escapes
						// as NumberFormatException.
						errorCode = Integer.parseInt(getNodeText(findChild(node4,
								"errorCode")));
					}
				}
			}

			if ((errorMessage != null) && (!errorMessage.equals("Hello!"))
					&& (!errorMessage.equals(""))) {
				// Example: errorCode 155 with a non-empty message gives
				// SoapNotRegisterReaderException, 104 gives SoapWrongUserException, and any other
				// code, including 0, gives plain SoapException.
				switch (errorCode) {
				case 107:
				case 155:
					throw new SoapNotRegisterReaderException(errorMessage);
				case 104:
				case 108:
					throw new SoapWrongUserException(errorMessage);
				default:
					throw new SoapException(errorMessage);
				}
			}

			// A reply with no error text but no Response element still fails here.
			if (node3 == null) {
				throw new SoapException("Brak dost" + '\u0119' + "pu do platformy.");
			}
			return node3;
		} catch (Throwable t) {
			// Rethrowing through sneakyThrow passes on the original throwable, including checked
			// parser exceptions that this method doesn't declare.
			throw sneakyThrow(t);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The cast to T is unchecked and erased, so no cast happens at runtime and t itself is
		// thrown. The RuntimeException return type only lets callers write "throw sneakyThrow(t)".
		throw (T) t;
	}

	/**
	 * Scans direct children only and keeps the last one whose name matches exactly. It returns
	 * null for a null node or when nothing matches.
	 */
	private Node findChild(Node node, String s) {
		Node node1 = null;
		if (node != null) {
			NodeList nodelist = node.getChildNodes();
			for (int i = 0; i < nodelist.getLength(); i++) {
				Node node2 = nodelist.item(i);
				if ((node2.getNodeName() == null) ? s == null : node2
						.getNodeName().equals(s)) {
					node1 = node2;
				}
			}
		}
		return node1;
	}

	private String buildLoginXml() throws HardwareKeyException {
		// The language comes from Locale.getDefault().toString(), for example "pl_PL". The login
		// is escaped, but the hardware info is sent Base64-encoded.
		String s = "<logowanie xsi:type=\"tns:TLogowanie\"><cert_hash xsi:type=\"xsd:string\">--UserLogin--</cert_hash><hwinfo xsi:type=\"xsd:string\">--HwInfo--</hwinfo><lang xsi:type=\"xsd:string\">"
				+ Locale.getDefault().toString() + "</lang></logowanie>";
		s = s.replace("--UserLogin--", escapeXml(AppConfig.getLogin()));
		s = s.replace("--HwInfo--", Base64.encode(HardwareKey
				.getHardwareInfo()));
		return s;
	}

	public String getProductFileUrl(int fileId) throws HardwareKeyException, SoapException, IOException, ParserConfigurationException, SAXException {
		Node node = sendRequest(
				"GetProductFile",
				buildLoginXml()
						+ "<file_id xsi:type=\"xsd:int\">"
						+ Integer.toString(fileId) + "</file_id>");
		// Null when the reply has no file_url element or it has no text.
		node = findChild(node, "file_url");
		return getNodeText(node);
	}

	public List getProductList(List list) throws HardwareKeyException, SoapException, IOException, ParserConfigurationException, SAXException {
		String s = "";
		// Each local entry is sent as "version:title," in a row. Example: versions 3 and 5 with
		// titles A and B give "3:A,5:B,".
		for (int i = 0; i < list.size(); i++) {
			s += Integer.toString(((EcaFileInfo) list.get(i)).version) + ":"
					+ ((EcaFileInfo) list.get(i)).title + ",";
		}

		Node node = sendRequest(
				"GetProductList",
				buildLoginXml()
						+ "<user_products xsi:type=\"xsd:string\">" + s
						+ "</user_products>");
		// A reply without list, or an item without file_list, fails with a NullPointerException
		// when its children are read.
		Node node1 = findChild(node, "list");
		List list1 = new LinkedList();
		NodeList nodelist = node1.getChildNodes();
		for (int j = 0; j < nodelist.getLength(); j++) {
			Node node2 = nodelist.item(j);
			if ((node2.getNodeName() == null) ? "item" == null : node2
					.getNodeName().equals("item")) {
				Product product = new Product();
				product.author = getNodeText(findChild(node2, "products_autor"));
				product.name = getNodeText(findChild(node2, "products_name"));
				product.subtitle = getNodeText(findChild(node2,
						"products_subtitle"));
				product.description = getNodeText(findChild(node2,
						"products_desc"));
				product.categoryName = getNodeText(findChild(node2,
						"categories_name"));
				product.publisher = getNodeText(findChild(node2,
						"products_publisher"));
				// Integer.decode also accepts "0x" and "#" hex and leading-zero octal forms. A
				// missing numeric element passes null and fails, so every numeric field must be
				// present.
				product.productId = Integer.decode(
						getNodeText(findChild(node2, "products_id")))
						.intValue();
				product.issueYear = Integer.decode(
						getNodeText(findChild(node2, "products_issue_year")))
						.intValue();
				product.pageAmount = Integer.decode(
						getNodeText(findChild(node2, "products_page_amount")))
						.intValue();
				product.issueNumber = Integer
						.decode(getNodeText(findChild(node2,
								"products_issue_number"))).intValue();
				product.downloadsLeft = Integer.decode(
						getNodeText(findChild(node2, "downloads_left")))
						.intValue();
				product.imageFile = getNodeText(findChild(node2, "image_file"));
				product.files = new LinkedList();
				Node node3 = findChild(node2, "file_list");
				NodeList nodelist1 = node3.getChildNodes();
				for (int k = 0; k < nodelist1.getLength(); k++) {
					Node node4 = nodelist1.item(k);
					if ((node4.getNodeName() == null) ? "item" == null : node4
							.getNodeName().equals("item")) {
						ProductFile productFile = new ProductFile();
						productFile.fileId = Integer.decode(
								getNodeText(findChild(node4, "products_file_id")))
								.intValue();
						productFile.fileTypeId = Integer.decode(
								getNodeText(findChild(node4,
										"products_file_type_id"))).intValue();
						productFile.downloadsLeft = Integer.decode(
								getNodeText(findChild(node4, "downloads_left")))
								.intValue();
						product.files.add(productFile);
					}
				}
				list1.add(product);
			}
		}

		return list1;
	}

	public void registerUser(String login, String pass, boolean st1,
			boolean st2, boolean nwl) throws NoSuchAlgorithmException, HardwareKeyException,
			SoapException, IOException, ParserConfigurationException, SAXException {
		String str = null;
		String method = "SHA1";
		byte[] resultArr;
		MessageDigest msgDigest = MessageDigest.getInstance(method);
		// The password's bytes in the platform default charset are hashed with SHA-1 and sent as
		// 40 lowercase hex characters from toHex. The plain text is never sent.
		resultArr = msgDigest.digest(pass.getBytes());
		str = toHex(resultArr);
		// The reply node is ignored; success means only that sendRequest didn't throw.
		sendRequest(
				"RegisterUser",
				"<user_login xsi:type=\"xsd:string\">" + escapeXml(login)
						+ "</user_login>"
						+ "<user_pass xsi:type=\"xsd:string\">" + str
						+ "</user_pass>"
						+ "<regulamin_st1 xsi:type=\"xsd:boolean\">"
						+ Boolean.toString(st1)
						+ "</regulamin_st1>"
						+ "<ochrona_st2 xsi:type=\"xsd:boolean\">"
						+ Boolean.toString(st2)
						+ "</ochrona_st2>"
						+ "<newsletter xsi:type=\"xsd:boolean\">"
						+ Boolean.toString(nwl) + "</newsletter>");
	}

	public boolean registerReader() throws HardwareKeyException, SoapException, IOException, ParserConfigurationException, SAXException {
		Node node = sendRequest("RegisterReader", buildLoginXml());
		node = findChild(node, "ok");
		String str = getNodeText(node);
		// The constant "Hello!" == null is always false, so the method returns true only when the
		// ok text is exactly "true".
		return (str == null) ? "Hello!" == null : str.equals("true");
	}

	public boolean sayHelloUser() throws HardwareKeyException, SoapException, IOException, ParserConfigurationException, SAXException {
		Node node = sendRequest("SayHelloUser_android", buildLoginXml());
		node = findChild(node, "hello_str");
		String str = getNodeText(node);
		// True only when hello_str is exactly "Hello!"; a missing element gives false.
		return (str == null) ? "Hello!" == null : str.equals("Hello!");
	}
}
