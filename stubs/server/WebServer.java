// Stand-in for the app's web API (http://www.videosite.example/ and api2.): see issue 4.
public class WebServer {
	public static void start() throws Exception {
	}
}
