package com.zenretia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sk.soundbestlight.TestPhone;
import com.sk.soundbestlight.util.ByteStream;
import com.zenretia.audiofile.AudioFileBase;
import com.zenretia.audiofile.MPEG_AUDIO_INFO;
import com.zenretia.audiofile.WAVEFORMATEX;
import com.zenretia.audiofile.oggFile;
import com.zenretia.audiofile.wavFile;
import com.zenretia.walib.waEQLib;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import DaldaVo.SKT.DRM.DRMInterface;

/** The vendor audio library classes and the DRM agent. */
@RunWith(RobolectricTestRunner.class)
public class AudioLibraryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File write(String name, byte[] data) throws IOException {
		File file = tmp.newFile(name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	private static byte[] bytes(int... values) {
		byte[] b = new byte[values.length];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) values[i];
		}
		return b;
	}

	@Test
	public void wavFileReadsOneSecondBuffersAndSeeks() throws IOException {
		File file = TestPhone.writeWav(new File(tmp.getRoot(), "a.wav"), 3);
		wavFile wav = new wavFile();
		assertTrue(wav.openFile(file.getPath()));
		WAVEFORMATEX format = wav.getFileFormat();
		assertEquals(1, format.wFormatTag);
		assertEquals(1, format.nChannels);
		assertEquals(8000, format.nSamplesPerSec);
		assertEquals(16, format.wBitsPerSample);
		assertEquals(16000, wav.getBufferSize());
		assertEquals(8000, wav.getBufferPeriod());
		assertEquals(3, wav.getDuration());

		byte[] buf = new byte[wav.getBufferSize()];
		assertEquals(16000, wav.readFile(buf));
		assertEquals(1, wav.getPos());
		assertTrue(wav.seekFileTo(2));
		assertEquals(16000, wav.readFile(buf));
		assertTrue(wav.isEnd());
		assertEquals(-1, wav.readFile(buf));

		assertEquals(44, wav.getFileHeaderLen());
		byte[] header = wav.readHeader();
		assertEquals("RIFF", new String(header, 0, 4));
		assertEquals("data", new String(header, 36, 4));
		wav.closeFile();

		assertFalse(new wavFile().openFile(write("b.wav", "not a wave file at all".getBytes()).getPath()));
		assertFalse(new wavFile().openFile(new File(tmp.getRoot(), "missing.wav").getPath()));
	}

	/** a chunk of id with body, the body under 256 bytes */
	private static byte[] chunk(String id, byte[] body) {
		byte[] c = new byte[8 + body.length];
		System.arraycopy(id.getBytes(), 0, c, 0, 4);
		c[4] = (byte) body.length;
		System.arraycopy(body, 0, c, 8, body.length);
		return c;
	}

	/** a one-second WAV with the chunk put in at pos: 36 is before the data, 16044 after it */
	private File wavWith(int pos, byte[] chunk) throws IOException {
		File file = TestPhone.writeWav(tmp.newFile(), 1);
		byte[] wav = Files.readAllBytes(file.toPath());
		byte[] out = new byte[wav.length + chunk.length];
		System.arraycopy(wav, 0, out, 0, pos);
		System.arraycopy(chunk, 0, out, pos, chunk.length);
		System.arraycopy(wav, pos, out, pos + chunk.length, wav.length - pos);
		Files.write(file.toPath(), out);
		return file;
	}

	@Test
	public void wavFileTakesOtherChunksAroundTheData() throws IOException {
		wavFile fact = new wavFile();
		assertTrue(fact.openFile(wavWith(36, chunk("fact", bytes(0x40, 0x1F, 0, 0))).getPath()));
		assertEquals(16000, fact.getFileLength());
		fact.closeFile();

		byte[] info = new byte[60];
		System.arraycopy("INFOISFTsome encoder".getBytes(), 0, info, 0, 20);
		wavFile list = new wavFile();
		assertTrue(list.openFile(wavWith(36, chunk("LIST", info)).getPath()));
		assertEquals(44 + 68, list.getFileHeaderLen());
		assertEquals(16000, list.getFileLength());
		list.closeFile();

		wavFile trailing = new wavFile();
		assertTrue(trailing.openFile(wavWith(16044, chunk("LIST", "INFOabcd".getBytes())).getPath()));
		byte[] buf = new byte[trailing.getBufferSize()];
		assertEquals(16000, trailing.readFile(buf));
		assertTrue(trailing.isEnd());
		assertEquals(-1, trailing.readFile(buf));
		trailing.closeFile();
	}

	/** an MPEG 1 layer 3 frame header, 128 kbps at 44.1 kHz: frames of 417 bytes */
	private static final int[] FRAME = {0xFF, 0xFB, 0x90, 0x00};

	@Test
	public void isValidFileKnowsMpegFiles() throws IOException {
		assertTrue(AudioFileBase.IsValidFile(write("id3.mp3", "ID3\u0003tag".getBytes()).getPath()));
		assertTrue(AudioFileBase.IsValidFile(write("rmp3", "RIFF\0\0\0\0RMP3data".getBytes()).getPath()));
		byte[] wave = "RIFF\0\0\0\0WAVEfmt \u0010\0\0\0\u0055\0\u0001\0".getBytes();
		assertTrue(AudioFileBase.IsValidFile(write("mpeg.wav", wave).getPath()));
		wave[20] = 1;
		assertFalse(AudioFileBase.IsValidFile(write("pcm.wav", wave).getPath()));

		byte[] frames = new byte[1000];
		System.arraycopy(bytes(FRAME), 0, frames, 10, 4);
		assertFalse(AudioFileBase.IsValidFile(write("one.mp3", frames).getPath()));
		System.arraycopy(bytes(FRAME), 0, frames, 10 + 417, 4);
		assertTrue(AudioFileBase.IsValidFile(write("two.mp3", frames).getPath()));
		assertFalse(AudioFileBase.IsValidFile(write("text", "hello there".getBytes()).getPath()));
		assertFalse(AudioFileBase.IsValidFile(new File(tmp.getRoot(), "missing").getPath()));
	}

	@Test
	public void parseHeaderDecodesAFrameHeader() {
		MPEG_AUDIO_INFO info = new MPEG_AUDIO_INFO();
		assertTrue(AudioFileBase.ParseHeader(bytes(0, FRAME[0], FRAME[1], FRAME[2], FRAME[3]), 1, info));
		assertEquals(1, info.nVersion);
		assertEquals(3, info.nLayer);
		assertEquals(128, info.nBitRate);
		assertEquals(44100, info.nSamplingRate);
		assertEquals(2, info.nChannels);
		assertEquals(417, info.nFrameSize);
		assertEquals(1152, info.nSamplesPerFrame);

		MPEG_AUDIO_INFO bad = new MPEG_AUDIO_INFO();
		assertFalse(AudioFileBase.ParseHeader(0xFFFBF000L, bad));
		assertEquals(0, bad.nBitRate);
	}

	@Test
	public void byteStreamReadsSkipsAndSeeksLikeAFile() {
		ByteStream stream = new ByteStream(bytes(1, 2, 3, 4, 5));
		byte[] out = new byte[4];
		assertEquals(2, stream.read(out, 1, 2));
		assertArrayEquals(bytes(0, 1, 2, 0), out);
		assertEquals(2, stream.skipBytes(2));
		assertEquals(1, stream.read(out, 0, 4));
		assertEquals(5, out[0]);
		assertEquals(0, stream.skipBytes(3));
		stream.seek(1);
		assertEquals(1, stream.getFilePointer());
		assertEquals(5, stream.length());
	}

	@Test
	public void oggFileDecodesVorbisToPcm() {
		oggFile ogg = new oggFile();
		assertFalse(ogg.openFile(new File(tmp.getRoot(), "missing.ogg").getPath()));
		// res/raw/test: two seconds of a 22.05 kHz mono tone
		assertTrue(ogg.openFile("src/main/res/raw/test.ogg"));
		assertEquals(1, ogg.getFileFormat().nChannels);
		assertEquals(22050, ogg.getFileFormat().nSamplesPerSec);
		assertEquals(16, ogg.getFileFormat().wBitsPerSample);
		assertEquals(2, ogg.getDuration());
		assertEquals(44100, ogg.getBufferSize());

		byte[] buf = new byte[ogg.getBufferSize()];
		int total = 0;
		for (int n; !ogg.isEnd() && (n = ogg.readFile(buf)) > 0; ) {
			total += n;
		}
		assertTrue(ogg.isEnd());
		assertTrue(Math.abs(total - 2 * 22050 * 2) < 2048);

		assertTrue(ogg.seekFileTo(1));
		assertEquals(1, ogg.getPos());
		assertFalse(ogg.isEnd());
		assertEquals(44100, ogg.readFile(buf));
		ogg.closeFile();
	}

	/** a stereo 16-bit sine of freq Hz at 44.1 kHz */
	private static byte[] sine(int freq) {
		byte[] pcm = new byte[44100 * 4];
		for (int i = 0; i < 44100; i++) {
			short s = (short) (8000 * Math.sin(2 * Math.PI * freq * i / 44100.0));
			for (int c = 0; c < 2; c++) {
				pcm[i * 4 + c * 2] = (byte) s;
				pcm[i * 4 + c * 2 + 1] = (byte) (s >> 8);
			}
		}
		return pcm;
	}

	private static double rms(byte[] pcm) {
		double sum = 0;
		for (int i = 0; i < pcm.length; i += 2) {
			double s = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
			sum += s * s;
		}
		return Math.sqrt(sum / (pcm.length / 2));
	}

	@Test
	public void waEQLibChangesPcmOnlyWithABandRaised() {
		boolean[] on = {true, true, true, true, true};
		byte[] pcm = sine(60);
		waEQLib.Open(16, 44100, 2);
		waEQLib.SetParameter(on, new int[] {12, 12, 12, 12, 12}, true);
		waEQLib.Process(pcm, pcm.length);
		assertArrayEquals(sine(60), pcm);

		waEQLib.SetParameter(on, new int[] {24, 12, 12, 12, 12}, true);
		waEQLib.Process(pcm, pcm.length);
		assertTrue(rms(pcm) > 2 * rms(sine(60)));
		waEQLib.SetParameter(new boolean[] {false, true, true, true, true}, new int[] {24, 12, 12, 12, 12}, true);
		byte[] off = sine(60);
		waEQLib.Process(off, off.length);
		assertArrayEquals(sine(60), off);
		waEQLib.Close();
	}

	@Test
	public void drmRefusesProtectedContent() {
		DRMInterface drm = new DRMInterface();
		drm.loadLibrary();
		assertEquals(0, drm.drmInit());
		assertEquals(DRMInterface.ERROR_DEVICE_NOT_REGISTERED, drm.drmSetClientId("01012345678"));
		assertEquals(DRMInterface.ERROR_DEVICE_NOT_REGISTERED, drm.drmSetClientId("12345"));
		short fd = drm.drmOpen("/sdcard/song.dcf", DRMInterface.DH_FILE_OPEN_RDONLY);
		assertEquals(DRMInterface.ERROR_DEVICE_NOT_REGISTERED, fd);
		assertEquals(DRMInterface.ERROR_DEVICE_NOT_REGISTERED, drm.drmGetFileSize(fd));
		assertEquals(DRMInterface.ERROR_DEVICE_NOT_REGISTERED, drm.drmSeek(fd, 0, DRMInterface.DH_FILE_SEEK_SET));
		assertEquals(DRMInterface.ERROR_DEVICE_NOT_REGISTERED, drm.drmRead(fd, new byte[16], 16));
		assertEquals("", drm.drmGetUnsupportedValue(fd, DRMInterface.HD_TITLE));
		assertNull(drm.drmCheckDCF("/sdcard/song.dcf"));
		drm.drmDestroy();
	}
}
