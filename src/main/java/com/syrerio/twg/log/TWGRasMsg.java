package com.syrerio.twg.log;

import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.TWGByteArrayInputStr;
import com.syrerio.twg.libs.TWGByteArrayOutputStr;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UTFDataFormatException;
import java.util.Date;

/**
 * A trace record: category is the component and level is the type. A level of 128, with the top
 * bit ignored, marks a hex dump carrying raw bytes; any other level carries UTF text. Every form
 * starts with a 22-byte header: long, int, int, int seconds and short milliseconds.
 */
public class TWGRasMsg extends TWGLogMsg {
   byte[] dumpData;
   int dumpLength;

   public byte[] dumpData() {
      return dumpData;
   }
   public int dumpLength() {
      return dumpLength;
   }
   public long component() {
      return category;
   }
   public int type() {
      return level;
   }


   // CONSTRUCTORS

   public TWGRasMsg() {
      super();
   }

   public TWGRasMsg(byte[] buf) throws UTFDataFormatException {
      this (new TWGByteArrayInputStr(buf));
   }

   public TWGRasMsg(TWGByteArrayInputStr sin) throws UTFDataFormatException {
      super();
      readTWGByteArray(sin);
   }

   /**
    * text is left null; both writers then write an empty string in its place.
    */
   public TWGRasMsg
      (long category, int level, int correlator, int time_t, short msec, byte[] dumpData, int dumpLength)
   {
      super (category, level, correlator, time_t, msec, null);
      this.dumpData = dumpData;
      this.dumpLength = dumpLength;
   }

   public TWGRasMsg(RandomAccessFile fin) throws IOException
   {
      // Read members in the same order as they were written
      category = fin.readLong();
      level = fin.readInt();
      correlator = fin.readInt();

      int     time;
      short timeMS;

      time = fin.readInt();
      timeMS = fin.readShort();

      // Hex dump messages carry raw bytes instead of UTF text
      if ((level & 0x7fffffff) == 128)
      {
         // The length is a signed 16-bit short, so only dumps up to 32767 bytes come back intact.
         dumpLength = fin.readShort();
         dumpData = new byte[dumpLength];
         fin.read(dumpData);
      } else {
         text = fin.readUTF();
      }
      // 1000L widens before the multiply, so times past about 24 days do not overflow int. Seconds
      // 1234 with 567 ms give 1234567 ms.
      timeStamp = new Date(time*1000L+timeMS);
   }

   /**
    * Copies only the header fields and takes the new text. The copy has no dump data and a
    * dumpLength of 0.
    */
   public TWGRasMsg(TWGRasMsg msg, String Text)
   {
      category = msg.category;
      level = msg.level;
      correlator = msg.correlator;
      timeStamp = msg.timeStamp;
      text = Text;
   }

   /**
    * Public and can refill an existing object, so both branches set dumpLength and text.
    */
   public void readTWGByteArray(TWGByteArrayInputStr sin) throws UTFDataFormatException {
      // Read members in the same order as they were written
      category = sin.readLong();
      level = sin.readInt();
      correlator = sin.readInt();
      int     time = sin.readInt();
      short timeMS = sin.readShort();

      // Hex dump messages carry raw bytes instead of UTF text
      if ((level & 0x7fffffff) == 128) {
         dumpLength = sin.readShort();
         dumpData = new byte[dumpLength];
         try {
            sin.read(dumpData);
            // For dumps, text also gets a hex rendering of the bytes so the record can be shown
            // like a text one.
            text = Command.hexDump("", dumpData).trim();
         } catch(IOException e) {
            dumpLength = 0;
            text = "Error reading dump data";
            // Read failures become UTFDataFormatException, the only checked exception this method
            // declares.
            throw new UTFDataFormatException(text);
         }
      } else {
         // Reset so a reused object does not keep the length from an earlier dump.
         dumpLength = 0;
         text = sin.readUTF();
      }
      timeStamp = new Date(time*1000L+timeMS);
   }

   /**
    * timeStamp must be set, since getTime is called on it.
    */
   public void writeToFile(RandomAccessFile raf) throws IOException
   {
      long millis = timeStamp.getTime();
      // For 1234567 ms: time 1234, timeMS 567.
      int time = (int)(millis/1000);
      short timeMS = (short)(millis%1000);
      // The order of these fields must match the order in which they are read
      raf.writeLong(category);
      raf.writeInt(level);
      raf.writeInt(correlator);
      raf.writeInt(time);
      raf.writeShort(timeMS);

      // Write out either the dump data or the UTF string
      if ((level & 0x7fffffff) == 128)
      {
         // Writes only the low 16 bits of dumpLength.
         raf.writeShort(dumpLength);
         // if length is not positive, leave the dump data empty
         if (dumpLength > 0) {
            raf.write(dumpData, 0, dumpLength);
         }
      } else {
         raf.writeUTF((text != null) ? text : new String(""));
      }
   }

   public byte[] toByteArray() {
      return toByteArray(false);
   }

   /**
    * Size of a 10-byte dump: 22 header bytes, plus 2 for the length, plus 10 for the data, which
    * is 34. With prepend4 it is 38.
    */
   public byte[] toByteArray(boolean prepend4)
   {
      long millis = timeStamp.getTime();
      int time = (int)(millis/1000);
      short timeMS = (short)(millis%1000);
      // 150 plus dumpLength is only an initial capacity; the buffer can grow for longer text.
      TWGByteArrayOutputStr sout =
         new TWGByteArrayOutputStr(150 + dumpLength);
      // first four bytes reserved for indicating the length of the message
      if (prepend4) {
         sout.writeInt(0);
      }


      // The order of these fields must match the order in which they are read
      sout.writeLong(category);
      sout.writeInt(level);
      sout.writeInt(correlator);
      sout.writeInt(time);
      sout.writeShort(timeMS);

      // Write out either the dump data or the UTF string
      if ((level & 0x7fffffff) == 128) {
         sout.writeShort((short)dumpLength);
         // if length is not positive, leave the dump data empty
         if (dumpLength > 0) {
            sout.write(dumpData, 0, dumpLength);
         }
      } else {
         sout.writeUTF((text != null) ? text : new String(""));
      }
      return sout.toByteArray();
   }



}
