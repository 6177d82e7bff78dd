/*
 * Command-line round-trip check: encodes a fixed sample with DES3, decodes the result, and prints
 * both strings with their lengths. Millisecond timestamps are printed around each step so encoding
 * and decoding time can be compared.
 */
package com.welravia.surfingscene.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DES3Tester {

  public static void main(String[] args) {

    String k = "testdata";

    try {
      System.out.println("原数据：" + k);
      System.out.println("原数据长度:" + k.length());

      SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss.SSS");

      System.out.println("加密开始时间:" + f.format(new Date()));
      String s = DES3.encode(k);
      System.out.println("加密结束时间:"+f.format(new Date()));
      System.out.println("加密后数据:" + s);
      System.out.println("加密后数据长度:" + s.length());

      // The decoded text should match the original sample printed earlier.
      s = DES3.decode(s);
      System.out.println("解密结束时间:"+f.format(new Date()));
      System.out.println("解密后的数据：" + s);

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

}
