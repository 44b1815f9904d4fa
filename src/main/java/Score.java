/*
 * Keeps per-level high-score tables in a record store. Each of recordIdMax tables holds five score
 * and name pairs, stored under the record id equal to the table number. One extra record after the
 * tables holds the name the player last typed. The constructor sizes the flat arrays, fills in
 * defaults, and then load either reads every record or writes the defaults into an empty store.
 * During play, recordId picks the table, inc_score raises score, get_current_position finds its
 * rank, and update_score inserts it, shifts lower entries down and saves that table.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class Score
{
	/**
	 * Entries per table and also the stride of the flat arrays, so table recId occupies indices
	 * (recId-1)*N_SCORES through that plus N_SCORES-1.
	 */
	private int N_SCORES = 5;
	
	/**
	 * Names are stored as exactly this many chars, space padded, and getValidName cuts them to
	 * this length.
	 */
	private int lengthString = 6;
	
	public static String DefaultName = "Player";
	
	public static String[] DefaultNames = { "Alex", "Kathy", "Jon", "Joanna", "David" };	
	
	private String lastEnteredName;
	/**
	 * Rank reached by the last update_score in each table, or -1 until then; load and save never
	 * touch it, so it lives only in memory.
	 */
	private int[] last_place;
	private long[] highscore;
	private String[] highscore_name;

	private String NameRecordStore;
	private RecordStore recordStore = null;
	private int recordIdMax;
	/**
	 * Table that get_current_position, update_score and save() act on; the valid range is
	 * 1..recordIdMax.
	 */
	public int recordId;
	public long score;

	/**
	 * Set by reset_score and cleared by update_score_default, so a round is recorded under the
	 * last name at most once per reset.
	 */
	public boolean flagNeedUpdate;
	
	
	public Score( String storeName, int recordIdMax ) throws Exception
	{
		super();
		this.NameRecordStore = storeName;

		// Zero or a negative value is raised to 1, so the arrays and the record loops always have
		// at least one table.
		if ( recordIdMax <= 0 )
		{
			recordIdMax = 1;
		}
		this.recordIdMax = recordIdMax;
		this.recordId = 1;

		recordStore = RecordStore.openRecordStore( storeName, true );
		
		score = 0;
		flagNeedUpdate = false;
		
		last_place = new int[ recordIdMax ];

		// Example: recordIdMax 3 gives 15 slots, and table 2 uses indices 5 to 9.
		final int recordIdCount = N_SCORES * recordIdMax;
		highscore = new long[ recordIdCount ];
		highscore_name = new String[ recordIdCount ];
		
		// Defaults are filled before load, so the empty-store path has values to write.
		setScoresDefault();
		
		load();
	}

	public void PRINT()
	{
		int size = 0;
		if ( recordStore != null )
		{
			try
			{
				size = recordStore.getSize();
			}
			catch(Exception e)
			{
			}
		}

		System.out.println( "size=" + size );
		System.out.println( "recordId=" + recordId );

		// The name record comes after the tables, at id recordIdMax+1, and it is printed first.
		PRINT( recordIdMax + 1 );
		for ( int recId = 1; recId <= recordIdMax; recId ++ )
		{
			PRINT( recId );
		}
	}
	
	public void PRINT( int recId )
	{
		// Accepts the table ids and the name record id; the name record prints lastEnteredName
		// instead of entries.
		if ( recId <= 0 || recId > recordIdMax + 1 )
		{
			System.out.println( "Score.PRINT(recId): Bad recId=" + recId );
			return;
		}
		System.out.println( "recId=" + recId );
		
		int recordSize = 0;
		if ( recordStore != null )
		{
			try
			{
				recordSize = recordStore.getRecordSize(recId);
			}
			catch(Exception e)
			{
			}
		}
		System.out.println( "recordSize=" + recordSize );

		if ( recId != recordIdMax + 1 )
		{
			System.out.println( "   lastPosition=" + last_place[recId-1] );
			
			for ( int i = 0, k = (recId-1) * N_SCORES; i < N_SCORES; i ++, k ++ )
			{
				System.out.println( "   " +
						                k +
						                ": " +
						                "highScore=" +
						                highscore[ k ] +
						                " scoreName=|" +
										highscore_name[ k ] +
										"|"
										  );
			}
		}
		else
		{
			System.out.println( "   lastEnteredName=|" + lastEnteredName + "|" );
		}
	}
	
	public long getHighScore( int recId, int place )
	{
		if ( !recordIdIsValid(recId))
		{
			return 0;
		}
		
		if ( place >= 0 && place < N_SCORES )
		{
			return highscore[ ( recId-1 ) * N_SCORES + place ];
		}
		return 0;
	}

	public long getHighestScore(int recId)
	{
		if ( !recordIdIsValid(recId))
		{
			return 0;
		}
		
		return highscore[ ( recId-1 ) * N_SCORES ];
	}
	
	public String getLastEnteredName()
	{
		return lastEnteredName;
	}
	
	public int getLastPosition(int recId)
	{
		if ( !recordIdIsValid(recId))
		{
			return -1;
		}
		
		return last_place[recId-1];
	}
	
	public int getNameLength()
	{
		return lengthString;
	}
	
	public int getNumScores()
	{
		return N_SCORES;
	}
	
	public int getRecordIdMax()
	{
		return recordIdMax;
	}
	
	public String getScoreName( int recId, int place )
	{
		if ( !recordIdIsValid(recId))
		{
			return null;
		}
		
		if ( place >= 0 && place < N_SCORES )
		{
			return highscore_name[ ( recId-1 ) * N_SCORES + place ];
		}
		return null;
	}
	
	/**
	 * Newlines become spaces before trimming, and an all-blank name returns null. Otherwise the
	 * result is at most lengthString chars, trimmed again after the cut; for example, "
	 * Alexander\n" gives "Alexan".
	 */
	public String getValidName( String s )
	{
		s = s.replace( '\n', ' ' ).trim();
		
		int length = s.length();
		if ( length == 0 )
		{
			return null;
		}
		
		if ( length > lengthString )
		{
			s = s.substring( 0, lengthString ).trim();
		}
		return s;
	}

	public int get_current_position()
	{
		if ( !recordIdIsValid())
		{
			return -1;
		}
		
		// Scans the current table from the top, and the first slot with a strictly lower score
		// gives the rank, so a tie never displaces an entry. Example: with the table
		// 50,40,30,20,10, a score of 35 returns 2 and a score of 10 returns -1.
		for ( int i = 0, k = ( recordId-1 ) * N_SCORES; i < N_SCORES; i ++, k ++ )
		{
			if ( score > highscore[ k ] )
			{
				return i;
			}
		}
		return -1;
	}
	
	public long get_score()
	{
		return score;
	}
	
	public void inc_score( long val )
	{
		score += val;
	}
	
	public void load() throws Exception
	{
		System.out.println( "Score.load()" );
		
		if ( recordStore == null )
		{
			throw new Exception(this + " recordStore == null!!!");
		}
		
		final int numRecords = recordStore.getNumRecords();
		final int nextRecordId = recordStore.getNextRecordID();
		
		System.out.println( "numRecords=" + numRecords );
		System.out.println( "nextRecordId=" + nextRecordId );
		
		if ( numRecords == 0 )
		{
			// нет записи
			System.out.println( "Score: no record" );
			// The tables are written in id order and then the name, so each save sees the store's
			// next id equal to the id it writes and adds a new record.
			setScoresDefault();
			for ( int recId = 1; recId <= recordIdMax; recId ++ )
			{
				save( recId );
			}
			saveLastEnteredName();
		}
		else
		{
			System.out.println( "Score: there is a record" );
			
			// скопировать записи в поля
			for ( int recId = 1; recId <= recordIdMax + 1; recId ++ )
			{
				byte[] data = recordStore.getRecord(recId);
				if ( data == null )
				{
					throw new Exception( "error Score.load() data == null!!!" );
				}
	
				ByteArrayInputStream byteArrayInputStream =
					new ByteArrayInputStream(data);
				DataInputStream dataInputStream =
					new DataInputStream(byteArrayInputStream);
				
				if ( recId == recordIdMax + 1 )
				{
					// The name is lengthString two-byte chars, and getValidName strips the space
					// padding that saveLastEnteredName added.
					char[] t = new char[ lengthString ];
					for ( int i = 0; i < lengthString; i ++ )
					{
						t[i] = dataInputStream.readChar();
					}
					lastEnteredName = getValidName( new String(t) );
				}
				else
				{
					char[] t = new char[ lengthString ];
					int k = ( recId-1 ) * N_SCORES;
					// Each entry is an eight-byte score followed by lengthString chars, which is
					// 20 bytes at the default length of 6, matching save.
					for ( int i = 0; i < N_SCORES; i ++, k ++ )
					{
						highscore[ k ] = dataInputStream.readLong();
						for ( int j = 0; j < lengthString; j ++ )
						{
							t[j] = dataInputStream.readChar();
						}
						highscore_name[ k ] = getValidName( new String(t) );
					}
				}
			}
		}
		
		System.out.println( "end Score.load()" );
	}
	
	public boolean need_update_score()
	{
		return ( get_current_position() >= 0 );
	}
	
	public boolean recordIdIsValid()
	{
		return recordIdIsValid(recordId);
	}
	
	public boolean recordIdIsValid( int recId )
	{
		return ( recId > 0 ) && ( recId <= recordIdMax );
	}
	
	public void reset_score()
	{
		score = 0;
		// Arms update_score_default for the round that starts from this zero score.
		flagNeedUpdate = true;
	}
	
	public void save() throws Exception
	{
		save( recordId );
	}
	
	public void save( int recId ) throws Exception
	{
		System.out.println( "Score.save()" );
		
		if ( recordStore == null )
		{
			throw new Exception(this + " recordStore == null!!!");
		}
		
		final int numRecords = recordStore.getNumRecords();
		final int nextRecordId = recordStore.getNextRecordID();
		
		System.out.println( "numRecords=" + numRecords );
		System.out.println( "nextRecordId=" + nextRecordId );
		
		if ( !recordIdIsValid( recId ))
		{
			throw new Exception(this + " bad recId=" + recId + "!!!");
		}
		
		// приготовить буфер вывода
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
				
		// Only the recId table is written, as five fixed-size entries; longer names are cut and
		// shorter ones are space padded so load can read fixed widths.
		int k = ( recId-1 ) * N_SCORES;
		for ( int i = 0; i < N_SCORES; i ++, k ++ )
		{
			dataOutputStream.writeLong( highscore[ k ] );

			int length = highscore_name[ k ].length();
			if ( length > lengthString )
			{
				length = lengthString;
			}
			
			for ( int j = 0; j < length; j ++ )
			{
				dataOutputStream.writeChar( highscore_name[ k ].charAt(j) );
			}
			
			// заполнить строку пробелами до конца
			for ( int j = length; j < lengthString; j ++ )
			{
				dataOutputStream.writeChar( ' ' );
			}
		}
		
		// The record is added only when its id is the one the store will assign next; otherwise
		// the existing record with that id is overwritten.
		final byte[] data = byteArrayOutputStream.toByteArray();

		// приступить к записи
		if ( nextRecordId == recId )
		{
			recordStore.addRecord( data, 0, data.length );
		}
		else
		{
			recordStore.setRecord( recId, data, 0, data.length );
		}
		
		System.out.println( "end Score.save()" );
	}
	
	public void saveLastEnteredName() throws Exception
	{
		if ( recordStore == null )
		{
			throw new Exception(this + " recordStore == null!!!");
		}
		
		final int nextRecordId = recordStore.getNextRecordID();
				
		// приготовить буфер вывода
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
				
		// Uses the same fixed-width encoding as the table names, lengthString chars padded with
		// spaces, which is 12 bytes at the default length.
		int length = lastEnteredName.length();
		if ( length > lengthString )
		{
			length = lengthString;
		}
			
		for ( int j = 0; j < length; j ++ )
		{
			dataOutputStream.writeChar( lastEnteredName.charAt(j) );
		}
			
		// заполнить строку пробелами до конца
		for ( int j = length; j < lengthString; j ++ )
		{
			dataOutputStream.writeChar( ' ' );
		}
		
		// The name record uses id recordIdMax+1 and is added only when that is the store's next
		// id.
		final byte[] data = byteArrayOutputStream.toByteArray();

		// приступить к записи
		if ( nextRecordId == recordIdMax + 1 )
		{
			recordStore.addRecord( data, 0, data.length );
		}
		else
		{
			recordStore.setRecord( recordIdMax + 1, data, 0, data.length );
		}
	}
	
	public void setScoresDefault()
	{
		lastEnteredName = DefaultName;

		for ( int recId = 1; recId <= recordIdMax; recId ++ )
		{
			last_place[recId-1] = -1;
			for ( int i = 0, k = ( recId-1 ) * N_SCORES; i < N_SCORES; i ++, k ++ )
			{
				// Every default table reads 50,40,30,20,10, with names taken in order from
				// DefaultNames.
				highscore[ k ] = ( N_SCORES - i ) * 10;
				highscore_name[ k ] = DefaultNames[i];
			}
		}
	}
	
	
	public int update_score( String s ) throws Exception
	{
		return update_score( s, true );
	}

	
	public int update_score( String s, boolean flag_save_auto_last_name ) throws Exception
	{
		if ( !recordIdIsValid())
		{
			throw new Exception(this + " bad recordId=" + recordId + "!!!");
		}
		
		s = getValidName(s);
		if ( s == null )
		{
			return -1;
		}

		final int place = get_current_position();
		if ( place == -1 )
		{
			// результат не рекордный - не пишем в рекорды
			return -1;
		}
		
		// The rank is stored before the shift so that getLastPosition and the table view can
		// highlight the new entry.
		last_place[recordId-1] = place;
		
		// Moves the entries below the rank down one slot, starting from the bottom, and drops the
		// last one. Example: for rank 2, slot 3 is copied into 4, then slot 2 into 3, and slot 2
		// takes the new score.
		for ( int i = N_SCORES - 1, k = ( recordId-1 ) * N_SCORES + i; i > last_place[recordId-1]; i --, k -- )
		{
			highscore[ k ] = highscore[ k-1 ];
			highscore_name[ k ] = highscore_name[ k-1 ];
		}
		
		final int k = ( recordId-1 ) * N_SCORES + last_place[recordId-1];
		highscore[ k ] = score;
		highscore_name[ k ] = s;
		
		// update_score_default passes false, so replaying the stored name does not rewrite the
		// name record.
		if ( flag_save_auto_last_name )
		{
			lastEnteredName = s;
			saveLastEnteredName();
		}
		// Saves table recordId; the returned rank is the slot that was just filled.
		save();
		return last_place[recordId-1];
	}

	
	// записать текущие очки под последним введенным именем
	public int update_score_default() throws Exception
	{
		if ( !flagNeedUpdate )
		{
			return -1;
		}

		// Cleared before the update, so later calls return -1 until reset_score runs again.
		flagNeedUpdate = false;
		// не записываем последнее введенное имя
		return update_score( lastEnteredName, false );
	}
}
