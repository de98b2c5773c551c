package com.zenretia.audiofile;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * @ScreenName wavFile.java
 * @Description PCM形式ファイル操作のサポートクラス
 *
 */
public class wavFile implements audioFile
{
	/** ファイル操作クラス */
	private RandomAccessFile	file = null;

	/** 音声ファイルフォーマットオブジェクト */
	private WAVEFORMATEX		wavFormat = new WAVEFORMATEX();

	/** 総ファイル長 */
	private int					fileLen = 0;

	/** バッファーサイズ */
	private int					bufferSize = 0;

	/** 現在ファイル位置 */
	private int					filePos = 0;

	/** ヘッダーファイル長 */
	private int					fileHeaderPos = 0;

	/** ファイルオープン中フラグ */
	private boolean				isOpen = false;

	/** ファイル読み込みバッファー長 */
	private static final int	WAV_FILE_BUFF_LEN = 4096;

	/**
	 * バイトデータ比較関数
	 * @param buf       比較するデータ
	 * @param pos       比較開始位置
	 * @param ch1   　　比較データ1
	 * @param ch2   　　比較データ2
	 * @param ch3   　　比較データ3
	 * @param ch4   　　比較データ4
	 * @return          true - 同一; false - 異なる
	 */
	private boolean compareDWORD(byte[] buf, int pos, char ch1, char ch2, char ch3, char ch4)
	{
		// Chunk ids are matched as four bytes starting at pos; a buffer too short to hold them is
		// treated as a mismatch, never an exception.
		if (buf == null || buf.length < pos + 4 ) return false;
		if (buf[pos] != ch1 || buf[pos + 1] != ch2 || buf[pos + 2] != ch3 || buf[pos + 3] != ch4) return false;
		return true;
	}

	/**
	 * ファイルを閉じる
	 */
	@Override
	public void closeFile()
	{
		// Closing twice is harmless, because close only runs while isOpen is set.
		if (isOpen)
		{
			try
			{
				file.close();
				isOpen = false;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * オーディオファイルを開く(未実装)
	 * @param data 該当ファイルデータ
	 * @return  true - 成功; false - 失敗
	 */
	@Override
	public boolean openFile(byte[] data)
	{
		return false;
	}

	/*
	 * (非 Javadoc)
	 * @see audioFile#openFile(java.lang.String)
	 */
	@Override
	public boolean openFile(String filePath)
	{
		// Set once the whole header is read; any return false before that closes the file again.
		boolean opened = false;
		try
		{
			if (file != null && isOpen)
			{
				file.close();
				file = null;
				isOpen = false;
			}
			// isOpen is set before parsing starts, so closeFile in finally closes the file after
			// an early return false.
			isOpen = true;
			fileHeaderPos = 0;
			byte[] buf = new byte[40];
			file = new RandomAccessFile(filePath, "r");
			if (file == null) return false;

			// fileHeaderPos counts every byte consumed up to the first PCM sample, so seekFileTo
			// and readHeader can use it as the data offset.
			file.read(buf, 0, 4);
			fileHeaderPos += 4;
			if (!compareDWORD(buf, 0, 'R', 'I', 'F', 'F')) return false;
			file.skipBytes(4);
			fileHeaderPos += 4;
			file.read(buf, 0, 4);
			fileHeaderPos += 4;
			if (!compareDWORD(buf, 0, 'W', 'A', 'V', 'E')) return false;
			int size;
			while (true)
			{
				if (file.read(buf, 0, 4) < 0) return false;
				fileHeaderPos += 4;
				if (compareDWORD(buf, 0, 'f', 'm', 't', ' ')) break;
				else
				{
					if (file.read(buf, 0, 4) < 0) return false;
					fileHeaderPos += 4;
					// Chunk sizes are little-endian; bytes 10 00 00 00 give 16.
					int count = ((buf[3] << 24) & 0xFF000000) + ((buf[2] << 16) & 0x00FF0000)
							+ ((buf[1] << 8) & 0x0000FF00) + ((buf[0]) & 0x000000FF);
					// Any chunk before "fmt " is skipped whole, using its own size field.
					file.skipBytes(count);
					fileHeaderPos += count;
				}
			}

			if (file.read(buf, 0, 4) < 0) return false;
			fileHeaderPos += 4;
			size = ((buf[3] << 24) & 0xFF000000) + ((buf[2] << 16) & 0x00FF0000)
					+ ((buf[1] << 8) & 0x0000FF00) + ((buf[0]) & 0x000000FF);
			// The fmt body is read into the 40-byte buffer, so a body size above 40 throws
			// IndexOutOfBoundsException, which is caught below.
			if (file.read(buf, 0, size) < 0) return false;
			fileHeaderPos += size;

			wavFormat.wFormatTag      = ((buf[1] << 8) & 0xFF00) + ((buf[0]) & 0x00FF);
			wavFormat.nChannels       = ((buf[3] << 8) & 0xFF00) + ((buf[2]) & 0x00FF);
			wavFormat.nSamplesPerSec  = ((buf[7] << 24) & 0xFF000000)
										+ ((buf[6] << 16) & 0x00FF0000)
										+ ((buf[5] << 8) & 0x0000FF00)
										+ ((buf[4]) & 0x000000FF);
			wavFormat.nAvgBytesPerSec = ((buf[11] << 24) & 0xFF000000)
										+ ((buf[10] << 16) & 0x00FF0000)
										+ ((buf[9] << 8) & 0x0000FF00)
										+ ((buf[8]) & 0x000000FF);
			wavFormat.nBlockAlign     = ((buf[13] << 8) & 0xFF00)
										+ ((buf[12]) & 0x00FF);
			wavFormat.wBitsPerSample  = ((buf[15] << 8) & 0xFF00) + ((buf[14]) & 0x00FF);
			wavFormat.cbSize          = ((buf[17] << 8) & 0xFF00) + ((buf[16]) & 0x00FF);

			// One buffer holds one second of audio, for example 44100 Hz stereo 16-bit gives
			// 176400 bytes.
			bufferSize = wavFormat.nAvgBytesPerSec;
			// The block alignment, recomputed from the raw bytes, must not exceed 4096.
			if ((((buf[13] << 8) & 0xFF00) + ((buf[12]) & 0x00FF)) > WAV_FILE_BUFF_LEN) return false;

			if (file.read(buf, 0, 4) < 0) return false;
			fileHeaderPos += 4;
			if (compareDWORD(buf, 0, 'f', 'a', 'c', 't'))
			{
				if (file.read(buf, 0, 4) < 0) return false;
				fileHeaderPos += 4;
				size = ((buf[3] << 24) & 0xFF000000)
						+ ((buf[2] << 16) & 0x00FF0000)
						+ ((buf[1] << 8) & 0x0000FF00)
						+ ((buf[0]) & 0x000000FF);
				// The fact chunk is accepted only when its size word holds 4; the sample count
				// after it is skipped.
				if (size != 4) return false;
				if (file.read(buf, 0, 4) < 0) return false;
				fileHeaderPos += 4;
			}

			// This scans one byte at a time until "data" lines up in a four-byte window that
			// slides on by a byte, so chunks of any length may stand before the data.
			while (!compareDWORD(buf, 0, 'd', 'a', 't', 'a'))
			{
				System.arraycopy(buf, 1, buf, 0, 3);
				if (file.read(buf, 3, 1) < 0) return false;
				fileHeaderPos++;
			}
			if (file.read(buf, 0, 4) < 0) return false;
			fileHeaderPos += 4;
			size = ((buf[3] << 24) & 0xFF000000)
					+ ((buf[2] << 16) & 0x00FF0000)
					+ ((buf[1] << 8) & 0x0000FF00)
					+ ((buf[0]) & 0x000000FF);
			// fileLen is the size of the data chunk in bytes, not of the whole file.
			fileLen = size;
			filePos = 0;
			opened = true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			file = null;
			isOpen = false;
			return false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			try
			{
				file.close();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
			isOpen = false;
			return false;
		}
		catch (IndexOutOfBoundsException e)
		{
			e.printStackTrace();
			try
			{
				file.close();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
			isOpen = false;
			return false;
		}
		finally
		{
			if (!opened) closeFile();
		}
		return true;
	}

	/*
	 * (非 Javadoc)
	 * @see audioFile#getFileFormat()
	 */
	@Override
	public WAVEFORMATEX getFileFormat()
	{
		return wavFormat;
	}

	public int getFileLength()
	{
		return fileLen;
	}

	/*
	 * (非 Javadoc)
	 * @see audioFile#getBufferSize()
	 */
	@Override
	public int getBufferSize()
	{
		return bufferSize;
	}

	/*
	 * (非 Javadoc)
	 * @see audioFile#getBufferPeriod()
	 */
	@Override
	public int getBufferPeriod()
	{
		// Gives samples per channel in one buffer, for example 176400 / 2 / 2 = 44100; a sample
		// takes its bits rounded up to whole bytes.
		return bufferSize / wavFormat.nChannels / ((wavFormat.wBitsPerSample + 7) / 8);
	}


	/*
	 * (非 Javadoc)
	 * @see audioFile#readFile(byte[])
	 */
	@Override
	public int readFile(byte[] buf)
	{
		int read = -1;
		try
		{
			// The caller's buf must hold at least bufferSize bytes. filePos counts buffers read,
			// which is seconds, not bytes. Reading stops at the end of the data chunk.
			long left = fileHeaderPos + (long) fileLen - file.getFilePointer();
			read = (left > 0) ? file.read(buf, 0, (int) Math.min(bufferSize, left)) : -1;
			if (read >= 0)
			{
				filePos++;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			read = -1;
		}
		return read;
	}

	@Override
	public int getPos() {
		return filePos;
	}

	/*
	 * (非 Javadoc)
	 * @see audioFile#seekFileTo(int)
	 */
	@Override
	public boolean seekFileTo(int seekTime)
	{
		boolean ok = false;
		if (isOpen)
		{
			try
			{
				filePos = seekTime;
				// seekTime is in buffer units, so position 3 lands at header + 3 * bufferSize.
				file.seek(fileHeaderPos + filePos * bufferSize);
				ok = true;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return ok;
	}

	/*
	 * (非 Javadoc)
	 * @see audioFile#isEnd()
	 */
	@Override
	public boolean isEnd()
	{
		try
		{
			// Reports end once the pointer reaches the end of the data chunk; chunks after it
			// are not audio.
			if (file.getFilePointer() >= fileHeaderPos + (long) fileLen) return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public int getDuration() {
		// Whole seconds of audio, rounded down; bufferSize is 0 until a file opens.
		return getFileLength() / getBufferSize();
	}

	public int getFileHeaderLen() {
		return fileHeaderPos;
	}

	public byte[] readHeader(){
		byte[] buffer;
		try {
			// Returns the raw bytes from file start through the data chunk size field, and moves
			// the file pointer to the start of the audio.
			buffer = new byte[fileHeaderPos];
			file.seek(0L);
			file.read(buffer, 0, fileHeaderPos);
			return buffer;
		} catch (IOException e) {
			return null;
		}
	}
}
