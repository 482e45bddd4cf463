/*
 * Used as a MongoDB Block callback: each apply call writes one name to standard output as a line.
 */
import com.mongodb.Block;

// Prints the name of each database the MongoDB server holds, as DatabaseBenchmarkMenu lists them
class DatabaseNameConsumer implements Block<String>
{
	final DatabaseBenchmarkMenu owner;

	DatabaseNameConsumer(DatabaseBenchmarkMenu owner)
	{
		this.owner = owner;
	}

	@Override
	public void apply(String name)
	{
		System.out.println(name);
	}
}
