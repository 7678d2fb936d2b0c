// Stand-in for the platform's gateway, access and room servers (binary TCP protocol): see issue 3.
public class RoomServer {
	public static void start() throws Exception {
	}
}
