package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.zenretia.audiofile.wavFile;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the phone's media library (MediaStore, authority "media"), which Robolectric does
 * not have. It indexes the folder named by the system property music.dir as the media scanner
 * would: each audio file is a song (title: its file name without the extension; album: its
 * folder's name; artist: the folder above; track: a leading number in the file name; duration
 * from the header of a WAV file, else 0), and each album folder is an album with no art. Queries
 * on .../audio/media and .../audio/albums run on an in-memory SQLite table each.
 */
public class MediaStoreProvider extends ContentProvider {
	private static final Pattern AUDIO = Pattern.compile(".*\\.(mp3|wav|ogg|m4a|aac|flac|wma)$");
	private static final Pattern TRACK = Pattern.compile("^(\\d+)");

	private SQLiteDatabase mDb;
	private HashMap<String, Long> mAlbumIds = new HashMap<String, Long>();

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("create table media (_id integer primary key, title text, artist text, album text, "
				+ "album_id integer, _data text, duration integer, track integer, is_music integer)");
		mDb.execSQL("create table albums (_id integer primary key, album text, album_art text)");
		String dir = System.getProperty("music.dir");
		if (dir != null) {
			scan(new File(dir));
		}
		return true;
	}

	private void scan(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				scan(file);
			} else if (AUDIO.matcher(file.getName().toLowerCase(Locale.ROOT)).matches()) {
				addSong(file);
			}
		}
	}

	private void addSong(File file) {
		File albumDir = file.getParentFile();
		Long albumId = mAlbumIds.get(albumDir.getPath());
		if (albumId == null) {
			ContentValues album = new ContentValues();
			album.put("album", albumDir.getName());
			albumId = mDb.insert("albums", null, album);
			mAlbumIds.put(albumDir.getPath(), albumId);
		}
		String name = file.getName();
		Matcher track = TRACK.matcher(name);
		ContentValues song = new ContentValues();
		song.put("title", name.substring(0, name.lastIndexOf('.')));
		song.put("artist", albumDir.getParentFile() != null ? albumDir.getParentFile().getName() : "");
		song.put("album", albumDir.getName());
		song.put("album_id", albumId);
		song.put("_data", file.getPath());
		song.put("duration", wavDuration(file));
		song.put("track", track.find() ? Integer.parseInt(track.group(1)) : 0);
		song.put("is_music", 1);
		mDb.insert("media", null, song);
	}

	/** milliseconds of audio in a WAV file, 0 for any other file */
	private static long wavDuration(File file) {
		wavFile wav = new wavFile();
		if (!file.getName().toLowerCase(Locale.ROOT).endsWith(".wav") || !wav.openFile(file.getPath())) {
			return 0;
		}
		long duration = wav.getFileLength() * 1000L / wav.getFileFormat().nAvgBytesPerSec;
		wav.closeFile();
		return duration;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Only the last path segment picks the table, so internal and external volumes give the
		// same rows, unlike MediaStore.
		return mDb.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/**
	 * Insert stores nothing and gives null here; MediaStore adds the row and returns its Uri.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
