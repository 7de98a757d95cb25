package nl.renmelix.cartoonsbaseproject;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executor;

/**
 * Serves the stand-in feed in stubs/feed on the port of the feed_url setting, and runs the app's
 * AsyncTasks in line, so that their results show once the main looper idles.
 */
public class FeedServer extends ExternalResource {

	private HttpServer server;

	@Override
	protected void before() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
		server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				File file = new File("stubs/feed", exchange.getRequestURI().getPath());
				if (file.isFile()) {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				} else {
					exchange.sendResponseHeaders(404, -1);
				}
				exchange.close();
			}
		});
		server.start();
	}

	@Override
	public void after() {
		server.stop(0);
	}

	public static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Starts the launcher as Android would and returns its list once the feed is loaded.
	 */
	public static ListView openList() {
		CartoonsListActivity activity = Robolectric.buildActivity(CartoonsListActivity.class).setup().get();
		idle();
		return ((CartoonsListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
	}
}
