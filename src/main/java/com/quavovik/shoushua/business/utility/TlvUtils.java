/*
 * Parses TLV data into maps and builds TLV byte arrays from maps. getTlvMap reads a hex string
 * against an expected tag sequence. parseSimpleTLV, parseTLV and parseModuleTLV read byte arrays
 * with one-byte lengths and key each value by the hex string of its tag bytes. encodeTlv and
 * encodeTlvExclusive write a map's values back out in a given tag order. Each parser returns
 * whatever it read before it stops, and a repeated tag overwrites the earlier value.
 */
package com.quavovik.shoushua.business.utility;

import java.util.ArrayList;
import java.util.HashMap;

public class TlvUtils {

  /**
   * @param tagList    数据标签列表
   * @param tlvStr     数据内容
   * @return HashMap<String, String>
   */
  public static HashMap<String, String> getTlvMap(ArrayList<String> tagList, String tlvStr) {
    HashMap<String, String> tlvsMap = new HashMap<>();
    int tagLength;
    int valueLength;
    String valueStr = null;
    String tlvString = tlvStr;
    for (int i = 0; i < tagList.size(); i++) {
      // Only the tag's length in hex characters is used, to skip over it; its text is not compared
      // with the input, so tags must be listed in the order they appear.
      tagLength = tagList.get(i).length();
      if (tlvString.length() < tagLength + 2) {
        break;
      }
      // Two hex characters after the tag give the value length in bytes, so the value spans twice
      // that many characters; e.g. "9F0203A1B2C3" with tag "9F02" has length 3 and value "A1B2C3".
      // A non-hex pair makes Integer.valueOf throw NumberFormatException.
      valueLength = Integer.valueOf(tlvString.substring(tagLength, tagLength + 2), 16);
      if (tlvString.length() < tagLength + 2 + valueLength * 2) {
        break;
      }
      valueStr = tlvString.substring(
          tagLength + 2,
          tagLength + 2 + valueLength * 2);
      tlvString = tlvString.substring(tagLength + 2 + valueLength * 2, tlvString.length());
      tlvsMap.put(tagList.get(i), valueStr);
    }
    return tlvsMap;
  }

  /**
   * 用于TLV指令的解析（单字节标签）
   */
  public static HashMap<String, byte[]> parseSimpleTLV(byte[] arrayTlv, int len) {

    HashMap<String, byte[]> tlvsMap = new HashMap<>();
    byte[] T;
    byte[] V;
    byte L;

    // Each element is one tag byte, one length byte and L value bytes, so the next element starts
    // L + 2 further on; e.g. 01 02 AA BB 03 00 gives 01 → AA BB and 03 → empty.
    for (int i = 0; i < len; i += (L + 2)) {
      if (i + 1 >= arrayTlv.length) {
        break;
      }
      T = new byte[]{arrayTlv[i]};
      L = arrayTlv[i + 1];
      // A length byte of 0x80 or more is negative as a Java byte and ends parsing, which limits
      // values to 127 bytes.
      if (L < 0 || i + 2 + L > arrayTlv.length) {
        break;
      }
      V = new byte[L];
      System.arraycopy(arrayTlv, i + 2, V, 0, L);
      tlvsMap.put(HexTools.bytesToHexString(T), V);
    }
    return tlvsMap;
  }

  /**
   * 用于TLV指令的解析
   */
  public static HashMap<String, byte[]> parseTLV(byte[] arrayTlv, int off, int len) {

    HashMap<String, byte[]> tlvsMap = new HashMap<>();
    int i;
    byte[] T;
    byte[] V;
    byte L;

    // Elements may only start before off + len; the body already moves i past the tag and length,
    // so the increment skips just the value.
    for (i = off; i < off + len; i += L) {
      if (i >= arrayTlv.length) {
        break;
      }
      // When the low five bits of the first byte are all set, the tag is two bytes: 9F 02 06 …
      // gives tag 9F02 with 6 value bytes, while 5A 01 … gives the one-byte tag 5A.
      if ((arrayTlv[i] & 0x1F) == 0x1F) {
        if (i + 1 >= arrayTlv.length) {
          break;
        }
        T = new byte[]{arrayTlv[i], arrayTlv[i + 1]};
        i++;
      } else {

        T = new byte[]{arrayTlv[i]};
      }
      i++;

      if (i >= arrayTlv.length) {
        break;
      }
      L = arrayTlv[i];
      i++;

      if (L < 0 || i + L > arrayTlv.length) {
        break;
      }
      V = new byte[L];
      System.arraycopy(arrayTlv, i, V, 0, L);
      tlvsMap.put(HexTools.bytesToHexString(T), V);
    }
    return tlvsMap;
  }

  /**
   * 用于TLV指令的解析
   */
  public static HashMap<String, byte[]> parseModuleTLV(byte[] arrayTlv) {

    HashMap<String, byte[]> tlvsMap = new HashMap<>();
    int i;
    byte[] T;
    byte[] V;
    byte L = 0;

    /*计算L*/
    for (i = 0; i < arrayTlv.length; i++) {
      // The final break makes this loop run once, at i = 0, reading only the outer tag and its
      // length.
      if ((arrayTlv[i] & 0x1F) == 0x1F) {
        if (i + 1 >= arrayTlv.length) {
          return tlvsMap;
        }
        T = new byte[]{arrayTlv[i], arrayTlv[1]};
        i++;
      } else {

        T = new byte[1];
        T[0] = arrayTlv[i];
      }
      i++;

      if (i >= arrayTlv.length) {
        return tlvsMap;
      }
      L = arrayTlv[i];
      i++;
      break;
    }

    // The outer value holds tag and length pairs without values; the bytes after it are the data
    // those lengths slice in order.
    if (L < 0 || i + L > arrayTlv.length) {
      return tlvsMap;
    }

    byte[] module = CRC16.bytesSub(arrayTlv, i, L);
    byte[] data = CRC16.bytesSub(arrayTlv, i + L, arrayTlv.length - (i + L));

    // len is the running offset into data; e.g. DF 01 05 9F 02 02 5A 01 11 22 33 gives 9F02 → 11
    // 22 and 5A → 33.
    int len = 0;
    for (i = 0; i < module.length; len += L) {
      if ((module[i] & 0x1F) == 0x1F) {
        if (i + 1 >= module.length) {
          break;
        }
        T = new byte[]{module[i], module[i + 1]};
        i++;
      } else {

        T = new byte[]{module[i]};
      }
      i++;

      if (i >= module.length) {
        break;
      }
      L = module[i];
      i++;

      // Descriptors that ask for more bytes than data has left end the parse.
      if (L < 0 || len + L > data.length) {
        break;
      }
      V = new byte[L];
      System.arraycopy(data, len, V, 0, L);
      tlvsMap.put(HexTools.bytesToHexString(T), V);
    }
    return tlvsMap;
  }

  // 按标签顺序把存在的值编码为TLV
  public static byte[] encodeTlv(HashMap<String, byte[]> tlvMap, String[] tagList) {
    // This sizing pass must match the writing pass byte for byte: 2 per present tag for one tag
    // byte plus a length byte, 1 more for a four-character tag, and 1 or 2 more for long lengths.
    // Example: "9F02" with 6 bytes takes 9 bytes.
    int len = 0;
    for (String tag : tagList) {
      byte[] V = tlvMap.get(tag);
      // Tags missing from the map are skipped; an empty value is still written as the tag followed
      // by length 00.
      if (V != null) {
        if (tag.length() == 4) {
          len += 1;
        }
        if (V.length > 0x7f) {
          if (V.length > 0x7f && V.length <= 0xff) {
            len += 1;
          } else if (V.length > 0xff) {
            len += 2;
          }
        }
        len += 2;
        len += V.length;
      }
    }
    byte[] tmp = new byte[len];

    int off = 0;
    for (String tag : tagList) {
      byte[] V = tlvMap.get(tag);
      if (V != null) {
        byte T[] = HexTools.hexStringToBytes(tag);
        System.arraycopy(T, 0, tmp, off, T.length);
        off += T.length;

        // Lengths up to 127 fit in one byte. From 128 to 255 the length is 0x81 and one byte, so
        // 200 becomes 81 C8. Above 255 it is 0x82 and the last two bytes from CRC16.bytesFromInt.
        if (V.length <= 0x7f) {
          tmp[off++] = (byte) V.length;
        } else if (V.length > 0x7f && V.length <= 0xff) {
          byte[] b = CRC16.bytesFromInt(V.length);
          tmp[off++] = (byte) 0x81; //0x81
          tmp[off++] = b[3];
        } else if (V.length > 0xff) {
          byte[] b = CRC16.bytesFromInt(V.length);
          tmp[off++] = (byte) 0x82;
          tmp[off++] = b[2];
          tmp[off++] = b[3];
        }
        System.arraycopy(V, 0, tmp, off, V.length);
        off += V.length;
      }
    }
    return tmp;
  }

  // 同上，但跳过空值
  public static byte[] encodeTlvExclusive(HashMap<String, byte[]> tlvMap, String[] tagList) {
    int len = 0;
    for (String tag : tagList) {
      byte[] V = tlvMap.get(tag);
      // Unlike encodeTlv, a present but empty value is left out of both passes.
      if (V != null && V.length != 0) {
        if (tag.length() == 4) {
          len += 1;
        }
        if (V.length > 0x7f) {
          if (V.length > 0x7f && V.length <= 0xff) {
            len += 1;
          } else if (V.length > 0xff) {
            len += 2;
          }
        }
        len += 2;
        len += V.length;
      }
    }
    byte[] tmp = new byte[len];
    int off = 0;
    for (String tag : tagList) {
      byte[] V = tlvMap.get(tag);
      if (V != null && V.length != 0) {
        byte T[] = HexTools.hexStringToBytes(tag);
        System.arraycopy(T, 0, tmp, off, T.length);
        off += T.length;

        if (V.length <= 0x7f) {
          tmp[off++] = (byte) V.length;
        } else if (V.length > 0x7f && V.length <= 0xff) {
          byte[] b = CRC16.bytesFromInt(V.length);
          tmp[off++] = (byte) 0x81; //0x81
          tmp[off++] = b[3];
        } else if (V.length > 0xff) {
          byte[] b = CRC16.bytesFromInt(V.length);
          tmp[off++] = (byte) 0x82;
          tmp[off++] = b[2];
          tmp[off++] = b[3];
        }
        System.arraycopy(V, 0, tmp, off, V.length);
        off += V.length;
      }
    }
    return tmp;
  }
}
