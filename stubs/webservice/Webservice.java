package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's webservice (SplashScreen's verify and sync URLs, and the zips and banners
 * that sync lists) and for the push server at CommonUtilities.SERVER_URL, on localhost. start()
 * points the JVM's HTTP proxy at it, so the app's fixed URLs reach it unchanged.
 *
 * It serves a content folder: each top-level folder is one download, a zip built from it, when a
 * file in it changed after the "data" date asked with (all of them when it is empty); "images" is
 * the app's structure ("estrutura") and its PNGs are also the banners, the others are pages
 * ("telas"); edicao.json is the edition. The push server keeps the registration ids posted to it
 * and lists them on GET.
 */
public class Webservice implements HttpHandler {
	private static final String FILES = "http://webservice.example/app/files/";

	private final File content;
	private final HttpServer server;
	public final List<String> registrationIds = new Vector<String>();

	private Webservice(File content) throws IOException {
		this.content = content;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public static Webservice start(File content) throws IOException {
		return new Webservice(content);
	}

	/** Stops serving; the proxy setting stays, so the app finds its webservice down. */
	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		String since = query != null && query.startsWith("data=") ? query.substring(5).split("&")[0] : "";
		byte[] body;
		try {
			if (path.endsWith("/push.php")) {
				String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
				if (form.startsWith("regId=")) {
					registrationIds.add(URLDecoder.decode(form.substring(6), "UTF-8"));
				}
				body = String.join("\n", registrationIds).getBytes("UTF-8");
			} else if (path.endsWith("/verify/index.php")) {
				body = ("[{\"atualizacoes\":\"" + downloads(since).size() + "\"}]").getBytes("UTF-8");
			} else if (path.endsWith("/sync/index.php")) {
				body = sync(since).getBytes("UTF-8");
			} else if (path.endsWith(".zip")) {
				body = zip(new File(content, path.substring(path.lastIndexOf('/') + 1, path.length() - 4)));
			} else {
				body = Files.readAllBytes(new File(content, path.substring("/app/files/".length())).toPath());
			}
			exchange.sendResponseHeaders(200, body.length);
		} catch (Exception e) {
			body = e.toString().getBytes("UTF-8");
			exchange.sendResponseHeaders(404, body.length);
		}
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The top-level folders with a file changed after since, in name order. */
	private List<File> changed(String since) throws Exception {
		long after = since.isEmpty() ? Long.MIN_VALUE
				: new SimpleDateFormat("yyyy-MM-ddHH:mm:ss").parse(since).getTime();
		List<File> folders = new ArrayList<File>();
		File[] files = content.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory() && Files.walk(f.toPath()).anyMatch(p -> p.toFile().lastModified() > after)) {
				folders.add(f);
			}
		}
		return folders;
	}

	/** Every URL the app is to download: the changed folders' zips, then the banners. */
	private List<String> downloads(String since) throws Exception {
		List<String> urls = new ArrayList<String>();
		List<File> changed = changed(since);
		for (File folder : changed) {
			urls.add(FILES + folder.getName() + ".zip");
		}
		for (File folder : changed) {
			if (folder.getName().equals("images")) {
				String[] banners = folder.list((dir, name) -> name.endsWith(".png"));
				Arrays.sort(banners);
				for (String banner : banners) {
					urls.add(FILES + "images/" + banner);
				}
			}
		}
		return urls;
	}

	private String sync(String since) throws Exception {
		StringBuilder banners = new StringBuilder(), estrutura = new StringBuilder(), telas = new StringBuilder();
		for (String url : downloads(since)) {
			StringBuilder list = url.endsWith(".png") ? banners : url.endsWith("/images.zip") ? estrutura : telas;
			list.append(list.length() == 0 ? "" : ",").append(url.endsWith(".png") ? "{\"img\":\"" + url + "\"}" : "\"" + url + "\"");
		}
		String edicao = new String(Files.readAllBytes(new File(content, "edicao.json").toPath()), "UTF-8").trim();
		return "[{\"banners\":[" + banners + "],\"edicao\":" + edicao + ",\"estrutura\":[" + estrutura
				+ "],\"telas\":[" + telas + "]}]";
	}

	/** The folder as a zip whose entries start with the folder's name. */
	private byte[] zip(File folder) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		Path base = folder.getParentFile().toPath();
		for (Path p : (Iterable<Path>) Files.walk(folder.toPath()).sorted()::iterator) {
			String name = base.relativize(p).toString().replace(File.separatorChar, '/');
			zip.putNextEntry(new ZipEntry(Files.isDirectory(p) ? name + "/" : name));
			if (!Files.isDirectory(p)) {
				zip.write(Files.readAllBytes(p));
			}
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}
}
