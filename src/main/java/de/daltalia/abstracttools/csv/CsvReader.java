package de.daltalia.abstracttools.csv;

import de.daltalia.abstracttools.Pair;
import de.daltalia.abstracttools.StringUtils;

import java.io.IOException;
import java.util.HashSet;

/** A reader for data in CSV (comma separated value) files. */

public class CsvReader{

	/** Reads the data from the given file and separates fields by the string fieldSeperator. */
	//TODO: Make exceptions possible.
	//TODO: Enable "relaxed" reading (i.e. inconsistent number/keys in field labels).
	public static DataCollection read( String fileName, String fieldSeparator, String headerTerminator ) throws IOException {
		String dataString = StringUtils.readFileString( fileName );
		
		String headerLine = StringUtils.getNextField( dataString, headerTerminator );
		dataString = StringUtils.eatNextField( dataString, headerTerminator );
		
		DataRecordType t = new DataRecordType();
		// Header keys are added in file order, and that order fixes the column order every record
		// is read in.
		while( !( "".equals( headerLine ) ) ){
			String key = StringUtils.getNextField( headerLine, fieldSeparator );
			headerLine = StringUtils.eatNextField( headerLine, fieldSeparator );
			t.addKey( key );
		}
		
		DataCollection c = new DataCollection( t );
		// Each readData call takes one record off the front and returns the rest, so the loop ends
		// only once all text is consumed. Blank lines between the records and at the end are skipped.
		while( !( "".equals( dataString.trim() ) ) ){
			Pair<DataRecord,String> p = readData( dataString.trim(), t, fieldSeparator );
			DataRecord r = p.getFirst();
			dataString = p.getLast();
			
			c.addRecord( r );
		}
		
		return c;
	}

	private static Pair<DataRecord, String> readData( String dataString, DataRecordType t, String fieldSeparator ) {
		DataRecord d = new DataRecord( t );
		HashSet<String> hs = new HashSet<String>(); //TODO: if(set contains alres) throw WrongHeaderName exn.
		
		for( int i=0; i<t.size(); i++ ){
			String key = t.getKey( i );
			hs.add( key );
			String entry;
			// If the rest of the current line is blank, this key gets an empty entry and no
			// separator is consumed.
			if( "".equals( StringUtils.getNextField( dataString, "\n" ).trim() ) ){ //line ends in empty field - no text but necessary separators
				entry = "";
				dataString = dataString.trim();
			} else { //line (upto "\n") has no empty field
				dataString = dataString.trim();
				if( dataString.startsWith( "\"" ) ){
					entry = parseQuoted( dataString );
					// The +2 skips both enclosing quotes. The separator after the closing quote is
					// consumed below.
					dataString = dataString.substring( entry.length() + 2 );
				} else {
					// Only the last column reads up to the line break, so a trailing separator
					// there is cut off the value.
					if( i < t.size() - 1 ){
						entry = StringUtils.getNextField( dataString, fieldSeparator );
					} else {
						entry = StringUtils.getNextField( dataString, "\n" ).trim();
						if( entry.endsWith( fieldSeparator ) ){
							entry = entry.substring( 0, entry.length() - fieldSeparator.length() );
						}
					}
				}
				// Non-last fields consume through the separator. The last consumes through the
				// line break so the next record starts on the next line.
				if( i < t.size() - 1 ){
					dataString = StringUtils.eatNextField( dataString, fieldSeparator );
				} else {
					dataString = StringUtils.eatNextField( dataString, "\n" );
				}
			}
			d.set(key, entry);
		}
		
		return new Pair<DataRecord, String>( d, dataString );
	}
	
	private static String parseQuoted( String s ){
		// Returns the text between the leading quote and the first closing quote.
		// A pair of quotes ("") inside the quoted area does not close it.
		
		if( s.startsWith( "\"" ) ){
			int i = 1; //index of SECOND character
			while( i < s.length() ){
				int j = s.indexOf( "\"", i );
				if( j == -1 ){
					throw new IllegalArgumentException( "Quoted area is not delimited by a second double-quote (\")." );
					//The quoted string is not delimited.
				} else {
					// A quote as the very last character always closes the area.
					if( j == s.length()-1 ){
						return s.substring( 1, j );
					} else if( s.charAt( j+1 ) != '"' ){
						return s.substring( 1, j );
					} else {
						// A doubled quote is skipped whole and kept as is. For example, "a""b"
						// returns a""b, so entry.length()+2 still matches the consumed text.
						i = j+2;
					}
				}
				
			}
		}
		
		// Reached when s does not start with a quote.
		throw new IllegalArgumentException( "Method expects a string that starts with a double-qoute (\") and contains a second one." );
	}
	
	/** Reads the file named by the first argument (or the named default) and prints it. */
	public static void main( String[] args ) {
		String fileName = "C:\\Projekte\\FrageDatenbank Max Beispiel\\original\\vom_8_11_2011\\tbl FragenSammlung.csv";
		if( args.length > 0 ){
			fileName = args[0];
		}
		try{
			System.out.println( CsvReader.read( fileName, ";", "\n" ) );
		} catch( Exception e ){
			e.printStackTrace(System.err);
		}
	}
}
