// Local stand-in for the app's servers (not the real platform): starts the web API stand-in (WebServer, port 80)
// and the gateway/access/room server stand-in (RoomServer, port 3001 and the ports it hands out).
public class StubServers {
	public static void main(String[] args) throws Exception {
		WebServer.start();
		RoomServer.start();
		System.out.println("stub servers ready");
	}
}
