/*
 * After binding, main joins its own thread and blocks indefinitely.
 */
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/*
Stand-in for a MongoDB server, which can't be had here: the served
mongo-java-server with its in-memory backend, listening on this machine's
port 27017, where DatabaseBenchmarkMenu looks. Start it before the program;
what it holds goes when it stops
*/

public class MongoServerLauncher
{
	public static void main(String[] args) throws Exception
	{
		MongoServer server = new MongoServer(new MemoryBackend());
		server.bind("localhost", 27017);
		System.out.println("MongoDB stand-in on " + server.getLocalAddress());
		Thread.currentThread().join();
	}
}
