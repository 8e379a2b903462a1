package com.elvono.web.platform;

import com.elvono.persistence2.sql.TestDatabase;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.servlet.http.HttpSession;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.ForwardedRequestCustomizer;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Starts the real webapp in this JVM on a free port, over a database reset from the shipped SQL
 * file, and drives it over HTTP as a browser does.
 */
public abstract class WebTestSupport {
	protected static Server server;
	protected static WebAppContext webapp;
	protected static String base;

	@BeforeClass
	public static void startWebapp() throws Exception {
		TestDatabase.reset();
		server = new Server();
		// X-Forwarded-For stands for the client's address, so that tests can come from several.
		HttpConfiguration http = new HttpConfiguration();
		http.addCustomizer(new ForwardedRequestCustomizer());
		ServerConnector connector = new ServerConnector(server, new HttpConnectionFactory(http));
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		webapp = new WebAppContext("005_platform/src/main/webapp", "/");
		webapp.setExtraClasspath("target/classes");
		webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/apache-jsp-[^/]*\\.jar$");
		Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
				AnnotationConfiguration.class.getName());
		server.setHandler(webapp);
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort();
	}

	@AfterClass
	public static void stopWebapp() throws Exception {
		server.stop();
	}

	/** A browser: its own cookies, no redirects followed. */
	public static class Browser {
		public final CookieManager cookies = new CookieManager();
		private final HttpClient client = HttpClient.newBuilder().cookieHandler(cookies).build();
		public HttpResponse<String> last;
		/** The address this browser comes from, when not 127.0.0.1. */
		public String address;

		private HttpRequest.Builder request(String path) {
			HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + path));
			return address == null ? b : b.header("X-Forwarded-For", address);
		}

		public HttpResponse<String> get(String path) throws Exception {
			last = client.send(request(path).build(), HttpResponse.BodyHandlers.ofString());
			return last;
		}

		/** Posts the form fields (name, value, name, value ...) with the given page as Referer. */
		public HttpResponse<String> post(String path, String referer, String... fields) throws Exception {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < fields.length; i += 2) {
				body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			HttpRequest.Builder b = request(path).header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(body.toString()));
			if (referer != null)
				b.header("Referer", base + referer);
			last = client.send(b.build(), HttpResponse.BodyHandlers.ofString());
			return last;
		}

		/** Posts an action code with its fields to /action. */
		public HttpResponse<String> action(String code, String... fields) throws Exception {
			String[] all = new String[fields.length + 2];
			all[0] = "a";
			all[1] = code;
			System.arraycopy(fields, 0, all, 2, fields.length);
			return post("/action", "/bindex.jsp", all);
		}

		public HttpResponse<String> login(String name, String password, String... more) throws Exception {
			String[] all = new String[more.length + 4];
			all[0] = "login_name";
			all[1] = name;
			all[2] = "login_key";
			all[3] = password;
			System.arraycopy(more, 0, all, 4, more.length);
			return post("/loginAction", "/login.jsp", all);
		}

		public String location() {
			return last.headers().firstValue("Location").orElse("");
		}

		public String cookie(String name) throws Exception {
			for (HttpCookie c : cookies.getCookieStore().get(URI.create(base))) {
				if (name.equals(c.getName()))
					return java.net.URLDecoder.decode(c.getValue(), "UTF-8");
			}
			return null;
		}

		public HttpSession session() throws Exception {
			return webapp.getSessionHandler().getSession(cookie("JSESSIONID").replaceFirst("\\..*", ""));
		}
	}

	/** A browser logged in as the seeded administrator. */
	protected static Browser admin() throws Exception {
		Browser b = new Browser();
		b.login("admin", "admin123");
		return b;
	}

	/** Runs SQL on the database, then has the webapp's ActionControler load its caches again. */
	protected static void changeDatabase(String sql) throws Exception {
		TestDatabase.run("USE platform;\n" + sql);
		Class<?> c = webapp.getClassLoader().loadClass(ActionControler.class.getName());
		c.getMethod("init").invoke(c.getMethod("getInstance").invoke(null));
	}
}
