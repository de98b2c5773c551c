/*
 * Reads an in-memory byte array through a movable position, with read, seek, skipBytes,
 * getFilePointer and length shaped like a random-access file. read and skipBytes both clamp to the
 * bytes left after the pointer and advance it only by the amount actually used.
 */
package com.sk.soundbestlight.util;

public class ByteStream {

      private byte[] data;
      private long byteLength;
      private long pointer;

      public ByteStream(byte[] bytes) {
            data = bytes;
            byteLength = bytes.length;
            pointer = 0;
      }

      public long read(byte[] outData, int pos, int length) {
            // With 10 bytes, pointer at 8 and length 5, only 2 bytes are copied. At the end of the
            // data the result is 0.
            int readLength = Math.min(length, (int)(byteLength - pointer));
            System.arraycopy(data, (int)pointer, outData, pos, readLength);
            pointer += readLength;
            return readLength;
      }

      public long getFilePointer() {
            return pointer;
      }

      public void seek(long pos) {
            pointer = pos;
      }

      public int skipBytes(int amount) {
            int ret = Math.min(amount, (int)(byteLength - pointer));
            pointer += ret;
            return ret;
      }

      public long length() {
            return byteLength;
      }
}
