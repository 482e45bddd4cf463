/*
 * Holds a grid of float values with range metadata and reads or writes it in a binary format
 * tagged with an owner id and a version number. load checks the id against settings.id, then
 * parses one of four layouts, 1000 to 1003, each extending the one before, while save always
 * writes layout 1003. Failures in load and save are logged and rethrown.
 */
import java.io.RandomAccessFile;

public class DataFile {
	
	/**
	 * load sizes this to settings.valueCount for layouts 1000 to 1002, while layout 1003 takes
	 * whatever FileUtils.readFloats returns.
	 */
	public float[] values;
	public int rows, columns;
	public float missingValue;
	public double minValue, maxValue, stepSize;
	
	public long timestamp;
	
	final BaseTask settings;
	
	
	private static final String[] messages = {
		"",
		""
		};
	
	
	/**
	 * Defaults here persist for fields an older layout does not store: a 1000 file leaves stepSize
	 * at 1 and maxValue at 0, or at whatever an earlier load set.
	 */
	public DataFile(BaseTask settings) {
		this.settings = settings;
		missingValue = -9999;
		maxValue = 0;
		stepSize = 1;
		timestamp = -9999;
		}
	
	
	/**
	 * Zeroes rows and the first settings.valueCount values but keeps columns and the range fields;
	 * an exception, for example when load has not yet created values, is only logged.
	 */
	public void reset() {
		
		try {
			
			rows = 0;
			
			
			for(int i = 0; i < settings.valueCount; i++) values[i] = 0;			
						
			} catch(Exception exc) {
				ErrorLog.log(exc);
			}
		
		}
	
	
	public void load(RandomAccessFile file) throws Exception {
		
		try {
			
			// header: owner id, then format version
			int id = file.readInt();
			
			// A file saved under a different id is rejected before any layout is parsed.
			if(id != settings.id) {
				throw new Exception(messages[1]);
				}
			
			int variantNum = file.readInt();
			
			// Layout 1000 holds columns, rows and minValue, then settings.valueCount floats, in
			// the same order save writes them.
			if(variantNum == 1000) {
				
				columns = file.readInt();
				rows = file.readInt();
				minValue = file.readDouble();
				
				values = new float[settings.valueCount];
				
				for(int i = 0; i < settings.valueCount; i++) {
					
					values[i] = file.readFloat();
					
					}
				
				
				} else if(variantNum == 1001) {
					
					// Layout 1001 adds stepSize after minValue.
					columns = file.readInt();
					rows = file.readInt();
					minValue = file.readDouble();
					stepSize = file.readDouble();
					
					values = new float[settings.valueCount];			
					
					for(int i = 0; i < settings.valueCount; i++) {
						values[i] = file.readFloat();
						}
					
					} else if(variantNum == 1002) {
						
						// Layout 1002 adds maxValue after stepSize.
						columns = file.readInt();
						rows = file.readInt();
						minValue = file.readDouble();
						stepSize = file.readDouble();
						maxValue = file.readDouble();
						
						values = new float[settings.valueCount];
						
						for(int i = 0; i < settings.valueCount; i++) {
							values[i] = file.readFloat();	
							}
						} else if(variantNum == 1003) {
							
							columns = file.readInt();
							rows = file.readInt();
							minValue = file.readDouble();
							stepSize = file.readDouble();
							maxValue = file.readDouble();
							
							// Same header as 1002, but the float block is read by FileUtils
							// without a count from settings.
							values = FileUtils.readFloats(file);				
							
							} else {
								
								// Any other version number aborts the load.
								throw new Exception(messages[0]);
								
								}

				
			} catch(Exception exc) {
			// Fields already read before a failure keep their new values; rethrowing lets the
			// caller see the error.
			ErrorLog.log(exc);
			throw exc;
			}
			
		}
	
	
	public void save(RandomAccessFile file) throws Exception {
		
		try {
			
			// Fixed at 1003, so only the last branch runs; the others match the older layouts load
			// accepts.
			int versionNum = 1003;
			
			file.writeInt(settings.id);
			file.writeInt(versionNum);
			
			if(versionNum == 1000) {
				
				file.writeInt(columns);
				file.writeInt(rows);
				file.writeDouble(minValue);
				
				for(int i = 0; i < values.length; i++) {
					file.writeFloat(values[i]);
					}
				
				} else if(versionNum == 1001) {
					
					
					file.writeInt(columns);
					file.writeInt(rows);
					file.writeDouble(minValue);
					file.writeDouble(stepSize);
					
					for(int i = 0; i < values.length; i++) {
						file.writeFloat(values[i]);
						}
					} else if(versionNum == 1002) {
						
						file.writeInt(columns);
						file.writeInt(rows);
						file.writeDouble(minValue);
						file.writeDouble(stepSize);
						file.writeDouble(maxValue);
						
						for(int i = 0; i < values.length; i++) {
							file.writeFloat(values[i]);
							}
						} else if(versionNum == 1003) {
							
							file.writeInt(columns);
							file.writeInt(rows);
							file.writeDouble(minValue);
							file.writeDouble(stepSize);
							file.writeDouble(maxValue);
							
							// Counterpart of FileUtils.readFloats in load, writing values.length
							// floats.
							FileUtils.writeFloats(file, values, values.length);
							
							}
			
			} catch(Exception exc) {
			ErrorLog.log(exc);
			throw exc;
			}
		
		}
	}
