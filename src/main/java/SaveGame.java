/*
 * Keeps one score and level pair in a device record store, as a single record with id 1. The
 * constructor opens or creates the named store and calls load. If the store has a record, load
 * reads it back into the public fields. If the store is empty, load writes a placeholder record
 * that is flagged as not a real save. Callers set score and level directly or through save_game,
 * and the public save rewrites the record and marks it as a real save.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveGame
{
	private String NameRecordStore;
	private RecordStore recordStore = null;
	public long score;
	public int level;
	/**
	 * True after a save through the public save path, or when the stored record carries true;
	 * is_record reports it.
	 */
	private boolean flag_is_record;
	
	
	
	public SaveGame( String storeName ) throws Exception
	{
		super();
		this.NameRecordStore = storeName;
		recordStore = RecordStore.openRecordStore( storeName, true );
		
		score = 0;
		level = 0;
		flag_is_record = false;
		
		load();
	}

	
	
	public boolean is_record()
	{
		return flag_is_record;
	}
	
	public void load() throws Exception
	{
		System.out.println( "SaveGame.load()" );
		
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
			System.out.println( "SaveGame: no record" );
			// An empty store gets a placeholder built from the zeroed fields and flagged false, so
			// the next load finds record 1 and reads it normally.
			save(true);
		}
		else
		{
			System.out.println( "SaveGame: there is a record" );
			
			// скопировать записи в буфер
			byte[] data = recordStore.getRecord(1);
			if ( data == null )
			{
				throw new Exception( "error SaveGame.load() data == null!!!" );
			}

			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
			DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
			
			// Read order must match the write order in save: one boolean byte, an eight-byte long,
			// then a four-byte int, 13 bytes in all.
			flag_is_record = dataInputStream.readBoolean();
			score = dataInputStream.readLong();
			level = dataInputStream.readInt();
		}
		
		System.out.println( "end SaveGame.load()" );
	}
	
	
	public void save() throws Exception
	{
		save( false );
	}
	
	private void save( boolean is_null ) throws Exception
	{
		System.out.println( "SaveGame.save(" + is_null + ")" );
		
		if ( recordStore == null )
		{
			throw new Exception(this + " recordStore == null!!!");
		}
		
		final int numRecords = recordStore.getNumRecords();
		final int nextRecordId = recordStore.getNextRecordID();
		
		System.out.println( "numRecords=" + numRecords );
		System.out.println( "nextRecordId=" + nextRecordId );
		
		// приготовить буфер вывода
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		
		// is_null is true only on load's empty-store path; the public save passes false, so the
		// stored flag becomes true.
		flag_is_record = !is_null;
		dataOutputStream.writeBoolean( flag_is_record );
		dataOutputStream.writeLong( score );
		dataOutputStream.writeInt( level );
		
		// An empty store gets the record added, which makes it id 1; after that record 1 is
		// overwritten in place.
		final byte[] data = byteArrayOutputStream.toByteArray();

		// приступить к записи
		if ( numRecords == 0 )
		{
			// записи нет
			recordStore.addRecord( data, 0, data.length );
		}
		else
		{
			// запись есть - перезаписать
			recordStore.setRecord( 1, data, 0, data.length );
		}
		
		System.out.println( "end SaveGame.save(" + is_null + ")" );
	}

	/**
	 * The fields are overwritten first so the record that save writes carries these values.
	 */
	public void save_game( long score, int level ) throws Exception
	{
		this.score = score;
		this.level = level;

		save();
	}
}
