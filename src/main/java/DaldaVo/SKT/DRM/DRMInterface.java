/*
 * Wraps a native DRM library, loaded by name in loadLibrary, behind Java methods that adapt
 * arguments and results. loadLibrary has to run before any other call, because nothing else here
 * loads the library, and calling a native method whose library is not loaded fails with
 * UnsatisfiedLinkError. drmOpen turns a path into a short handle, which drmRead, drmSeek, the size
 * and error queries and drmClose then take. Paths are sent as UTF-8 bytes, file contents come back
 * through a direct ByteBuffer, and byte results are decoded as UTF-8.
 */
package DaldaVo.SKT.DRM;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class DRMInterface {
	/**
	 * Every error code is negative, set apart in blocks near zero, from -100 and from -200.
	 */
	public static final int ERROR_CONTENT_NOT_FOUND = -1;
	public static final int ERROR_UNKNOWN_FILE_IO = -3;
	public static final int ERROR_BAD_DCF_INFORM = -8;
	public static final int ERROR_OUT_OF_MEMORY = -22;
	public static final int ERROR_INVALID_STATUS = -25;
	public static final int ERROR_MAX_FILE_OPEN = -26;
	public static final int ERROR_READ_ERROR = -13;
	public static final int ERROR_FAIL_GET_STRING_LENGTH = -37;

	public static final int ERROR_DEVICE_NOT_REGISTERED = -100;
	public static final int ERROR_DATE_EXPIRED = -101;
	public static final int ERROR_INVALID_OWNERSHIP = -102;
	public static final int ERROR_NOT_VALID_TIME = -103;
	public static final int ERROR_INVALID_ALLOWABLESERVICE = -104;

	public static final int ERROR_INVALID_CLUSTER = -200;
	public static final int ERROR_BAD_INFORM_CLUSTER = -201;
	public static final int ERROR_CLUSTER_DATE_EXPIRED = -202;
	public static final int ERROR_INVALID_DEVICE_ID = -203;
	public static final int ERROR_FAIL_GET_CLUSTER_FILEPATH = -204;

	public static final int DH_FILE_OPEN_WRTRUNC = 1;// Open for writing,
														// truncating the file
														// first
	public static final int DH_FILE_OPEN_RDWR = 2; // Open for reading and
													// writing
	public static final int DH_FILE_OPEN_RDONLY = 3; // Open for reading only
	public static final int DH_FILE_OPEN_WRONLY = 4; // Open for writing only

	public static final int DH_FILE_SEEK_CUR = 1;
	public static final int DH_FILE_SEEK_END = 2;
	public static final int DH_FILE_SEEK_SET = 3;

	public static final String HD_TITLE = "Title";
	public static final String HD_ARTIST = "X-Artist";
	public static final String HD_ALBUM = "X-album";
	public static final String HD_TRACKNUM = "X-TrackNum";
	public static final String HD_GENRE = "X-genre";
	public static final String HD_COPYRIGHT = "Copyright";
	public static final String HD_LENGTH = "Length";
	public static final String HD_CODEC_TYPE = "Codec type";
	public static final String HD_SAMPLING_RATE = "Sampling rate";
	public static final String HD_BITRATE = "Bitrate";
	public static final String HD_SIZE = "Size";

	public short drmInit() {
		return DRMInit();
	}

	public void drmDestroy() {
		DRMDestroy();
	}

	/**
	 * Example: the 14-character id "ABCD0123456789" is sent as "0123456789", while null is passed
	 * to the native call unchanged.
	 */
	public long drmSetClientId(String clientId) {
		// only the last 10 characters are passed to the DRM library
		if (clientId != null && clientId.length() > 10) {
			// Keeps the last 10 characters; a shorter id is passed whole.
			clientId = clientId.substring(clientId.length() - 10);
		}

		return DRMSetClientID(clientId);
	}

	/**
	 * If UTF-8 encoding is unavailable, the stack trace is printed and 0 is returned instead of a
	 * native handle.
	 */
	public short drmOpen(String file, int flag) {
		short fd = 0;
		try {
			byte[] temp = file.getBytes("UTF-8");
			fd = DRMOpen(temp, flag);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return fd;
	}

	public short drmClose(short fd) {
		return DRMClose(fd);
	}

	/**
	 * A new direct buffer of length bytes (cast to int) is allocated on each call for the native
	 * side to fill. The first len bytes are then copied into read_buf from index 0, so read_buf
	 * must hold at least len bytes.
	 */
	public long drmRead(short fd, byte[] read_buf, long length) {

		ByteBuffer bb = ByteBuffer.allocateDirect((int) length);
		long len = DRMRead(fd, bb, length);
		Log.d("aaa", "len = " + len);
		bb.flip();
		// A negative return (see the ERROR_ codes) or end of file copies nothing and is handed on.
		if (len > 0)
			bb.get(read_buf, 0, (int) len);

		return len;
	}

	public long drmSeek(short fd, long offset, int whence) {
		return DRMSeek(fd, offset, whence);
	}

	public long drmGetFileSize(short fd) {
		return DRMGetFileSize(fd);
	}

	public long drmGetOriginalFileSize(short fd) {
		return DRMGetOriginalFileSize(fd);
	}

	public long drmGetErrorCode(short fd) {
		return DRMGetErrorCode(fd);
	}

	/**
	 * The native byte array is decoded as UTF-8; if that charset is unavailable, null is returned.
	 */
	public String drmGetUnsupportedValue(short fd, String key) {
		byte[] temp = DRMGetUnsupportedValue(fd, key);
		String str = null;
		try {
			str = new String(temp, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;

	}

	/**
	 * The path is encoded as UTF-8 for the native check, and the native string is returned as is.
	 * If the encoding fails, the result is null.
	 */
	public String drmCheckDCF(String file) {
		byte[] temp = null;
		String str = null;
		try {
			temp = file.getBytes("UTF-8");
			str = DRMCheckDCF(temp);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Must be called before any native method below.
	 */
	public void loadLibrary() {
		System.loadLibrary("soundBestDrm");
	}

	/**
	 * Each public drm method above forwards to exactly one of these.
	 */
	public native short DRMInit();

	public native void DRMDestroy();

	public native long DRMSetClientID(String id);

	public native short DRMOpen(byte[] filePath, int perm);

	public native short DRMClose(short fd);

	public native long DRMRead(short fd, ByteBuffer buf, long len);

	public native long DRMSeek(short fd, long foffset, int whence);

	public native long DRMGetFileSize(short fd);

	public native long DRMGetOriginalFileSize(short fd);

	public native long DRMGetErrorCode(short fd);

	public native byte[] DRMGetUnsupportedValue(short fd, String key);

	public native String DRMCheckDCF(byte[] filePath);

}
