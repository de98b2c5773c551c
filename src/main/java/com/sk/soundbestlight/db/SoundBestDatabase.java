/*
 * Stores songs and saved equalizer settings in two SQLite tables through Android's
 * SQLiteOpenHelper. The song table has one row per song id, with a favorite flag. Each equalizer
 * row holds five left and five right values, four six-value arrays, an apply flag and a preset
 * flag. Writers turn MP3Data or EQData objects into ContentValues, and readers run distinct
 * queries through queryMP3 or queryEQ and rebuild the objects column by column. Nearly every
 * operation locks on the Context given at construction. Errors are printed and swallowed, so
 * callers get 0, null or an empty list instead of an exception.
 */
package com.sk.soundbestlight.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sk.soundbestlight.constant.SBPConst;
import com.sk.soundbestlight.data.EQData;
import com.sk.soundbestlight.data.MP3Data;

import java.util.ArrayList;

/**
 * The helper opens the database file named by DATABASE_NAME on the first getWritableDatabase or
 * getReadableDatabase call, and onCreate or onUpgrade runs at that point. Constructing the object
 * does not touch the file.
 */
public class SoundBestDatabase extends SQLiteOpenHelper {
	/**
	 * Passed to the superclass and also used as the monitor for every synchronized block below.
	 * Instances built with the same Context serialize against each other; instances built with
	 * different Contexts do not.
	 */
	private Context context;

	private static final String DATABASE_NAME = "soundbest_database";
	private static final String SOUNDBEST_TABLE = "soundbest_table";
	private static final String COLUMN_SONG_ID = "songid";
	private static final String COLUMN_TITLE = "title";
	private static final String COLUMN_ARTIST = "artist";
	private static final String COLUMN_ALBUM = "album";
	private static final String COLUMN_PATH = "path";
	private static final String COLUMN_ALBUMART = "albumart";
	private static final String COLUMN_ALBUMID = "albumid";
	private static final String COLUMN_DURATION = "duration";
	private static final String COLUMN_FAVORITE = "favorite";
	/**
	 * Columns read by getList and getMyList. Their order does not matter to the readers, because
	 * each value is fetched by name through getColumnIndex.
	 */
	private String selection[] = { COLUMN_SONG_ID, COLUMN_TITLE,
			COLUMN_ARTIST, COLUMN_ALBUM, COLUMN_PATH, COLUMN_ALBUMART,
			COLUMN_ALBUMID, COLUMN_DURATION, COLUMN_FAVORITE };

	/**
	 * songid is declared the primary key, so a second row with the same id makes insertOrThrow
	 * throw. insertMP3 checks for an existing row first to avoid that path. The favorite column
	 * holds 1 or 0.
	 */
	private static final String DATABASE_CREATE_SOUNDBEST_TABLE = "create table "
			+ SOUNDBEST_TABLE
			+ " ("
			+ COLUMN_SONG_ID
			+ " integer not null, "
			+ COLUMN_TITLE
			+ " text, "
			+ COLUMN_ARTIST
			+ " text, "
			+ COLUMN_ALBUM
			+ " text, "
			+ COLUMN_PATH
			+ " text, "
			+ COLUMN_ALBUMART
			+ " text, "
			+ COLUMN_ALBUMID
			+ " integer, "
			+ COLUMN_DURATION
			+ " integer, "
			+ COLUMN_FAVORITE
			+ " integer, primary key(" + COLUMN_SONG_ID + "));";

	// wiseaudio data
	private static final String WISE_AUDIO_TABLE = "wiseaudio_table";
	/**
	 * Autoincrement key that updateApply, deleteEQ and getLatestInsertEQ select or sort by.
	 */
	private static final String COLUMN_WA_ID = "waid";
	private static final String COLUMN_WA_TITLE = "title";
	private static final String COLUMN_WA_DATE = "save_date";

	/**
	 * Holds 1 for the row whose settings are applied and 0 otherwise. Both insert methods write 0,
	 * and only updateApply ever writes 1.
	 */
	private static final String COLUMN_WA_APPLY = "apply";

	/**
	 * These five columns map to indexes 0 through 4 of the left array, in insertEQ, insertPresetEQ
	 * and every reader.
	 */
	private static final String COLUMN_WA_LEFT1 = "left1";
	private static final String COLUMN_WA_LEFT2 = "left2";
	private static final String COLUMN_WA_LEFT3 = "left3";
	private static final String COLUMN_WA_LEFT4 = "left4";
	private static final String COLUMN_WA_LEFT5 = "left5";

	/**
	 * These five columns map to indexes 0 through 4 of the right array, in the same way as the
	 * left columns.
	 */
	private static final String COLUMN_WA_RIGHT1 = "right1";
	private static final String COLUMN_WA_RIGHT2 = "right2";
	private static final String COLUMN_WA_RIGHT3 = "right3";
	private static final String COLUMN_WA_RIGHT4 = "right4";
	private static final String COLUMN_WA_RIGHT5 = "right5";

	/**
	 * These six columns map to indexes 0 through 5 of the left graph array. Both inserts and all
	 * four readers depend on that fixed mapping.
	 */
	private static final String COLUMN_WA_LEFT1GRAPH = "left1graph";
	private static final String COLUMN_WA_LEFT2GRAPH = "left2graph";
	private static final String COLUMN_WA_LEFT3GRAPH = "left3graph";
	private static final String COLUMN_WA_LEFT4GRAPH = "left4graph";
	private static final String COLUMN_WA_LEFT5GRAPH = "left5graph";
	private static final String COLUMN_WA_LEFT6GRAPH = "left6graph";

	/**
	 * These six columns map to indexes 0 through 5 of the right graph array.
	 */
	private static final String COLUMN_WA_RIGHT1GRAPH = "right1graph";
	private static final String COLUMN_WA_RIGHT2GRAPH = "right2graph";
	private static final String COLUMN_WA_RIGHT3GRAPH = "right3graph";
	private static final String COLUMN_WA_RIGHT4GRAPH = "right4graph";
	private static final String COLUMN_WA_RIGHT5GRAPH = "right5graph";
	private static final String COLUMN_WA_RIGHT6GRAPH = "right6graph";

	/**
	 * These six columns map to indexes 0 through 5 of the left db graph array.
	 */
	private static final String COLUMN_WA_LEFT1DBGRAPH = "left1dbgraph";
	private static final String COLUMN_WA_LEFT2DBGRAPH = "left2dbgraph";
	private static final String COLUMN_WA_LEFT3DBGRAPH = "left3dbgraph";
	private static final String COLUMN_WA_LEFT4DBGRAPH = "left4dbgraph";
	private static final String COLUMN_WA_LEFT5DBGRAPH = "left5dbgraph";
	private static final String COLUMN_WA_LEFT6DBGRAPH = "left6dbgraph";

	/**
	 * These six columns map to indexes 0 through 5 of the right db graph array.
	 */
	private static final String COLUMN_WA_RIGHT1DBGRAPH = "right1dbgraph";
	private static final String COLUMN_WA_RIGHT2DBGRAPH = "right2dbgraph";
	private static final String COLUMN_WA_RIGHT3DBGRAPH = "right3dbgraph";
	private static final String COLUMN_WA_RIGHT4DBGRAPH = "right4dbgraph";
	private static final String COLUMN_WA_RIGHT5DBGRAPH = "right5dbgraph";
	private static final String COLUMN_WA_RIGHT6DBGRAPH = "right6dbgraph";

	/**
	 * insertEQ writes 0 here and insertPresetEQ writes 1. getEQList and getPresetList split the
	 * table on this value.
	 */
	private static final String COLUMN_WA_PRESET = "preset";
	/**
	 * This list leaves out the preset column, so rows read back carry no preset value. A
	 * maintainer who needs one must add the column here and read it in the readers.
	 */
	private String wa_selection[] = { COLUMN_WA_ID,
			COLUMN_WA_TITLE, COLUMN_WA_DATE, COLUMN_WA_APPLY,
			COLUMN_WA_LEFT1, COLUMN_WA_LEFT2, COLUMN_WA_LEFT3, COLUMN_WA_LEFT4,
			COLUMN_WA_LEFT5,
			COLUMN_WA_RIGHT1, COLUMN_WA_RIGHT2, COLUMN_WA_RIGHT3,
			COLUMN_WA_RIGHT4, COLUMN_WA_RIGHT5,
			COLUMN_WA_LEFT1GRAPH, COLUMN_WA_LEFT2GRAPH, COLUMN_WA_LEFT3GRAPH,
			COLUMN_WA_LEFT4GRAPH, COLUMN_WA_LEFT5GRAPH, COLUMN_WA_LEFT6GRAPH,
			COLUMN_WA_RIGHT1GRAPH, COLUMN_WA_RIGHT2GRAPH, COLUMN_WA_RIGHT3GRAPH,
			COLUMN_WA_RIGHT4GRAPH, COLUMN_WA_RIGHT5GRAPH, COLUMN_WA_RIGHT6GRAPH,
			COLUMN_WA_LEFT1DBGRAPH, COLUMN_WA_LEFT2DBGRAPH,
			COLUMN_WA_LEFT3DBGRAPH, COLUMN_WA_LEFT4DBGRAPH,
			COLUMN_WA_LEFT5DBGRAPH, COLUMN_WA_LEFT6DBGRAPH,
			COLUMN_WA_RIGHT1DBGRAPH, COLUMN_WA_RIGHT2DBGRAPH,
			COLUMN_WA_RIGHT3DBGRAPH, COLUMN_WA_RIGHT4DBGRAPH,
			COLUMN_WA_RIGHT5DBGRAPH, COLUMN_WA_RIGHT6DBGRAPH };

	/**
	 * Every column except the autoincrement id is declared not null, so each insert must supply
	 * all 38 values. These are title, date, apply, 5 + 5 band values, 6 × 4 graph values and
	 * preset, which insertEQ and insertPresetEQ both fill.
	 */
	private static final String DATABASE_CREATE_WISE_AUDIO_TABLE = "create table "
			+ WISE_AUDIO_TABLE
			+ " ("
			+ COLUMN_WA_ID
			+ " integer primary key autoincrement, "
			+ COLUMN_WA_TITLE
			+ " text not null, "
			+ COLUMN_WA_DATE
			+ " text not null, "
			+ COLUMN_WA_APPLY
			+ " integer not null, "
			+ COLUMN_WA_LEFT1
			+ " integer not null, "
			+ COLUMN_WA_LEFT2
			+ " integer not null, "
			+ COLUMN_WA_LEFT3
			+ " integer not null, "
			+ COLUMN_WA_LEFT4
			+ " integer not null, "
			+ COLUMN_WA_LEFT5
			+ " integer not null, "
			+ COLUMN_WA_RIGHT1
			+ " integer not null, "
			+ COLUMN_WA_RIGHT2
			+ " integer not null, "
			+ COLUMN_WA_RIGHT3
			+ " integer not null, "
			+ COLUMN_WA_RIGHT4
			+ " integer not null, "
			+ COLUMN_WA_RIGHT5
			+ " integer not null, "
			+ COLUMN_WA_LEFT1GRAPH
			+ " integer not null, "
			+ COLUMN_WA_LEFT2GRAPH
			+ " integer not null, "
			+ COLUMN_WA_LEFT3GRAPH
			+ " integer not null, "
			+ COLUMN_WA_LEFT4GRAPH
			+ " integer not null, "
			+ COLUMN_WA_LEFT5GRAPH
			+ " integer not null, "
			+ COLUMN_WA_LEFT6GRAPH
			+ " integer not null, "
			+ COLUMN_WA_RIGHT1GRAPH
			+ " integer not null, "
			+ COLUMN_WA_RIGHT2GRAPH
			+ " integer not null, "
			+ COLUMN_WA_RIGHT3GRAPH
			+ " integer not null, "
			+ COLUMN_WA_RIGHT4GRAPH
			+ " integer not null, "
			+ COLUMN_WA_RIGHT5GRAPH
			+ " integer not null, "
			+ COLUMN_WA_RIGHT6GRAPH
			+ " integer not null, "
			+ COLUMN_WA_LEFT1DBGRAPH
			+ " integer not null, "
			+ COLUMN_WA_LEFT2DBGRAPH
			+ " integer not null, "
			+ COLUMN_WA_LEFT3DBGRAPH
			+ " integer not null, "
			+ COLUMN_WA_LEFT4DBGRAPH
			+ " integer not null, "
			+ COLUMN_WA_LEFT5DBGRAPH
			+ " integer not null, "
			+ COLUMN_WA_LEFT6DBGRAPH
			+ " integer not null, "
			+ COLUMN_WA_RIGHT1DBGRAPH
			+ " integer not null, "
			+ COLUMN_WA_RIGHT2DBGRAPH
			+ " integer not null, "
			+ COLUMN_WA_RIGHT3DBGRAPH
			+ " integer not null, "
			+ COLUMN_WA_RIGHT4DBGRAPH
			+ " integer not null, "
			+ COLUMN_WA_RIGHT5DBGRAPH
			+ " integer not null, "
			+ COLUMN_WA_RIGHT6DBGRAPH
			+ " integer not null, "
			+ COLUMN_WA_PRESET
			+ " integer not null);";

	/**
	 * Raising this number makes onUpgrade run on existing installs the next time the database is
	 * opened.
	 */
	private static final int DATABASE_VERSION = 4;

	/**
	 * Only records the Context; no database work happens here.
	 */
	public SoundBestDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Runs once, when the database file does not yet exist, and creates both tables in that single
	 * call.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DATABASE_CREATE_SOUNDBEST_TABLE);
		db.execSQL(DATABASE_CREATE_WISE_AUDIO_TABLE);
	}

	/**
	 * The version numbers are ignored. Any upgrade drops both tables and recreates them empty, so
	 * stored songs, favorites and saved equalizer rows do not survive a version bump.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + SOUNDBEST_TABLE);
		db.execSQL("drop table if exists " + WISE_AUDIO_TABLE);
		onCreate(db);
	}

	/**
	 * Returns the row id from insertOrThrow, or 0 when a row with this song id already exists or
	 * the insert fails. The existence check and the insert run under the same Context lock, so two
	 * callers sharing that lock cannot both pass the check for the same id.
	 */
	public long insertMP3(MP3Data mp3) {
		long result = 0;
		try {
			synchronized (context) {
				// getMyList locks on the same Context again. Java monitors are reentrant, so the
				// nested synchronized block does not block this thread.
				ArrayList<MP3Data> myList = getMyList(mp3);

				// An empty list means the id is new. A null list only arises if getMyList fails
				// before creating its list; in that case the insert is still attempted and the
				// primary key decides.
				if (myList == null || myList.size() <= 0) {
					ContentValues values = new ContentValues();
					values.put(COLUMN_SONG_ID, mp3.getId());
					values.put(COLUMN_TITLE, mp3.getTitle());
					values.put(COLUMN_ARTIST, mp3.getArtist());
					values.put(COLUMN_ALBUM, mp3.getAlbum());
					values.put(COLUMN_PATH, mp3.getPath());
					values.put(COLUMN_ALBUMART, mp3.getAlbumArt());
					values.put(COLUMN_ALBUMID, mp3.getAlbumId());
					values.put(COLUMN_DURATION, mp3.getDuration());
					// The boolean is stored as 1 or 0, and the readers map it back with favorite
					// == 1.
					values.put(COLUMN_FAVORITE, mp3.isFavorite() ? 1 : 0);

					// On a constraint failure insertOrThrow throws SQLException instead of
					// returning -1. The catch below leaves result at 0.
					result = getWritableDatabase().insertOrThrow(
							SOUNDBEST_TABLE, null, values);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the sum of the row ids from each single insert, not a count. For example, two new
	 * songs stored as rows 5 and 6 plus one duplicate give 5 + 6 + 0 = 11.
	 */
	public long insertMP3(ArrayList<MP3Data> mp3List) {
		long result = 0;
		try {
			// SQLiteOpenHelper hands back the same open database object on each
			// getWritableDatabase call, so the nested inserts run inside this transaction. Each
			// single insert catches its own errors, so one failing song does not stop the loop,
			// and the remaining rows are still committed.
			getWritableDatabase().beginTransaction();
			for (MP3Data mp3Data : mp3List) {
				result += insertMP3(mp3Data);
			}
			// Marking the transaction successful before endTransaction is what makes
			// endTransaction commit instead of rolling back.
			getWritableDatabase().setTransactionSuccessful();
			getWritableDatabase().endTransaction();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The song id is appended to the where clause as a number. Because songid is the primary key,
	 * the result is 0 or 1 rows deleted.
	 */
	public int deleteMP3(MP3Data mp3) {
		int result = 0;
		try {
			synchronized (context) {
				result = getWritableDatabase().delete(SOUNDBEST_TABLE,
						COLUMN_SONG_ID + " = " + mp3.getId(), null);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * A null where clause removes every song row, and the return value is the number of rows
	 * removed (0 on an empty table).
	 */
	public int deleteMP3() {
		int result = 0;
		try {
			synchronized (context) {
				result = getWritableDatabase().delete(SOUNDBEST_TABLE, null,
						null);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the number of rows changed, 1 when the song id exists and 0 otherwise. The int from
	 * update is widened to long.
	 */
	public long updateFavorite(long songId, boolean isFavorite) {
		long result = 0;
		try {
			synchronized (context) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_FAVORITE, isFavorite ? 1 : 0);

				result = getWritableDatabase().update(SOUNDBEST_TABLE, values,
						COLUMN_SONG_ID + " = " + songId, null);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Runs a distinct query on the song table and returns the open cursor, which the caller must
	 * close. The Context lock covers only the query call, not the later row reads. On error it
	 * returns null, and the caller's first cursor call then throws into its own catch, which
	 * yields an empty list.
	 */
	private Cursor queryMP3(String[] selection, String whereClause,
			String orderBy) {
		Cursor cursor = null;
		try {
			synchronized (context) {
				cursor = getReadableDatabase().query(true, SOUNDBEST_TABLE,
						selection, whereClause, null, null, null, orderBy,
						null);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Reads every song, ordered by title. An empty table or a failed query gives an empty list.
	 */
	public ArrayList<MP3Data> getList() {
		Cursor cursor = null;
		ArrayList<MP3Data> list = null;
		try {
			cursor = queryMP3(selection, null, COLUMN_TITLE);
			list = new ArrayList<MP3Data>();

			// The row count is written to SBPConst.SONG_COUNT before iteration, so it is set to 0
			// for an empty table. It is left unchanged when the query fails.
			SBPConst.SONG_COUNT = cursor.getCount();

			while (cursor.moveToNext()) {
				long _id = cursor.getLong(cursor.getColumnIndex(COLUMN_SONG_ID));
				String title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
				String artist = cursor.getString(cursor.getColumnIndex(COLUMN_ARTIST));
				String album = cursor.getString(cursor.getColumnIndex(COLUMN_ALBUM));
				String path = cursor.getString(cursor.getColumnIndex(COLUMN_PATH));
				String albumart = cursor.getString(cursor.getColumnIndex(COLUMN_ALBUMART));
				long albumid = cursor.getLong(cursor.getColumnIndex(COLUMN_ALBUMID));
				int duration = cursor.getInt(cursor.getColumnIndex(COLUMN_DURATION));
				int favorite = cursor.getInt(cursor.getColumnIndex(COLUMN_FAVORITE));

				// Every rebuilt MP3Data gets 0 in the ninth argument, since the table has no
				// column for it.
				list.add(new MP3Data(_id, title, artist, album, path, albumart,
						albumid, duration, 0, favorite == 1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor on both the normal and the exception path.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Looks up rows by exact song id, which gives 0 or 1 entries because of the primary key.
	 * insertMP3 uses this method as its existence check.
	 */
	public ArrayList<MP3Data> getMyList(MP3Data mp3Data) {
		Cursor cursor = null;
		ArrayList<MP3Data> list = null;
		try {
			cursor = queryMP3(selection, COLUMN_SONG_ID + " = "
					+ mp3Data.getId(), null);
			list = new ArrayList<MP3Data>();
			while (cursor.moveToNext()) {
				long _id = cursor.getLong(cursor
						.getColumnIndex(COLUMN_SONG_ID));
				String title = cursor.getString(cursor
						.getColumnIndex(COLUMN_TITLE));
				String artist = cursor.getString(cursor
						.getColumnIndex(COLUMN_ARTIST));
				String album = cursor.getString(cursor
						.getColumnIndex(COLUMN_ALBUM));
				String path = cursor.getString(cursor
						.getColumnIndex(COLUMN_PATH));
				String albumart = cursor.getString(cursor
						.getColumnIndex(COLUMN_ALBUMART));
				long albumid = cursor.getLong(cursor
						.getColumnIndex(COLUMN_ALBUMID));
				int duration = cursor.getInt(cursor
						.getColumnIndex(COLUMN_DURATION));
				int favorite = cursor.getInt(cursor
						.getColumnIndex(COLUMN_FAVORITE));

				list.add(new MP3Data(_id, title, artist, album, path, albumart,
						albumid, duration, 0, favorite == 1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Stores a non-preset equalizer row with apply 0 and returns the new waid, or 0 on failure.
	 * The left and right arrays need at least 5 elements and each graph array at least 6. A
	 * shorter array, a null array or a null eqData throws before insertOrThrow runs, and the catch
	 * leaves nothing inserted.
	 */
	public long insertEQ(EQData eqData) {
		long result = 0;
		try {
			synchronized (context) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_WA_TITLE, eqData.getTitle());
				values.put(COLUMN_WA_DATE, eqData.getDate());
				// New rows always start unapplied; only updateApply can mark one as applied.
				values.put(COLUMN_WA_APPLY, 0);
				{
					// The braces limit each local array to its own block, so the six copy steps
					// cannot pick up the wrong array.
					int left[] = eqData.getLeft();
					values.put(COLUMN_WA_LEFT1, left[0]);
					values.put(COLUMN_WA_LEFT2, left[1]);
					values.put(COLUMN_WA_LEFT3, left[2]);
					values.put(COLUMN_WA_LEFT4, left[3]);
					values.put(COLUMN_WA_LEFT5, left[4]);
				}
				{
					int right[] = eqData.getRight();
					values.put(COLUMN_WA_RIGHT1, right[0]);
					values.put(COLUMN_WA_RIGHT2, right[1]);
					values.put(COLUMN_WA_RIGHT3, right[2]);
					values.put(COLUMN_WA_RIGHT4, right[3]);
					values.put(COLUMN_WA_RIGHT5, right[4]);
				}
				{
					int leftGraph[] = eqData.getLeftGraph();
					values.put(COLUMN_WA_LEFT1GRAPH, leftGraph[0]);
					values.put(COLUMN_WA_LEFT2GRAPH, leftGraph[1]);
					values.put(COLUMN_WA_LEFT3GRAPH, leftGraph[2]);
					values.put(COLUMN_WA_LEFT4GRAPH, leftGraph[3]);
					values.put(COLUMN_WA_LEFT5GRAPH, leftGraph[4]);
					values.put(COLUMN_WA_LEFT6GRAPH, leftGraph[5]);
				}
				{
					int rightGraph[] = eqData.getRightGraph();
					values.put(COLUMN_WA_RIGHT1GRAPH, rightGraph[0]);
					values.put(COLUMN_WA_RIGHT2GRAPH, rightGraph[1]);
					values.put(COLUMN_WA_RIGHT3GRAPH, rightGraph[2]);
					values.put(COLUMN_WA_RIGHT4GRAPH, rightGraph[3]);
					values.put(COLUMN_WA_RIGHT5GRAPH, rightGraph[4]);
					values.put(COLUMN_WA_RIGHT6GRAPH, rightGraph[5]);
				}
				{
					int leftDbGraph[] = eqData.getLeftDbGraph();
					values.put(COLUMN_WA_LEFT1DBGRAPH, leftDbGraph[0]);
					values.put(COLUMN_WA_LEFT2DBGRAPH, leftDbGraph[1]);
					values.put(COLUMN_WA_LEFT3DBGRAPH, leftDbGraph[2]);
					values.put(COLUMN_WA_LEFT4DBGRAPH, leftDbGraph[3]);
					values.put(COLUMN_WA_LEFT5DBGRAPH, leftDbGraph[4]);
					values.put(COLUMN_WA_LEFT6DBGRAPH, leftDbGraph[5]);
				}
				{
					int rightDbGraph[] = eqData.getRightDbGraph();
					values.put(COLUMN_WA_RIGHT1DBGRAPH, rightDbGraph[0]);
					values.put(COLUMN_WA_RIGHT2DBGRAPH, rightDbGraph[1]);
					values.put(COLUMN_WA_RIGHT3DBGRAPH, rightDbGraph[2]);
					values.put(COLUMN_WA_RIGHT4DBGRAPH, rightDbGraph[3]);
					values.put(COLUMN_WA_RIGHT5DBGRAPH, rightDbGraph[4]);
					values.put(COLUMN_WA_RIGHT6DBGRAPH, rightDbGraph[5]);
				}
				// A preset value of 0 places this row in getEQList's results and keeps it out of
				// getPresetList.
				values.put(COLUMN_WA_PRESET, 0);
				result = getWritableDatabase().insertOrThrow(WISE_AUDIO_TABLE,
						null, values);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same mapping as insertEQ except that the preset column is 1. Any change to a column mapping
	 * has to be repeated here, in insertEQ and in all four readers.
	 */
	public long insertPresetEQ(EQData eqData) {
		long result = 0;
		try {
			synchronized (context) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_WA_TITLE, eqData.getTitle());
				values.put(COLUMN_WA_DATE, eqData.getDate());
				values.put(COLUMN_WA_APPLY, 0);
				{
					int left[] = eqData.getLeft();
					values.put(COLUMN_WA_LEFT1, left[0]);
					values.put(COLUMN_WA_LEFT2, left[1]);
					values.put(COLUMN_WA_LEFT3, left[2]);
					values.put(COLUMN_WA_LEFT4, left[3]);
					values.put(COLUMN_WA_LEFT5, left[4]);
				}
				{
					int right[] = eqData.getRight();
					values.put(COLUMN_WA_RIGHT1, right[0]);
					values.put(COLUMN_WA_RIGHT2, right[1]);
					values.put(COLUMN_WA_RIGHT3, right[2]);
					values.put(COLUMN_WA_RIGHT4, right[3]);
					values.put(COLUMN_WA_RIGHT5, right[4]);
				}
				{
					int leftGraph[] = eqData.getLeftGraph();
					values.put(COLUMN_WA_LEFT1GRAPH, leftGraph[0]);
					values.put(COLUMN_WA_LEFT2GRAPH, leftGraph[1]);
					values.put(COLUMN_WA_LEFT3GRAPH, leftGraph[2]);
					values.put(COLUMN_WA_LEFT4GRAPH, leftGraph[3]);
					values.put(COLUMN_WA_LEFT5GRAPH, leftGraph[4]);
					values.put(COLUMN_WA_LEFT6GRAPH, leftGraph[5]);
				}
				{
					int rightGraph[] = eqData.getRightGraph();
					values.put(COLUMN_WA_RIGHT1GRAPH, rightGraph[0]);
					values.put(COLUMN_WA_RIGHT2GRAPH, rightGraph[1]);
					values.put(COLUMN_WA_RIGHT3GRAPH, rightGraph[2]);
					values.put(COLUMN_WA_RIGHT4GRAPH, rightGraph[3]);
					values.put(COLUMN_WA_RIGHT5GRAPH, rightGraph[4]);
					values.put(COLUMN_WA_RIGHT6GRAPH, rightGraph[5]);
				}
				{
					int leftDbGraph[] = eqData.getLeftDbGraph();
					values.put(COLUMN_WA_LEFT1DBGRAPH, leftDbGraph[0]);
					values.put(COLUMN_WA_LEFT2DBGRAPH, leftDbGraph[1]);
					values.put(COLUMN_WA_LEFT3DBGRAPH, leftDbGraph[2]);
					values.put(COLUMN_WA_LEFT4DBGRAPH, leftDbGraph[3]);
					values.put(COLUMN_WA_LEFT5DBGRAPH, leftDbGraph[4]);
					values.put(COLUMN_WA_LEFT6DBGRAPH, leftDbGraph[5]);
				}
				{
					int rightDbGraph[] = eqData.getRightDbGraph();
					values.put(COLUMN_WA_RIGHT1DBGRAPH, rightDbGraph[0]);
					values.put(COLUMN_WA_RIGHT2DBGRAPH, rightDbGraph[1]);
					values.put(COLUMN_WA_RIGHT3DBGRAPH, rightDbGraph[2]);
					values.put(COLUMN_WA_RIGHT4DBGRAPH, rightDbGraph[3]);
					values.put(COLUMN_WA_RIGHT5DBGRAPH, rightDbGraph[4]);
					values.put(COLUMN_WA_RIGHT6DBGRAPH, rightDbGraph[5]);
				}
				// A preset value of 1 routes this row to getPresetList.
				values.put(COLUMN_WA_PRESET, 1);
				result = getWritableDatabase().insertOrThrow(WISE_AUDIO_TABLE,
						null, values);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * With null, every row's apply flag is cleared. Otherwise the chosen row is set to 1 and every
	 * other row to 0, and the result is the total rows touched. For example, with 4 rows where id
	 * 2 exists, the first update returns 1, the second returns 3, and the method returns 4.
	 */
	public int updateApply(EQData eqData) {
		int result = 0;
		try {
			synchronized (context) {
				ContentValues values = new ContentValues();
				if (eqData == null) {
					// eq off
					values.put(COLUMN_WA_APPLY, 0);
					// The null where clause clears the flag on preset and non-preset rows alike.
					result = getWritableDatabase().update(WISE_AUDIO_TABLE,
							values, null, null);
					Log.e("jjlog", "db update eq off");
				} else {
					// eq on
					// selected eq apply = 1
					values.put(COLUMN_WA_APPLY, 1);
					// If no row has this id, this update changes nothing. The second update still
					// clears every row, leaving no row applied.
					result = getWritableDatabase().update(WISE_AUDIO_TABLE,
							values, COLUMN_WA_ID + " = " + eqData.getId(),
							null);

					// others apply = 0
					ContentValues values2 = new ContentValues();
					values2.put(COLUMN_WA_APPLY, 0);
					// The <> clause excludes the chosen id, so the end state does not depend on
					// which of the two updates runs first.
					result = result
							+ getWritableDatabase().update(
									WISE_AUDIO_TABLE,
									values2,
									COLUMN_WA_ID + " <> " + eqData.getId(),
									null);
					Log.e("jjlog", "db update eq on");
				}
			}
		} catch (SQLException e) {
			Log.e("jjlog", "DB update SQLException");
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("jjlog", "DB update Exception");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Deletes by id. If the deleted row was the applied one, getApplyEQ returns null afterwards
	 * until updateApply picks another row.
	 */
	public int deleteEQ(EQData eqData) {
		int result = 0;
		try {
			synchronized (context) {
				result = getWritableDatabase().delete(WISE_AUDIO_TABLE,
						COLUMN_WA_ID + " = " + eqData.getId(), null);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same pattern as queryMP3, but on the equalizer table. It returns an open cursor for the
	 * caller to close, or null on error.
	 */
	private Cursor queryEQ(String[] selection, String whereClause,
			String orderBy) {
		Cursor cursor = null;
		try {
			synchronized (context) {
				cursor = getReadableDatabase().query(true, WISE_AUDIO_TABLE,
						selection, whereClause, null, null, null, orderBy,
						null);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Returns the rows with preset 0. No order by is given, so the list follows whatever row order
	 * SQLite returns. A failed query gives an empty list.
	 */
	public ArrayList<EQData> getEQList() {
		Cursor cursor = null;
		ArrayList<EQData> list = null;
		try {
			cursor = queryEQ(wa_selection, COLUMN_WA_PRESET + " = 0", null);
			list = new ArrayList<EQData>();
			while (cursor.moveToNext()) {
				int _id = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_ID));
				String title = cursor.getString(cursor
						.getColumnIndex(COLUMN_WA_TITLE));
				String save_date = cursor.getString(cursor
						.getColumnIndex(COLUMN_WA_DATE));
				int apply = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_APPLY));
				// The array sizes of 5 for left and right and 6 for each graph array match the
				// column groups in the table.
				int left[] = new int[5];
				left[0] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT1));
				left[1] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT2));
				left[2] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT3));
				left[3] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT4));
				left[4] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT5));
				int right[] = new int[5];
				right[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT1));
				right[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT2));
				right[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT3));
				right[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT4));
				right[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT5));
				int left_graph[] = new int[6];
				left_graph[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT1GRAPH));
				left_graph[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT2GRAPH));
				left_graph[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT3GRAPH));
				left_graph[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT4GRAPH));
				left_graph[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT5GRAPH));
				left_graph[5] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT6GRAPH));
				int right_graph[] = new int[6];
				right_graph[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT1GRAPH));
				right_graph[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT2GRAPH));
				right_graph[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT3GRAPH));
				right_graph[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT4GRAPH));
				right_graph[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT5GRAPH));
				right_graph[5] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT6GRAPH));
				int left_db_graph[] = new int[6];
				left_db_graph[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT1DBGRAPH));
				left_db_graph[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT2DBGRAPH));
				left_db_graph[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT3DBGRAPH));
				left_db_graph[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT4DBGRAPH));
				left_db_graph[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT5DBGRAPH));
				left_db_graph[5] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT6DBGRAPH));
				int right_db_graph[] = new int[6];
				right_db_graph[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT1DBGRAPH));
				right_db_graph[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT2DBGRAPH));
				right_db_graph[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT3DBGRAPH));
				right_db_graph[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT4DBGRAPH));
				right_db_graph[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT5DBGRAPH));
				right_db_graph[5] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT6DBGRAPH));

				// The apply flag is rebuilt with apply == 1, mirroring the 0 or 1 written by
				// updateApply.
				list.add(new EQData(_id, title, save_date, apply == 1,
						left, right, left_graph, right_graph,
						left_db_graph, right_db_graph));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Returns the rows with preset 1, read with the same column mapping as getEQList and also in
	 * unspecified row order.
	 */
	public ArrayList<EQData> getPresetList() {
		Cursor cursor = null;
		ArrayList<EQData> list = null;
		try {
			cursor = queryEQ(wa_selection, COLUMN_WA_PRESET + " = 1", null);
			list = new ArrayList<EQData>();
			while (cursor.moveToNext()) {
				int _id = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_ID));
				String title = cursor.getString(cursor
						.getColumnIndex(COLUMN_WA_TITLE));
				String save_date = cursor.getString(cursor
						.getColumnIndex(COLUMN_WA_DATE));
				int apply = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_APPLY));
				int left[] = new int[5];
				left[0] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT1));
				left[1] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT2));
				left[2] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT3));
				left[3] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT4));
				left[4] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT5));
				int right[] = new int[5];
				right[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT1));
				right[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT2));
				right[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT3));
				right[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT4));
				right[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT5));
				int left_graph[] = new int[6];
				left_graph[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT1GRAPH));
				left_graph[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT2GRAPH));
				left_graph[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT3GRAPH));
				left_graph[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT4GRAPH));
				left_graph[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT5GRAPH));
				left_graph[5] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT6GRAPH));
				int right_graph[] = new int[6];
				right_graph[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT1GRAPH));
				right_graph[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT2GRAPH));
				right_graph[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT3GRAPH));
				right_graph[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT4GRAPH));
				right_graph[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT5GRAPH));
				right_graph[5] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT6GRAPH));
				int left_db_graph[] = new int[6];
				left_db_graph[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT1DBGRAPH));
				left_db_graph[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT2DBGRAPH));
				left_db_graph[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT3DBGRAPH));
				left_db_graph[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT4DBGRAPH));
				left_db_graph[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT5DBGRAPH));
				left_db_graph[5] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT6DBGRAPH));
				int right_db_graph[] = new int[6];
				right_db_graph[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT1DBGRAPH));
				right_db_graph[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT2DBGRAPH));
				right_db_graph[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT3DBGRAPH));
				right_db_graph[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT4DBGRAPH));
				right_db_graph[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT5DBGRAPH));
				right_db_graph[5] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT6DBGRAPH));

				list.add(new EQData(_id, title, save_date, apply == 1,
						left, right, left_graph, right_graph,
						left_db_graph, right_db_graph));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Reads the rows with apply 1 and keeps the last one read. After any updateApply call at most
	 * one row qualifies, and the method returns null when none does.
	 */
	public EQData getApplyEQ() {
		Cursor cursor = null;
		EQData eqData = null;
		try {
			cursor = queryEQ(wa_selection, COLUMN_WA_APPLY + " = 1", null);
			while (cursor.moveToNext()) {
				int _id = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_ID));
				String title = cursor.getString(cursor
						.getColumnIndex(COLUMN_WA_TITLE));
				String save_date = cursor.getString(cursor
						.getColumnIndex(COLUMN_WA_DATE));
				int apply = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_APPLY));
				int left[] = new int[5];
				left[0] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT1));
				left[1] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT2));
				left[2] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT3));
				left[3] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT4));
				left[4] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT5));
				int right[] = new int[5];
				right[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT1));
				right[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT2));
				right[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT3));
				right[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT4));
				right[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT5));
				int left_graph[] = new int[6];
				left_graph[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT1GRAPH));
				left_graph[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT2GRAPH));
				left_graph[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT3GRAPH));
				left_graph[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT4GRAPH));
				left_graph[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT5GRAPH));
				left_graph[5] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT6GRAPH));
				int right_graph[] = new int[6];
				right_graph[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT1GRAPH));
				right_graph[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT2GRAPH));
				right_graph[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT3GRAPH));
				right_graph[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT4GRAPH));
				right_graph[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT5GRAPH));
				right_graph[5] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT6GRAPH));
				int left_db_graph[] = new int[6];
				left_db_graph[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT1DBGRAPH));
				left_db_graph[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT2DBGRAPH));
				left_db_graph[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT3DBGRAPH));
				left_db_graph[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT4DBGRAPH));
				left_db_graph[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT5DBGRAPH));
				left_db_graph[5] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT6DBGRAPH));
				int right_db_graph[] = new int[6];
				right_db_graph[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT1DBGRAPH));
				right_db_graph[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT2DBGRAPH));
				right_db_graph[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT3DBGRAPH));
				right_db_graph[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT4DBGRAPH));
				right_db_graph[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT5DBGRAPH));
				right_db_graph[5] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT6DBGRAPH));

				// Each matching row overwrites eqData, so only the final row survives.
				eqData = new EQData(_id, title, save_date, apply == 1,
						left, right, left_graph, right_graph,
						left_db_graph, right_db_graph);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return eqData;
	}

	/**
	 * Sorts by waid descending and reads only the first row. The result is the highest-id row
	 * across preset and non-preset rows, or null on an empty table. AUTOINCREMENT ids only grow,
	 * so that row is the most recently inserted one still present.
	 */
	public EQData getLatestInsertEQ() {
		Cursor cursor = null;
		EQData eqData = null;
		try {
			cursor = queryEQ(wa_selection, null, COLUMN_WA_ID + " desc");
			if (cursor.moveToNext()) {
				int _id = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_ID));
				String title = cursor.getString(cursor
						.getColumnIndex(COLUMN_WA_TITLE));
				String save_date = cursor.getString(cursor
						.getColumnIndex(COLUMN_WA_DATE));
				int apply = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_APPLY));
				int left[] = new int[5];
				left[0] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT1));
				left[1] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT2));
				left[2] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT3));
				left[3] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT4));
				left[4] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT5));
				int right[] = new int[5];
				right[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT1));
				right[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT2));
				right[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT3));
				right[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT4));
				right[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT5));
				int left_graph[] = new int[6];
				left_graph[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT1GRAPH));
				left_graph[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT2GRAPH));
				left_graph[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT3GRAPH));
				left_graph[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT4GRAPH));
				left_graph[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT5GRAPH));
				left_graph[5] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT6GRAPH));
				int right_graph[] = new int[6];
				right_graph[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT1GRAPH));
				right_graph[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT2GRAPH));
				right_graph[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT3GRAPH));
				right_graph[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT4GRAPH));
				right_graph[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT5GRAPH));
				right_graph[5] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT6GRAPH));
				int left_db_graph[] = new int[6];
				left_db_graph[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT1DBGRAPH));
				left_db_graph[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT2DBGRAPH));
				left_db_graph[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT3DBGRAPH));
				left_db_graph[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT4DBGRAPH));
				left_db_graph[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT5DBGRAPH));
				left_db_graph[5] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT6DBGRAPH));
				int right_db_graph[] = new int[6];
				right_db_graph[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT1DBGRAPH));
				right_db_graph[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT2DBGRAPH));
				right_db_graph[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT3DBGRAPH));
				right_db_graph[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT4DBGRAPH));
				right_db_graph[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT5DBGRAPH));
				right_db_graph[5] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT6DBGRAPH));

				eqData = new EQData(_id, title, save_date, apply == 1,
						left, right, left_graph, right_graph,
						left_db_graph, right_db_graph);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return eqData;
	}

	/**
	 * Matches the title with LIKE and no wildcards added. That compares ASCII letters
	 * case-insensitively, so "Rock" also finds "rock", and any % or _ in the title acts as a
	 * pattern character. String.valueOf turns a null title into the text "null".
	 */
	public EQData getEQ(String eq_title) {
		Cursor cursor = null;
		EQData eqData = null;
		try {
			// quotes are doubled so the title cannot break out of the literal
			cursor = queryEQ(wa_selection, COLUMN_WA_TITLE + " like '"
					+ String.valueOf(eq_title).replace("'", "''") + "'", null);
			// Several matching titles leave the last row read in eqData, and no match returns
			// null.
			while (cursor.moveToNext()) {
				int _id = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_ID));
				String title = cursor.getString(cursor
						.getColumnIndex(COLUMN_WA_TITLE));
				String save_date = cursor.getString(cursor
						.getColumnIndex(COLUMN_WA_DATE));
				int apply = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_APPLY));
				int left[] = new int[5];
				left[0] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT1));
				left[1] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT2));
				left[2] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT3));
				left[3] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT4));
				left[4] = cursor.getInt(cursor.getColumnIndex(COLUMN_WA_LEFT5));
				int right[] = new int[5];
				right[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT1));
				right[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT2));
				right[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT3));
				right[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT4));
				right[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT5));
				int left_graph[] = new int[6];
				left_graph[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT1GRAPH));
				left_graph[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT2GRAPH));
				left_graph[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT3GRAPH));
				left_graph[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT4GRAPH));
				left_graph[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT5GRAPH));
				left_graph[5] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT6GRAPH));
				int right_graph[] = new int[6];
				right_graph[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT1GRAPH));
				right_graph[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT2GRAPH));
				right_graph[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT3GRAPH));
				right_graph[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT4GRAPH));
				right_graph[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT5GRAPH));
				right_graph[5] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT6GRAPH));
				int left_db_graph[] = new int[6];
				left_db_graph[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT1DBGRAPH));
				left_db_graph[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT2DBGRAPH));
				left_db_graph[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT3DBGRAPH));
				left_db_graph[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT4DBGRAPH));
				left_db_graph[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT5DBGRAPH));
				left_db_graph[5] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_LEFT6DBGRAPH));
				int right_db_graph[] = new int[6];
				right_db_graph[0] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT1DBGRAPH));
				right_db_graph[1] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT2DBGRAPH));
				right_db_graph[2] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT3DBGRAPH));
				right_db_graph[3] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT4DBGRAPH));
				right_db_graph[4] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT5DBGRAPH));
				right_db_graph[5] = cursor.getInt(cursor
						.getColumnIndex(COLUMN_WA_RIGHT6DBGRAPH));

				eqData = new EQData(_id, title, save_date, apply == 1,
						left, right, left_graph, right_graph,
						left_db_graph, right_db_graph);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return eqData;
	}
}
